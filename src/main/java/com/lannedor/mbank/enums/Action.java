/*
 * Names the cartable actions as constants backed by their wire strings. getByValue converts text
 * into a constant, and toString turns a constant into a localized label read through the
 * application context.
 */
package com.lannedor.mbank.enums;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;

public enum Action {
    CREATE("CREATE"),
    APPROVE("APPROVE"),
    DENY("DENY"),
    CANCEL("CANCEL"),
    EXECUTE("EXECUTE"),
    NO_ACTION("NO_ACTION");

    private String value;

    Action(String value) {
        this.value = value;
    }

    /**
     * Compares case-insensitively against each constant's value in turn; a null or unmatched value
     * returns null, so callers must check the result.
     */
    public static Action getByValue(String value) {
        if(CREATE.getValue().equalsIgnoreCase(value))
            return CREATE;

        if(APPROVE.getValue().equalsIgnoreCase(value))
            return APPROVE;

        if(DENY.getValue().equalsIgnoreCase(value))
            return DENY;

        if(CANCEL.getValue().equalsIgnoreCase(value))
            return CANCEL;

        if(EXECUTE.getValue().equalsIgnoreCase(value))
            return EXECUTE;

        if(NO_ACTION.getValue().equalsIgnoreCase(value))
            return NO_ACTION;

        return null;
    }

    public String getValue() {
        return value;
    }

    /**
     * Labels come from string resources, so appContext must be initialised before this runs;
     * NO_ACTION has no resource and prints as ---.
     */
    @Override
    public String toString() {
        if(value.equalsIgnoreCase(CREATE.getValue()))
            return MBankApplication.appContext.getString(R.string.cartable_create);

        else if(value.equalsIgnoreCase(APPROVE.getValue()))
            return MBankApplication.appContext.getString(R.string.cartable_approve);

        else if(value.equalsIgnoreCase(DENY.getValue()))
            return MBankApplication.appContext.getString(R.string.cartable_deny);

        else if(value.equalsIgnoreCase(CANCEL.getValue()))
            return MBankApplication.appContext.getString(R.string.cartable_cancel);

        else if(value.equalsIgnoreCase(EXECUTE.getValue()))
            return MBankApplication.appContext.getString(R.string.cartable_execute);
        else
            return "---";
    }
}
