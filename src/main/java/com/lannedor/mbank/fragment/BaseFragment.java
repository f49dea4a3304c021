/*
 * Base of the small fragments that live inside a page (not pages themselves): once the view exists
 * it looks up its views and sets its listeners. By default the view is let go when the fragment
 * is destroyed.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.firebase.FirebaseManager;

public abstract class BaseFragment extends Fragment {
    protected View mainView;
    protected FirebaseManager eventLogger = MBankApplication.getComponent().mFirebaseManger();
    private boolean nullTheInstanceOnDestroy = true;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainView = view;
        initViews();
        setListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (nullTheInstanceOnDestroy)
            mainView = null;
    }

    /**
     * With false the view stays referenced after destroy, for a fragment that is refreshed
     * through its view after its pager has dropped it.
     */
    public void setNullTheInstanceOnDestroy(boolean nullTheInstanceOnDestroy) {
        this.nullTheInstanceOnDestroy = nullTheInstanceOnDestroy;
    }

    public View findViewById(int id) {
        return mainView != null ? mainView.findViewById(id) : null;
    }

    public abstract void initViews();

    public void setListeners() {
    }
}
