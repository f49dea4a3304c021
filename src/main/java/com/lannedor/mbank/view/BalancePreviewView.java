/*
 * Shows a horizontal pager of balance cards, one fragment per qualifying account card, and only
 * when the balance-preview setting is on. The constructor only inflates the layout and adds the
 * page listener. setBalanceViewPager must then be called with a FragmentManager to build the
 * adapter, and the other public methods work on that adapter. The selected page is kept in
 * currentPosition, so a later rebuild returns to it. removeFragments takes the adapter's fragments
 * out of the manager before clearing the adapter.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CardManagementViewPagerAdapter;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.KalaCard;
import com.lannedor.mbank.fragment.BalancePreviewFragment;
import com.lannedor.mbank.interfaces.BalancePreviewListener;
import com.lannedor.mbank.util.DimenUtil;
import com.lannedor.mbank.view.kalaCard.BalancePreviewKalaCardFragment;

import java.util.List;

public class BalancePreviewView extends LinearLayout {

    private ViewPager balanceViewPager;
    private CardManagementViewPagerAdapter balanceViewPagerAdapter;
    private FragmentManager fragmentManager;
    private final Context context;
    /**
     * -1 means no page has been chosen yet, and the first setup then picks the last card.
     */
    private int currentPosition = -1;

    public BalancePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    public static int setCurrentPosition(BalancePreviewView balancePreviewView, int currentPosition) {
        balancePreviewView.currentPosition = currentPosition;
        return currentPosition;
    }

    /**
     * Kala card pages are numbered after the account cards: with four filtered account cards, the
     * second kala card gets position 4 + 1 = 5; the bundle it receives is empty.
     */
    private void addKalaCards(BalancePreviewListener listener) {
        AppDataSource appDataSource = AppDataSource.getInstance();
        List<KalaCard> allKalaCards = appDataSource.getAllKalaCards();
        for (int i = 0; i < allKalaCards.size(); i++) {
            BalancePreviewKalaCardFragment cardDetailFragment = new BalancePreviewKalaCardFragment();
            cardDetailFragment.setBalancePreviewListener(listener);
            cardDetailFragment.setKalaCard(allKalaCards.get(i));
            Bundle bundle = new Bundle();
            int position = AccountManager.getInstance().filterList(true, true, false).size() + i;
            cardDetailFragment.setPosition(position);
            cardDetailFragment.setArguments(bundle);
            balanceViewPagerAdapter.addFragment(cardDetailFragment);
        }
    }

    private void init() {
        inflate(context, R.layout.balance_preview, this);
        registerWidget();
        setListener();
    }

    private void registerWidget() {
        balanceViewPager = findViewById(R.id.balance_view_pager);
    }

    private void setListener() {
        balanceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recording the page lets a later setBalanceViewPager call reopen the same card.
                setCurrentPosition(BalancePreviewView.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void refresh() {
        AccountManager.getInstance().filterList(true, true, false);
        // Only notifies the adapter; the fragment list itself is not rebuilt here.
        if (balanceViewPagerAdapter != null)
            balanceViewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when no adapter was built or it holds no pages; commitAllowingStateLoss lets
     * removal proceed even after the host state was saved.
     */
    public void removeFragments() {
        if (balanceViewPagerAdapter == null || balanceViewPagerAdapter.getFragmentList().size() == 0)
            return;

        for (Fragment fragment : balanceViewPagerAdapter.getFragmentList()) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        balanceViewPagerAdapter.clearAdapter();
    }

    public void setBalanceViewPager(FragmentManager fragmentManager, BalancePreviewListener listener) {
        this.fragmentManager = fragmentManager;
        // With the setting off, the view hides and returns before any adapter is created, so the
        // adapter from a previous call, or null, stays in place.
        if (!SettingManager.getInstance().isBalancePreviewVisible()) {
            setVisibility(GONE);
            return;
        }

        balanceViewPagerAdapter = new CardManagementViewPagerAdapter(fragmentManager);

        List<AccountCard> accountCardList = AccountManager.getInstance().filterList(true, true, false);
        boolean allDisabled=true;
        for (int i = 0; i < accountCardList.size(); i++) {
            // Adds cards that are connected or not available; the position is the index in the
            // full filtered list, so excluded cards leave gaps in the numbering.
            if(accountCardList.get(i).isAccountCardConnected()||!accountCardList.get(i).isCardAvailable()) {
                BalancePreviewFragment bc = BalancePreviewFragment.getInstance(accountCardList.get(i));
                bc.setPosition(i);
                allDisabled=false;
                bc.setBalancePreviewListener(listener);
                balanceViewPagerAdapter.addFragment(bc);
            }
        }
        // Hidden when not a single card qualified.
        if(allDisabled)
            setVisibility(GONE);
        else
            setVisibility(VISIBLE);

        // Uses a limit equal to the card count so every page fragment stays alive while swiping.
        balanceViewPager.setOffscreenPageLimit(accountCardList.size());

        balanceViewPager.setAdapter(balanceViewPagerAdapter);
        // The default is the last index of the full list, which also counts excluded cards;
        // ViewPager clamps an index past its page count to the last page.
        if (currentPosition == -1)
            currentPosition = accountCardList.size() - 1;
        balanceViewPager.setCurrentItem(currentPosition);
        // Gives an 8 dp gap between pages, converted to pixels.
        balanceViewPager.setPageMargin((int) DimenUtil.dp2px(context, 8));
    }

    public void startProgress() {
        // Only BalancePreviewFragment pages have a progress indicator to start.
        if (balanceViewPagerAdapter == null)
            return;
        for (Fragment fragment : balanceViewPagerAdapter.getFragmentList()) {
            if (fragment instanceof BalancePreviewFragment)
                ((BalancePreviewFragment) fragment).startProgress();
        }
    }

    public void stopProgress() {
        // Any exception, for example from an adapter that was never built, is printed and ignored.
        try {
            for (Fragment fragment : balanceViewPagerAdapter.getFragmentList()) {
                if (fragment instanceof BalancePreviewFragment)
                    ((BalancePreviewFragment) fragment).stopProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
