/*
 * Shows payment, loan-installment and cheque events as a scrolling list under a collapsible
 * Persian calendar, using an MVI presenter. User actions and network results go into
 * PublishSubjects, which CalendarPresenter reads through the ICalendarView intent methods. render
 * applies each CalendarViewState back to the RecyclerView adapter. When registration is complete,
 * refreshEvent starts an authentication chain: the loan list first, then one detail request per
 * active loan, with every authenticated request routed by code through onAuthenticationComplete.
 * Each progress-showing call is counted up by startRefreshProgress and down by
 * finishProgressRefreshIcon, so the toolbar icon and title are restored only when the last call
 * ends.
 */
package com.lannedor.mbank.fragment

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.R
import com.lannedor.mbank.adapter.CalenderRecyclerAdapter
import com.lannedor.mbank.calendar.CalendarFeedLoader
import com.lannedor.mbank.calendar.CalendarPresenter
import com.lannedor.mbank.calendar.CalendarViewState
import com.lannedor.mbank.calendar.ICalendarView
import com.lannedor.mbank.common.AccountManager
import com.lannedor.mbank.common.AuthenticationManager
import com.lannedor.mbank.common.BankInfoManager
import com.lannedor.mbank.common.ImageClass
import com.lannedor.mbank.common.IranPersianCalendar
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.component.BaseActivity
import com.lannedor.mbank.component.MainActivity
import com.lannedor.mbank.databaseModel.Event
import com.lannedor.mbank.databaseModel.Loan
import com.lannedor.mbank.databaseModel.People
import com.lannedor.mbank.enums.AccountType
import com.lannedor.mbank.enums.EventType
import com.lannedor.mbank.enums.LoanStatus
import com.lannedor.mbank.enums.RegisterStatus
import com.lannedor.mbank.enums.SnackType
import com.lannedor.mbank.enums.TransactionStatus
import com.lannedor.mbank.fragment.event.EventPaymentManagement
import com.lannedor.mbank.interfaces.AppCallback
import com.lannedor.mbank.interfaces.AuthenticationListener
import com.lannedor.mbank.interfaces.CalenderActionListener
import com.lannedor.mbank.interfaces.EventActionListener
import com.lannedor.mbank.interfaces.EventDeleteModeListener
import com.lannedor.mbank.interfaces.EventHolderListener
import com.lannedor.mbank.interfaces.EventStateChangeListener
import com.lannedor.mbank.interfaces.OnCallReady
import com.lannedor.mbank.interfaces.OnSingleCallBack
import com.lannedor.mbank.manager.DisposableManager
import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.lannedor.mbank.network.ServiceGenerator
import com.lannedor.mbank.network.UpdateCalendar
import com.lannedor.mbank.network.bamboo.base.BambooErrorResponseCallback
import com.lannedor.mbank.network.bamboo.base.BambooStatus
import com.lannedor.mbank.network.bamboo.model.BambooApiModels
import com.lannedor.mbank.network.owner.OwnerAsr24Service
import com.lannedor.mbank.network.request.AutoEventListRequest
import com.lannedor.mbank.network.request.AutoTransferStatusRequest
import com.lannedor.mbank.network.request.LoanDetailRequest
import com.lannedor.mbank.network.request.LoanListRequest
import com.lannedor.mbank.network.request.OwnerRequest
import com.lannedor.mbank.network.request.RemoveChequeRequest
import com.lannedor.mbank.network.response.AchNormalTransferResponse
import com.lannedor.mbank.network.response.AutoEventListResponse
import com.lannedor.mbank.network.response.AutoTransferStatusResponse
import com.lannedor.mbank.network.response.LoanDetailResponse
import com.lannedor.mbank.network.response.LoanListResponse
import com.lannedor.mbank.network.response.OwnerResponse
import com.lannedor.mbank.network.response.RemoveChequeResponse
import com.lannedor.mbank.network.service.ChequeService
import com.lannedor.mbank.network.service.LoanService
import com.lannedor.mbank.network.service.StatusService
import com.lannedor.mbank.network.service.UserService
import com.lannedor.mbank.transaction.LoanTransaction
import com.lannedor.mbank.transaction.TransferTransaction
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.NetworkUtil
import com.lannedor.mbank.util.SnackUtil
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.util.TimeUtil
import com.lannedor.mbank.util.transaction.HesabetUtil
import com.lannedor.mbank.view.CustomRecycleView
import com.lannedor.mbank.view.PersianCalendarView
import com.lannedor.mbank.view.dialogs.ChequeDeleteDialog
import com.lannedor.mbank.view.dialogs.EventActionDialog
import com.lannedor.mbank.view.dialogs.EventDeleteDialog
import com.lannedor.mbank.view.dialogs.EventDetailDialog
import com.lannedor.mbank.view.dialogs.EventStatusDialog
import com.lannedor.mbank.view.dialogs.LoanDetailDialog
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.hannesdorfmann.mosby3.mvi.MviPresenter
import com.orm.SugarRecord

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import retrofit2.Call
import retrofit2.Response

/**
 * Implements ICalendarView so the presenter made in createPresenter can subscribe to the intent
 * subjects below and push states into render. As an AuthenticationListener it also receives the
 * authenticated request builders that the network steps need.
 */
class CalenderFragment : AppPageFragment(), AuthenticationListener, ICalendarView {
    private lateinit var recycleView: CustomRecycleView
    /**
     * True while the calendar is expanded above the list. It is flipped at the end of
     * expandCalender and read by changeRecyclerViewPosition, onBackPressed and the animation
     * callbacks.
     */
    private var calenderVisible: Boolean = false
    private lateinit var calenderActionListener: CalenderActionListener
    /**
     * Null until setupAdapter runs. render and onScrolled dereference it with !!, so
     * setupRecyclerView must have run before any state or scroll event arrives.
     */
    private var calenderRecyclerAdapter: CalenderRecyclerAdapter? = null

    /**
     * The day the calendar opens on. readArguments sets it from EVENT_TIME_KEY, or to the current
     * date when the argument is missing or zero, and initCalender passes it to
     * persianCalendarView.init.
     */
    private var eventTime: Long = 0
    /**
     * eventPosition and preEventTime are recorded only when a cheque is opened for editing, and
     * onPause writes them into the fragment arguments.
     */
    private var eventPosition: Int = 0
    private var preEventTime: Long = 0

    private lateinit var addEventFab: FloatingActionButton
    private lateinit var floatingActionMenu: FloatingActionMenu

    private lateinit var eventHolderListener: EventHolderListener
    private lateinit var eventActionListener: EventActionListener
    private lateinit var eventStateChangeListener: EventStateChangeListener
    private lateinit var eventDeleteModeListener: EventDeleteModeListener

    private var eventActionDialog: EventActionDialog? = null
    private var eventStatusDialog: EventStatusDialog? = null
    private var eventDeleteDialog: EventDeleteDialog? = null
    private var chequeDeleteDialog: ChequeDeleteDialog? = null
    private var eventDetailDialog: EventDetailDialog? = null
    private var loanDetailDialog: LoanDetailDialog? = null

    private var layoutManager: LinearLayoutManager? = null
    /**
     * Filled by LoanListCallback. getLoanDetail(builder) dereferences it with !!, so
     * LOAN_DETAIL_REQUEST must only be authenticated after a loan list response has been stored,
     * which is the only place the shown code requests it.
     */
    internal var loanBeans: List<LoanListResponse.LoanBean>? = null
    /**
     * eventToDelete holds the cheque being removed and toDeleteEvent holds the auto-transfer being
     * cancelled. onAuthenticationComplete receives only a code and a builder, so the target event
     * has to be parked here while authentication runs.
     */
    private var eventToDelete: Event? = null
    private var toDeleteEvent: Event? = null

