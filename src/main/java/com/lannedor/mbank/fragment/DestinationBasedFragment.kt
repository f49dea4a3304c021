/*
 * Collects the destination of a money transfer (a card, deposit, loan, IBAN or institute number)
 * and lets the user pick it from contacts. It is the view half of an MVI pair whose presenter is
 * DestinationBasedPresenter. Typing in the number fields, searching, selecting a person, pasting
 * from the clipboard view and tapping a clear icon are each pushed into a PublishSubject, and the
 * presenter reads these through the *Intent() methods. The presenter answers with
 * DestinationBasedViewState objects, and render() writes them back into the fields, lists and
 * flags. initViews must run before initContacts and initListeners, because both use the views
 * bound there. The isFillingByUser flag tells the presenter's own writes apart from typing, so
 * focus does not jump while render fills the fields.
 */
package com.lannedor.mbank.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.R
import com.lannedor.mbank.adapter.ContactChooserAdapter
import com.lannedor.mbank.adapter.DestinationTypeChooserItem
import com.lannedor.mbank.adapter.PeopleEntityAdapter
import com.lannedor.mbank.common.BankInfoManager
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.databaseModel.DestinationTypeDescription
import com.lannedor.mbank.databaseModel.PeopleEntities
import com.lannedor.mbank.enums.AccountType
import com.lannedor.mbank.enums.MoneyTransferType
import com.lannedor.mbank.firebase.model.CustomEvent
import com.lannedor.mbank.interfaces.MyCallBack
import com.lannedor.mbank.transfer.ClipboardNumber
import com.lannedor.mbank.transfer.ContactSearchResult
import com.lannedor.mbank.transfer.DestinationBasedFeedLoader
import com.lannedor.mbank.transfer.DestinationBasedPresenter
import com.lannedor.mbank.transfer.DestinationBasedViewState
import com.lannedor.mbank.transfer.IDestinationBasedView
import com.lannedor.mbank.transfer.SelectedContact
import com.lannedor.mbank.util.AnimationUtil
import com.lannedor.mbank.util.SnackUtil
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.util.Utils
import com.lannedor.mbank.view.CustomButton
import com.lannedor.mbank.view.CustomRecycleView
import com.lannedor.mbank.view.CustomTextView
import com.lannedor.mbank.view.MonitoredCustomEditText
import com.lannedor.mbank.view.RtlGridLayoutManager
import com.lannedor.mbank.view.clipboard.ClipboardView
import com.lannedor.mbank.view.clipboard.WatchArgs
import com.lannedor.mbank.view.destinationTypeChooserView.DestinationTypeChooserView
import com.hannesdorfmann.mosby3.mvi.MviPresenter
import com.jakewharton.rxbinding2.widget.RxSearchView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.orm.SugarRecord

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmField

/**
 * Abstract base for transfer pages. Subclasses must implement onDestinationFilled and may override
 * selectDestinationType, which does nothing here. That override is the only hook that reacts to a
 * change of destination type.
 */
abstract class DestinationBasedFragment : AppPageFragment(), IDestinationBasedView {

    /**
     * The lateinit views are bound in initViews, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var destinationTypeChooserView: DestinationTypeChooserView
    internal lateinit var nextButton: CustomButton
    lateinit var rc: CustomRecycleView
    lateinit var topContactTransferMoneyContiner: LinearLayout
    internal lateinit var destinationNumberContainer: View
    internal lateinit var destinationInputTextCard: ViewGroup
    internal lateinit var destinationInputTextSheba: ViewGroup
    internal lateinit var destinationInputTextAccount: ViewGroup
    internal lateinit var destinationInputTextInstitutional: ViewGroup
    private lateinit var peopleEntityRV: RecyclerView
    internal lateinit var destinationInputTextCardText2: EditText
    internal lateinit var destinationInputTextCardText3: EditText
    internal lateinit var destinationInputTextCardText4: EditText
    lateinit var searchTextView: TextView
    internal lateinit var destinationInputTextAccountText2: EditText
    internal lateinit var destinationInputTextAccountText3: EditText
    internal lateinit var destinationInputTextAccountText4: EditText
    private lateinit var clearCardImage: ImageView
    private lateinit var clearIBANImage: ImageView
    private lateinit var clearAccountImage: ImageView
    internal lateinit var destinationInputTextInstitutionNumber: EditText
    private lateinit var searchContiner: View
    private lateinit var searchEditView: SearchView
    /**
     * Holds the search-view subscription made in initListeners. onDestroyView disposes it and so
     * assumes initListeners has already run.
     */
    private lateinit var disposable: Disposable

    /**
     * Stays null until a subclass or a type change sets it. onResume dereferences it with !!, so
     * it must be non-null by then. formWithoutAmountValidation rejects null with the
     * no_destination_type message.
     */
    var destinationType: AccountType? = null
    /**
     * Null until initContacts runs. The search and filter streams only emit while it is non-null,
     * and render uses it with !!.
     */
    private var adapter: ContactChooserAdapter? = null
    private val filterDisposables = CompositeDisposable()
    private var filterDisposable: Disposable? = null
        set(value) {
            field = value
            value?.let { filterDisposables.add(it) }
        }
    private var peopleEntityAdapter: PeopleEntityAdapter? = null

