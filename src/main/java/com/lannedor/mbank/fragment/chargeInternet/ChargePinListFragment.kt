/*
 * The charge PIN tab of the charge page: the user picks an operator, the operator's charge
 * products are asked from the charge server, and a tapped product is bought as a charge PIN
 * (ChargePinTransaction) through the payment confirmation page; the PIN and its serial come back
 * on the receipt.
 */
package com.lannedor.mbank.fragment.chargeInternet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import com.lannedor.mbank.R
import com.lannedor.mbank.common.ImageClass
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.fragment.PaymentConfirmationFragment
import com.lannedor.mbank.interfaces.AppCallback
import com.lannedor.mbank.network.ChargeServiceGenerator
import com.lannedor.mbank.network.request.ChargeProductRequest
import com.lannedor.mbank.network.response.ChargeProductResponse
import com.lannedor.mbank.network.service.ChargeService
import com.lannedor.mbank.transaction.ChargePinTransaction
import com.lannedor.mbank.util.OperatorUtil
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.util.TimeUtil
import com.lannedor.mbank.util.Utils
import retrofit2.Call
import retrofit2.Response

class ChargePinListFragment : AppPageFragment() {

    private lateinit var operatorBar: LinearLayout
    private lateinit var productList: LinearLayout
    private var operator: String = OperatorUtil.HAMRAH_AVAL

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val scrollView = ScrollView(inflater.context)
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        root.setPadding(padding, padding, padding, padding)
        operatorBar = LinearLayout(inflater.context)
        operatorBar.orientation = LinearLayout.HORIZONTAL
        root.addView(operatorBar)
        productList = LinearLayout(inflater.context)
        productList.orientation = LinearLayout.VERTICAL
        root.addView(productList)
        scrollView.addView(root)
        return scrollView
    }

    override fun initViews() {
        for (op in arrayOf(OperatorUtil.HAMRAH_AVAL, OperatorUtil.IRANCELL, OperatorUtil.RIGHTEL)) {
            val button = Button(context)
            button.text = OperatorUtil.getOperatorName(op)
            button.setOnClickListener { loadProducts(op) }
            operatorBar.addView(button, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        loadProducts(operator)
    }

    /**
     * Asks the operator's charge products (category 1, as the charge list does) and lists them.
     */
    private fun loadProducts(op: String) {
        operator = op
        productList.removeAllViews()
        val request = ChargeProductRequest()
        request.setProductTypeId("1")
        request.setVendorId(OperatorUtil.getOperatorVendorId(op))
        request.setCategoryId("1")
        val service = ChargeServiceGenerator.getInstance().createService(ChargeService::class.java)
        val fromRest = resources.getBoolean(R.bool.charge_product_from_rest)
        val call = if (fromRest) service.getChargeProductFromRest(request) else service.getChargeProduct(request)
        startProgress()
        call.enqueue(object : AppCallback<ChargeProductResponse>(baseActivity, if (fromRest) "get_charge_product_from_rest" else "get_charge_product") {
            override fun onRequestSuccess(call: Call<ChargeProductResponse>, response: Response<ChargeProductResponse>) {
                if (!isAdded || op != operator)
                    return
                for (product in response.body()?.products ?: emptyList()) {
                    val button = Button(context)
                    button.text = StringUtil.getFormatAmount(product.finalPrice ?: 0L)
                    button.setOnClickListener { buy(product) }
                    productList.addView(button, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                }
            }
        })
    }

    private fun buy(product: ChargeProductResponse.Product) {
        val data = HashMap<String, String>()
        data["operator"] = operator
        data["product_id"] = product.id
        data["service_type"] = product.vendorId
        data["ref_num"] = Utils.getNextTransactionRefId(activity)
        data["date"] = TimeUtil.getCurrentDate().toString()
        val title = getString(R.string.charge_pin) + " " + OperatorUtil.getOperatorName(operator)
        val transaction = ChargePinTransaction(this, product.finalPrice ?: 0L, title, OperatorUtil.getOperatorName(operator), data,
            ImageClass(OperatorUtil.getOperatorLogo(operator)))
        val confirmation = PaymentConfirmationFragment()
        confirmation.setTransaction(transaction)
        startFragment(confirmation)
    }
}
