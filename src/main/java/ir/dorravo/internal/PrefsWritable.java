/*
 * Contract for stores that write their pending changes into a SharedPreferences editor.
 */
package ir.dorravo.internal;

import android.content.SharedPreferences;

public interface PrefsWritable {
    void saveTo(SharedPreferences.Editor editor);
}
