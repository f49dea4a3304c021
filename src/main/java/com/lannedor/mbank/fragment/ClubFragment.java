/*
 * The club page (page 1048): the user's club points in a ClubView, loaded from the bank club or
 * the SSO club as the build and the bank config choose, or from the copy saved within the hour.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.view.ClubView;

public class ClubFragment extends AppPageFragment {

    private ClubView clubView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_club, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clubView = view.findViewById(R.id.club_view);
        clubView.setData();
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
        return 1048;
    }
}
