package ka

import components.Component

/**
 * Stand-in for the SDK's Core component type (a renamed library internal); the notification
 * component looks it up by this type.
 */
interface CoreComponent : Component
