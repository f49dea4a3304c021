package handler

/**
 * Stand-in for the SDK's action type under the second name the action classes use: the same type
 * as handlers.ActionHandler.
 */
typealias ActionHandler = handlers.ActionHandler
