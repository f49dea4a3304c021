/*
 * Shows a review screen for a pending payment held in a BaseTransaction and, when the user
 * confirms, decides whether the following PaymentFragment must ask for a ticket or an extra
 * transfer password. The caller hands the transaction in through setTransaction before the view is
 * created, and onViewCreated then fills the header and a type and number line chosen by the
 * transaction's concrete class, reading string keys from its extraData map. The pay button runs
 * nextStepAndCheckTicket, which either navigates at once or goes through AuthenticationManager, a
 * transfer-rules request and getThresholdAmount first. The decision is passed on as "true" flags
 * written into that same extraData map.
 */
package com.lannedor.mbank.fragment

import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.R
import com.lannedor.mbank.common.AuthenticationManager
import com.lannedor.mbank.common.ImageClass
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.databaseModel.AccountCard
import com.lannedor.mbank.enums.AccountType
import com.lannedor.mbank.enums.SnackType
import com.lannedor.mbank.interfaces.AppCallback
import com.lannedor.mbank.interfaces.AuthenticationListener
import com.lannedor.mbank.interfaces.SingleClickListener
import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.lannedor.mbank.network.ServiceGenerator
import com.lannedor.mbank.network.request.MoneyTransferRulesRequest
import com.lannedor.mbank.network.response.TransferConstraintResponseBeanClient
import com.lannedor.mbank.network.service.TransferService
import com.lannedor.mbank.transaction.BaseTransaction
import com.lannedor.mbank.transaction.BillTransaction
import com.lannedor.mbank.transaction.ChargePinTransaction
import com.lannedor.mbank.transaction.ChargeTransaction
import com.lannedor.mbank.transaction.CharityTransaction
import com.lannedor.mbank.transaction.LoanTransaction
import com.lannedor.mbank.transaction.PayBoomTransaction
import com.lannedor.mbank.transaction.ShoppingTransaction
import com.lannedor.mbank.transaction.TransferTransaction
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.SnackUtil
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.view.CircularImageView
import com.lannedor.mbank.view.ShakeChargeView
import com.lannedor.mbank.view.model.ViewModels
import com.squareup.picasso.Picasso

import java.util.HashMap
import java.util.Locale

import retrofit2.Call
import retrofit2.Response

/**
 * Implements AuthenticationListener so AuthenticationManager can call back
 * onAuthenticationComplete with the request code passed to generalAuthentication, which is how the
 * rules request gets its authenticated builder.
 */
class PaymentConfirmationFragment : AppPageFragment(), AuthenticationListener {

    private lateinit var shakeChargeView: ShakeChargeView
    private lateinit var numberTV: TextView
    private lateinit var typeTV: TextView
    private lateinit var subtitleTV: TextView
    private lateinit var titleTV: TextView
    private lateinit var amount: TextView
    private lateinit var splitter: View
    private lateinit var imageView: CircularImageView
    private lateinit var confirmButton: Button

    /**
     * Almost every method dereferences this with !!, so it must be set through setTransaction
     * before onViewCreated runs and before any button press.
     */
    private var transaction: BaseTransaction? = null
    /**
     * Zero means no rule amount is known yet; it is filled from the rules response and kept in the
     * fragment, so a later press can decide without another request.
     */
    private var thresholdAmount: Long = 0
    /**
     * All the lateinit views are bound here, and setHeader and the click path read them, so this
     * has to run before either of them.
     */
    override fun initViews() {
        confirmButton = findViewById(com.lannedor.mbank.bankette.R.id.fragment_payment_confirmation_pay_button) as Button
        imageView = findViewById(R.id.fragment_payment_confirmation_people_image) as CircularImageView
        splitter = findViewById(com.lannedor.mbank.bankette.R.id.splitter)
        amount = findViewById(R.id.fragment_payment_confirmation_amount) as TextView
        titleTV = findViewById(R.id.title_text_view) as TextView
        subtitleTV = findViewById(R.id.subtitle_text_view) as TextView
        typeTV = findViewById(R.id.transaction_type_text_view) as TextView
        numberTV = findViewById(R.id.number_text_view) as TextView
        shakeChargeView = findViewById(R.id.shakeChargeView) as ShakeChargeView
    }

