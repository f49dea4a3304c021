/*
 * PayBoom promotions page (1034, and PayBoomActivity's links): lists the promotion rows the PayBoom
 * core stored as Recommend, and opens a promotion's link on tap. The arguments keep the link's
 * path, redirect address and type (and a loan uuid or a gift receiver) for the PayBoom core,
 * which this build does not have. The PayBoom core factory is made once, from the default mobile number, and
 * handed to the activity through getPayBoomCoreFactor.
 */
package com.lannedor.mbank.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.asredanesh.payboom.core.PBCore
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.databaseModel.Recommend
import com.lannedor.mbank.payboom.MyPayBoomListener
import com.lannedor.mbank.util.PayBoomUtil
import com.lannedor.mbank.util.SharedPreferencesUtil
import com.lannedor.mbank.util.payboom.PayBoomInitialData
import com.orm.SugarRecord

class PayBoomPromotionFragment : AppPageFragment() {

    /**
     * Keys for the argument bundle that the factory methods below fill.
     */
    companion object {
        private const val EXTRA_PATH = "path"
        private const val EXTRA_REDIRECT_URL = "redirectUrl"
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_UUID = "uuid"
        private const val EXTRA_WITHOUT_GUARANTOR = "isWithoutGuarantorLoanType"
        private const val EXTRA_SCANNER = "scanner"
        private const val EXTRA_RECEIVER_PEOPLE_ID = "receiverPeopleId"
        private const val EXTRA_RECEIVER_NAME = "receiverName"
        private const val EXTRA_RECEIVER_MOBILE = "receiverMobileNum"

        /**
         * Held in the companion, so one factory serves the whole process once it is made.
         */
        private var payBoomCoreFactor: PBCore.CoreFactory? = null

        /**
         * The core built from the default mobile number; null while no number is stored.
         */
        fun getPayBoomCoreFactor(): PBCore.CoreFactory? {
            if (payBoomCoreFactor == null) {
                val mobile = PayBoomUtil.getInstance().getDefMobileNumber()
                // An empty number returns null without caching anything, so a later call tries
                // again once a number is stored.
                if (mobile.isEmpty()) return null
                // The listener stores the PayBoom account id and token in shared preferences under
                // fixed keys each time the core reports them.
                payBoomCoreFactor = PBCore.CoreFactory(PayBoomInitialData(MBankApplication.appContext, mobile),
                        MBankApplication.appContext, object : MyPayBoomListener() {
                    override fun onAccountId(id: Long) {
                        SharedPreferencesUtil.saveLong("accountIdPayboom", id)
                    }

                    override fun onToken(token: String?) {
                        SharedPreferencesUtil.saveString("tokenPayboom", token)
                    }
                })
            }
            return payBoomCoreFactor
        }

        @JvmStatic
        fun getInstance(scanner: Boolean): PayBoomPromotionFragment {
            val fragment = PayBoomPromotionFragment()
            fragment.arguments = Bundle().apply { putBoolean(EXTRA_SCANNER, scanner) }
            return fragment
        }

        @JvmStatic
        fun getInstance(path: String?, redirectUrl: String?, type: String?, uuid: String?, isWithoutGuarantor: Boolean?): PayBoomPromotionFragment {
            val fragment = PayBoomPromotionFragment()
            fragment.arguments = Bundle().apply {
                putString(EXTRA_PATH, path)
                putString(EXTRA_REDIRECT_URL, redirectUrl)
                putString(EXTRA_TYPE, type)
                putString(EXTRA_UUID, uuid)
                // A null flag is stored as false, so readers of the bundle never see the key
                // missing.
                putBoolean(EXTRA_WITHOUT_GUARANTOR, isWithoutGuarantor ?: false)
            }
            return fragment
        }

        @JvmStatic
        fun getGiftInstance(path: String?, redirectUrl: String?, type: String?, receiverPeopleId: String?, receiverName: String?, receiverMobileNum: String?): PayBoomPromotionFragment {
            // The common bundle is built with a null uuid and a false guarantor flag; the receiver
            // fields then go into that same bundle. requireArguments cannot fail here, because
            // getInstance has just set it.
            val fragment = getInstance(path, redirectUrl, type, null, null)
            fragment.requireArguments().apply {
                putString(EXTRA_RECEIVER_PEOPLE_ID, receiverPeopleId)
                putString(EXTRA_RECEIVER_NAME, receiverName)
                putString(EXTRA_RECEIVER_MOBILE, receiverMobileNum)
            }
            return fragment
        }

        @JvmStatic
        fun getGiftInstance(path: String?, redirectUrl: String?, peopleId: Long, name: String?, mobile: String?): PayBoomPromotionFragment {
            // The numeric people id is passed on as its decimal string, and the type is left null.
            return getGiftInstance(path, redirectUrl, null, peopleId.toString(), name, mobile)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pay_boom_promotion, container, false)
    }

    override fun getFragmentID() = 1034

    override fun getFragmentTitle(): CharSequence = getString(R.string.shop)

    override fun initViews() {
        // Called for its side effect: it builds and caches the factory once a mobile number is
        // stored. The returned value is not used here.
        getPayBoomCoreFactor()
        val list = findViewById(R.id.promotion_list) as LinearLayout
        // No ordering is given, so rows appear in the order the database returns them.
        val recommends = SugarRecord.listAll(Recommend::class.java)
        findViewById<View>(R.id.promotion_empty_text_view).visibility = if (recommends.isEmpty()) View.VISIBLE else View.GONE
        for (recommend in recommends) {
            val row = TextView(requireContext())
            // Null parts are dropped, e.g. title "A" with a null subtitle shows just "A"; if both
            // are null the row is empty.
            row.text = listOfNotNull(recommend.title, recommend.subtitle).joinToString("\n")
            row.setPadding(24, 16, 24, 16)
            // Each row's listener captures its own Recommend's url.
            row.setOnClickListener { openLink(recommend.url) }
            list.addView(row)
        }
    }

    private fun openLink(url: String?) {
        // A null or empty link does nothing on tap.
        if (url.isNullOrEmpty()) return
        val uri = Uri.parse(url)
        // Uri.parse does not throw; a relative text such as "shop/1" has no scheme and is ignored.
        if (uri.scheme == null) return
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
