/*
 * Small view models kept between screens; ShakeChargeModel is the top-up or package that a shake
 * of the phone buys again.
 */
package com.lannedor.mbank.view.model

class ViewModels {

    data class ShakeChargeModel(
        val isActivate: Boolean,
        val isDirectCharge: Boolean,
        val isAmazing: Boolean,
        val simNumber: String,
        val operator: String,
        val operatorSimType: String,
        val productId: String,
        val productName: String,
        val vendorId: String,
        val traffic: String?,
        val price: Int?,
        val finalPrice: Int
    )
}