    /**
     * formWithoutAmountValidation assigns the message of each group of checks before testing that
     * group. After a failure it holds the failing message. After a true return it still holds the
     * last message assigned, not null.
     */
    @JvmField
    var errorMessage: String? = null
    /**
     * Defaults to the TRANSFER name. onViewCreated replaces it with the "Money_Transfer_Type"
     * argument when one is present, and then passes it to the type chooser.
     */
    var moneyTransferType: String? = MoneyTransferType.TRANSFER.name
    /**
     * The last search text forwarded to searchRelay, so a debounced event with the same text is
     * not sent twice.
     */
    private var lastQuery = ""
    /**
     * The last destination text forwarded to filterRelay. It is also sent with each person
     * selection, so the presenter knows which filter produced the list position.
     */
    private var lastFilterQuery: String = ""
    /**
     * Becomes true once the arguments contain PEOPLE_ID and never goes back to false. While it is
     * true, onResume hides the contact search.
     */
    var isContactBecomeFromHistory: Boolean? = false
    /**
     * Copied from the view state on every render. While it is true, a valid number detected by the
     * clipboard view does not reveal the clipboard panel.
     */
    var isClipboardDismissed = false
    /**
     * Set true after render fills the fields from a contact. When the next state carries no
     * number, this flag is what makes renderSelectedContact clear the fields.
     */
    var isSelectedContact: Boolean? = false
    /**
     * Copied from the state's selected contact on every render, with -1 when there is none.
     * checkDBAndGetSelectedPerson treats any value of 0 or below as no person.
     */
    var selectedPerson: Long = -1
    /**
     * While true, checkValidationForFilter rejects every query, so the fields filled for this
     * selection do not start a contact filter.
     */
    var isSelectedCopiedNumber: Boolean = false
    @JvmField
    var selectedInstituteId: Long = 0
    /**
     * Set by a paste from the clipboard panel. The next render clicks the next button and resets
     * the flag, so the step advances only after the pasted number has been rendered into the
     * fields.
     */
    var shouldGoNext: Boolean = false
    /**
     * PublishSubjects do not replay, so anything emitted before the presenter subscribes is lost.
     * Each relay is exposed only through its matching *Intent() method.
     */
    private val searchRelay: PublishSubject<CharSequence> = PublishSubject.create()
    private val filterRelay: PublishSubject<String> = PublishSubject.create()
    /**
     * Carries the adapter position of the tapped contact together with lastFilterQuery at the
     * moment of the tap.
     */
    private val peopleSelectRelay: PublishSubject<Pair<Int, String>> = PublishSubject.create()
    private val peopleEntitySelectRelay: PublishSubject<PeopleEntities> = PublishSubject.create()
    @JvmField
    val peopleDeselectRelay: PublishSubject<Boolean> = PublishSubject.create()
    private val destinationPasteRelay: PublishSubject<ClipboardNumber> = PublishSubject.create()
    private val dismissClipboardRelay: PublishSubject<Boolean> = PublishSubject.create()
    private val clearDestinationRelay: PublishSubject<AccountType> = PublishSubject.create()
    /**
     * Emits the literal string "null" when an empty number clears a contact while the edit fields
     * are visible.
     */
    private val setNumberToNullRelay: PublishSubject<String> = PublishSubject.create()

    @JvmField
    var destinationInputTextShebaText1: MonitoredCustomEditText? = null

    @JvmField
    var destinationInputTextCardText1 : MonitoredCustomEditText? = null

    @JvmField
    var destinationInputTextAccountText1: MonitoredCustomEditText? = null

    /**
     * Shared by the contact adapter and the entity adapter, so taps in either list reach the
     * presenter through the relays.
     */
    private val peopleSelectCallback = object : MyCallBack {
        override fun onItemSelected(adapterPosition: Int) {
            // -1 is RecyclerView.NO_POSITION, which an adapter can report for a row that is being
            // removed, so such taps are ignored.
            if (adapterPosition == -1) {
                return
            }
            activity?.let { Utils.hideKeyboard(it) }
            peopleSelectRelay.onNext(Pair(adapterPosition, lastFilterQuery))
        }

        override fun onEntityItemSelected(peopleEntity: PeopleEntities) {
            peopleEntitySelectRelay.onNext(peopleEntity)
        }
    }

    /**
     * Called by fillDestinationWithNumberAndType after a programmatic fill that allows focus
     * change, and only while the number container is visible.
     */
    abstract fun onDestinationFilled()

    /**
     * Binds every view this class uses. Each !! throws if the layout lacks that id. The
     * MonitoredCustomEditText fields are assigned without !! because their properties are
     * nullable.
     */
    override fun initViews() {
        rc = findViewById(R.id.destinationRecyclerView)!!
        topContactTransferMoneyContiner = findViewById(R.id.ln_topContactTransferMoney)!!
        nextButton = findViewById(R.id.go_to_next_step)!!
        peopleEntityRV = findViewById(R.id.peopleEntityRecyclerView)
        // The empty-text view is attached here, and initContacts and showSearchResult then toggle
        // its visibility.
        rc.setEmptyView(findViewById<TextView>(R.id.empty_text_view))
        destinationNumberContainer = findViewById(R.id.destination_number_container)!!
        destinationTypeChooserView = findViewById(R.id.destinationTypeChooserView)!!
        destinationInputTextCard = findViewById(R.id.destinationNumberLayoutCard)!!
        destinationInputTextSheba = findViewById(R.id.destinationNumberLayoutSheba)!!
        destinationInputTextAccount = findViewById(R.id.destinationNumberLayoutAccount)!!
        destinationInputTextInstitutional = findViewById(R.id.destinationNumberLayoutInstitutional)!!

        destinationInputTextShebaText1 = findViewById(R.id.destinationNumberEditText1)
        destinationInputTextCardText1 = findViewById(R.id.destinationNumberCardEditText1)
        destinationInputTextCardText2 = findViewById(R.id.destinationNumberCardEditText2)!!
        destinationInputTextCardText3 = findViewById(R.id.destinationNumberCardEditText3)!!
        destinationInputTextCardText4 = findViewById(R.id.destinationNumberCardEditText4)!!
        clearCardImage = findViewById(R.id.clearCard)!!
        clearAccountImage = findViewById(R.id.clearAccount)!!
        clearIBANImage = findViewById(R.id.clearIBAN)!!
        destinationInputTextAccountText1 = findViewById(R.id.destinationNumberAccountEditText1)
        destinationInputTextAccountText2 = findViewById(R.id.destinationNumberAccountEditText2)!!
        destinationInputTextAccountText3 = findViewById(R.id.destinationNumberAccountEditText3)!!
        destinationInputTextAccountText4 = findViewById(R.id.destinationNumberAccountEditText4)!!

        searchContiner = findViewById(R.id.search)!!
        searchTextView = findViewById(R.id.search_text_view)!!
        searchEditView = findViewById(R.id.search_view)!!
    }

