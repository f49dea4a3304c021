/*
 * Part of the remote bank config: per operator, whether the amazing charge is picked by default.
 * A flag missing from the config is null.
 */
package com.lannedor.mbank.model;

import com.google.gson.annotations.SerializedName;

public class ChargeConfig {

    @SerializedName("mciAmazingDefault")
    private Boolean mciAmazingDefault;

    @SerializedName("irancellAmazingDefault")
    private Boolean irancellAmazingDefault;

    @SerializedName("rightelAmazingDefault")
    private Boolean rightelAmazingDefault;

    public Boolean isMciAmazingDefault() {
        return mciAmazingDefault;
    }

    public Boolean isIrancellAmazingDefault() {
        return irancellAmazingDefault;
    }

    public Boolean isRightelAmazingDefault() {
        return rightelAmazingDefault;
    }
}
