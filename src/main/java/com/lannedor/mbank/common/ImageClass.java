/*
 * An image to show for an item: a bundled drawable (resId, 0 when none) and optionally a remote
 * address, which takes precedence once it is set to non-empty text.
 */
package com.lannedor.mbank.common;

import java.io.Serializable;

public class ImageClass implements Serializable {

    private int resId;
    private String address;

    public ImageClass(int resId) {
        this.resId = resId;
    }

    public ImageClass(String address) {
        this.address = address;
    }

    public ImageClass(int resId, String address) {
        this.resId = resId;
        this.address = address;
    }

    public int getResId() {
        return resId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isAddressSet() {
        return address != null && !address.isEmpty();
    }

    public boolean isImageResSet() {
        return resId != 0;
    }
}
