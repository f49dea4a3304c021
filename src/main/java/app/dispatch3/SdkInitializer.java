/*
 * Calls DurationFactory.now() once, when this class is first initialized.
 */
package app.dispatch3;

import app.util.DurationFactory;

public final class SdkInitializer {

    static {
        DurationFactory.now();
    }

}
