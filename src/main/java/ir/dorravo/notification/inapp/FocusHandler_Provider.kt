/*
 * Creates one FocusHandler on the first get and returns that stored instance on later calls.
 */
package ir.dorravo.notification.inapp

import app.dispatch3.FocusHandler

internal object FocusHandler_Provider {
  private var instance: FocusHandler? = null

  
  fun get(): FocusHandler {
    if (instance == null) {
      instance = FocusHandler()
    }
    return instance!!
  }
}