    override fun setListeners() {
        super.setListeners()
        confirmButton.setOnClickListener(SingleClickListener { nextStepAndCheckTicket() })
    }

    /**
     * Writes the formatted amount, title, subtitle and image into the header, then fills the type
     * and number line; the title and subtitle come from the transaction in onViewCreated.
     */
    private fun setHeader(title: String?, subtitle: String?, image: ImageClass?) {

        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT).apply {
            setMargins(
                    0,
                    resources.getDimension(R.dimen.micro_padding).toInt(),
                    0,
                    resources.getDimension(R.dimen.micro_padding).toInt()
            )
        }

        var stringBuilder = SpannableStringBuilder(StringUtil.getFormatAmount(transaction!!.amount))

        // A "with tax" note is added only when the map holds display_price and it parses to less
        // than the amount; for example amount 110000 with display_price 100000 adds the note,
        // while equal values add nothing.
        if (transaction!!.extraData.containsKey("display_price")) {
            val displayPrice = transaction!!.extraData["display_price"]?.toInt()
            if (displayPrice != null && displayPrice < transaction!!.amount) {
                val withPercentage = "\n(${getString(R.string.with_tax)})"
                stringBuilder.append(withPercentage)
                val sizeSpan = RelativeSizeSpan(0.5f)
                // The span starts at the total length minus the suffix length, so only the
                // appended note is drawn at half size and the amount keeps its normal size.
                stringBuilder.setSpan(sizeSpan, stringBuilder.length - withPercentage.length, stringBuilder.length, 0)
            }
        }

        amount.text = stringBuilder
        // A null or empty title hides the view with GONE, so it takes no space, instead of showing
        // an empty line.
        if (!TextUtils.isEmpty(title)) {
            titleTV.visibility = View.VISIBLE
            titleTV.text = title!!
        } else {
            titleTV.visibility = View.GONE
        }


        if (!TextUtils.isEmpty(subtitle)) {
            subtitleTV.visibility = View.VISIBLE
            subtitleTV.text = subtitle!!
        } else {
            subtitleTV.visibility = View.GONE
        }

        // A remote address wins, with the resource id used as a placeholder while it loads; a
        // resource id alone is loaded directly; with neither set the image view is left as it is.
        if (image != null && image.isAddressSet) {
            val picasso = Picasso.with(context).load(image.address)
            if (image.isImageResSet) {
                picasso.placeholder(image.resId)
            }
            picasso.into(imageView)
        } else if (image != null && image.isImageResSet) {
            val picasso = Picasso.with(context).load(image.resId)
            picasso.into(imageView)
        }

