/*
 * Detail of a cartable entry: what this user may do with it, its signers, and the transfer it
 * holds (destination deposit and the notes).
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson maps a cartable entry's detail JSON onto this bean: three Boolean permission flags, the
 * signers under kartabl_user_beans and a nested ServiceDetailBean for the transfer. The bean, its
 * nested class and CartableUserBean all implement Serializable, so the whole tree can be passed on
 * as one object as long as each of them keeps doing so.
 */
public class CartableDetailBean implements Serializable {

    /**
     * The flags are boxed Booleans, so an absent key gives null; test them with
     * Boolean.TRUE.equals rather than unboxing.
     */
    @SerializedName("approvable")
    private Boolean approvable;

    @SerializedName("cancellable")
    private Boolean cancellable;

    @SerializedName("executable")
    private Boolean executable;

    /**
     * Only the annotation string has to match the JSON key kartabl_user_beans, so the field and
     * getter can be renamed without changing what is read.
     */
    @SerializedName("kartabl_user_beans")
    private List<CartableUserBean> cartablUserBeen;

    @SerializedName("service_detail_bean")
    private ServiceDetailBean serviceDetailBean;

    public Boolean getApprovable() {
        return approvable;
    }

    public Boolean getCancellable() {
        return cancellable;
    }

    public Boolean getExecutable() {
        return executable;
    }

    public List<CartableUserBean> getCartablUserBeen() {
        return cartablUserBeen;
    }

    public ServiceDetailBean getServiceDetailBean() {
        return serviceDetailBean;
    }

    public static class ServiceDetailBean implements Serializable {

        @SerializedName("destination_deposit")
        private String destinationDeposit;

        @SerializedName("destination_comment")
        private String destinationComment;

        @SerializedName("source_comment")
        private String sourceComment;

        public String getDestinationDeposit() {
            return destinationDeposit;
        }

        public String getDestinationComment() {
            return destinationComment;
        }

        public String getSourceComment() {
            return sourceComment;
        }
    }
}
