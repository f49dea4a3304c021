/*
 * Shows a bank number read from the system clipboard as a tappable card and drives it through a
 * Mosby MVI presenter. User actions and clipboard reads go out as three PublishSubject intents
 * (watch clipboard, fetch owner, dismiss), and the presenter answers through render with a
 * ClipboardViewState. render formats the number by account type, adds the owner name in smaller
 * text, tells the listener, and asks for the owner once if none is known. setArgs must be called
 * before any clipboard watching starts, because render only re-reads the clipboard once watchArgs
 * is set.
 */
package com.lannedor.mbank.view.clipboard

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.lannedor.mbank.R
import com.lannedor.mbank.enums.AccountType
import com.lannedor.mbank.transfer.ClipboardNumber
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.view.CustomTextView
import com.hannesdorfmann.mosby3.ViewGroupMviDelegateCallback
import com.hannesdorfmann.mosby3.ViewGroupMviDelegateImpl

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ClipboardView(ctx: Context, attrs: AttributeSet) : FrameLayout(ctx, attrs), IClipboardView, ViewGroupMviDelegateCallback<IClipboardView, ClipboardPresenter> {
    private val watchClipboardRelay: PublishSubject<WatchArgs> = PublishSubject.create<WatchArgs>()
    private val getOwnerRelay: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    private val dismissRelay: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    /**
     * Stays null until setArgs runs; while null, render never re-emits a watch intent.
     */
    private var watchArgs: WatchArgs? = null
    private var listener: IListener? = null
    /**
     * Cached result of the last clipboard read; render keeps re-reading while this is null and
     * stops once a clip has been found.
     */
    private var primaryClip: ClipData? = null
    override fun dismissIntent(): Observable<Boolean> = dismissRelay

    override fun getOwnerIntent(): Observable<Boolean> = getOwnerRelay

    override fun getMvpView(): IClipboardView = this

    override fun setRestoringViewState(restoringViewState: Boolean) {}

    /**
     * Last clipboard value rendered; onPasteClick receives it as is, so it can be null if no state
     * has arrived yet.
     */
    var clipboard: ClipboardNumber? = null
        private set

    interface IListener {
        fun onValidNumberDetected()
        fun onPasteClick(clipboard: ClipboardNumber?)
        fun onCloseClick()
    }

    fun setListener(listener: IListener) {
        this.listener = listener
    }

    private fun setListeners() {
        // The listener is told first, then the dismiss intent goes to the presenter.
        findViewById<AppCompatImageView>(R.id.close).setOnClickListener {
            listener?.onCloseClick()
            dismissRelay.onNext(true)
        }
        setOnClickListener { listener?.onPasteClick(clipboard) }
    }

    /**
     * Forwards attach, detach, save and restore to Mosby so the presenter binds to this view's
     * intents while it is attached.
     */
    private val mviDelegate: ViewGroupMviDelegateImpl<IClipboardView, ClipboardPresenter> = ViewGroupMviDelegateImpl(this, this, true)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mviDelegate.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mviDelegate.onDetachedFromWindow()
    }

    /**
     * Saving and restoring go through the delegate, which calls back into the superOn methods
     * below for the FrameLayout part of the state.
     */
    @SuppressLint("MissingSuperCall")
    override fun onRestoreInstanceState(state: Parcelable) {
        mviDelegate.onRestoreInstanceState(state)
    }

    override fun superOnRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(): Parcelable? {
        return mviDelegate.onSaveInstanceState()
    }

    override fun superOnSaveInstanceState(): Parcelable? {
        return super.onSaveInstanceState()
    }

    override fun watchClipboardIntent(): Observable<WatchArgs> = watchClipboardRelay

    override fun render(state: ClipboardViewState) {
        clipboard = state.clipboard
        if (clipboard?.clearNumber != null) {
            val spannableString: SpannableString

            var op = ""
            // Example: IBAN with clearNumber "0600" gives "IR0600". For the else branch op stays
            // "", so the description gets an empty parameter. The trailing !! throws if the chosen
            // branch yields null.
            val number = when (clipboard?.type) {
                AccountType.CARD, AccountType.CARD_SHETAB -> {
                    op = context.getString(R.string.card)
                    StringUtil.getFormattedCardNumber(clipboard?.clearNumber)
                }
                AccountType.IBAN -> {
                    op = context.getString(R.string.sheba)
                    "IR" + clipboard?.clearNumber
                }
                AccountType.DEPOSIT -> {
                    op = context.getString(R.string.account)
                    clipboard?.clearNumber
                }
                AccountType.LOAN_NUMBER -> {
                    op = context.getString(R.string.bank_loan)
                    clipboard?.clearNumber
                }
                else -> clipboard?.clearNumber
            }!!
            // The newline puts the owner on a second line.
            val owner = if (clipboard?.ownerName.isNullOrEmpty()) "" else "\n" + clipboard?.ownerName
            val text = "$number$owner"
            spannableString = SpannableString(text)
            if (owner.isNotEmpty())
                // The span skips the newline. With number "1234" and owner "XYZ", the text is
                // "1234\nXYZ" (length 8), so the span covers 5 to 8.
                spannableString.setSpan(RelativeSizeSpan(0.8f), number.length + 1, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // set size
            findViewById<CustomTextView>(R.id.title).text = spannableString
            findViewById<CustomTextView>(R.id.description).text = context.getString(R.string.use_clipboard_parameter, op)

            listener?.onValidNumberDetected()
            // Both operands are evaluated (non-short-circuit and). The owner lookup fires only
            // while no name is known and the service has not been called yet, so repeated renders
            // do not repeat the request.
            if (state.clipboard?.ownerName.isNullOrEmpty() and !state.isOwnerNameServiceCalled) // فراخواني سرويس
                getOwnerRelay.onNext(true)
        }
        // Retries the read when the clipboard was empty at setArgs time, emitting only once a clip
        // appears.
        if ((watchArgs != null) and (primaryClip == null)) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            primaryClip = clipboard?.primaryClip
            if (primaryClip != null) { // پيدا کردن مقدار کپي شده و ارسال به رندر
                watchClipboardRelay.onNext(watchArgs!!)
            }
        }
    }

    fun setArgs(watchArgs: WatchArgs) {
        this.watchArgs = watchArgs
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        primaryClip = clipboard?.primaryClip
        // Always emits, even when primaryClip came back null.
        watchClipboardRelay.onNext(watchArgs)
    }

    override fun createPresenter(): ClipboardPresenter {
        return ClipboardPresenter(ClipboardFeedLoader())
    }

    /**
     * Runs after all property initializers above. It inflates into this view so close and the text
     * views exist before setListeners looks them up.
     */
    init {
        removeAllViews()
        inflate(ctx, R.layout.layout_clipboard, this)
        setListeners()
    }
}
