/*
 * The extra fields of a branch point, parsed from the point's additionalData JSON: the city, the
 * address and the branch code. Any of them may be missing and then reads as null.
 */
package com.lannedor.map.model;

public class PointAdditionalData {

    private String address;
    private String branchCode;
    private String city;

    public String getAddress() {
        return address;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getCity() {
        return city;
    }
}
