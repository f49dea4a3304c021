/*
 * Holds the current and new password strings under the JSON keys current_password and
 * new_password. Values are set on the Builder, then build() hands the Builder to the private
 * constructor. That constructor first lets BaseRequest take its share through super(builder) and
 * then copies the two passwords.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest extends BaseRequest {
    @Expose
    @SerializedName("current_password")
    private String currentPassword;
    @Expose
    @SerializedName("new_password")
    private String newPassword;

    public String getCurrentPassword() {
        return currentPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    private ChangePasswordRequest(ChangePasswordRequest.Builder builder) {
        super(builder);

        setCurrentPassword(builder.currentPassword);
        setNewPassword(builder.newPassword);
    }

    public static final class Builder extends BaseRequest.Builder {

        private String currentPassword;
        private String newPassword;

        public Builder() { }

        public Builder currentPassword(String currentPassword) {
            this.currentPassword = currentPassword;
            return this; }

        public Builder newPassword(String newPassword) {
            this.newPassword = newPassword;
            return this; }

        /**
         * Starts from an existing base builder so its base-level settings reach BaseRequest when
         * build() runs; the password fields still start null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder); }

        public ChangePasswordRequest build() {
            return new ChangePasswordRequest(this); }

    }
}
