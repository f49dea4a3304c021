/*
 * Client of the panel media service (the date widget image), at the panel media address of
 * the remote config.
 * Built by BaseServiceGenerator.
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.util.AppPref;

public class PanelMediaServiceGenerator extends BaseServiceGenerator {

    private static PanelMediaServiceGenerator instance;

    private PanelMediaServiceGenerator() {
        super(AppPref.getPanelMediaBaseUrl());
    }

    public static PanelMediaServiceGenerator getInstance() {
        if (instance == null)
            instance = new PanelMediaServiceGenerator();
        return instance;
    }
}
