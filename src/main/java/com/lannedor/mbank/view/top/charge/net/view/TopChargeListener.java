/*
 * Told which repeated charge or package the user chose to buy on the dashboard tile.
 */
package com.lannedor.mbank.view.top.charge.net.view;

import com.lannedor.mbank.common.TopChargeItem;

public interface TopChargeListener {
    void buyClick(TopChargeItem item);
}
