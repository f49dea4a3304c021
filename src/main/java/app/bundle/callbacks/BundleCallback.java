/*
 * Callback interface that receives a single Bundle result through onResult.
 */
package app.bundle.callbacks;

import android.os.Bundle;

public interface BundleCallback {
    void onResult(Bundle bundle);
}