    /**
     * Sets up the contact row as a one-row horizontal grid. The empty view starts hidden and the
     * adapter starts with an empty list that render later fills. It also creates the entity list,
     * so call it before the first render.
     */
    fun initContacts() {
        initPeopleEntityRecycleView()
        val layoutManager = RtlGridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)
        rc.layoutManager = layoutManager
        rc.setEmptyViewVisibility(View.GONE)
        adapter = ContactChooserAdapter(context, ArrayList(), peopleSelectCallback)
        rc.adapter = adapter
    }

    /**
     * Wires every user action to its relay or local handler. It calls super first, so any listener
     * the base page sets up comes before these.
     */
    override fun initListeners() {
        super.initListeners()
        setDevicePasteListener()
        setClearListener()
        (view?.findViewById<View>(R.id.clipboardView) as ClipboardView).setListener(
            object : ClipboardView.IListener {
                // The dismiss intent is emitted only when the hide animation ends, in
                // hideClipboardWithAnimation, not at the moment of the click.
                override fun onCloseClick() {
                    hideClipboardWithAnimation()
                }

                // shouldGoNext is set before onPaste emits, so the render that answers the paste
                // also triggers the next button.
                override fun onPasteClick(clipboard: ClipboardNumber?) {
                    shouldGoNext = true
                    onPaste()
                }

                // Reveals the panel only while the state has not marked it dismissed. Once the
                // user closes it, valid clipboard numbers no longer bring it back.
                override fun onValidNumberDetected() {
                    if (!isClipboardDismissed)
                        showClipboardWithAnimation()
                }
            }
        )
        // Both callbacks return false so the SearchView keeps its default handling. The query text
        // itself reaches the presenter through the Rx stream below, not through this listener.
        searchEditView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?) = false
            override fun onQueryTextSubmit(query: String?): Boolean {
                activity?.let { Utils.hideKeyboard(it) }
                return false
            }
        })
        // Swaps back to the search label and re-sends the current query to the presenter.
        // Returning false lets the SearchView carry out its default close behaviour.
        searchEditView.setOnCloseListener {
            searchEditView.visibility = View.INVISIBLE
            searchTextView.visibility = View.VISIBLE
            if (adapter != null)
                searchRelay.onNext(searchEditView.query)
            false
        }
        // Opens the search editor and re-sends the current query, so the contact list matches
        // whatever text the editor already holds.
        searchTextView.setOnClickListener {
            this.logEvent(CustomEvent.EventLoggingLevel.MEDIUM, CustomEvent.CustomEvent("on_search_action_item_click", "moneytransfer", null))
            setSearchEditVisible()
            if (adapter != null)
                searchRelay.onNext(searchEditView.query)
        }
        // Debouncing for 200 ms merges fast typing into one event. For example, typing "al" and
        // then "ali" within 200 ms gives a single "ali". observeOn moves the work to the main
        // thread because it touches views and lastQuery, and only a text that differs from
        // lastQuery is forwarded and logged.
        disposable = RxSearchView.queryTextChangeEvents(searchEditView)
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.isSubmitted) {
                    activity?.let { currentActivity -> Utils.hideKeyboard(currentActivity) }
                }
                if (it.queryText().toString() != lastQuery) {
                    lastQuery = it.queryText().toString()
                    if (adapter != null)
                        searchRelay.onNext(searchEditView.query)
                    this.logEvent(CustomEvent.EventLoggingLevel.MEDIUM, CustomEvent.CustomEvent("typewrite_on_searchTextView", "moneytransfer", null))
                }
            }

        // Pressing Done on the IBAN field hides the keyboard and consumes the action. Any other
        // action returns false and keeps its default handling.
        destinationInputTextShebaText1!!.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                activity?.let { Utils.hideKeyboard(it) }
                true
            } else {
                false
            }
        }

        // Each destination field feeds filterRelay through the same pattern: debounce for 200 ms,
        // then checkValidationForFilter decides whether to emit. The IBAN field sends its raw
        // text, without the "IR" that destinationNumber adds.
        filterDisposable = RxTextView.afterTextChangeEvents(destinationInputTextShebaText1!!)
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val s = it.view().text.toString()
                if (checkValidationForFilter(it, s)) {
                    filterRelay.onNext(s)
                }
            }

        // Every card part sends the whole destinationNumber, not just its own text, so the filter
        // query is everything entered so far. For example, "6037" in part one and "99" in part two
        // gives "603799".
        filterDisposable = RxTextView.afterTextChangeEvents(destinationInputTextCardText1!!)
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val s = destinationNumber
                if (checkValidationForFilter(it, s)) {
                    filterRelay.onNext(s)
                }
            }

        filterDisposable = RxTextView.afterTextChangeEvents(destinationInputTextCardText2)
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val s = destinationNumber
                if (checkValidationForFilter(it, s)) {
                    filterRelay.onNext(s)
                }
            }

        filterDisposable = RxTextView.afterTextChangeEvents(destinationInputTextCardText3)
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val s = destinationNumber
                if (checkValidationForFilter(it, s)) {
                    filterRelay.onNext(s)
                }
            }

        filterDisposable = RxTextView.afterTextChangeEvents(destinationInputTextCardText4)
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val s = destinationNumber
                if (checkValidationForFilter(it, s)) {
                    filterRelay.onNext(s)
                }
            }

        // The account parts send getDestinationDeposit, which joins the parts with dashes as
        // described at that method.
        filterDisposable = RxTextView.afterTextChangeEvents(destinationInputTextAccountText1!!)
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val s = getDestinationDeposit()
                if (checkValidationForFilter(it, s)) {
                    filterRelay.onNext(s)
                }
            }

        filterDisposable = RxTextView.afterTextChangeEvents(destinationInputTextAccountText2)
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val s = getDestinationDeposit()
                if (checkValidationForFilter(it, s)) {
                    filterRelay.onNext(s)
                }
            }

        filterDisposable = RxTextView.afterTextChangeEvents(destinationInputTextAccountText3)
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val s = getDestinationDeposit()
                if (checkValidationForFilter(it, s)) {
                    filterRelay.onNext(s)
                }
            }

        filterDisposable = RxTextView.afterTextChangeEvents(destinationInputTextAccountText4)
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val s = getDestinationDeposit()
                if (checkValidationForFilter(it, s)) {
                    filterRelay.onNext(s)
                }
            }

        // Auto-advance rule for the card parts: when a part reaches 4 characters and the next part
        // is empty, focus moves to the next part. Programmatic fills are skipped through
        // isFillingByUser. Requiring the next part to be empty means editing an already full
        // number does not steal focus.
        destinationInputTextCardText1!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable) {
                if(!isFillingByUser) return
                if(destinationInputTextCardText1!!.text?.length == 4 && destinationInputTextCardText2.text.isEmpty())
                    destinationInputTextCardText2.requestFocus()
            }
        })

        destinationInputTextCardText2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable) {
                if(!isFillingByUser) return
                if(destinationInputTextCardText2.text.length == 4  && destinationInputTextCardText3.text.isEmpty())
                    destinationInputTextCardText3.requestFocus()
            }
        })

        destinationInputTextCardText3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable) {
                if(!isFillingByUser) return
                if(destinationInputTextCardText3.text.length == 4  && destinationInputTextCardText4.text.isEmpty())
                    destinationInputTextCardText4.requestFocus()
            }
        })

        // Done on the last card part hides the keyboard. The earlier parts rely on auto-advance
        // instead.
        destinationInputTextCardText4.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                activity?.let { Utils.hideKeyboard(it) }
                true
            } else {
                false
            }
        }

        // The account parts advance at lengths read from integer resources rather than a fixed 4.
        // The first part also requires the number container to be visible.
        destinationInputTextAccountText1!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable) {
                if(!isFillingByUser) return
                if(destinationInputTextAccountText1!!.text?.length == resources.getInteger(R.integer.account_first_part) && destinationInputTextAccountText2.text.isEmpty() && destinationNumberContainer.visibility == View.VISIBLE)
                    destinationInputTextAccountText2.requestFocus()
            }
        })

        destinationInputTextAccountText2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable) {
                if(!isFillingByUser) return
                if(destinationInputTextAccountText2.text.length == resources.getInteger(R.integer.account_second_part)  && destinationInputTextAccountText3.text.isEmpty())
                    destinationInputTextAccountText3.requestFocus()
            }
        })

        destinationInputTextAccountText3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable) {
                if(!isFillingByUser) return
                if(destinationInputTextAccountText3.text.length == resources.getInteger(R.integer.account_third_part)  && destinationInputTextAccountText4.text.isEmpty())
                    destinationInputTextAccountText4.requestFocus()
            }
        })

        // Opens the rules page through goToRulesPage, which first checks that registration is
        // complete.
        findViewById<View>(R.id.rules).setOnClickListener { goToRulesPage() }
    }

    /**
     * Empties all three editors without moving focus. Then, if allowed, it focuses the first field
     * of the first visible layout, checking card, then account, then IBAN. The emptied text never
     * reaches a full part length, so the auto-advance watchers do not move focus.
     */
    private fun clearDestination(canFocusChange: Boolean) {
        clearCardEdit(false)
        clearAccountEdit(false)
        clearIBANEdit(false)
        if (canFocusChange) {
            when {
                destinationInputTextCard.visibility == View.VISIBLE -> {
                    destinationInputTextCardText1!!.requestFocus()
                }
                destinationInputTextAccount.visibility == View.VISIBLE -> {
                    destinationInputTextAccountText1!!.requestFocus()
                }
                destinationInputTextSheba.visibility == View.VISIBLE -> {
                    destinationInputTextShebaText1!!.requestFocus()
                }
            }
        }
    }

    /**
     * Empties the four card parts and, if allowed, focuses the first part.
     */
    private fun clearCardEdit(canFocusChange: Boolean) {
        destinationInputTextCardText1!!.setText("")
        destinationInputTextCardText2.setText("")
        destinationInputTextCardText3.setText("")
        destinationInputTextCardText4.setText("")
        if (canFocusChange) {
            destinationInputTextCardText1!!.requestFocus()
        }
    }

    /**
     * Empties the IBAN field and, if allowed, focuses it.
     */
    private fun clearIBANEdit(canFocusChange: Boolean) {
        destinationInputTextShebaText1!!.setText("")
        if (canFocusChange) {
            destinationInputTextShebaText1!!.requestFocus()
        }
    }

    /**
     * Empties the four account parts and, if allowed, focuses the first part.
     */
    private fun clearAccountEdit(canFocusChange: Boolean) {
        destinationInputTextAccountText1!!.setText("")
        destinationInputTextAccountText2.setText("")
        destinationInputTextAccountText3.setText("")
        destinationInputTextAccountText4.setText("")
        if (canFocusChange) {
            destinationInputTextAccountText1!!.requestFocus()
        }
    }

    /**
     * Reads the transfer type argument before init, so the chooser is built for that type. The
     * chooser listener calls selectDestinationType only when the tapped item's code differs from
     * the current type's code. When destinationType is null, ?.code is null and every tap passes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null && arguments!!.containsKey("Money_Transfer_Type")) {
            moneyTransferType = arguments!!.getString("Money_Transfer_Type")
        }
        destinationTypeChooserView.init(moneyTransferType)
        destinationTypeChooserView.setListener { item: DestinationTypeChooserItem ->
            val destinationType = item.destination.destinationType
            if (destinationType != this.destinationType?.code)
                selectDestinationType(item.destination.destinationType, false)
        }
    }

    /**
     * Hands the clipboard view the arguments and the current number, so it can judge clipboard
     * numbers against them. CARD is normalised to CARD_SHETAB before the lookup. The description
     * row for the type is then loaded and applied through changeTransactionTypeFromTabs.
     */
    override fun onResume() {
        super.onResume()
        (view?.findViewById<View>(R.id.clipboardView) as ClipboardView).setArgs(
            WatchArgs(
                arguments,
                destinationNumber
            )
        )
        if (destinationType == AccountType.CARD) {
            destinationType = AccountType.CARD_SHETAB
        }
        // The code is concatenated straight into the SQL. Indexing [0] throws when no row matches,
        // so every type reaching here needs a DESTINATION_TYPE_DESCRIPTION row.
        val type = SugarRecord.findWithQuery(
            DestinationTypeDescription::class.java,
            "SELECT * FROM `DESTINATION_TYPE_DESCRIPTION` WHERE `DESTINATION_TYPE`=" + destinationType!!.code
        )[0]
        changeTransactionTypeFromTabs(type)
        if (arguments != null) {
            if (arguments!!.containsKey("PEOPLE_ID")) {
                isContactBecomeFromHistory = true
            }
            if (isContactBecomeFromHistory!!) {
                searchContiner.visibility = View.GONE
            }
        }
    }

    /**
     * Disposes the search-view subscription held in disposable and the destination filter
     * subscriptions.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (!disposable.isDisposed)
            disposable.dispose()
        filterDisposables.clear()
    }

    /**
     * Reveals the clipboard panel and hides the descCopyTv text while the panel is shown.
     */
    private fun showClipboardWithAnimation() {
        AnimationUtil.showViewWithRevealEffect(view?.findViewById<View>(R.id.clipboardView))
        (view?.findViewById<View>(R.id.descCopyTv) as CustomTextView).visibility = View.GONE
    }

    /**
     * The descCopyTv text returns and the dismiss intent is emitted in onAnimationEnd. The state
     * therefore records the dismissal only after the panel has finished hiding.
     */
    private fun hideClipboardWithAnimation() {
        AnimationUtil.hideViewWithRevealEffect(view?.findViewById<View>(R.id.clipboardView),
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    (view?.findViewById<View>(R.id.descCopyTv) as CustomTextView).visibility =
                        View.VISIBLE
                    dismissClipboardRelay.onNext(true)
                }
            })
    }

    /**
     * The feed loader receives this fragment's arguments, so the presenter's starting state
     * depends on what the page was opened with.
     */
    override fun createPresenter(): MviPresenter<*, *> {
        return DestinationBasedPresenter(DestinationBasedFeedLoader(arguments))
    }

    /**
     * False only while fillDestinationWithNumberAndType writes into the fields. The auto-advance
     * watchers return early while it is false.
     */
    @JvmField
    var isFillingByUser: Boolean = true
    /**
     * Writes a number into the fields for its type, switching type first when it differs, which
     * also runs selectDestinationType. A card number needs at least 16 characters or substring
     * throws. For example, "1111222233334444" becomes 1111, 2222, 3333 and 4444.
     */
    fun fillDestinationWithNumberAndType(number: String, inputType: AccountType, canFocusChange: Boolean) {
        var type = inputType
        if (type == AccountType.CARD)
            type = AccountType.CARD_SHETAB

        if (type != destinationType)
            changeTransactionType(type, canFocusChange)

        isFillingByUser = false
        when (type) {
            AccountType.CARD, AccountType.CARD_SHETAB -> {
                destinationInputTextCardText1!!.setText(number.substring(0, 4))
                destinationInputTextCardText2.setText(number.substring(4, 8))
                destinationInputTextCardText3.setText(number.substring(8, 12))
                destinationInputTextCardText4.setText(number.substring(12, 16))
            }
            // The deposit number is split on "-" with trailing empty pieces dropped. It needs at
            // least three pieces, and four when the fourth-part resource is non-zero, or indexing
            // throws. For example, "12-345-678-9" fills 12, 345, 678 and 9.
            AccountType.DEPOSIT -> {
                val split: Array<String> =
                    number.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                destinationInputTextAccountText1!!.setText(split[0])
                destinationInputTextAccountText2.setText(split[1])
                destinationInputTextAccountText3.setText(split[2])
                if (getResource().getInteger(R.integer.account_fourth_part) != 0)
                    destinationInputTextAccountText4.setText(split[3])
            }
            // Loan numbers always need four dash-separated pieces.
            AccountType.LOAN_NUMBER -> {
                val split: Array<String> =
                    number.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                destinationInputTextAccountText1!!.setText(split[0])
                destinationInputTextAccountText2.setText(split[1])
                destinationInputTextAccountText3.setText(split[2])
                destinationInputTextAccountText4.setText(split[3])
            }
            // destinationNumber prepends "IR" to this field, so the field is filled with the
            // result of removeIRFromSheba.
            AccountType.IBAN -> {
                val textWithOutIR = StringUtil.removeIRFromSheba(number)
                destinationInputTextShebaText1!!.setText(textWithOutIR)
            }
            else -> {
            }
        }
        // The flag is restored before onDestinationFilled runs, so typing after a fill
        // auto-advances again.
        isFillingByUser = true
        if (canFocusChange) {
            if (destinationNumberContainer.visibility == View.VISIBLE) {
                onDestinationFilled()
            }
            activity?.let { Utils.hideKeyboard(it) }
        }
    }

    /**
     * Gives both adapters the raw and cleared forms of the query, then updates the contact list
     * and its empty view.
     */
    private fun renderSearchResult(contactSearchResult: ContactSearchResult?) {
        adapter!!.setSearchQuery(contactSearchResult?.query, contactSearchResult?.clearedQuery)
        peopleEntityAdapter!!.setSearchQuery(
            contactSearchResult?.query,
            contactSearchResult?.clearedQuery
        )
        showSearchResult(contactSearchResult)
    }

    /**
     * With a non-empty number, the fields are filled from the contact and isSelectedContact is
     * set. Ids from -9 to -1, except -2, also force the number container visible. For example, -1
     * and -3 show it, while -2, -10 and positive ids leave it as render set it. accountType and
     * canFocusChange must be non-null here.
     */
    private fun renderSelectedContact(
        selectedContact: SelectedContact?,
        isDestinationEditVisible: Boolean
    ) {
        if (!TextUtils.isEmpty(selectedContact?.number)) {
            if (selectedContact!!.selectedPersonId < 0 && selectedContact.selectedPersonId != -2L && selectedContact.selectedPersonId > -10L)
                destinationNumberContainer.visibility = View.VISIBLE
            fillDestinationWithNumberAndType(
                selectedContact.number!!,
                selectedContact.accountType!!,
                selectedContact.canFocusChange!!
            )
            isSelectedContact = true
        } else {
            val canFocus = selectedContact?.canFocusChange ?: false
            if (isSelectedContact!!)
                clearDestination(canFocus)

            if (selectedContact != null && selectedContact.number == "" && isDestinationEditVisible) {
                clearDestination(canFocus)
                setNumberToNullRelay.onNext("null")
            }
            destinationNumberContainer.visibility = View.VISIBLE
            isSelectedContact = false
        }

        // A null entity list keeps the old items, but the adapter is still notified.
        if (selectedContact?.entityList != null)
            peopleEntityAdapter!!.setItems(selectedContact.entityList)
        peopleEntityAdapter!!.notifyDataSetChanged()
    }

    /**
     * Applies a state in a fixed order. The person id and container visibility come first, and
     * isSelectedCopiedNumber is set before the fields are filled, so the debounced filter events
     * that follow see it. Next come the search result, the selected contact and the clipboard
     * flag.
     */
    override fun render(state: DestinationBasedViewState) {
        selectedPerson = state.selectedContact?.selectedPersonId ?: -1
        if (state.isDestinationEditVisible)
            destinationNumberContainer.visibility = View.VISIBLE
        else
            destinationNumberContainer.visibility = View.GONE
        // -3 marks a number taken from the clipboard
        isSelectedCopiedNumber = selectedPerson.toInt() == -3

        renderSearchResult(state.contactSearchResult)
        renderSelectedContact(state.selectedContact, state.isDestinationEditVisible)
        isClipboardDismissed = state.isClipboardDismissed
        // More than one contact aligns the row to END, and one contact centres it. A null list
        // leaves the gravity unchanged, and any exception here is swallowed.
        try {
            val contactSearchResult = state.contactSearchResult
            if (contactSearchResult?.list != null) {
                if (contactSearchResult.list.size > 1) {
                    topContactTransferMoneyContiner.gravity = Gravity.END
                } else {
                    topContactTransferMoneyContiner.gravity = Gravity.CENTER
                }
            }
        } catch (e: Exception) {
        }
        // The click comes last, so the next step reads fields already filled by this render.
        if (shouldGoNext) {
            nextButton.performClick()
            shouldGoNext = false
        }
    }

    /**
     * Shows the empty view for a null or empty list and hides it otherwise, changing visibility
     * only when it differs. A null list keeps the adapter's old items.
     */
    private fun showSearchResult(contactSearchResult: ContactSearchResult?) {
        if (contactSearchResult?.list == null || contactSearchResult.list.size == 0) {
            if (!rc.isEmptyViewVisible) {
                rc.setEmptyViewVisibility(View.VISIBLE)
            }
        } else {
            if (rc.isEmptyViewVisible) {
                rc.setEmptyViewVisibility(View.GONE)
            }
        }
        if (contactSearchResult?.list != null)
            adapter!!.setItems(contactSearchResult.list)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Each *Intent method hands the presenter one relay to subscribe to. The presenter must
     * subscribe before the matching user actions happen, because the relays do not replay.
     */
    override fun setDestinationNumberNullIntent(): Observable<String> {
        return setNumberToNullRelay
    }

    override fun searchContactByQueryIntent(): Observable<CharSequence> {
        return searchRelay
    }

    override fun searchDestinationByQueryIntent(): Observable<String> {
        return filterRelay
    }

    override fun peopleSelectIntent(): Observable<Pair<Int, String>> {
        return peopleSelectRelay
    }

    override fun peopleEntitySelectIntent(): Observable<PeopleEntities> {
        return peopleEntitySelectRelay
    }

    override fun peopleDeselectIntent(): Observable<Boolean> {
        return peopleDeselectRelay
    }

    override fun destinationPasteIntent(): Observable<ClipboardNumber> {
        return destinationPasteRelay
    }

    override fun dismissClipboardIntent(): Observable<Boolean> {
        return dismissClipboardRelay
    }

    override fun clearDestinationIntent(): Observable<AccountType> {
        return clearDestinationRelay
    }

    /**
     * Returns the field text prefixed with "-", or "" when the field is empty.
     */
    private fun checkDepositNumber(editText: EditText): String {
        return if (editText.text.toString().isNotEmpty()) "-" + editText.text else ""
    }

    /**
     * Joins the account parts. Dashes appear only before non-empty middle parts, and the fourth
     * part is appended with no dash. For example, 12, 345, "" and "" give "12-345", while 12, 345,
     * 678 and 9 give "12-345-6789".
     */
    private fun getDestinationDeposit(): String {
        return destinationInputTextAccountText1!!.text.toString() +
                checkDepositNumber(destinationInputTextAccountText2) +
                checkDepositNumber(destinationInputTextAccountText3) +
                destinationInputTextAccountText4.text.toString()
    }

    /**
     * A query passes only when it differs from lastFilterQuery, its field has focus, the number
     * did not come from the clipboard and the contact adapter exists. Passing records the query
     * and logs it, so the same query arriving from another field is not sent again.
     */
    private fun checkValidationForFilter(editText: TextViewAfterTextChangeEvent, query: String): Boolean {
        if (query != lastFilterQuery && editText.view().isFocused
            && !isSelectedCopiedNumber && adapter != null
        ) {
            lastFilterQuery = query
            this.logEvent(CustomEvent.EventLoggingLevel.MEDIUM, CustomEvent.CustomEvent("typewrite_on_destination_fields_and_filter_it", "moneytransfer", null))
            return true
        }
        return false
    }

    /**
     * Hook for subclasses. It is called on chooser taps and on every changeTransactionType call.
     */
    open fun selectDestinationType(destinationType: Int, canFocusChange: Boolean) = Unit

    /**
     * Maps a description row's code to an AccountType and switches to it without moving focus.
     */
    fun changeTransactionTypeFromTabs(selectedOption: DestinationTypeDescription) {
        val type = AccountType.getAccountType(selectedOption.destinationType)
        changeTransactionType(type, false)
    }

    /**
     * Looks up the description row for the type by its code. [0] throws when none exists. It then
     * marks that item in the chooser and notifies the subclass through selectDestinationType.
     */
    fun changeTransactionType(selectedOption: AccountType, canFocusChange: Boolean) {
        val typeDescription = SugarRecord.find(
            DestinationTypeDescription::class.java,
            "DESTINATION_TYPE= ?",
            selectedOption.code.toString()
        )[0] as DestinationTypeDescription
        destinationTypeChooserView.setDefaultItem(typeDescription.destinationType)
        selectDestinationType(typeDescription.destinationType, canFocusChange)
    }

    /**
     * Builds the number from the fields of the current type. Cards concatenate their parts,
     * deposit and loan join four parts with dashes, IBAN prepends "IR", and other types give "".
     */
    val destinationNumber: String
        get() {
            var number = when (destinationType) {
                AccountType.CARD, AccountType.CARD_SHETAB ->
                    "" + destinationInputTextCardText1!!.text +
                            destinationInputTextCardText2.text +
                            destinationInputTextCardText3.text +
                            destinationInputTextCardText4.text
                AccountType.DEPOSIT, AccountType.LOAN_NUMBER ->
                    "${destinationInputTextAccountText1!!.text}-${destinationInputTextAccountText2.text}-${destinationInputTextAccountText3.text}-${destinationInputTextAccountText4.text}"
                AccountType.IBAN -> "IR" + destinationInputTextShebaText1!!.text
                AccountType.INS_TRANSFER -> destinationInputTextInstitutionNumber.text.toString()
                else -> ""
            }

            // When the joined number starts or ends with a dash, every dash is removed, not just
            // the edge one. For example, parts 12, 345, 678 and an empty fourth give "12-345-678-"
            // and then "12345678".
            if (number.endsWith("-") || number.startsWith("-"))
                number = number.replace("-", "")
            return number
        }

    /**
     * Emits the clipboard view's number, or an empty ClipboardNumber when it has none, so the
     * presenter always receives a non-null value.
     */
    private fun onPaste() {
        destinationPasteRelay.onNext((view?.findViewById<View>(R.id.clipboardView) as ClipboardView).clipboard ?: ClipboardNumber())
    }

    /**
     * The entity list is vertical and starts empty, and renderSelectedContact fills it from the
     * state's entity list.
     */
    private fun initPeopleEntityRecycleView() {
        peopleEntityAdapter = PeopleEntityAdapter(context, ArrayList(), peopleSelectCallback)
        val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        peopleEntityRV.layoutManager = mLayoutManager
        peopleEntityRV.adapter = peopleEntityAdapter
    }

    /**
     * Checks the destination fields for the current type before the next step. It returns false at
     * the first failed check, leaving its message in errorMessage and logging a HIGH error for
     * every type except INS_TRANSFER. Types without a branch always pass.
     */
    fun formWithoutAmountValidation(): Boolean {
        when {
            // for destination type
            destinationType == null -> {
                errorMessage = getString(R.string.no_destination_type)
                this.logEvent(
                    CustomEvent.EventLoggingLevel.HIGH,
                    CustomEvent.CustomError(
                        "moneyTransfer",
                        CustomEvent.ErrorType.FAIL.name,
                        "click_on_next_no_destination_type",
                        null
                    )
                )
                return false
            }

            // Each card part must be non-empty and then exactly 4 characters long, for 16 in
            // total.
            destinationType in listOf(AccountType.CARD, AccountType.CARD_SHETAB) -> {
                // destination fields must be filled
                errorMessage =
                    resources.getString(R.string.error_fill_destination_field)
                if (StringUtil.isNullOrEmptyString(
                        destinationInputTextCardText1?.text.toString()
                    )
                ) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_CARDSHETAB_Text1_is_empty",
                            null
                        )
                    )
                    return false
                }
                if (StringUtil.isNullOrEmptyString(destinationInputTextCardText2.text.toString())) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_CARDSHETAB_Text2_is_empty",
                            null
                        )
                    )
                    return false
                }
                if (StringUtil.isNullOrEmptyString(destinationInputTextCardText3.text.toString())) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_CARDSHETAB_Text3_is_empty",
                            null
                        )
                    )
                    return false
                }
                if (StringUtil.isNullOrEmptyString(destinationInputTextCardText4.text.toString())) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_CARDSHETAB_Text4_is_empty",
                            null
                        )
                    )
                    return false
                }
                // each card part must have 4 digits
                errorMessage = resources.getString(R.string.input_length_is_short)
                if (destinationInputTextCardText1!!.text.toString().length != 4) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_CARDSHETAB_Text1_length_is_short",
                            null
                        )
                    )
                    return false
                }
                if (destinationInputTextCardText2.text.toString().length != 4) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_CARDSHETAB_Text2_length_is_short",
                            null
                        )
                    )
                    return false
                }
                if (destinationInputTextCardText3.text.toString().length != 4) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_CARDSHETAB_Text3_length_is_short",
                            null
                        )
                    )
                    return false
                }
                if (destinationInputTextCardText4.text.toString().length != 4) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_CARDSHETAB_Text4_length_is_short",
                            null
                        )
                    )
                    return false
                }
            }

            // The first three deposit parts must be non-empty, and the fourth must be non-empty
            // only when the fourth-part resource is non-zero. Part lengths are not checked here.
            destinationType == AccountType.DEPOSIT -> {
                // destination fields must be filled
                errorMessage =
                    resources.getString(R.string.error_fill_destination_field)
                if (StringUtil.isNullOrEmptyString(
                        destinationInputTextAccountText1!!.text.toString()
                    )
                ) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_DEPOSIT_Text1_is_empty",
                            null
                        )
                    )
                    return false
                }
                if (StringUtil.isNullOrEmptyString(destinationInputTextAccountText2.text.toString())) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_DEPOSIT_Text2_is_empty",
                            null
                        )
                    )
                    return false
                }
                if (StringUtil.isNullOrEmptyString(destinationInputTextAccountText3.text.toString())) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_DEPOSIT_Text3_is_empty",
                            null
                        )
                    )
                    return false
                }
                if (getResource().getInteger(R.integer.account_fourth_part) != 0 && StringUtil.isNullOrEmptyString(
                        destinationInputTextAccountText4.text.toString()
                    )
                ) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_DEPOSIT_Text4_is_empty",
                            null
                        )
                    )
                    return false
                }
            }

            // All four loan parts must be non-empty.
            destinationType == AccountType.LOAN_NUMBER -> {
                // destination fields must be filled
                errorMessage =
                    resources.getString(R.string.error_fill_destination_field)
                if (StringUtil.isNullOrEmptyString(
                        destinationInputTextAccountText1!!.text.toString()
                    )
                ) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_LOAN_NUMBER_Text1_is_empty",
                            null
                        )
                    )
                    return false
                }
                if (StringUtil.isNullOrEmptyString(destinationInputTextAccountText2.text.toString())) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_LOAN_NUMBER_Text2_is_empty",
                            null
                        )
                    )
                    return false
                }
                if (StringUtil.isNullOrEmptyString(destinationInputTextAccountText3.text.toString())) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_LOAN_NUMBER_Text3_is_empty",
                            null
                        )
                    )
                    return false
                }
                if (StringUtil.isNullOrEmptyString(destinationInputTextAccountText4.text.toString())) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_LOAN_NUMBER_Text4_is_empty",
                            null
                        )
                    )
                    return false
                }
            }

            // The field holds the IBAN without "IR", so the length test is on those 24 characters.
            // A number that StringUtil.isForThisBank accepts is rejected with the
            // sheba_is_in_this_bank message.
            destinationType == AccountType.IBAN -> {
                // for sheba is empty
                errorMessage =
                    resources.getString(R.string.error_fill_destination_field)
                if (StringUtil.isNullOrEmptyString(
                        destinationInputTextShebaText1!!.text.toString()
                    )
                ) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_InputTextSheba_is_empty",
                            null
                        )
                    )
                    return false
                }
                // for sheba is short
                errorMessage = resources.getString(R.string.input_length_is_short)
                val text = destinationInputTextShebaText1!!.text.toString()
                if (text.length != 24) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_InputTextSheba_input_length_is_short",
                            null
                        )
                    )
                    return false
                }
                // for sheba is in this bank
                errorMessage = resources.getString(R.string.sheba_is_in_this_bank)
                if (StringUtil.isForThisBank(text)) {
                    this.logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomError(
                            "moneyTransfer",
                            CustomEvent.ErrorType.FAIL.name,
                            "click_on_next_InputTextSheba_sheba_is_in_this_bank",
                            null
                        )
                    )
                    return false
                }
            }

            // Fails when the institute number is empty or when selectedInstituteId is still 0.
            // Neither failure is logged.
            destinationType == AccountType.INS_TRANSFER -> {
                // check institute number
                errorMessage =
                    resources.getString(R.string.error_fill_institute_number)
                if (StringUtil.isNullOrEmptyString(
                        destinationInputTextInstitutionNumber.text.toString()
                    )
                )
                    return false
                // check the selected institute
                errorMessage = resources.getString(R.string.error_choose_an_institute)
                if (selectedInstituteId == 0L)
                    return false
            }
            else -> {
            }
        }
        return true
    }

    /**
     * Any 16-character destination number without dashes switches destinationType to CARD_SHETAB
     * before the lookup. Calling this method can therefore change the page's type.
     */
    fun getBankName(): String {
        val number = destinationNumber
        if(number.length == 16 && !number.contains("-")) {
            //it is card
            destinationType = AccountType.CARD_SHETAB
        }
        return BankInfoManager.getInstance().getBankName(destinationType, number)
    }

    /**
     * A person id of 0 or below, such as -1 for no selection or another negative marker, triggers
     * a lookup by destinationNumber. The found entity's id is returned, or the original value when
     * nothing matches.
     */
    fun checkDBAndGetSelectedPerson(): Long {
        var selectedPerson = this.selectedPerson

        if (selectedPerson <= 0) {
            // no person selected, look one up by the destination number
            val entity = AppDataSource.getInstance().getPeopleByAccount(destinationNumber)
            selectedPerson = if (entity == null) {
                this.selectedPerson
            } else {
                entity.id
            }
        }
        return selectedPerson
    }

    /**
     * Without completed registration, a snackbar is shown and the rules page is not opened.
     */
    private fun goToRulesPage() {
        if (!SettingManager.getInstance().isRegisterComplete) {
            SnackUtil.makeRegisterNotCompleteSnackBar(this)
            return
        }
        startFragment(MoneyTransferRulesFragment())
    }

    /**
     * Each field's setListener callback runs onPaste, which sends the clipboard view's number
     * rather than the text pasted into the field.
     */
    private fun setDevicePasteListener() {
        destinationInputTextCardText1!!.setListener { onPaste() }
        destinationInputTextShebaText1!!.setListener { onPaste() }
        destinationInputTextAccountText1!!.setListener { onPaste() }
        destinationInputTextAccountText1!!.setListener { onPaste() }
    }

    /**
     * Swaps the label for the editor only when the editor is hidden. Setting isIconified to false
     * expands the SearchView so it is ready for typing.
     */
    private fun setSearchEditVisible() {
        if (searchEditView.visibility != View.VISIBLE) {
            searchTextView.visibility = View.INVISIBLE
            searchEditView.visibility = View.VISIBLE
            searchEditView.isIconified = false
        }
    }

    /**
     * Each clear icon emits the type whose fields it clears, and the presenter decides the result,
     * which comes back through render.
     */
    private fun setClearListener() {
        clearCardImage.setOnClickListener {
            clearDestinationRelay.onNext(
                AccountType.CARD
            )
        }

        clearAccountImage.setOnClickListener {
            clearDestinationRelay.onNext(
                AccountType.DEPOSIT
            )
        }

        clearAccountImage.setOnClickListener {
            clearDestinationRelay.onNext(
                AccountType.LOAN_NUMBER
            )
        }

        clearIBANImage.setOnClickListener {
            clearDestinationRelay.onNext(
                AccountType.IBAN
            )
        }
    }

    /**
     * Two account patterns. REGEX_ACCOUNT needs four digit groups of 1–4, 1–3, 3–8 and 1–3 digits,
     * separated by "-" or ".", so "12-345-678901-1" matches. In REGEX_ACCOUNT_IBAN_CARD the
     * separators are optional and the groups allow 1–4, 1–4, 3–12 and 1–4 digits, so 16 digits in
     * a row also match.
     */
    companion object {

        const val REGEX_ACCOUNT = "[0-9]{1,4}[-.][0-9]{1,3}[-.][0-9]{3,8}[-.][0-9]{1,3}"
        const val REGEX_ACCOUNT_IBAN_CARD =
            "[0-9]{1,4}[-.]?[0-9]{1,4}[-.]?[0-9]{3,12}[-.]?[0-9]{1,4}"
    }
}
