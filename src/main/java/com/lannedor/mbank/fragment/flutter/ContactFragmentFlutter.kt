/*
 * Embeds a Flutter screen as a child fragment running on a cached engine. onCreate prepares the
 * engine before the base class runs, onViewCreated swaps a FlutterFragment into the frame, and
 * back presses are handed to it. The current FlutterFragment and a one-shot flag that makes the
 * next view creation initialise the engine again are static, so every instance shares them.
 */
package com.lannedor.mbank.fragment.flutter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lannedor.mbank.R
import com.lannedor.mbank.common.CoreUtil
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.util.Utils

import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.TransparencyMode

class ContactFragmentFlutter : AppPageFragment() {

    override fun initViews() {}

    private fun replaceToFlutterFragment() {
        // The flag is consumed here. When it is set, the engine is initialised again with the
        // extra true argument, and clearing it lets later views reuse the engine as it is.
        if (reLoadContacts)
            CoreUtil.initFlutterEngineForFragment(baseActivity, true)
        reLoadContacts = false

        val transaction = childFragmentManager.beginTransaction()
        // Looks up an engine already held in the cache under this id instead of starting a new
        // one. Opaque mode draws the Flutter view without a transparent background.
        flutterFragment = FlutterFragment.withCachedEngine("core_engine_contact")
                .transparencyMode(TransparencyMode.opaque)
                .build()
        transaction.replace(R.id.flutterFragmentFrame, flutterFragment!!)
        transaction.commit()
    }

    override fun onBackPressed(): Boolean {
        // Returning true tells the host that the press was handled, which leaves back navigation
        // to the Flutter side.
        flutterFragment!!.onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so that the engine is prepared before the base fragment's own
        // creation steps.
        CoreUtil.initFlutterEngineForFragment(baseActivity)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setActionBarDisable(true)
        Utils.clearLightStatusBar(activity)
        return inflater.inflate(R.layout.fragment_flutter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setSoftInputResize(true)

        replaceToFlutterFragment()
    }

    override fun getFragmentID(): Int {
        return 1011
    }

    override fun getFragmentTitle(): CharSequence {
        return ""
    }

    override fun getFragmentSubTitle(): CharSequence {
        return ""
    }

    companion object {
        @JvmField
        var flutterFragment: FlutterFragment? = null

        @JvmField
        var reLoadContacts = false
    }
}
