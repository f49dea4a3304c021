package ir.dorravo.di

import android.content.Context

/**
 * The application context, set by the SDK's start-up before any component is initialized.
 */
object Context_Provider {
    lateinit var context: Context

    fun get(): Context = context
}
