/*
 * The Hesabet tab: the Hesabet (personal accounting) Flutter module: a FlutterFragment on the
 * cached Hesabet engine, started at the module's home when no engine is cached yet. The current
 * FlutterFragment is static so the activity can pass it activity and permission results; back
 * presses are handed to it.
 */
package com.lannedor.mbank.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lannedor.mbank.R
import com.lannedor.mbank.common.CoreUtil
import com.lannedor.mbank.common.flutter.FlutterMethodCallHandler
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.util.Utils
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngineCache

class HesabetFlutterFragment : AppPageFragment() {

    override fun initViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // The engine is prepared before the base fragment's own creation steps, as for the
        // contacts tab.
        val cached = FlutterEngineCache.getInstance().get(HESABET_ENGINE)
        if (cached == null)
            CoreUtil.initFlutterEngine(baseActivity, HESABET_ENGINE, HESABET_ROUTE)
        else
            FlutterMethodCallHandler.setFlutterEngine(cached)
        FlutterMethodCallHandler.setMethodCallHandler(baseActivity)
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
        val transaction = childFragmentManager.beginTransaction()
        flutterFragment = FlutterFragment.withCachedEngine(HESABET_ENGINE)
            .transparencyMode(TransparencyMode.opaque)
            .build()
        transaction.replace(R.id.flutterFragmentFrame, flutterFragment!!)
        transaction.commit()
    }

    override fun onBackPressed(): Boolean {
        flutterFragment?.onBackPressed()
        return true
    }

    override fun getFragmentID(): Int {
        return 1010
    }

    override fun getFragmentTitle(): CharSequence {
        return ""
    }

    override fun getFragmentSubTitle(): CharSequence {
        return ""
    }

    companion object {
        /**
         * The engine HesabetUtil opens receipts on; the tab shares it.
         */
        private const val HESABET_ENGINE = "hesabet_engine"
        private const val HESABET_ROUTE = "hesabet"

        @JvmField
        var flutterFragment: FlutterFragment? = null
    }
}
