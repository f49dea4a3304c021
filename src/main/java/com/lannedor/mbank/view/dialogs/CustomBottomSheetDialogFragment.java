/*
 * Base of the app's bottom-sheet dialog fragments: the subclass names its layout, which is
 * inflated into rootView, and registerWidget looks up its views once the view exists.
 */
package com.lannedor.mbank.view.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Subclasses supply only the layout id and the view lookups; the fragment lifecycle calls
 * onAttach, then onCreateView, then onViewCreated.
 */
public abstract class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment {
    protected View rootView;
    /**
     * Stays null when the fragment is attached to a context that is not an Activity.
     */
    protected Activity parentActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            parentActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates against the container for layout params but does not attach, because the
        // fragment manager adds the returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after rootView is set, so the subclass's lookups through findViewById work; it runs
        // again whenever the view is created anew.
        registerWidget();
    }

    /**
     * Searches only rootView, which is null before onCreateView, so a call made earlier throws.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void registerWidget();
}
