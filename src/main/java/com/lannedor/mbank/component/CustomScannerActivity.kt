/*
 * A QR scanner screen built on DecoratedBarcodeView. It decodes only QR codes and keeps decoding
 * until the first new result. A scan and a manually entered merchant code both end in
 * returnResult, which puts the last scanned text, plus any merchant code, into the result intent
 * and finishes. An intent extra can hide the manual-entry row, and the torch toggle is hidden when
 * the device has no camera flash. lastText and isOff are the shared state: lastText drops repeated
 * decodes of the same text, and isOff tracks the torch.
 */
package com.lannedor.mbank.component

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.lannedor.mbank.R
import com.lannedor.mbank.firebase.model.CustomEvent
import com.lannedor.mbank.interfaces.EntryListener
import com.lannedor.mbank.view.dialogs.CodeEntryDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory

class CustomScannerActivity :
    MainActivity()
{

    private var barcodeScannerView: DecoratedBarcodeView? = null

    private var beepManager: BeepManager? = null
    /**
     * Holds the last decoded text. It is also the value returned as ScannerResultMerchantQR, so a
     * result from manual entry carries an empty string there.
     */
    private var lastText = ""
    /**
     * True means the torch is off; the screen assumes it starts off.
     */
    private var isOff = true
    private var isHidePayByMerchantCode = false

    companion object
    {
        // Intent extra key. Only when it is present does its boolean decide whether the manual
        // merchant-code row is hidden; without it the row is shown.
        const val hidePayByMerchantCode = "hidePayByMerchantCode"
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_scanner)
        barcodeScannerView = findViewById<View>(R.id.zxing_barcode_scanner) as DecoratedBarcodeView
        val formats: Collection<BarcodeFormat> = listOf(
                BarcodeFormat.QR_CODE,
        )
        // The decoder factory is given only QR_CODE, so other barcode formats are not reported to
        // the callback.
        barcodeScannerView?.barcodeView?.decoderFactory = DefaultDecoderFactory(formats)
        barcodeScannerView?.initializeFromIntent(intent)
        barcodeScannerView?.decodeContinuous(callback)

        val toggleFlashLight = findViewById<ImageView>(R.id.activityCustomScanner_toggleFlashLight)
        toggleFlashLight.setOnClickListener{ view: View? -> this.toggleFlashLight() }

        val payByMerchantCode = findViewById<LinearLayout>(R.id.activityCustomScanner_payByMerchantCode)
        payByMerchantCode.setOnClickListener { view: View? -> getMerchantCode() }

        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.containsKey(hidePayByMerchantCode)) {
                // The default of true applies only if the key is present but holds no boolean
                // value.
                isHidePayByMerchantCode = bundle.getBoolean(hidePayByMerchantCode, true)
            }
        }
        payByMerchantCode.visibility = if (isHidePayByMerchantCode) View.GONE else View.VISIBLE

        if (!hasFlash())
            toggleFlashLight.visibility = View.GONE

        beepManager = BeepManager(this);
    }

    private fun getMerchantCode() {
        logLeveledEvent(
                CustomEvent.EventLoggingLevel.HIGH,
                CustomEvent.Event("get_merchant_code", "scanner")
        )
        CodeEntryDialog(this, R.layout.code_entry_view, true, object : EntryListener {
            override fun onSubmit(entry: String) {
                logLeveledEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.Event("on_submit_merchant_code", "scanner", entry)
                )
                // An empty entry does not return a result, so the scanner stays the caller's
                // pending result.
                if (!TextUtils.isEmpty(entry)) {
                    returnResult(RESULT_OK, entry)
                }
            }
        }).show()
    }

    private fun hasFlash(): Boolean {
        val hasSystemFeature: Boolean = applicationContext.packageManager
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        logLeveledEvent(
                CustomEvent.EventLoggingLevel.MEDIUM,
                CustomEvent.Event("has_flash", "scanner", if (hasSystemFeature) "true" else "false")
        )
        return hasSystemFeature
    }

    override fun onResume()
    {
        super.onResume()
        // The camera view resumes and pauses with the activity, so the camera is held only while
        // the screen is in the foreground.
        barcodeScannerView?.resume()
    }

    override fun onPause()
    {
        super.onPause()
        barcodeScannerView?.pause()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
    {
        // The scanner view gets the key first; the parent handles it only when the view returns
        // false.
        return barcodeScannerView?.onKeyDown(keyCode, event)!! || super.onKeyDown(keyCode, event)
    }

    private val callback: BarcodeCallback = object : BarcodeCallback {

        override fun barcodeResult(result: BarcodeResult) {
            logLeveledEvent(
                    CustomEvent.EventLoggingLevel.HIGH,
                    CustomEvent.Event("barcode_result", "scanner")
            )
            // Continuous decoding can report the same code again and again; a text equal to
            // lastText is ignored, so each value beeps and returns only once.
            if(result.text == null || result.text == lastText)
                return

            beepManager?.playBeepSoundAndVibrate()

            lastText = result.text
            // No merchant code is passed; the scanned text reaches the caller through lastText,
            // which was set just above.
            returnResult(RESULT_OK, null)

        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }

    private fun returnResult(resultCode: Int, merchantCode: String?) {
        logLeveledEvent(
                CustomEvent.EventLoggingLevel.HIGH,
                CustomEvent.Event("return_result", "scanner", resultCode.toString())
        )
        val returnIntent = Intent()
        // The QR extra is always put, even when empty, while the merchant-code extra is added only
        // for a non-empty code.
        returnIntent.putExtra("ScannerResultMerchantQR", lastText)
        if (!TextUtils.isEmpty(merchantCode)) {
            returnIntent.putExtra("ScannerResultMerchantCode", merchantCode)
        }
        setResult(resultCode, returnIntent)
        finish()
    }

    override fun onBackPressed()
    {
        super.onBackPressed()
        logLeveledEvent(
                CustomEvent.EventLoggingLevel.MEDIUM,
                CustomEvent.Event("on_back_pressed", "scanner", "result_canceled")
        )
        returnResult(RESULT_CANCELED, null)
    }


    private fun toggleFlashLight()
    {
        logLeveledEvent(
                CustomEvent.EventLoggingLevel.MEDIUM,
                CustomEvent.Event("toggle_flash_light", "scanner", if (isOff) "torch_on" else "torch_off")
        )

        // The flag and the torch change together, so each tap switches between on and off; the
        // logged label is taken before the flag flips.
        if (isOff) {
            isOff = false
            barcodeScannerView?.setTorchOn()
        }
        else {
            isOff = true
            barcodeScannerView?.setTorchOff()
        }
    }

    // block some methods from parent class
    override fun startFragment(currentFragment: Fragment?) {}
    override fun startFragment(currentFragment: Fragment?, shouldPop2Latest: Boolean) {}
    override fun startFragment(fragment: Fragment?, fragmentTransaction: FragmentTransaction?) {}
    override fun openStarterFragment() {}
    override fun clearSessionData() {}
}
