/*
 * Pager of account pages: one fragment per card, deposit or kala card, in the order added. The
 * pages carry no titles. clearAdapter drops every page, and after notifyDataSetChanged the pager
 * asks for each page again, so a rebuilt list shows at once.
 */
package com.lannedor.mbank.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CardManagementViewPagerAdapter extends ViewPagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();

    public CardManagementViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void addFragment(Fragment fragment) {
        fragmentList.add(fragment);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    /**
     * Each page fragment gets its own id, so a rebuilt list never shows a fragment of the old one
     * that the fragment manager still holds for the same position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragmentList.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = fragmentList.indexOf(object);
        return index < 0 ? PagerAdapter.POSITION_NONE : index;
    }

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    public void clearAdapter() {
        fragmentList.clear();
        notifyDataSetChanged();
    }
}
