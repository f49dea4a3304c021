/*
 * The average deposit balance page (pages 1043 and 1046): the deposit average screen of the core
 * Flutter module, embedded as a FlutterFragment on a core engine started at that screen's route.
 * Back presses are handed to the module.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.CoreUtil;
import com.lannedor.mbank.common.flutter.FlutterMethodCallHandler;
import com.lannedor.mbank.component.AppPageFragment;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.TransparencyMode;

public class AverageDepositBalanceFragment extends AppPageFragment {

    private static final String ENGINE = "core_engine";
    private static final String ROUTE = "deposit_average";

    private FlutterFragment flutterFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The engine is started under ENGINE at the deposit_average route before super.onCreate,
        // so the cached engine already exists if super.onCreate restores the child
        // FlutterFragment, which looks it up by that name.
        CoreUtil.initFlutterEngine(getBaseActivity(), ENGINE, ROUTE);
        FlutterMethodCallHandler.INSTANCE.setMethodCallHandler(getBaseActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flutter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // withCachedEngine attaches the engine registered under ENGINE instead of creating a new
        // one, so the Flutter screen keeps the route set in onCreate.
        flutterFragment = FlutterFragment.withCachedEngine(ENGINE)
                .transparencyMode(TransparencyMode.opaque)
                .build();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flutterFragmentFrame, flutterFragment)
                .commit();
    }

    @Override
    public boolean onBackPressed() {
        // Before onViewCreated there is no child yet, so back is handled as on any other page.
        if (flutterFragment == null)
            return super.onBackPressed();
        // Back always goes to the Flutter module and returns true, so this page never closes on
        // back by itself.
        flutterFragment.onBackPressed();
        return true;
    }

    @Override
    public void initViews() {
    }

    @Override
    public CharSequence getFragmentTitle() {
        return "";
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public int getFragmentID() {
        // Only 1043 is returned, whichever of the two page ids opened it.
        return 1043;
    }
}
