/*
 * A charge or internet package offered on the dashboard for quick purchase: the phone number and
 * its contact, operator and SIM type, product and vendor ids, amount, package name and traffic,
 * and the kind of item (2 charge, 7 internet package, as transaction types).
 */
package com.lannedor.mbank.common;

import java.io.Serializable;

public class TopChargeItem implements Serializable {

    private String phoneNumber;
    private String name;
    private String imageUri;
    private String operator;
    private String simType;
    private String productId;
    private String vendorId;
    private Long amount;
    private boolean amazing;
    private String chargeDetail;
    private String internetPkgName;
    private String internetPkgTraffic;
    private int type;
    private Long contactId;
    private boolean selected;

    public TopChargeItem() {
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getSimType() {
        return simType;
    }

    public void setSimType(String simType) {
        this.simType = simType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public boolean isAmazing() {
        return amazing;
    }

    public void setAmazing(boolean amazing) {
        this.amazing = amazing;
    }

    public String getChargeDetail() {
        return chargeDetail;
    }

    public void setChargeDetail(String chargeDetail) {
        this.chargeDetail = chargeDetail;
    }

    public String getInternetPkgName() {
        return internetPkgName;
    }

    public void setInternetPkgName(String internetPkgName) {
        this.internetPkgName = internetPkgName;
    }

    public String getInternetPkgTraffic() {
        return internetPkgTraffic;
    }

    public void setInternetPkgTraffic(String internetPkgTraffic) {
        this.internetPkgTraffic = internetPkgTraffic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The device contact the number belongs to, or null.
     */
    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    /**
     * Whether the row is the one picked in the quick charge list.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