    /**
     * Starts true, so scrolling cannot request adjacent months before the first render. It is set
     * again whenever a previous or next month is requested, and render clears it, which allows one
     * scroll-triggered load per rendered state.
     */
    private var loadInProgress = true
    /**
     * Set at the end of the expand/collapse animation to the new calenderVisible value. While the
     * calendar is open, scrolling never triggers previous or next month loads.
     */
    private var manualMonthChange: Boolean = false

    /**
     * Incremented for each loan-detail or auto-transfer call that is queued, and reset to one when
     * getLoanList starts a new refresh.
     */
    internal var httpCallQueueSize: Int = 0
    /**
     * executeDate of the event in the middle of the visible range, updated on every scroll. finish
     * reloads the month containing it, or the current month while it is still zero.
     */
    private var scrollCurrentDate: Long = 0
    /**
     * isLoading, titleAfterProgress and loadingCount work together. loadingCount counts
     * outstanding progress-showing calls, and while isLoading is set, any month title computed
     * during scrolling is parked in titleAfterProgress instead of being shown. Example: two calls
     * start, so the count is 2. The first finishes and the count drops to 1 with no change. The
     * second drops it to 0, which clears isLoading and applies the parked title.
     */
    private var isLoading: Boolean = false

    private var titleAfterProgress = ""
    private var loadingCount: Int = 0

    /**
     * Each subject is returned by the matching intent method further down, and the presenter
     * consumes it. Calling onNext here is how the fragment asks for work. This one carries a
     * (persianYear, persianMonth) pair and is exposed as loadSpecifiedMonthIntent.
     */
    private val monthChangedIntent = PublishSubject.create<Pair<Int, Int>>()
    private val loadNextMonthIntent = PublishSubject.create<Boolean>()
    private val loadPreviousMonthIntent = PublishSubject.create<Boolean>()
    private val eventStateChangeIntent = PublishSubject.create<Event>()
    private val eventRemoveIntent = PublishSubject.create<Event>()
    private val absoluteEventRemoveIntent = PublishSubject.create<Event>()
    private val notExecuteEventRemoveIntent = PublishSubject.create<Event>()
    /**
     * The two cancel subjects pair the authenticated builder with the event, because the presenter
     * needs both to send the cancellation.
     */
    private val autoTransferCancelIntent = PublishSubject.create<Pair<BaseRequest.Builder, Event>>()
    private val autoAchTransferCancelIntent = PublishSubject.create<Pair<BaseRequest.Builder, Event>>()
    private val daySelectIntent = PublishSubject.create<IranPersianCalendar>()
    /**
     * eventSaveRelay fires from saveEvent only for events that are not already paid.
     * backPressRelay fires only when back is pressed with the calendar collapsed.
     */
    private val eventSaveRelay = PublishSubject.create<Boolean>()
    private val backPressRelay = PublishSubject.create<Boolean>()
    private lateinit var persianCalendarView: PersianCalendarView

