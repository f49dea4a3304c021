package handler

/**
 * Stand-in for the same action type as handlers.ActionHandler, under the second name the action
 * classes use.
 */
interface ActionHandler : handlers.ActionHandler
