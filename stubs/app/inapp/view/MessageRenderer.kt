package app.inapp.view

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import app.dispatch3.MessagePosition
import callbacks.ControllerCallback
import inapp.InAppParams
import inapp.popup.PopupDisplayTask
import ir.dorravo.notification.inapp.InAppMessageContent
import tasks.DismissTask
import units.DensityUtil

/**
 * Stand-in for the SDK's in-app message view (a renamed library internal), written from its callers:
 * it holds the message's web view and shows it over an activity in a popup window (built by
 * PopupDisplayTask) in a container that lets it be dragged away unless it is locked, for the
 * message's display duration. A dismissal, by drag, timer or the controller, closes the popup once
 * and tells the controller (onClose).
 */
class MessageRenderer internal constructor(view: WebView, @JvmField val locked: Boolean, content: InAppMessageContent) {
    @JvmField var webView: WebView? = view
    @JvmField val position: MessagePosition = content.layout
    @JvmField val placement: MessagePosition = content.layout
    @JvmField val margin: Int = if (content.style?.removeHeightMargin == true) 0 else DensityUtil.dpToPx(24)
    @JvmField val paddingTop: Int = if (position == MessagePosition.BOTTOM_BANNER) 0 else margin
    @JvmField val paddingBottom: Int = if (position == MessagePosition.TOP_BANNER) 0 else margin
    @JvmField val paddingLeft: Int = if (content.style?.removeWidthMargin == true) 0 else DensityUtil.dpToPx(24)
    @JvmField val paddingRight: Int = paddingLeft
    @JvmField val fillScreen: Boolean = position == MessagePosition.FULL_SCREEN
    @JvmField val width: Int = ViewGroup.LayoutParams.MATCH_PARENT
    @JvmField val pageHeight: Int = content.pageHeight
    @JvmField val dismissDelay: Long = content.displayDuration ?: 0L
    @JvmField val enterAnimation: Any? = position
    @JvmField val overlayChecker = OverlayChecker()
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var activity: Activity? = null
    @JvmField var container: InAppMessageContainer? = null
    @JvmField var layout: RelativeLayout? = null
    @JvmField var popupWindow: PopupWindow? = null
    @JvmField var dismissTask: DismissTask? = null
    @JvmField var callback: ControllerCallback? = null
    @JvmField var draggedPastThreshold: Boolean = false
    var onClose: (() -> Unit)? = null
    var isDismissed: Boolean = false
        private set

    /** Modal and full-screen messages show as a dialog attached to the activity, banners as a panel. */
    inner class OverlayChecker {
        fun useAttachedDialogType(): Boolean = !position.isBanner()
    }

    /** The container's placement for a message of the given height. */
    fun buildParams(height: Int, placement: MessagePosition, margin: Int): InAppParams = InAppParams().apply {
        topInset = paddingTop
        bottomInset = paddingBottom
        restPosition = paddingLeft
        hiddenPosition = paddingTop
        direction = if (placement == MessagePosition.TOP_BANNER) 0 else 1
        locked = this@MessageRenderer.locked
        dismissThreshold = if (direction == 0) hiddenPosition - height / 2 - margin else hiddenPosition + height / 2 + margin
    }

    /** Shows the message over the activity, on the main thread. */
    fun show(activity: Activity) {
        this.activity = activity
        val height = if (fillScreen) ViewGroup.LayoutParams.MATCH_PARENT else if (pageHeight > 0) pageHeight else ViewGroup.LayoutParams.WRAP_CONTENT
        val webParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        val containerParams = RelativeLayout.LayoutParams(width, if (fillScreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT)
        handler.post { PopupDisplayTask(this, webParams, containerParams, buildParams(height, placement, margin), position, 1).invoke() }
    }

    /** Takes the message off the screen, once. */
    fun dismiss(reason: Any?) {
        if (isDismissed) return
        isDismissed = true
        dismissTask?.let { handler.removeCallbacks(it) }
        dismissTask = null
        finishHide()
    }

    fun finishHide() {
        popupWindow?.dismiss()
        popupWindow = null
        onClose?.invoke()
    }

    companion object {
        /** The background behind a modal message fades from clear to dim. */
        @JvmField val FROM_VALUE: Int = Color.TRANSPARENT
        @JvmField val TO_VALUE: Int = Color.argb(153, 0, 0, 0)
    }
}
