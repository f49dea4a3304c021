/*
 * One signer of a cartable entry: name, role and the last action taken, with its date and note.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CartableUserBean implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("role")
    private String role;

    @SerializedName("last_action")
    private String lastAction;

    @SerializedName("last_action_date")
    private Long lastActionDate;

    @SerializedName("last_action_note")
    private String lastActionNote;

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public String getLastAction() {
        return lastAction;
    }

    public Long getLastActionDate() {
        return lastActionDate;
    }

    public String getLastActionNote() {
        return lastActionNote;
    }
}
