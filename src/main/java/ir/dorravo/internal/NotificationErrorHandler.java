package ir.dorravo.internal;

/**
 * Companion of SdkFlavor. It holds no state: SdkFlavor.Companion is its only instance.
 */
public final class NotificationErrorHandler {
}
