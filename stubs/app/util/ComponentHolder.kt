package app.util

/** The SDK's holder of the Core and Lifecycle components under the renamed name the start-up uses: common.ComponentHolder. */
typealias ComponentHolder = common.ComponentHolder
