/*
 * Asks the bank club for the score of a customer number (cif).
 */
package com.lannedor.mbank.network.request;

import com.google.gson.annotations.SerializedName;

public class ClubRequest {

    @SerializedName("cif")
    private String cif;

    public String getCif() {
        return cif;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }
}