    /**
     * Called whenever the calendar view reports a height change, and does nothing while the
     * calendar is collapsed. It animates the list by the height difference over 200 ms and only
     * then commits the new height as the top margin. Example: going from 300 to 420 slides the
     * list 120 px down, then sets the margin to 420.
     */
    private fun changeRecyclerViewPosition(oldHeight: Int, newHeight: Int) {
        if (!calenderVisible) {
            return
        }
        val translateAnimation = TranslateAnimation(0f, 0f, 0f.toFloat(), (newHeight - oldHeight).toFloat())
        translateAnimation.duration = 200
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                setRecyclerViewTopMargin(newHeight)
            }
        })
        recycleView.startAnimation(translateAnimation)
    }

    /**
     * The info snack is shown as soon as the event is handed to the presenter, without waiting for
     * the removal result. The event title is substituted into the event_deleted string.
     */
    private fun deleteAbsoluteEvent(event: Event) {
        absoluteEventRemoveIntent.onNext(event)
        SnackUtil.makeSnackBar(activity, recycleView, -1, SnackType.INFO,
                String.format(getString(R.string.event_deleted), event.title))
    }

    /**
     * Unlike deleteAbsoluteEvent, this only emits to the presenter and shows no snack.
     */
    private fun deleteNotExecuteEvent(event: Event) {
        notExecuteEventRemoveIntent.onNext(event)
    }

    /**
     * Reloads the month under the current scroll position, or the current month if nothing has
     * scrolled yet, then asks for the following month 200 ms later and records the update time.
     * Every successful auto-list, auto-status and loan-detail response calls this, so a refresh
     * that has several responses reloads several times.
     */
    internal fun finish() {
        val calendar = IranPersianCalendar()
        calendar.timeInMillis = if (scrollCurrentDate == 0L) System.currentTimeMillis() else scrollCurrentDate
        loadMonthEvents(calendar.persianYear, calendar.persianMonth)
        Handler().postDelayed({ loadNextMonthIntent.onNext(true) }, 200)
        AppPref.setLastTimeUpdateCalendar(System.currentTimeMillis())
    }

    /**
     * The check is <= rather than == because refreshEvent resets the count to zero while older
     * callbacks may still be pending, which can push it below zero. When the count ends, the title
     * is the parked month title if one was set while loading, otherwise the MainActivity action
     * bar title.
     */
    internal fun finishProgressRefreshIcon() {
        --loadingCount
        if (loadingCount <= 0) {
            isLoading = false
            if (titleAfterProgress.isEmpty()) {
                finishProgress()
                baseActivity.setTitle((activity as MainActivity?)?.actionBarTitle)
            } else {
                finishProgress()
                baseActivity.setTitle(titleAfterProgress)
            }
        }
    }

    /**
     * Asks for the user's auto-execute events from offset 0, up to 1000 at once. The callback
     * compares them against local events.
     */
    private fun getAutoEventList(authenticatedBuilder: BaseRequest.Builder) {
        httpCallQueueSize++
        startRefreshProgress()
        val request = AutoEventListRequest.Builder(authenticatedBuilder).offset(0).length(1000).build()
        val autoEventListCall = ServiceGenerator.getInstance().createService(UserService::class.java).getAutoEventList(request)
        autoEventListCall.enqueue(AutoEventListCallback(this@CalenderFragment, authenticatedBuilder, baseActivity))
    }

    /**
     * Every exit path calls finishProgressRefreshIcon once, which balances the
     * startRefreshProgress made in getAutoEventList.
     */
    protected inner class AutoEventListCallback(internal var calenderFragment: CalenderFragment, internal var authenticatedBuilder: BaseRequest.Builder, activity: BaseActivity) : AppCallback<AutoEventListResponse>(activity, "get_auto_event_list") {

        override fun onRequestSuccess(call: Call<AutoEventListResponse>, response: Response<AutoEventListResponse>) {
            val autoEventListResponse = response.body()
            if (autoEventListResponse == null) {
                finishProgressRefreshIcon()
                return
            }
            // The server map is keyed by serial, and local events are matched against it by
            // trackId.
            val mapBySerial = autoEventListResponse.mapBySerial
            // the bank's scheduled transfers not kept yet become events: ACH ones at once, deposit
            // ones from the executions their status lists
            CalendarFeedLoader(calenderFragment).storeAchAutoTransfers(autoEventListResponse.achAutoTransactionDtos)
            for (serial in mapBySerial.keys) {
                if (!CalendarFeedLoader.isAutoTransferKept(serial)) refreshAutoTransferStatus(authenticatedBuilder, 0, serial)
            }
            //check auto transfer exist on client and do not exist on server
            for (event in AppDataSource.getInstance().allEvents) {
                // Skips events that are not auto-executed and auto events the server still lists.
                // Only local auto events the server no longer knows about reach the status check.
                if (!event.isAutoExecute || mapBySerial.containsKey(event.trackId)) {
                    continue
                }
                // Paid and loan-paid events are settled, so only the others get an individual
                // status query. Each query adds its own count to loadingCount.
                if (TransactionStatus.PAID != event.transactionStatus
                        && TransactionStatus.LOAN_PAID != event.transactionStatus) {
                    refreshAutoTransferStatus(authenticatedBuilder, event.regularEventId, event.trackId)
                }
            }
            finish()
            finishProgressRefreshIcon()
        }
    }

    /**
     * Returns one execute day per stored event, with no de-duplication, so two events on the same
     * day give two entries. The list is passed to the calendar view when it is initialised.
     */
    private fun getEventDays(): ArrayList<IranPersianCalendar> {
        val events = AppDataSource.getInstance().allEvents
        val eventDays = ArrayList<IranPersianCalendar>()
        for (event in events) {
            eventDays.add(event.executeDay)
        }
        return eventDays
    }

    /**
     * Walks the stored loan list. Active loans get a detail request. For every other loan, the
     * cached detail is cleared, and if the loan exists locally, its regular installment events are
     * deleted before the loan itself.
     */
    private fun getLoanDetail(authenticatedBuilder: BaseRequest.Builder) {
        for (loanBean in loanBeans!!) {
            if (LoanStatus.getLoanStatusByName(loanBean.status) === LoanStatus.ACTIVE) {
                getLoanDetail(authenticatedBuilder, loanBean)
            } else {
                AppPref.saveLoanDetailToSharedPref(null, loanBean.loanNumber)
                val loan = AppDataSource.getInstance().getLoan(loanBean.loanNumber)
                if (loan != null) {
                    val events = AppDataSource.getInstance().getRelatedRegularInstallmentEvents(loan.id!!)
                    for (event in events) {
                        event.delete()
                    }
                    AppDataSource.getInstance().deleteLoan(loan)
                }
            }
        }
    }

    /**
     * hasDetailRequestTime is the current date plus seven days from TimeUtil. It travels with the
     * callback and is handed to LoanManagement along with the response.
     */
    private fun getLoanDetail(authenticatedBuilder: BaseRequest.Builder, loanBean: LoanListResponse.LoanBean) {
        httpCallQueueSize++
        startRefreshProgress()
        val hasDetailRequestTime = TimeUtil.addDay(TimeUtil.getCurrentDate(), 7)
        TimeUtil.addDay(TimeUtil.getCurrentDate(), 4)
        // hasDetail(1) and a length of 1000 request the detail view of a single loan by its
        // number.
        val request = LoanDetailRequest.Builder(authenticatedBuilder).loanNumber(loanBean.loanNumber).hasDetail(1).length(1000).build()
        val loanDetailCall = ServiceGenerator.getInstance().createService(LoanService::class.java).getLoanDetail(request)
        loanDetailCall.enqueue(LoanDetailCallback(this@CalenderFragment, loanBean, hasDetailRequestTime, baseActivity))
    }

    /**
     * First step of the refresh chain. It sets the queue counter to one and shows progress before
     * requesting up to 1000 loans.
     */
    private fun getLoanList(authenticatedBuilder: BaseRequest.Builder) {
        httpCallQueueSize = 1
        startRefreshProgress()
        val request = LoanListRequest.Builder(authenticatedBuilder).length(1000).build()
        val loanListCall = ServiceGenerator.getInstance().createService(LoanService::class.java).getLoanList(request)
        loanListCall.enqueue(LoanListCallback(this@CalenderFragment, baseActivity))
    }

    /**
     * The progress count is balanced before anything else. If the body or its loan list is null,
     * the chain stops there and loanBeans keeps its previous value.
     */
    protected inner class LoanListCallback internal constructor(internal var calenderFragment: CalenderFragment, activity: BaseActivity) : AppCallback<LoanListResponse>(activity, "get_loan_list") {

        override fun onRequestSuccess(call: Call<LoanListResponse>, response: Response<LoanListResponse>) {
            finishProgressRefreshIcon()
            val loanListResponse = response.body()
            if (loanListResponse == null || loanListResponse.loanBeans == null) {
                return
            }
            loanBeans = loanListResponse.loanBeans
            // loan details are fetched once the detail request is authenticated
            AuthenticationManager.getInstance().generalAuthentication(this@CalenderFragment, LOAN_DETAIL_REQUEST, true)
        }
    }

    /**
     * Builds the callback a TransferTransaction uses for calls made as RxJava Singles. On success
     * the event is marked done. On error it is marked as a general error, the transaction is
     * deleted if the status is FAIL, and an error fragment is opened if a message was returned.
     * The isAdded checks drop results that arrive after the fragment has detached.
     */
    private fun getOnSingleCallBack(transaction: TransferTransaction, event: Event): OnSingleCallBack {
        return object : OnSingleCallBack {
            override fun <T> callBack(call: Single<T>, trId: Long) {
                val singleObserver = call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : CallbackWrapper<T>(context!!, BambooErrorResponseCallback(transaction, this@CalenderFragment)) {
                            override fun onSuccessResponse(t: T) {
                                if (!isAdded) {
                                    return
                                }
                                updateEventStatusAsDone(event, trId, t)
                            }

                            override fun onErrorResponse(t: T) {
                                if (!isAdded) {
                                    return
                                }
                                updateEventStatusAsGeneralError(event)
                                if (t is BambooApiModels.BambooBaseResponse<*>) {
                                    // Destructuring uses BambooBaseResponse's second and third
                                    // components, which are the status byte and the message
                                    // object.
                                    val (_, status, bambooMessage) = t
                                    if (status != null) {
                                        handleTransaction(status, transaction)
                                    }
                                    if (bambooMessage != null && activity != null) {
                                        handleError(bambooMessage, transaction)
                                    }
                                }
                            }
                        })
                // The subscription is registered with DisposableManager so it can be disposed
                // outside this fragment.
                DisposableManager.add(singleObserver)
            }
        }
    }

    /**
     * Normalises the amount through StringUtil.getLongNumber on its text form, then asks
     * OwnerAsr24Service to resolve the target's owner. Only a successful lookup continues, into
     * payEvent with the owner name; the failure lambda does nothing.
     */
    private fun getOwnerRequestFromBamboo(event: Event) {
        val amount = StringUtil.getLongNumber(event.amount.toString())
                .toString()
        OwnerAsr24Service.getInstance().init(baseActivity, rootView,
                event.target, amount, { o -> payEvent(event, o) }, { })
    }

    /**
     * Any exception, including a code that does not parse as an integer, falls back to a fixed
     * code with the unknown_message text. The general password is removed only when the first
     * startErrorFragment call returns normally.
     */
    internal fun handleError(bambooMessage: BambooApiModels.BambooMessage, transaction: TransferTransaction) {
        try {
            startErrorFragment(Integer.parseInt(bambooMessage.code), bambooMessage.displayMessage, transaction)
            AuthenticationManager.getInstance().removeGeneralPassword()
        } catch (e: Exception) {
            startErrorFragment("9999".toInt(), this.getString(R.string.unknown_message), transaction)
        }

    }

    /**
     * The transaction is deleted only when a status is present and equals BambooStatus.FAIL. A
     * null or any other status keeps it.
     */
    internal fun handleTransaction(bambooBaseResponse: Byte?, transaction: TransferTransaction) {
        if (bambooBaseResponse != null && bambooBaseResponse == BambooStatus.FAIL.code) {
            transaction.delete()
        }
    }

    /**
     * Initialises the calendar with the event days and the starting day, and hides its controller.
     * The first month load is posted 500 ms later and reads the year and month from the view at
     * that moment. The following month is requested 200 ms after that, so the presenter always
     * gets the month before its successor.
     */
    private fun initCalender() {
        val fragmentManager = childFragmentManager
        persianCalendarView.init(fragmentManager, calenderActionListener, getEventDays(), eventTime, null, null)
        persianCalendarView.setBackgroundColor(ContextCompat.getColor(appContext, R.color.colorSplashBackground))
        persianCalendarView.setControllerVisible(false)

        Handler().postDelayed({
            val year = persianCalendarView.year
            loadMonthEvents(year, persianCalendarView.month)
            Handler().postDelayed({ loadNextMonthIntent.onNext(true) }, 200)
        }, 500)
    }

    private fun loadMonthEvents(year: Int, month: Int) {
        monthChangedIntent.onNext(Pair.create(year, month))
    }

    /**
     * Collects the target details the transfer needs into extraData. A null reason code or title
     * becomes an empty string, and ref_num is the event's trackId, which startErrorFragment later
     * shows. The header image is the saved person's image, or a default drawable for new people.
     */
    private fun payEvent(event: Event, ownerName: String) {
        val type = AccountType.getAccountType(event.targetType)
        val bankNameNormalTransfer = BankInfoManager.getInstance().getBankName(type, event.target)
        val extraData = HashMap<String, String>()
        extraData["bank_name"] = bankNameNormalTransfer
        extraData["target_name"] = ownerName
        extraData["target_num"] = event.target
        extraData["target_type"] = type.toString()
        extraData["target_type_destination_transfer"] = StringUtil.getTargetTypeDestination(type)
        extraData["people_id"] = event.peopleIdWithSearchInPeople.toString()
        extraData["ref_num"] = event.trackId
        extraData["date"] = TimeUtil.getCurrentDate().toString()
        extraData["reason_code"] = if (event.reasonCode != null) event.reasonCode else ""
        extraData["reason_title"] = if (event.reasonTitle != null) event.reasonTitle else ""

        // The title reads "bank :: event title". The subtitle is the owner name, with " - title"
        // added only when the title is non-empty; for example owner "A" and title "Rent" give "A -
        // Rent".
        val transaction = TransferTransaction(this, event.amount, ownerName, "$bankNameNormalTransfer :: ${event.title}", extraData,
                if (!event.isNewPeople) ImageClass(SugarRecord.findById(People::class.java, event.peopleIdWithSearchInPeople).image) else ImageClass(R.drawable.profile_bg_white), ownerName + if (TextUtils.isEmpty(event.title)) "" else " - " + event.title)
        // Handles the Retrofit-style calls the transaction prepares. Success goes through
        // updateEventStatusAsDone and failure through updateEventStatusAsGeneralError, and both
        // are skipped if the fragment has detached. Out-of-range amounts are not handled here.
        transaction.setOnPrepareCallListener(object : OnCallReady {
            override fun <T> callReady(call: Call<T>, trId: Long) {
                call.enqueue(object : AppCallback<T>(activity, "transfer") {

                    override fun onRequestSuccess(call: Call<T>, response: Response<T>) {
                        if (!isAdded) {
                            return
                        }
                        updateEventStatusAsDone(event, trId, response.body())
                    }

                    override fun onRequestFail(call: Call<T>, response: Response<T>, errorMsg: String) {
                        if (!isAdded) {
                            return
                        }
                        updateEventStatusAsGeneralError(event)
                    }
                })
            }

            override fun amountIsNotInRange(ceiling: Long, floor: Long) {}
        }, getOnSingleCallBack(transaction, event))

        // The transfer is not sent from this method. The transaction is handed to
        // PaymentConfirmationFragment, and the listeners attached above react to whichever call it
        // prepares.
        val fragment = PaymentConfirmationFragment()
        fragment.setTransaction(transaction)
        startFragment(fragment)
    }

    /**
     * Looks up one auto transfer by its serial. The callback keeps regularEventId, but on success
     * it only balances the progress count and reloads through finish.
     */
    internal fun refreshAutoTransferStatus(authenticatedBuilder: BaseRequest.Builder, regularEventId: Long, serial: String) {
        httpCallQueueSize++
        startRefreshProgress()
        val request = AutoTransferStatusRequest.Builder(authenticatedBuilder).serial(serial).build()
        request.length = 1000
        val autoTransferStatusCall = ServiceGenerator.getInstance().createService(StatusService::class.java).getAutoTransferStatus(request)
        autoTransferStatusCall.enqueue(AutoTransferStatusCallback(this@CalenderFragment, regularEventId, baseActivity))
    }

    protected inner class AutoTransferStatusCallback internal constructor(internal var calenderFragment: CalenderFragment, internal var regularEventId: Long, activity: BaseActivity) : AppCallback<AutoTransferStatusResponse>(activity, "get_auto_transfer_status") {

        /**
         * The count is decremented before the isAdded check, so progress stays balanced even when
         * the fragment has detached.
         */
        override fun onRequestSuccess(call: Call<AutoTransferStatusResponse>, response: Response<AutoTransferStatusResponse>) {
            finishProgressRefreshIcon()
            CalendarFeedLoader(calenderFragment).storeAutoTransferRuns(regularEventId, response.body())
            if (!isAdded) {
                return
            }
            finish()
        }
    }

    /**
     * Requires a non-null event whose source account AccountManager can find. The request sends
     * the cheque number together with that account's deposit number.
     */
    private fun removeCheque(authenticatedBuilder: BaseRequest.Builder, event: Event?) {
        startRefreshProgress()
        val request = RemoveChequeRequest.Builder(authenticatedBuilder).chequeNumber(event!!.chequeNumber).sourceDeposit(AccountManager.getInstance().getAccount(event.sourceId)!!.depositNumber).build()
        val call = ServiceGenerator.getInstance().createService(ChequeService::class.java).removeCheque(request)
        call.enqueue(RemoveChequeCallback(this@CalenderFragment, event, baseActivity))
    }

    protected inner class RemoveChequeCallback internal constructor(internal var calenderFragment: CalenderFragment, internal var event: Event, activity: BaseActivity) : AppCallback<RemoveChequeResponse>(activity, "remove_cheque") {

        /**
         * A null body leaves the event in place and the cheque dialog open. Only a confirmed
         * removal emits to the presenter and dismisses the dialog.
         */
        override fun onRequestSuccess(call: Call<RemoveChequeResponse>, response: Response<RemoveChequeResponse>) {
            finishProgressRefreshIcon()
            if (!isAdded || response.body() == null) {
                return
            }
            eventRemoveIntent.onNext(event)
            chequeDeleteDialog?.dismiss()
        }

        override fun onRequestError() {
            finishProgressRefreshIcon()
            super.onRequestError()
        }
    }

    /**
     * Persists the event, then notifies the presenter only when the event is neither paid nor
     * loan-paid.
     */
    internal fun saveEvent(event: Event) {
        AppDataSource.getInstance().saveEvent(event)
        if (TransactionStatus.PAID != event.transactionStatus
                && TransactionStatus.LOAN_PAID != event.transactionStatus) {
            eventSaveRelay.onNext(true)
        }
    }

    /**
     * Both timestamps are shifted by the calendar's time-zone offset and divided by the number of
     * milliseconds in a day, giving comparable day numbers. Example: with a zero offset,
     * 90,000,000 and 100,000,000 both give day 1, so they match. The list scrolls to the first
     * matching event only, and nothing happens if no event falls on that day.
     */
    private fun scrollToSelectedEvent(events: ArrayList<Event>, referenceTime: Long) {
        val zoneDiffereneInMillis = IranPersianCalendar().timeZoneMillisDifference.toLong()
        var i = 0
        while (i < events.size) {
            // same calendar day
            if ((events[i].executeDate + zoneDiffereneInMillis) / 86400000 == (referenceTime + zoneDiffereneInMillis) / 86400000) {
                recycleView.smoothScrollToPosition(i)
                break
            }
            i++
        }
    }

    /**
     * Hands the authenticated builder and the parked toDeleteEvent to the presenter's ACH cancel
     * path. The step is skipped if the fragment has detached during authentication.
     */
    private fun sendCancelAchEvent(authenticatedBuilder: BaseRequest.Builder) {
        if (!isAdded) {
            return
        }
        autoAchTransferCancelIntent.onNext(Pair.create(authenticatedBuilder, toDeleteEvent))
    }

    /**
     * Same as the ACH variant, but feeds the ordinary auto-transfer cancel subject.
     */
    private fun sendCancelEvent(authenticatedBuilder: BaseRequest.Builder) {
        if (!isAdded) {
            return
        }
        autoTransferCancelIntent.onNext(Pair.create(authenticatedBuilder, toDeleteEvent))
    }

    /**
     * Finds the loan through the event's regularEventId and pays the event amount. onPaid marks
     * the event LOAN_PAID only when the paid amount covers the event. Example: an event of 500
     * paid with 300 keeps its previous status. Failure changes nothing.
     */
    private fun sendPayLoanRequest(event: Event) {
        PayLoanFragment.sendPayLoanRequest(AppDataSource.getInstance().getLoan(event.regularEventId).loanNumber
                , event.amount,
                this,
                object : PayLoanFragment.IPaymentListener {
                    override fun onPaid(transaction: LoanTransaction) {
                        if (!isAdded) {
                            return
                        }
                        if (transaction.amount >= event.amount) {
                            event.transactionStatus = TransactionStatus.LOAN_PAID
                            event.save()
                        }
                    }

                    override fun onFail() {
                        if (!isAdded) {
                            return
                        }
                    }
                })
    }

    /**
     * Stops silently if there is no connection. Shetab cards are sent as the CARD type name, and
     * every other type goes by its own name. Once the owner name is known, EventPaymentManagement
     * takes over the payment. Both callbacks balance progress before checking isAdded.
     */
    private fun sendTransferOwnerRequest(event: Event) {
        if (!NetworkUtil.isInternetConnected(activity, rootView)) {
            return
        }
        startRefreshProgress()
        val type = AccountType.getAccountType(event.targetType)
        val request = OwnerRequest.newBuilder()
                .number(event.target)
                .type(if (type === AccountType.CARD_SHETAB) AccountType.CARD.name else type.name)
                .pan(AccountManager.getInstance().getPan()).build()
        val call = ServiceGenerator.getInstance().createService(UserService::class.java).getOwner(request)
        call.enqueue(object : AppCallback<OwnerResponse>(baseActivity, "get_owner") {

            override fun onRequestError() {
                finishProgressRefreshIcon()
                if (!isAdded) {
                    return
                }
                super.onRequestError()
            }

            override fun onRequestSuccess(call: Call<OwnerResponse>, response: Response<OwnerResponse>) {
                finishProgressRefreshIcon()
                if (!isAdded) {
                    return
                }
                if (response.body() != null) {
                    EventPaymentManagement.getInstance().navigateToPayEvent(baseActivity, event, response.body()!!.name, this@CalenderFragment, false)
                }
            }
        })
    }

    /**
     * Assumes the list sits in a RelativeLayout, and sets its top margin while clearing the other
     * three margins.
     */
    private fun setRecyclerViewTopMargin(topMargin: Int) {
        val recyclerLayoutParams = recycleView.layoutParams as RelativeLayout.LayoutParams
        recyclerLayoutParams.setMargins(0, topMargin, 0, 0)
        recycleView.layoutParams = recyclerLayoutParams
    }

    /**
     * The header image is taken from the transaction in this order: an address if one is set, then
     * a resource id, then a default drawable. The tracker id is the ref_num that payEvent put in
     * extraData.
     */
    private fun startErrorFragment(errorCode: Int, errorMessage: String?, transaction: TransferTransaction) {
        val errorFragment = ErrorFragment()
        val bundle = Bundle()
        bundle.putString("error_api_type", "bamboo")
        bundle.putInt("error_code", errorCode)
        bundle.putString("error_msg", errorMessage)
        errorFragment.arguments = bundle
        if (transaction.image.isAddressSet) {
            errorFragment.setHeaderList(transaction.title, transaction.subtitle, transaction.image.address)
        } else if (transaction.image.isImageResSet) {
            errorFragment.setHeaderList(transaction.title, transaction.subtitle, transaction.image.resId)
        } else {
            errorFragment.setHeaderList(transaction.title, transaction.subtitle, R.drawable.profile_bg_white)
        }
        errorFragment.setAmount(transaction.amount)
        errorFragment.setTrackerId(transaction.extraData["ref_num"])
        startFragment(errorFragment)
    }

    /**
     * Clears any parked title, so a month title computed before this call is dropped in favour of
     * later scrolls or the default title.
     */
    private fun startRefreshProgress() {
        titleAfterProgress = ""
        isLoading = true
        ++loadingCount
        startProgressRefreshIcon()
    }

    /**
     * ACH normal transfer responses mark the event PENDING, and every other successful body marks
     * it DONE. It saves through AppDataSource directly rather than saveEvent, so no save intent is
     * emitted.
     */
    internal fun <T> updateEventStatusAsDone(event: Event, trId: Long, body: T) {
        event.transactionId = trId
        event.transactionStatus = if (body is AchNormalTransferResponse) TransactionStatus.PENDING else TransactionStatus.DONE
        AppDataSource.getInstance().saveEvent(event)
    }

    /**
     * Saves directly, like the done case, so the presenter is not notified through eventSaveRelay.
     */
    internal fun updateEventStatusAsGeneralError(event: Event) {
        event.transactionStatus = TransactionStatus.GENERAL_ERROR
        AppDataSource.getInstance().saveEvent(event)
    }

    /**
     * Starts with an empty list. The events arrive later through render, which replaces the
     * adapter's list.
     */
    fun setupAdapter() {
        calenderRecyclerAdapter = CalenderRecyclerAdapter(activity, eventHolderListener, ArrayList())
        recycleView.adapter = calenderRecyclerAdapter
    }

    /**
     * A missing bundle, a missing key or a stored zero all resolve to the current date.
     */
    override fun readArguments() {
        super.readArguments()
        if (arguments == null) {
            eventTime = TimeUtil.getCurrentDate()
        } else {
            eventTime = arguments!!.getLong(EVENT_TIME_KEY, TimeUtil.getCurrentDate())
            if (eventTime == 0L) {
                eventTime = TimeUtil.getCurrentDate()
            }
        }
    }

    override fun absoluteEventRemoveIntent(): Observable<Event> {
        return absoluteEventRemoveIntent
    }

    override fun autoAchTransferCancelIntent(): Observable<Pair<BaseRequest.Builder, Event>> {
        return autoAchTransferCancelIntent
    }

    override fun autoTransferCancelIntent(): Observable<Pair<BaseRequest.Builder, Event>> {
        return autoTransferCancelIntent
    }

    /**
     * With the item animator set to null, the range notifications in render apply without item
     * animations.
     */
    override fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(baseActivity)
        recycleView.layoutManager = layoutManager
        recycleView.itemAnimator = null
        setupAdapter()
    }

    override fun backPressIntent(): Observable<Boolean> {
        return backPressRelay
    }

    /**
     * The feed loader is given this fragment.
     */
    override fun createPresenter(): MviPresenter<*, *> {
        return CalendarPresenter(CalendarFeedLoader(this))
    }

    override fun daySelectIntent(): Observable<IranPersianCalendar> {
        return daySelectIntent
    }

    override fun eventRemoveIntent(): Observable<Event> {
        return eventRemoveIntent
    }

    override fun eventSaveIntent(): Observable<Boolean> {
        return eventSaveRelay
    }

    override fun eventStateChangeIntent(): Observable<Event> {
        return eventStateChangeIntent
    }

    /**
     * Slides the list between the collapsed offset and the calendar's height over 600 ms, then
     * flips calenderVisible. The listener callbacks run after that flip, so they see the new
     * state. On expanding, the margin is set to the calendar height at the end. On collapsing, the
     * margin is cleared at the start while the animation still draws the list at its old offset.
     */
    fun expandCalender() {
        val translateAnimation = TranslateAnimation(0f, 0f, (if (calenderVisible) persianCalendarView.viewHeight else 0).toFloat(), (if (!calenderVisible) persianCalendarView.viewHeight else 0).toFloat())
        translateAnimation.duration = 600
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                if (calenderVisible) {
                    return
                }
                setRecyclerViewTopMargin(0)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // Scroll-triggered month loads are blocked while the calendar is open and allowed
                // again once it closes.
                manualMonthChange = calenderVisible
                if (!calenderVisible) {
                    return
                }
                setRecyclerViewTopMargin(persianCalendarView.viewHeight)
            }
        })
        recycleView.startAnimation(translateAnimation)
        calenderVisible = !calenderVisible
    }

    override fun getFragmentTitle(): CharSequence {
        return getString(R.string.calender)
    }

    override fun getFragmentSubTitle(): CharSequence? {
        return null
    }

    /**
     * The calendar view's id comes from a separate R class rather than this module's R.
     */
    override fun bindViews() {
        persianCalendarView = findViewById(com.lannedor.mbank.bankette.R.id.persian_calender_view) as PersianCalendarView
        recycleView = findViewById(R.id.event_recycler_view) as CustomRecycleView
        addEventFab = findViewById(R.id.add_event_fab) as FloatingActionButton
        floatingActionMenu = findViewById(R.id.calender_fab_menu) as FloatingActionMenu
    }

    override fun setListeners() {
        super.setListeners()

        recycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Kept from the latest onScrolled call and used to pick the middle visible item.
            internal var firstVisibleItemPosition: Int = 0
            internal var lastVisibleItemPosition: Int = 0

            // The FAB menu is hidden for as long as the list moves and shown again once it is
            // idle.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    floatingActionMenu.showMenu(true)
                } else {
                    floatingActionMenu.hideMenu(true)
                }
            }

            // Scrolling up with fewer than 20 items above the view requests the previous month.
            // Scrolling down within 20 items of the end requests the next one. Example: with 100
            // items and the last visible at 85, 85 > 80 triggers the load. Both need the calendar
            // closed and no load already pending.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                firstVisibleItemPosition = layoutManager!!.findFirstVisibleItemPosition()
                lastVisibleItemPosition = layoutManager!!.findLastVisibleItemPosition()
                //up
                if (dy <= 0) {
                    if (!manualMonthChange && !loadInProgress && firstVisibleItemPosition < 20) {
                        loadInProgress = true
                        loadPreviousMonthIntent.onNext(true)
                    }
                } else if (dy > 0) {
                    if (!manualMonthChange && !loadInProgress && lastVisibleItemPosition > calenderRecyclerAdapter!!.itemCount - 20) {
                        loadInProgress = true
                        loadNextMonthIntent.onNext(true)
                    }
                }

                // The middle of the visible range, for example (10 + 16) / 2 = 13, supplies both
                // the date remembered for finish and the month title. The title is shown
                // immediately, or parked while loading.
                if (firstVisibleItemPosition < 0) return // an empty list has no middle
                scrollCurrentDate = calenderRecyclerAdapter?.events?.get((firstVisibleItemPosition + lastVisibleItemPosition) / 2)?.executeDate!!
                if (!isLoading) {
                    (activity as MainActivity?)?.setActionBarTitle(calenderRecyclerAdapter!!.getMonthTitle((firstVisibleItemPosition + lastVisibleItemPosition) / 2))
                } else {
                    titleAfterProgress = calenderRecyclerAdapter!!.getMonthTitle((firstVisibleItemPosition + lastVisibleItemPosition) / 2)
                }
            }
        })

        // isEventDayExist returns a calendar or null. A null result returns from the listener
        // without emitting, so days without events are ignored. A month change resets the title,
        // loads that month, and requests the next month 200 ms later.
        calenderActionListener = object : CalenderActionListener {
            override fun onDaySelected(day: IranPersianCalendar) {
                daySelectIntent.onNext(TimeUtil.isEventDayExist(day) ?: return)
            }

            override fun onMonthChanged(year: Int, month: Int) {
                if (!isLoading) {
                    baseActivity.setActionBarTitle(getFragmentTitle())
                } else {
                    titleAfterProgress = getFragmentTitle().toString()
                }
                loadMonthEvents(year, month)
                Handler().postDelayed({ loadNextMonthIntent.onNext(true) }, 200)
            }
        }
        // Keeps the list positioned under the calendar whenever the calendar's height changes.
        persianCalendarView.setCalenderViewListener { oldHeight, newHeight -> changeRecyclerViewPosition(oldHeight, newHeight) }

        addEventFab.setOnClickListener { fragmentCommandListener.openFragment(1017) }

        // Routes clicks from list rows. Menu clicks on any event type open the shared action
        // dialog.
        eventHolderListener = object : EventHolderListener {
            override fun onPaymentEventMenuClick(event: Event, position: Int) {
                eventActionDialog!!.setEvent(event, position)
                eventActionDialog!!.show()
            }

            // Unpaid or failed payments go to an owner lookup, using the ASR24 service when that
            // resource flag is set and the owner request otherwise. Completed payments open a
            // receipt only when a transaction id is known. Every other status shows the matching
            // error text.
            override fun onPaymentEventClick(event: Event, position: Int) {
                when (event.transactionStatus) {
                    TransactionStatus.READY_TO_EXECUTE, TransactionStatus.GENERAL_ERROR -> if (this@CalenderFragment.resources.getBoolean(R.bool.is_asr24_services)) {
                        getOwnerRequestFromBamboo(event)
                    } else {
                        sendTransferOwnerRequest(event)
                    }

                    TransactionStatus.DONE ->
                        if (event.transactionId > 0) {
                            UpdateCalendar.instance.refreshData()
                            HesabetUtil.openReceipt(baseActivity, event.transactionId, 2)
                        } else {
                            SnackUtil.makeSnackBar(activity, rootView, 0,
                                    SnackType.NORMAL, StringUtil.getPayEventError(event.transactionStatus))
                        }


                    else -> SnackUtil.makeSnackBar(activity, rootView, 0,
                            SnackType.NORMAL, StringUtil.getPayEventError(event.transactionStatus))
                }
            }

            override fun onLoanEventMenuClick(event: Event, position: Int) {
                eventActionDialog!!.setEvent(event, position)
                eventActionDialog!!.show()
            }

            // Unlike payments, a DONE loan event opens the receipt without checking the
            // transaction id first.
            override fun onLoanEventClick(event: Event, position: Int) {
                when (event.transactionStatus) {
                    TransactionStatus.READY_TO_EXECUTE, TransactionStatus.GENERAL_ERROR -> sendPayLoanRequest(event)

                    TransactionStatus.DONE -> {
                        UpdateCalendar.instance.refreshData()
                        HesabetUtil.openReceipt(baseActivity, event.transactionId, 2)
                    }
                    else -> SnackUtil.makeSnackBar(activity, rootView, 0,
                            SnackType.NORMAL, StringUtil.getPayEventError(event.transactionStatus))
                }
            }

            override fun onChequeEventMenuClick(event: Event, position: Int) {
                eventActionDialog!!.setEvent(event, position)
                eventActionDialog!!.show()
            }

            override fun onChequeEventClick(event: Event, position: Int) {

            }
        }

        // Handles the choices made in the action dialog, which is always dismissed first.
        eventActionListener = object : EventActionListener {
            override fun onChangeEventStatusClicked(event: Event, position: Int) {
                if (!isAdded) {
                    return
                }
                eventActionDialog!!.dismiss()
                // Cheques dated today or earlier cannot be edited. For a future cheque, its date
                // and position are remembered for onPause, and the edit page opens with the cheque
                // and source ids.
                if (EventType.CHEQUE === event.eventType) {
                    if (event.executeDate <= TimeUtil.getCurrentDate()) {
                        SnackUtil.makeSnackBar(activity, rootView, 0,
                                SnackType.WARNING, getString(R.string.cheque_not_editable))
                        return
                    }
                    preEventTime = event.executeDate
                    eventPosition = position
                    val bundle = Bundle()
                    bundle.putBoolean("CHEQUE_EDIT_MODE", true)
                    bundle.putLong("CHEQUE_ID", event.id!!)
                    bundle.putLong("CHEQUE_SOURCE_ID", event.sourceId)
                    fragmentCommandListener.openFragment(1021, bundle)
                } else {
                    eventStatusDialog!!.setEvent(event, position)
                    eventStatusDialog!!.show()
                }
            }

            override fun onShowEventDetailClicked(event: Event, position: Int) {
                if (!isAdded) {
                    return
                }
                eventActionDialog!!.dismiss()
                // Installments show the loan detail dialog, and every other type shows the generic
                // event detail.
                if (event.eventType === EventType.INSTALLMENT) {
                    loanDetailDialog!!.setLoanEvent(event)
                    loanDetailDialog!!.show()
                } else {

                    eventDetailDialog!!.setEvent(event)
                    eventDetailDialog!!.show()
                }
            }

            override fun onEventDeleteClick(event: Event, position: Int) {
                if (!isAdded) {
                    return
                }
                eventActionDialog!!.dismiss()
                // An auto payment needs authentication before it is cancelled, using the ACH code
                // when the target is an IBAN. A manual payment opens the delete dialog, which
                // offers absolute or not-execute removal. A cheque opens the cheque dialog. Other
                // types get nothing beyond the dismissal.
                if (event.eventType === EventType.PAYMENT) {
                    if (event.isAutoExecute) {
                        toDeleteEvent = event
                        AuthenticationManager.getInstance().generalAuthentication(this@CalenderFragment,
                                (if (event.targetType == AccountType.IBAN.ordinal) CANCEL_AUTO_ACH_REQUEST else CANCEL_AUTO_REQUEST))
                    } else {
                        eventDeleteDialog!!.setEvent(event)
                        eventDeleteDialog!!.show()
                    }
                } else if (event.eventType === EventType.CHEQUE) {
                    eventActionDialog!!.dismiss()
                    chequeDeleteDialog!!.setCheque(event)
                    chequeDeleteDialog!!.show()
                }
            }
        }

        // Forwards the chosen event to the presenter and then closes the status dialog.
        eventStateChangeListener = EventStateChangeListener { event, position ->
            eventStateChangeIntent.onNext(event!!)
            eventStatusDialog!!.dismiss()
        }

        // Shared by the event delete dialog and the cheque delete dialog. The cheque path only
        // parks the event and authenticates; its dialog closes once RemoveChequeCallback confirms
        // the removal.
        eventDeleteModeListener = object : EventDeleteModeListener {
            override fun onAbsoluteDeleteClicked(event: Event) {
                if (!isAdded) {
                    return
                }
                deleteAbsoluteEvent(event)
                eventDeleteDialog!!.dismiss()
            }

            override fun onNotExecuteDeleteClicked(event: Event) {
                if (!isAdded) {
                    return
                }
                deleteNotExecuteEvent(event)
                eventDeleteDialog!!.dismiss()
            }

            override fun onChequeDelete(event: Event) {
                if (!isAdded) {
                    return
                }
                eventToDelete = event
                AuthenticationManager.getInstance().generalAuthentication(this@CalenderFragment, REMOVE_CHEQUE_REQUEST, true)
            }
        }
    }

    override fun loadNextMonthIntent(): Observable<Boolean> {
        return loadNextMonthIntent
    }

    override fun loadPreviousMonthIntent(): Observable<Boolean> {
        return loadPreviousMonthIntent
    }

    override fun loadSpecifiedMonthIntent(): Observable<Pair<Int, Int>> {
        return monthChangedIntent
    }

    override fun notExecuteEventRemoveIntent(): Observable<Event> {
        return notExecuteEventRemoveIntent
    }

    /**
     * Ignores results that arrive after the fragment has detached, and dispatches by request code.
     * Codes not listed fall through without any action.
     */
    override fun onAuthenticationComplete(authenticationCode: Int, authenticatedBuilder: BaseRequest.Builder, transactionId: Long) {
        if (!isAdded) {
            return
        }
        when (authenticationCode) {
            CANCEL_AUTO_REQUEST -> sendCancelEvent(authenticatedBuilder)

            CANCEL_AUTO_ACH_REQUEST -> sendCancelAchEvent(authenticatedBuilder)

            LOAN_LIST_REQUEST -> getLoanList(authenticatedBuilder)

            AUTO_TRANSFER_REQUEST -> getAutoEventList(authenticatedBuilder)

            REMOVE_CHEQUE_REQUEST -> removeCheque(authenticatedBuilder, eventToDelete)

            LOAN_DETAIL_REQUEST -> getLoanDetail(authenticatedBuilder)
        }
    }

    /**
     * With the calendar expanded, back collapses it and is consumed. Otherwise the presenter is
     * told and the default handling decides.
     */
    override fun onBackPressed(): Boolean {
        if (calenderVisible) {
            expandCalender()
            return true
        }
        backPressRelay.onNext(true)
        return super.onBackPressed()
    }

    override fun onCardInformationNotComplete(authenticationCode: Int, transactionId: Long) {

    }

    /**
     * The whole network refresh runs only for fully registered users. It starts once the page's
     * transaction has added it (the replace creates it before adding it, and the answers of a
     * page not added are dropped).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (SettingManager.getInstance().isRegisterComplete) {
            Handler().post { refreshEvent() }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calender, container, false)
    }

    /**
     * Clears the arguments and stores preEventTime under both keys. Because readArguments treats
     * zero as today, a fragment where no cheque was edited falls back to the current date. The
     * method requires arguments to be non-null.
     */
    override fun onPause() {
        if (arguments == null) arguments = Bundle() // the menu tile and a failed event payment open 1014 without a bundle
        arguments!!.clear()
        arguments!!.putLong(PRE_EVENT_TIME_KEY, preEventTime)
        arguments!!.putLong(EVENT_TIME_KEY, preEventTime)
        arguments!!.putInt(SELECTED_EVENT_POSITION_KEY, eventPosition)
        super.onPause()
    }

    override fun onRegisterNotComplete(authenticationCode: Int, transactionId: Long) {
        if (!isAdded) {
            return
        }
        SnackUtil.makeRegisterNotCompleteSnackBar(this)
    }

    /**
     * render dereferences the adapter with !!, so the recycler is set up before initCalender posts
     * the first month loads. The dialogs are created after setListeners has assigned the lateinit
     * listeners they are given.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEventTime()
        setupRecyclerView()
        initCalender()
        eventActionDialog = EventActionDialog(activity, R.layout.event_action_view, true, eventActionListener)
        eventStatusDialog = EventStatusDialog(activity, R.layout.event_status_view, true, eventStateChangeListener)
        eventDeleteDialog = EventDeleteDialog(activity, R.layout.delete_event_dialog, true, eventDeleteModeListener)
        eventDetailDialog = EventDetailDialog(activity, R.layout.event_detail_view, true)
        loanDetailDialog = LoanDetailDialog(activity, R.layout.loan_detail_view, true)
        chequeDeleteDialog = ChequeDeleteDialog(activity, R.layout.delete_cheque_dialog, true, eventDeleteModeListener)
    }

    private fun initEventTime() {}

    /**
     * Resets the progress count, then returns early when offline, or when registration is still
     * waiting for a username, in which case it shows a snack whose action opens a registration
     * page. Otherwise it authenticates for the loan list, which starts the refresh chain.
     */
    fun refreshEvent() {
        loadingCount = 0
        if (!NetworkUtil.isInternetConnected(activity, rootView)) {
            return
        }
        if (SettingManager.getInstance().registerStatus === RegisterStatus.WAIT_FOR_USERNAME) {
            SnackUtil.makeRegisterNotCompleteSnackBar(context, rootView
            ) { view -> fragmentCommandListener.openFragment(1005) }
            return
        }
        AuthenticationManager.getInstance().generalAuthentication(this, LOAN_LIST_REQUEST, true)
        AuthenticationManager.getInstance().generalAuthentication(this, AUTO_TRANSFER_REQUEST, true)
    }

    /**
     * Replaces the adapter's events and notifies only the affected range. Example: startIndex 30
     * and endIndex 60 insert 30 items at position 30. Without a flag, the whole list is refreshed.
     * Errors and warnings use different snack types and duration arguments.
     */
    override fun render(state: CalendarViewState) {
        calenderRecyclerAdapter!!.events = state.getEvents()
        if (state.isInserted) {
            calenderRecyclerAdapter!!.notifyItemRangeInserted(state.startIndex,
                    state.endIndex - state.startIndex)
        } else if (state.isRemoved) {
            calenderRecyclerAdapter!!.notifyItemRangeRemoved(state.startIndex,
                    state.endIndex - state.startIndex)
        } else if (state.isChanged) {
            calenderRecyclerAdapter!!.notifyItemRangeChanged(state.startIndex,
                    state.endIndex - state.startIndex)
        } else {
            calenderRecyclerAdapter!!.notifyDataSetChanged()
        }

        if (state.isHighlight) {
            val events = state.getEvents()
            scrollToSelectedEvent(events, state.eventTime)
        }

        if (!TextUtils.isEmpty(state.getMessage())) {
            SnackUtil.makeSnackBar(activity, recycleView, if (state.isErrorMessage) 0 else -1, if (state.isErrorMessage) SnackType.ERROR else SnackType.WARNING, state.getMessage())
        }

        // Clearing this lets the next scroll near either end request another month.
        loadInProgress = false
    }

    override fun getFragmentID(): Int {
        return 1019
    }

    /**
     * Silences AppCallback's handling of session expiry, timeouts, failures, password expiry, null
     * responses and authentication rejection, so loan-detail problems never produce the default
     * reactions.
     */
    abstract inner class CalAppCallback<T> : AppCallback<T> {
        constructor(activity: BaseActivity, requestType: String) : super(activity, requestType) {}
        constructor(activity: BaseActivity, requestType: String,
                    automaticFinishProgress: Boolean) : super(activity, requestType, automaticFinishProgress) {
        }

        override fun onSessionIdExpired(call: Call<T>, response: Response<T>) {}
        override fun onRequestTimeOut(call: Call<T>, t: Throwable) {}
        override fun onRequestFail(call: Call<T>, response: Response<T>, errorMsg: String) {}
        override fun onPasswordExpired(call: Call<T>, response: Response<T>) {}

        override fun onNullResponse(call: Call<T>) {}
        override fun onAuthenticationReject(call: Call<T>, response: Response<T>) {}
    }

    protected inner class LoanDetailCallback internal constructor(internal var calenderFragment: CalenderFragment, internal var loanBean: LoanListResponse.LoanBean, internal var hasDetailRequestTime: Long, activity: BaseActivity) : CalAppCallback<LoanDetailResponse>(activity, "get_loan_detail") {

        /**
         * A null body only balances the progress count. A loan not stored yet is built from
         * its list entry, saved, and given generated events, while an existing loan has its events
         * synced. The month is then reloaded and the progress count balanced.
         */
        override fun onRequestSuccess(call: Call<LoanDetailResponse>, response: Response<LoanDetailResponse>) {
            val loanDetailResponse = response.body() ?: return finishProgressRefreshIcon()
            val loan = AppDataSource.getInstance().getLoan(loanBean.loanNumber)
            if (loan == null) {
                val loanEntity = Loan()
                LoanManagement.loadLoanBeanToLoan(calenderFragment.context, loanEntity, loanBean)
                AppDataSource.getInstance().saveLoan(loanEntity)
                LoanManagement.generateLoanEvent(loanDetailResponse, loanEntity, hasDetailRequestTime)
            } else {
                LoanManagement.syncLoanEvent(calenderFragment.context, loanDetailResponse, loan, hasDetailRequestTime)
            }
            finish()
            finishProgressRefreshIcon()
        }

        override fun onNullResponse(call: Call<LoanDetailResponse>) {
            finishProgressRefreshIcon()
        }

        /**
         * The progress count is balanced, then after the default error handling, the cached detail
         * for this loan is cleared.
         */
        override fun onRequestError() {
            finishProgressRefreshIcon()
            super.onRequestError()
            AppPref.saveLoanDetailToSharedPref(null, loanBean.loanNumber)
        }
    }

    /**
     * The request codes let onAuthenticationComplete tell apart which authenticated action to
     * resume. The keys name the fragment argument entries.
     */
    companion object {
        const val EVENT_TIME_KEY = "event_time"
        private const val PRE_EVENT_TIME_KEY = "pre_event_time"
        private const val SELECTED_EVENT_POSITION_KEY = "selected_event_position"

        const val CANCEL_AUTO_REQUEST = 5659
        const val CANCEL_AUTO_ACH_REQUEST = 5660
        const val LOAN_LIST_REQUEST = 5661
        const val AUTO_TRANSFER_REQUEST = 5662
        const val REMOVE_CHEQUE_REQUEST = 5663
        const val LOAN_DETAIL_REQUEST = 5664
    }

}
