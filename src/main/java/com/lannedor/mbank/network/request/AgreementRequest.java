/*
 * Records that the user accepted the given version of the app's rules.
 */
package com.lannedor.mbank.network.request;

import com.google.gson.annotations.SerializedName;

public class AgreementRequest {

    @SerializedName("version")
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
