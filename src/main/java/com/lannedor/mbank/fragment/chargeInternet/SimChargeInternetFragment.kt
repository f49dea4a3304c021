/*
 * The direct-charge tab of the charge page: takes a mobile number (the user's own by default),
 * finds its operator and opens ChargeInternetListFragment for it with the charges, the internet
 * packages or both. A number of no known operator is refused.
 */
package com.lannedor.mbank.fragment.chargeInternet

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.lannedor.mbank.R
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.fragment.ChargeInternetListFragment
import com.lannedor.mbank.util.OperatorUtil
import com.lannedor.mbank.util.StringUtil

class SimChargeInternetFragment : AppPageFragment() {

    /**
     * onCreateView builds all four views in code, and initViews and setListeners read them, so
     * both must run after it. A lateinit field read before it is set throws.
     */
    private lateinit var phoneEditText: EditText
    private lateinit var chargeButton: Button
    private lateinit var internetButton: Button
    private lateinit var bothButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        // Sixteen density-independent pixels in screen pixels: at density 2.0 the padding is 32
        // px, and at 1.5 it is 24 px, with any fraction cut off by toInt.
        val padding = (16 * resources.displayMetrics.density).toInt()
        root.setPadding(padding, padding, padding, padding)
        phoneEditText = EditText(inflater.context)
        phoneEditText.inputType = InputType.TYPE_CLASS_PHONE
        phoneEditText.setHint(R.string.phone_number)
        root.addView(phoneEditText)
        chargeButton = Button(inflater.context).apply { setText(R.string.charge_fragment) }
        internetButton = Button(inflater.context).apply { setText(R.string.internet_pkg) }
        bothButton = Button(inflater.context).apply { setText(R.string.charge_and_internet_fragment) }
        root.addView(chargeButton)
        root.addView(internetButton)
        root.addView(bothButton)
        return root
    }

    override fun initViews() {
        // The field is filled only while it is empty, so if initViews runs again a number the user
        // typed is kept. A missing stored number leaves the field empty.
        if (phoneEditText.text.isNullOrEmpty())
            phoneEditText.setText(SettingManager.getInstance().phoneNumber ?: "")
    }

    override fun setListeners() {
        chargeButton.setOnClickListener { open(ChargeInternetListFragment.PageType.ChargeOnly) }
        internetButton.setOnClickListener { open(ChargeInternetListFragment.PageType.InternetOnly) }
        bothButton.setOnClickListener { open(ChargeInternetListFragment.PageType.ChargePlusInternet) }
    }

    private fun open(pageType: ChargeInternetListFragment.PageType) {
        // The cleaned number, not the raw text, is both checked and passed on. The list page gets
        // the same string the operator was found from.
        val number = StringUtil.getDigitFromText(phoneEditText.text.toString())
        val operator = OperatorUtil.getOperatorTypeFromNumber(number)
        // A null operator means the number matched no known operator. The error shows on the field
        // and no page opens.
        if (operator == null) {
            phoneEditText.error = getString(R.string.phone_number_invalid)
            return
        }
        val args = Bundle()
        args.putString("charge_operator", operator)
        args.putString("sim_number", number)
        // peopleId is only carried through from this fragment's own arguments. It is null when
        // there are no arguments or no such key.
        args.putString("peopleId", arguments?.getString("peopleId"))
        // The page type travels as its ordinal, so the list page must decode it with the same enum
        // order. Reordering PageType changes which list opens.
        args.putInt("page_type", pageType.ordinal)
        // Every number from this tab is sent as a prepaid SIM.
        args.putString("operator_sim_type", "prepaid")
        val fragment = ChargeInternetListFragment()
        fragment.arguments = args
        startFragment(fragment)
    }
}
