/*
 * Dashboard slot for a migration notice, used only in builds with the is_asr24_services flag.
 * The code keeps no migration state to announce, so init leaves the slot hidden.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MigrationView extends FrameLayout {

    public MigrationView(Context context) {
        super(context);
    }

    public MigrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setVisibility(GONE);
    }
}
