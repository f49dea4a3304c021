/*
 * Callback interface that receives a Bundle result paired with a String key.
 */
package app.bundle.callbacks;

import android.os.Bundle;

public interface KeyedBundleCallback {
    void onKeyedResult(String key, Bundle bundle);
}
