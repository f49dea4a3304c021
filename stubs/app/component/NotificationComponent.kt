// Stands in for the type of the SDK's notification component under the name the notification stats use:
// components.NotificationComponent.
package app.component

typealias NotificationComponent = components.NotificationComponent
