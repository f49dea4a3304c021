/*
 * Reproduces a rebuild of the pager. One adapter holding one fragment is set on a ViewPager, and
 * the main looper is idled so its fragment work runs. A second adapter on the same fragment
 * manager then replaces it on the same pager, and the looper is idled again. The checks read
 * fragment state, not views.
 */
package com.lannedor.mbank.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The balance page builds a new account pager each time its accounts change: the new pages
 * must show, not the fragments of the old pager that the fragment manager still holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CardManagementViewPagerAdapterTest {

    @Test
    public void aRebuiltPagerShowsItsOwnPages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The pager gets a generated id because fragments reach their container through the
        // fragment manager, which finds containers by view id.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        Fragment oldPage = new Fragment();
        Fragment newPage = new Fragment();

        CardManagementViewPagerAdapter first = new CardManagementViewPagerAdapter(activity.getSupportFragmentManager());
        first.addFragment(oldPage);
        pager.setAdapter(first);
        shadowOf(Looper.getMainLooper()).idle();
        CardManagementViewPagerAdapter second = new CardManagementViewPagerAdapter(activity.getSupportFragmentManager());
        second.addFragment(newPage);
        pager.setAdapter(second);
        shadowOf(Looper.getMainLooper()).idle();

        // The old fragment may still be held by the fragment manager; it only has to be no longer
        // resumed while the new one is added.
        assertTrue(newPage.isAdded());
        assertFalse(oldPage.isResumed());
    }
}
