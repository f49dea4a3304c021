/*
 * Holds one cartable entry as Gson decodes it from JSON, mapping snake_case keys such as
 * kartabl_id and kartabl_detail_bean onto fields. Most getters return the stored value unchanged.
 * Two getters reach into the nested detail bean for comment text. The status getter turns the raw
 * status string into a CartableStatus on every call. The class is Serializable, and the
 * no-argument constructor lets Gson build an instance before filling its fields reflectively.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.enums.CartableStatus;
import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CartableBean extends BaseResponse implements Serializable {

    /**
     * Empty constructor for instances whose fields are filled afterwards, by Gson or through the
     * setters.
     */
    public CartableBean() {
    }

    /**
     * The amount and the date fields are boxed Long, so a key missing from the JSON leaves them
     * null rather than zero, and callers that unbox them must check first.
     */
    @SerializedName("amount")
    @Expose
    private Long amount;
    @SerializedName("creation_date")
    @Expose
    private Long creationDate;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("expiration_date")
    @Expose
    private Long expirationDate;
    @SerializedName("failure_code")
    @Expose
    private String failureCode;
    @SerializedName("failure_reason")
    @Expose
    private String failureReason;
    @SerializedName("kartabl_id")
    @Expose
    private String cartableId;
    /**
     * Nested bean with the service details; getDestinationComment and getSourceComment read
     * through it rather than through fields of their own.
     */
    @SerializedName("kartabl_detail_bean")
    @Expose
    private CartableDetailBean cartableDetailBean;
    @SerializedName("last_status_change_date")
    @Expose
    private Long lastStatusChangeDate;
    @SerializedName("reference_id")
    @Expose
    private String referenceId;
    @SerializedName("service_name")
    @Expose
    private String serviceName;
    @SerializedName("source_deposit")
    @Expose
    private String sourceDeposit;
    /**
     * Kept as the raw server string and converted only in getStatus, which is why setStatus takes
     * a String and not a CartableStatus.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public Long getAmount() {
        return amount;
    }

    public CartableDetailBean getCartableDetailBean() {
        return cartableDetailBean;
    }

    public String getCartableId() {
        return cartableId;
    }

    public Long getCreationDate() {
        return creationDate;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Walks two levels into the nested beans; if cartableDetailBean or its service detail bean is
     * null, this throws NullPointerException instead of returning null.
     */
    public String getDestinationComment() {
        return cartableDetailBean.getServiceDetailBean().getDestinationComment();
    }

    public Long getExpirationDate() {
        return expirationDate;
    }

    public String getFailureCode() {
        return failureCode;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public Long getLastStatusChangeDate() {
        return lastStatusChangeDate;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Follows the same chain as getDestinationComment, with the same non-null precondition on both
     * nested beans, and returns the source side's comment.
     */
    public String getSourceComment() {
        return cartableDetailBean.getServiceDetailBean().getSourceComment();
    }

    public String getSourceDeposit() {
        return sourceDeposit;
    }

    /**
     * Converts on every call rather than caching, so a later setStatus shows up at once; the
     * result for an unknown or null string is whatever CartableStatus.getCartableStatusByValue
     * returns.
     */
    public CartableStatus getStatus() {
        return CartableStatus.getCartableStatusByValue(status);
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setCartableDetailBean(CartableDetailBean cartableDetailBean) {
        this.cartableDetailBean = cartableDetailBean;
    }

    public void setCartableId(String cartableId) {
        this.cartableId = cartableId;
    }

    public void setCreationDate(Long creationDate) {
        this.creationDate = creationDate;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpirationDate(Long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setFailureCode(String failureCode) {
        this.failureCode = failureCode;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public void setLastStatusChangeDate(Long lastStatusChangeDate) {
        this.lastStatusChangeDate = lastStatusChangeDate;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSourceDeposit(String sourceDeposit) {
        this.sourceDeposit = sourceDeposit;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The parameter order differs from the field order: cartableId comes after failureReason and
     * the detail bean comes last, so positional arguments must follow this signature and not the
     * field list.
     */
    public CartableBean(Long amount, Long creationDate, String currency, String description, Long expirationDate, String failureCode, String failureReason, String cartableId, Long lastStatusChangeDate, String referenceId, String serviceName, String sourceDeposit, String status, CartableDetailBean cartableDetailBean) {
        this.amount = amount;
        this.creationDate = creationDate;
        this.currency = currency;
        this.description = description;
        this.expirationDate = expirationDate;
        this.failureCode = failureCode;
        this.failureReason = failureReason;
        this.cartableId = cartableId;
        this.lastStatusChangeDate = lastStatusChangeDate;
        this.referenceId = referenceId;
        this.serviceName = serviceName;
        this.sourceDeposit = sourceDeposit;
        this.status = status;
        this.cartableDetailBean = cartableDetailBean;
    }
}
