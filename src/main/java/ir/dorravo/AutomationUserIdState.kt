/*
 * Enumerates two states, VALUED and EMPTY, with no behavior attached.
 */
package ir.dorravo

enum class AutomationUserIdState {
    VALUED, EMPTY
}
