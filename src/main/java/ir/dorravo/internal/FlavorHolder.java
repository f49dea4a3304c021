/*
 * Fixes the SDK flavor lazily: once set, it is kept. Otherwise the first SdkFlavor constant in
 * declaration order whose getFlavor() equals the literal below is chosen.
 */
package ir.dorravo.internal;

import kotlin.jvm.internal.Intrinsics;

public final class FlavorHolder {
    public SdkFlavor flavor;

    public final void resolveFlavor() {
        SdkFlavor sdkFlavor = null;
        SdkFlavor sdkFlavor2 = this.flavor;
        if (sdkFlavor2 == null) {
            SdkFlavor[] values = SdkFlavor.values();
            int length = values.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                SdkFlavor sdkFlavor3 = values[i];
                if (Intrinsics.areEqual(sdkFlavor3.getFlavor(), "flutter")) {
                    sdkFlavor = sdkFlavor3;
                    break;
                }
                i++;
            }
            SdkFlavor sdkFlavor4 = sdkFlavor;
            if (sdkFlavor4 != null) {
                sdkFlavor2 = sdkFlavor4;
            } else {
                // If no constant matches, the call fails with an IllegalArgumentException that has
                // no message, and flavor stays null.
                throw new IllegalArgumentException();
            }
        }
        this.flavor = sdkFlavor2;
    }
}
