/*
 * Listener handed to the PayBoom wallet core: it hears the wallet account id and token once the
 * core has registered the user, and the offer promotions the wallet server sends. Each callback is
 * optional.
 */
package com.lannedor.mbank.payboom

import com.asredanesh.payboom.models.Promotion

abstract class MyPayBoomListener {
    open fun onAccountId(id: Long) {
    }

    open fun onToken(token: String?) {
    }

    open fun onGetOfferPromotion(promotionList: List<Promotion>?) {
    }
}
