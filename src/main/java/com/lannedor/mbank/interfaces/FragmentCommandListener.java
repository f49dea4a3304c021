/*
 * Commands a fragment gives its hosting activity: open a page by its id, with or without arguments.
 */
package com.lannedor.mbank.interfaces;

import android.os.Bundle;

public interface FragmentCommandListener {
    void openFragment(int fragmentId);

    void openFragment(int fragmentId, Bundle bundle);
}
