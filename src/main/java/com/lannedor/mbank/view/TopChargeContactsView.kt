/*
 * Shows a horizontal list of recent charge contacts and turns taps, deletions and contact picks
 * into Rx intent streams for an MVI presenter. The constructors inflate the layout, look up the
 * child views and attach an adapter that shares one list with this view. Mosby's delegate handles
 * attach, detach and state saving, creates the presenter and binds these intents. Each `render`
 * refills the shared list in place, and the host must call `setOnItemClickListener` before any tap
 * or contact call reaches the listener.
 */
package com.lannedor.mbank.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.lannedor.mbank.adapter.FastChargeRecyclerAdapter
import com.lannedor.mbank.chargeinternet.ITopChargeContactsView
import com.lannedor.mbank.chargeinternet.TopChargeContactsFeedLoader
import com.lannedor.mbank.chargeinternet.TopChargeContactsPresenter
import com.lannedor.mbank.chargeinternet.TopChargeViewState
import com.lannedor.mbank.common.AppLog
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.common.TopChargeItem
import com.lannedor.mbank.interfaces.ConfirmationListener
import com.lannedor.mbank.interfaces.FastChargeItemClickListener
import com.lannedor.mbank.interfaces.FastChargeViewHolderListener
import com.lannedor.mbank.model.DeviceContact
import com.lannedor.mbank.util.ContactsUtil
import com.lannedor.mbank.util.SharedPreferencesUtil
import com.lannedor.mbank.view.dialogs.ConfirmationDialog
import com.hannesdorfmann.mosby3.ViewGroupMviDelegateCallback
import com.hannesdorfmann.mosby3.ViewGroupMviDelegateImpl

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class TopChargeContactsView : LinearLayout, ITopChargeContactsView,
        ViewGroupMviDelegateCallback<ITopChargeContactsView, TopChargeContactsPresenter> {

    override fun setRestoringViewState(restoringViewState: Boolean) {
    }

    /* fast charge*/
    private var fastChargeRoot: LinearLayout? = null
    /**
     * Both this and `fastChargeRoot` stay null until `registerWidget` runs during construction,
     * and are dereferenced with `!!` afterwards.
     */
    private var fastChargeRecycler: CustomRecycleView? = null
    private var fastChargeRecyclerAdapter: com.lannedor.mbank.adapter.FastChargeRecyclerAdapter? = null
    /* fast charge*/

    /* fast charge viewHolder listener*/
    private var fastChargeViewHolderListener: FastChargeViewHolderListener? = null
    /* fast charge viewHolder listener*/

    /* fast charge recycle adapter item click listener*/
    var fastChargeItemClickListener: FastChargeItemClickListener? = null
        /**
         * The host assigns it through `setOnItemClickListener`; every callback dereferences it
         * with `!!`, so it must be set before the first tap.
         */
        private set
    /* fast charge recycle adapter item click listener*/

    private var confirmationDialog: ConfirmationDialog? = null
    /**
     * The delegate calls back into `superOnSaveInstanceState`, `superOnRestoreInstanceState`,
     * `getMvpView` and `createPresenter` on this view.
     */
    private val mviDelegate = ViewGroupMviDelegateImpl<ITopChargeContactsView, TopChargeContactsPresenter>(this, this, true)
    /**
     * PublishSubjects emit only to current subscribers, so events fired before the presenter binds
     * on attach are not replayed.
     */
    private val deselectAllRelay = PublishSubject.create<Boolean>()
    private val deleteRelay = PublishSubject.create<String>()
    private val contactSelectionRelay = PublishSubject.create<Int>()
    private val addContactIdRelay = PublishSubject.create<DeviceContact>()
    private val setContactIdRelay = PublishSubject.create<DeviceContact>()
    private val setSelfContactRelay = PublishSubject.create<String>()

    /**
     * The same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned after `setRecycleAdapter`.
     */
    private var topChargeHistory: MutableList<TopChargeItem>? = null
    private var mContext: Context? = null

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        init()
    }

    /**
     * Order matters: the layout must be inflated before `registerWidget` finds its children, and
     * those views must exist before `initRecyclerView` uses them.
     */
    private fun init() {
        View.inflate(mContext, com.lannedor.mbank.R.layout.top_charge_contacts, this)
        registerWidget()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // Created before `setRecycleAdapter` so that the adapter receives this non-null list
        // reference.
        topChargeHistory = arrayListOf()
        val fastChargeLayoutManager = RtlGridLayoutManager(mContext, 1, 0, false)
        fastChargeRecycler!!.layoutManager = fastChargeLayoutManager
        fastChargeRecycler!!.setItemAnimator(null)
        setRecycleAdapter()
    }

    /**
     * Copies into the existing list rather than replacing it, because the adapter reads the shared
     * reference when `notifyDataSetChanged` runs. With three items the root aligns to END and is
     * visible; with one it centers; with zero it is hidden with GONE.
     */
    private fun refreshTopContactList(fastChargeList: List<TopChargeItem>) {
        this.topChargeHistory!!.clear()
        this.topChargeHistory!!.addAll(fastChargeList)
        try {
            if (fastChargeList.size > 1)
                fastChargeRoot!!.gravity = Gravity.END
            else
                fastChargeRoot!!.gravity = Gravity.CENTER
        } catch (e: Exception) {
            e.printStackTrace()
        }

        fastChargeRecyclerAdapter!!.notifyDataSetChanged()
        if (this.topChargeHistory!!.isEmpty())
            fastChargeRoot!!.visibility = View.GONE
        else
            fastChargeRoot!!.visibility = View.VISIBLE
    }

    private fun registerWidget() {
        fastChargeRecycler = findViewById(com.lannedor.mbank.R.id.fast_charge_recycler)
        fastChargeRoot = findViewById(com.lannedor.mbank.R.id.fast_charge_root)
    }

    /**
     * Must run before the adapter is built, since the adapter takes the listener object this
     * creates.
     */
    private fun setListeners() {
        fastChargeViewHolderListener = object : FastChargeViewHolderListener {
            override fun onFastChargeItemClick(position: Int) {
                AppLog.logD("TopThreeCharge", "OnFastChargeItem Click position" + position)
                // This is the toggled opposite of the item's stored flag; the item itself is not
                // changed here, and the presenter receives only the position through
                // `contactSelectionRelay`.
                val isSelected = !topChargeHistory!![position].isSelected
                val phoneNum = topChargeHistory!![position].phoneNumber
                var contactId = topChargeHistory!![position].contactId
                // The stored contact id is used when the phone number's string form is empty;
                // otherwise the id is looked up from the number through ContactsUtil.
                this@TopChargeContactsView.fastChargeItemClickListener!!.fastChargeItemClicked(if (TextUtils.isEmpty(phoneNum.toString()) && !TextUtils.isEmpty(contactId.toString())) contactId else ContactsUtil.getContactIDFromNumberWithOutDefault(phoneNum, context), phoneNum, isSelected, topChargeHistory!![position].type)
                contactSelectionRelay.onNext(position)
            }

            override fun onNewItemClick(position: Int) {
                this@TopChargeContactsView.fastChargeItemClickListener!!.newItemClicked()
                contactSelectionRelay.onNext(position)
            }

            override fun onFastChargeDelClick(position: Int) {
                val modelPhoneNumber = topChargeHistory!![position].phoneNumber
                // Nothing is emitted until the user confirms. On confirm, the number goes to the
                // presenter, the listener is reset with id -1, a null number, false and type NEW,
                // and the preference stored under that number is removed.
                confirmationDialog = ConfirmationDialog(mContext, modelPhoneNumber + "\n" + mContext!!.getString(com.lannedor.mbank.R.string.delete_from_top_charge_list), true, ConfirmationListener {
                    deleteRelay.onNext(modelPhoneNumber)
                    this@TopChargeContactsView.fastChargeItemClickListener!!.fastChargeItemClicked(-1L, null, false, VIEW_TYPES.NEW)
                    SharedPreferencesUtil.removeString(modelPhoneNumber)
                })
                confirmationDialog!!.show()
            }
        }
    }

    private fun setRecycleAdapter() {
        setListeners()
        fastChargeRecyclerAdapter = FastChargeRecyclerAdapter(mContext, topChargeHistory, fastChargeViewHolderListener)
        fastChargeRecycler!!.adapter = fastChargeRecyclerAdapter
    }

    override fun deleteIntent(): Observable<String> = deleteRelay
    override fun setContactIdIntent(): Observable<DeviceContact> = setContactIdRelay
    override fun addContactIdIntent(): Observable<DeviceContact> = addContactIdRelay
    override fun setSelfContactIntent(): Observable<String>  = setSelfContactRelay
    override fun contactSelectionIntent(): Observable<Int> = contactSelectionRelay

    /**
     * The delegate restores the view state and calls `superOnRestoreInstanceState` itself, so
     * `super` is not called directly here.
     */
    @SuppressLint("MissingSuperCall")
    public override fun onRestoreInstanceState(state: Parcelable) {
        mviDelegate.onRestoreInstanceState(state)
    }

    override fun superOnRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
    }

    @SuppressLint("MissingSuperCall")
    public override fun onSaveInstanceState(): Parcelable? {
        return mviDelegate.onSaveInstanceState()
    }

    override fun superOnSaveInstanceState(): Parcelable? {
        return super.onSaveInstanceState()
    }

    /**
     * Forwarding attach and detach lets the delegate bind and unbind the presenter with the view's
     * window lifecycle.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mviDelegate.onDetachedFromWindow()
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mviDelegate.onAttachedToWindow()
    }

    override fun getMvpView(): ITopChargeContactsView {
        return this
    }

    override fun render(state: TopChargeViewState) {
        // The state's list must be non-null, or the `!!` throws.
        refreshTopContactList(state.topChargeHistory!!)
    }

    override fun createPresenter(): TopChargeContactsPresenter {
        return TopChargeContactsPresenter(TopChargeContactsFeedLoader())
    }

    override fun deselectAllIntent(): Observable<Boolean> = deselectAllRelay
    fun deselectAll() {
    }

    /**
     * Type codes passed as the last argument of `fastChargeItemClicked`.
     */
    object VIEW_TYPES {
        const val SIM_CHARGE = 1;
        const val INTERNET_CHARGE = 2;
        const val OWN_NUMBER = 3;
        const val NEW = 4;
        const val DEVICE_CONTACT = 5;
    }

    /**
     * Linear scan that returns the first exact phone-number match, or -1. For numbers [a, b, a],
     * looking up a returns 0.
     */
    fun getTopChargeHistoryIndex(phoneNumber: String): Int {
        for (i in 0..topChargeHistory!!.size - 1)
            if (topChargeHistory!![i].phoneNumber == phoneNumber)
                return i
        return -1
    }

    /**
     * Same first-match scan as above, keyed by contact id.
     */
    fun getTopChargeHistoryIndexByContactId(contactId: Long): Int {
        for (i in 0..topChargeHistory!!.size - 1)
            if (topChargeHistory!![i].contactId == contactId)
                return i
        return -1
    }

    /**
     * Compares each entry with the number held by SettingManager.
     */
    private fun topChargeContainsOwnUser(): Boolean {
        for (t in topChargeHistory!!)
            if (t.phoneNumber == SettingManager.getInstance().phoneNumber)
                return true
        return false
    }

    /**
     * Emits the number to the presenter, then reports it to the listener as selected with type
     * OWN_NUMBER and the contact id resolved from that number.
     */
    fun setSelfContact(phoneNum: String) {
        this.setSelfContactRelay.onNext(phoneNum)
        this@TopChargeContactsView.fastChargeItemClickListener!!.fastChargeItemClicked(ContactsUtil.getContactIDFromNumber(phoneNum, context), phoneNum, true, VIEW_TYPES.OWN_NUMBER)//3 own number
    }

    fun addContact(contactId: Long, name: String, phoneNumber: String) {
        this.addContactIdRelay.onNext(DeviceContact(contactId, name))
        this@TopChargeContactsView.fastChargeItemClickListener!!.fastChargeItemClicked(contactId, phoneNumber, true, VIEW_TYPES.DEVICE_CONTACT)//5 contact
    }

    /**
     * Returns true only when the list holds the SettingManager number and the given number has an
     * index in the list. Even then, `selectItem` may not click if no row is bound at that index.
     */
    fun selectSelfIfExist(phoneNumber: String): Boolean {
        if (topChargeContainsOwnUser()) {
            val selfIndex = getTopChargeHistoryIndex(phoneNumber)
            if (selfIndex != -1) {
                selectItem(selfIndex)
                return true
            }
        }
        return false
    }

    fun selectItem(topChargeHistoryIndex: Int) {
        // `findViewHolderForAdapterPosition` returns null for rows not currently laid out, and
        // then no click occurs.
        fastChargeRecycler!!.findViewHolderForAdapterPosition(topChargeHistoryIndex)?.itemView?.performClick()
    }

    fun setContactId(contactId: Long, contactName: String) {
        this.setContactIdRelay.onNext(DeviceContact(contactId, contactName))
        // `Regex.matches` requires the whole name to equal "Self". Otherwise the contact's first
        // number is used, and any failure, such as an empty number list making `first()` throw,
        // yields an empty string.
        val phoneNum = if (Regex("Self").matches(contactName)) SettingManager.getInstance().phoneNumber
                                    else try{
                                        ContactsUtil.getPhoneNumbersIfExist(context, contactId).first()
                                    }catch (e: Exception) {""}

        // The listener is called only when the name is not exactly "Self"; the relay above emits
        // in both cases.
        if (!Regex("Self").matches(contactName))
            this@TopChargeContactsView.fastChargeItemClickListener!!.fastChargeItemClicked(contactId, phoneNum, true, VIEW_TYPES.DEVICE_CONTACT)
    }

    fun setOnItemClickListener(onItemClickListener: FastChargeItemClickListener){
        fastChargeItemClickListener = onItemClickListener
    }
}
