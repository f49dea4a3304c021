/*
 * Told which useful link was tapped.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.core.pojo.usefulLink.UsefulLinkResponse;

public abstract class UsefulLinksViewHolderListener {
    public abstract void onLinkClicked(UsefulLinkResponse usefulLinkResponse);
}
