/*
 * Told when the store has a newer version of this app.
 */
package com.lannedor.checkversion.interfaces;

public interface UpdateListener {
    void onMarketUpdateAvailable();
}
