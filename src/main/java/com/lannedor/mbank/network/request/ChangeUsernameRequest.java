/*
 * Holds the current and new usernames under the JSON keys current_username and new_username. Only
 * the Builder creates instances: build() passes it to the private constructor, which hands it to
 * BaseRequest via super(builder) and then copies both usernames through the setters.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangeUsernameRequest extends BaseRequest {
    @Expose
    @SerializedName("current_username")
    private String currentUsername;
    @Expose
    @SerializedName("new_username")
    private String newUsername;

    public String getCurrentUsername() {
        return currentUsername;
    }

    public String getNewUsername() {
        return newUsername;
    }

    public void setCurrentUsername(String currentUsername) {
        this.currentUsername = currentUsername;
    }

    public void setNewUsername(String newUsername) {
        this.newUsername = newUsername;
    }

    /**
     * Private, so callers must go through Builder; the super call comes first as Java requires,
     * then the two fields.
     */
    private ChangeUsernameRequest(ChangeUsernameRequest.Builder builder) {
        super(builder);

        setCurrentUsername(builder.currentUsername);
        setNewUsername(builder.newUsername);
    }

    public static final class Builder extends BaseRequest.Builder {

        private String currentUsername;
        private String newUsername;

        public Builder() { }

        public Builder currentUsername(String currentUsername) {
            this.currentUsername = currentUsername;
            return this; }

        public Builder newUsername(String newUsername) {
            this.newUsername = newUsername;
            return this; }

        /**
         * Seeds BaseRequest's part from another builder, leaving both usernames null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder); }

        public ChangeUsernameRequest build() {
            return new ChangeUsernameRequest(this); }

    }

}