        // Called last on purpose, because the charge branch reads the title and amount texts set
        // above to build its subtitle.
        fillTypeAndTargetNumber()
    }

    /**
     * Chooses the type label and target number by the transaction's concrete class; types without
     * a number hide numberTV, and loans, PayBoom and unknown types hide both lines.
     */
    private fun fillTypeAndTargetNumber() {

        when (transaction) {
            is TransferTransaction -> {
                val type = StringBuilder().append(getString(R.string.transfer)).append(" ").append(
                        when (AccountType.valueOf(transaction!!.extraData["target_type"]!!)) {
                            AccountType.CARD -> getString(R.string.to) + " " + getString(R.string.card)
                            AccountType.CARD_SHETAB -> getString(R.string.to) + " " + getString(R.string.card)
                            // When the ach_selected_when_rtgs_available flag is set, the label is
                            // the ACH word alone; otherwise an amount below 150000000 gives ACH
                            // and anything larger gives RTGS, each followed by the "to sheba"
                            // words, so 149999999 shows ACH and 150000000 shows RTGS.
                            AccountType.IBAN -> if (isAchSelectedWhenRtgsAvailable()) {
                                getString(R.string.ach)
                            } else {
                                (if (transaction!!.amount < 150000000) {
                                    getString(R.string.ach)
                                } else {
                                    getString(R.string.rtgs)
                                }) + " " + getString(R.string.to) + " " + getString(R.string.sheba)
                            }
                            AccountType.DEPOSIT -> getString(R.string.to) + " " + getString(R.string.deposit_number)
                            AccountType.INS_TRANSFER -> getString(R.string.to) + " " + getString(R.string.institute)
                            else -> getString(R.string.to)
                        }
                ).toString()
                // Only card targets go through card-number formatting; every other target type
                // shows target_num exactly as stored, and getThresholdAmount later reads this text
                // back.
                val number: String? =
                        when (AccountType.valueOf(transaction!!.extraData["target_type"]!!)) {
                            AccountType.CARD_SHETAB -> StringUtil.getFormattedCardNumber(transaction!!.extraData["target_num"])
                            AccountType.CARD -> StringUtil.getFormattedCardNumber(transaction!!.extraData["target_num"])
                            AccountType.IBAN,
                            AccountType.DEPOSIT,
                            AccountType.INS_TRANSFER -> transaction!!.extraData["target_num"]
                            else -> transaction!!.extraData["target_num"]
                        }
                typeTV.text = type
                numberTV.text = number
            }

            is ChargeTransaction -> {
                // Any type_id other than "7", including a missing one, counts as a direct top-up;
                // only "7" selects the package label and the non-direct shake-charge texts.
                val isDirect = "7" != transaction!!.extraData["type_id"]

                (if (isDirect) R.string.charge_top_up else R.string.internet_pkg).also {
                    typeTV.text = getString(it)
                }
                numberTV.visibility = View.GONE

                // For a direct top-up the amount text is appended in brackets to the title, for
                // example title "Top-up" and amount "10,000" give "Top-up(10,000)"; a package
                // keeps the title alone.
                val subTitle = titleTV.text.toString() + if (isDirect) "(${amount.text})" else ""
                initShakeChargeView(subTitle, isDirect, transaction!!.extraData)
            }

            is ChargePinTransaction -> {
                typeTV.text = getString(R.string.charge_pin)
                numberTV.visibility = View.GONE
            }

            is BillTransaction -> {
                typeTV.text = getString(R.string.bill_id)
                numberTV.text = transaction!!.extraData["bill_id"]
            }

            is LoanTransaction -> {
                typeTV.visibility = View.GONE
                numberTV.visibility = View.GONE

            }

            is CharityTransaction -> {
                typeTV.text = getString(R.string.charity)
                numberTV.visibility = View.GONE

            }

            is PayBoomTransaction -> {
                typeTV.visibility = View.GONE
                numberTV.visibility = View.GONE
            }

            is ShoppingTransaction -> {
                typeTV.text = getString(R.string.shop)
                numberTV.visibility = View.GONE
            }

            else -> {
                typeTV.visibility = View.GONE
                numberTV.visibility = View.GONE
            }

        }
    }

    override fun getFragmentTitle(): CharSequence {
        return getString(R.string.review)
    }

    override fun getFragmentSubTitle(): CharSequence? {
        return null
    }

    override fun getFragmentID(): Int {
        return 1013
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns before setHeader if the fragment is no longer attached, so resources and strings
        // are not read from a detached fragment.
        if (!isAdded) {
            return
        }
        setHeader(
                transaction!!.title,
                transaction!!.subtitle,
                transaction!!.image
        )
    }


    override fun onRegisterNotComplete(authenticationCode: Int, transactionID: Long) {
        SnackUtil.makeRegisterNotCompleteSnackBar(this)
    }

    override fun onCardInformationNotComplete(authenticationCode: Int, transactionID: Long) {

    }

    /**
     * Two separate rules apply depending on the boolean resource: either an extra password is
     * needed for targets that are not the user's own accounts, or a ticket is needed for large
     * deposit, IBAN or institute transfers.
     */
    private fun nextStepAndCheckTicket() {
        if (resource.getBoolean(R.bool.transfer_second_password_enabled)) {
            // The target is normalised before comparison, for example "IR12-3456" becomes
            // "123456"; a missing target_num becomes the text "null" and so matches no account.
            var entryNumber = (transaction!!.extraData["target_num"]).toString()
            entryNumber = entryNumber.lowercase(Locale.getDefault())
            entryNumber = entryNumber.replace("ir", "")
            entryNumber = entryNumber.replace("-", "")
            val accountCards: List<AccountCard> = AppDataSource.getInstance().allAccountCard
            for (i in 0 until accountCards.size) {
                // Deposit numbers are compared with their dashes removed, while sheba and pan are
                // compared as stored; any match counts as the user's own account and no transfer
                // password is asked.
                if (accountCards[i].depositNumber.toString().replace("-", "") == entryNumber || accountCards[i].shebaNumber == entryNumber || accountCards[i].pan == entryNumber) {
                    goToPaymentFragment(false, false)
                    return
                }
            }
            goToPaymentFragment(false, true)

        } else {
            // With the constraint check switched off in the service flags, or a target type
            // outside deposit, IBAN and institute, navigation happens without a ticket.
            if (!AppPref.getServicesFlag(resources).transferConstraintCheck) {
                goToPaymentFragment(false, false)
            } else if (checkAccountTypeForTicketIsNeed()) {
                // When no threshold is known yet, or the amount is below it, the rules are fetched
                // first, so the first press always goes through authentication and the rules
                // request.
                if (checkEnteredPriceIsLarger()) {
                    goToPaymentFragment(true, false)
                } else {
                    getTransferConstraints()
                }
            } else {
                goToPaymentFragment(false, false)
            }
        }
    }

    private fun getTransferConstraints() {
        AuthenticationManager.getInstance().generalAuthentication(this, REQUEST_CODE_TRANSFER_CONSTRAINTS, true)
    }

    /**
     * The institute flag is compared ignoring case, so "TRUE" also counts, while target_type must
     * match the enum name exactly.
     */
    private fun checkAccountTypeForTicketIsNeed(): Boolean {
        return transaction!!.extraData["target_type"] == AccountType.DEPOSIT.name
                || transaction!!.extraData["target_type"] == AccountType.IBAN.name
                || "true".equals(transaction!!.extraData["institute"], ignoreCase = true)
    }

    /**
     * Zero is treated as "no threshold", never as "everything is large"; with a threshold of
     * 5000000, an amount of exactly 5000000 needs a ticket and 4999999 does not.
     */
    private fun checkEnteredPriceIsLarger(): Boolean {
        return if (thresholdAmount == 0L || transaction!!.amount < thresholdAmount) {
            false
        } else true
    }

    /**
     * Flags are only ever added as "true" and never removed here, so a flag written on an earlier
     * press stays in the shared map.
     */
    private fun goToPaymentFragment(ticketIsNeed: Boolean, transferPassIsNeeded: Boolean) {
        if (ticketIsNeed) transaction!!.extraData["ticket"] = "true"
        if (transferPassIsNeeded) transaction!!.extraData["transferPassIsNeeded"] = "true"
        // The next fragment receives this same transaction object, so the flags written just above
        // and any later changes are visible to both fragments.
        val paymentFragment = PaymentFragment().also {
            it.transaction = transaction
        }

        // Transition objects are only inflated on Lollipop and later; older devices navigate
        // without these animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sharedElementReturnTransition = TransitionInflater.from(activity).inflateTransition(R.transition.transition_transform)
            exitTransition = TransitionInflater.from(activity).inflateTransition(android.R.transition.fade)
            paymentFragment.sharedElementEnterTransition = TransitionInflater.from(activity).inflateTransition(R.transition.transition_transform)
            paymentFragment.enterTransition = TransitionInflater.from(activity).inflateTransition(android.R.transition.fade)
        }
        // Transition names are set on the views before they are added as shared elements, so the
        // title and subtitle can be matched to views of the same name in the next screen.
        ViewCompat.setTransitionName(titleTV, getString(R.string.transition_title))
        ViewCompat.setTransitionName(subtitleTV, getString(R.string.transition_subtitle))

        val ft = (getFragmentManager()!!).beginTransaction()
            .addSharedElement(titleTV, getString(R.string.transition_title))
            .addSharedElement(subtitleTV, getString(R.string.transition_subtitle))

        fragmentCommandListener.startFragment(
            paymentFragment,
            ft
        )
    }

    /**
     * Sends the transfer-rules request with the authenticated builder and, on success, navigates
     * with the ticket decision made from the fresh threshold, never with the transfer-password
     * flag.
     */
    private fun sendRequestTransferConstraints(builderBase: BaseRequest.Builder?) {
        startProgress()
        val request: MoneyTransferRulesRequest = MoneyTransferRulesRequest.Builder(builderBase).build()
        val call = ServiceGenerator.getInstance().createService(TransferService::class.java)
            .getRules(request)
        call.enqueue(object : AppCallback<TransferConstraintResponseBeanClient>(baseActivity, "get_rules") {
            override fun onRequestSuccess(
                call: Call<TransferConstraintResponseBeanClient>,
                response: Response<TransferConstraintResponseBeanClient>
            ) {
                // The threshold is stored before checkEnteredPriceIsLarger runs, because that
                // check reads the field rather than taking the value as an argument.
                thresholdAmount = getThresholdAmount(response.body())
                goToPaymentFragment(checkEnteredPriceIsLarger(), false)
            }

            override fun onAuthenticationReject(
                call: Call<TransferConstraintResponseBeanClient>,
                response: Response<TransferConstraintResponseBeanClient>
            ) {
                // On rejection the stored general password is cleared and the user stays on this
                // screen without navigating.
                AuthenticationManager.getInstance().removeGeneralPassword()
            }

            override fun onRequestFail(
                call: Call<TransferConstraintResponseBeanClient>,
                response: Response<TransferConstraintResponseBeanClient>,
                errorMessage: String?
            ) {
                SnackUtil.makeSnackBar(activity, mainView, 0, SnackType.ERROR, errorMessage)
            }

            override fun onSessionIdExpired(
                call: Call<TransferConstraintResponseBeanClient>,
                response: Response<TransferConstraintResponseBeanClient>
            ) {
                // Asks for authentication again with code 1001; onAuthenticationComplete here only
                // acts on REQUEST_CODE_TRANSFER_CONSTRAINTS, so this callback does not resend the
                // rules request from this class.
                AuthenticationManager.getInstance().generalAuthentication(this@PaymentConfirmationFragment, 1001)
            }
        })
    }

    /**
     * Other authentication codes are ignored, so only the flow started by getTransferConstraints
     * leads to the rules request.
     */
    override fun onAuthenticationComplete(authenticationCode: Int, authenticatedBuilder: BaseRequest.Builder?, transactionID: Long) {
        if (REQUEST_CODE_TRANSFER_CONSTRAINTS == authenticationCode) {
            sendRequestTransferConstraints(authenticatedBuilder)
        }
    }

    /**
     * Picks the minimum ticket amount from the rules response by target type; for deposits the
     * choice between own and others' limits depends on a segment of the displayed number.
     */
    fun getThresholdAmount(response: TransferConstraintResponseBeanClient?): Long {
        try {
            if (transaction!!.extraData["target_type"] == AccountType.DEPOSIT.name) {
                // The shown deposit number is split on dashes and its third segment, index 2, is
                // compared with the user's cif to choose between the own-account limit and the
                // others limit.
                if (numberTV.text.split("-")[2] == AuthenticationManager.getInstance().cif) {
                    return response!!.normalTransfer.minTicketAmount.toLong()
                } else {
                    return response!!.normalTransfer.minTicketToOthersAmount.toLong()
                }
            } else if (transaction!!.extraData["target_type"] == AccountType.IBAN.name) {
                // Uses the same boundary as the type label, so 149999999 takes the ACH limit and
                // 150000000 the RTGS limit; an amount of 0 falls outside the range and also takes
                // the RTGS limit.
                return if (isAchSelectedWhenRtgsAvailable() || transaction!!.amount in 1..149999999) {
                    response!!.achNormalTransfer.minTicketAmount.toLong()
                } else {
                    response!!.rtgsNormalTransfer.minTicketAmount.toLong()
                }
            } else if ("true".equals(transaction!!.extraData["institute"], ignoreCase = true)) {
                return response!!.instituteTransfer.minTicketAmount.toLong()
            }
        } catch (e: Exception) {

        }
        // Zero is returned for any other target type and whenever an exception is thrown, such as
        // a null response or a deposit number with fewer than three segments; zero then means no
        // ticket is required.
        return 0
    }

    /**
     * Must be called before the view is created, since onViewCreated reads the transaction with
     * !!.
     */
    fun setTransaction(transaction: BaseTransaction?) {
        this.transaction = transaction
    }

    fun getTransaction(): BaseTransaction? {
        return transaction
    }

    /**
     * Shows the shake-charge switch for a top-up or package and keeps the saved model in AppPref
     * in step with the switch state.
     */
    private fun initShakeChargeView(
        title: String,
        isDirect: Boolean,
        extraData: HashMap<String, String>
    ) {
        val activateTitle = if (isDirect) context?.getString(R.string.shake_charge_activate_charge)!! else
            context?.getString(R.string.shake_charge_activate_package)!!
        val deactivateTitle = context?.getString(R.string.shake_charge_deactivate)!!
        shakeChargeView.visible(
            0,
            activateTitle,
            deactivateTitle
        )

        // A missing is_amazing value reads as false, while the keys read with !! must all be
        // present in extraData.
        val isIncredible = extraData["is_amazing"].toBoolean()
        val simNumber = extraData["dest_phone_number"]!!
        val operator = extraData["operator"]!!
        val simType = extraData["sim_type"]!!
        val productId = extraData["product_id"]!!
        val type = extraData["service_type"]!!
        val package_ = extraData["internet_traffic"]
        // Present only for packages that set display_price; a direct top-up leaves it null and
        // relies on the transaction amount instead.
        val packageAmount = extraData["display_price"]?.toInt()
        val chargeAmount = transaction!!.amount.toInt()

        val shakeChargeModel = ViewModels.ShakeChargeModel(
            true,
            isDirect,
            isIncredible,
            simNumber,
            operator,
            simType,
            productId,
            title,
            type,
            package_,
            packageAmount,
            chargeAmount
        )
        // The switch is turned on only when the saved model matches this one on isActivate,
        // productId and simNumber; this runs before the listener is attached, so restoring the
        // checked state does not store the model again.
        val tempModel = AppPref.getShakeChargeModel()
        tempModel?.let {
            if (shakeChargeModel.isActivate == it.isActivate && shakeChargeModel.productId == it.productId && shakeChargeModel.simNumber == it.simNumber)
                shakeChargeView.switchCompatIsChecked(true)
        }
        // Stores the model while the switch is on and clears it when it is turned off
        shakeChargeView.setSwitchCompatListener { _, isChecked ->
            if (isChecked) {
                AppPref.setShakeChargeModel(shakeChargeModel)
            } else {
                AppPref.setShakeChargeModel(null)
            }
        }
    }

    /**
     * True only for the exact lowercase text "true"; a missing key or any other value gives false.
     */
    private fun isAchSelectedWhenRtgsAvailable() = true.toString() == transaction!!.extraData["ach_selected_when_rtgs_available"]

    companion object {
        /**
         * Passed to generalAuthentication and checked in onAuthenticationComplete, so both must
         * use this same constant.
         */
        private const val REQUEST_CODE_TRANSFER_CONSTRAINTS = 510
    }

}
