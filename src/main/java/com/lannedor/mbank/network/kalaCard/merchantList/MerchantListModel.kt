/*
 * A row of the merchant list: type 1 holds a merchant; the list view uses other types for its own
 * rows (2 is the "more" row).
 */
package com.lannedor.mbank.network.kalaCard.merchantList

class MerchantListModel(val type: Int) {

    var merchantInfo: MerchantInfo? = null

    constructor(merchantInfo: MerchantInfo) : this(1) {
        this.merchantInfo = merchantInfo
    }
}
