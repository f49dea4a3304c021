/*
 * The alert action of a page that cannot be left with back: it only lets the alert close.
 */
package com.lannedor.mbank.fragment;

import com.lannedor.mbank.view.alert.AlertClickListener;

public class CantBackPressAction implements AlertClickListener {
    @Override
    public void onClick() {
    }

    @Override
    public void onSkip() {
    }

    @Override
    public void onDismiss() {
    }
}
