/*
 * Icons of the organisations bills are paid to. Only the general bill images are bundled, so every
 * organisation shows them.
 */
package com.lannedor.mbank.util;

import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.BillType;

public class OrganizationUtil {

    private OrganizationUtil() {
    }

    public static int getOrganIconId(String billId) {
        return R.drawable.bill_default;
    }

    public static int getOrganIconId(BillType billType) {
        return R.drawable.bill_default;
    }

    public static int getOrganActionIconId(String billId) {
        return R.drawable.ic_action_default;
    }

    public static int getOrganActionIconId(BillType billType) {
        return R.drawable.ic_action_default;
    }
}
