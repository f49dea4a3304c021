/*
 * The main screen's page: the bottom tabs, each with its own stack of pages (the dashboard, 1001;
 * the transaction history, 1057; the contacts, 1011; the Hesabet book, 1010), the main screen's
 * buttons that MainActivity handles (the tile menu of all pages, shown by search(); the settings;
 * setting the current tab as home) and the action bar of the tab shown. The tab the screen opens
 * on is the page set as home ("HomeFragmentId").
 */
package com.lannedor.mbank.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.MenuCategoryAdapter;
import com.lannedor.mbank.adapter.MenuCategoryItemsAdapter;
import com.lannedor.mbank.fragment.AllHistoryFragment;
import com.lannedor.mbank.fragment.DashboardFragment;
import com.lannedor.mbank.fragment.HesabetFlutterFragment;
import com.lannedor.mbank.fragment.flutter.ContactFragmentFlutter;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.view.menuTileView.TileViewItemGenerator;
import com.ncapdevi.fragnav.FragNavController;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentNavigator extends AppPageFragment {
    /**
     * Menu item of each tab and the page id of the tab's root, by tab index.
     */
    private static final int[] TAB_ITEMS = {R.id.bb_menu_dashboard, R.id.bb_menu_history, R.id.bb_menu_contacts, R.id.bb_menu_hesabet};
    private static final int[] TAB_PAGES = {1001, 1057, 1011, 1010};

    public static BottomNavigationView bottomNavigationView;
    public static View bottomNavigationViewShadow;
    public static FragNavController mNavController;
    /**
     * This page's tabs; they outlive its view while a page is shown on top of it.
     */
    private FragNavController navController;

    /**
     * The menu item id of the tab whose root is the page; 0 when no tab holds it.
     */
    public static int getTabPosition(int pageId) {
        for (int i = 0; i < TAB_PAGES.length; i++) {
            if (TAB_PAGES[i] == pageId)
                return TAB_ITEMS[i];
        }
        return 0;
    }

    private static int tabIndexOfItem(int itemId) {
        for (int i = 0; i < TAB_ITEMS.length; i++) {
            if (TAB_ITEMS[i] == itemId)
                return i;
        }
        return -1;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_navigator, container, false);
    }

    @Override
    public void initViews() {
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationViewShadow = findViewById(R.id.bottom_navigation_shadow);
        if (navController == null) {
            List<Fragment> roots = new ArrayList<>();
            roots.add(new DashboardFragment());
            roots.add(AllHistoryFragment.getInstance(false, false));
            roots.add(new ContactFragmentFlutter());
            roots.add(new HesabetFlutterFragment());
            navController = new FragNavController(getChildFragmentManager(), R.id.navigator_container, roots);
        }
        mNavController = navController;
        findViewById(R.id.navigator_search).setOnClickListener(v -> activity.dispatchActionButtonSelected(MainActivity.ACTION_BUTTON_SEARCH));
        findViewById(R.id.navigator_setting).setOnClickListener(v -> activity.dispatchActionButtonSelected(MainActivity.ACTION_BUTTON_SETTING));
        findViewById(R.id.navigator_set_home).setOnClickListener(v -> activity.dispatchActionButtonSelected(MainActivity.ACTION_BUTTON_SET_HOME));
    }

    @Override
    public void initListeners() {
        bottomNavigationView.setVisibility(View.VISIBLE);
        bottomNavigationViewShadow.setVisibility(View.VISIBLE);
        bottomNavigationView.setOnNavigationItemSelectedListener(this::onTabSelected);
        int shown = navController.getCurrentStackIndex();
        int homeItem = shown >= 0 ? TAB_ITEMS[shown] : getTabPosition(SharedPreferencesUtil.loadInt("HomeFragmentId", TAB_PAGES[0]));
        bottomNavigationView.setSelectedItemId(homeItem != 0 ? homeItem : TAB_ITEMS[0]);
        // Selecting the item that is already selected does not call the listener.
        if (navController.getCurrentStackIndex() < 0)
            showTab(tabIndexOfItem(bottomNavigationView.getSelectedItemId()));
    }

    private boolean onTabSelected(MenuItem item) {
        int tab = tabIndexOfItem(item.getItemId());
        if (tab < 0)
            return false;
        showTab(tab);
        return true;
    }

    /**
     * Shows the tab and gives the action bar its page: title, buttons, and the bar itself unless
     * the page draws its own header.
     */
    private void showTab(int tab) {
        navController.switchTab(tab, null);
        showTabBar();
    }

    private void showTabBar() {
        Fragment current = navController.getCurrentFrag();
        if (current instanceof AppPageFragment) {
            activity.setActionBarVisibility(!((AppPageFragment) current).isActionBarDisabled());
            // A page not added yet sets its title when it resumes.
            if (current.isAdded())
                activity.setActionBarTitle(((AppPageFragment) current).getFragmentTitle());
        }
        activity.removeActionButtons(getFragmentID());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (navController.getCurrentStackIndex() >= 0)
            showTabBar();
    }

    @Override
    public void onDestroy() {
        if (mNavController == navController) {
            bottomNavigationView = null;
            bottomNavigationViewShadow = null;
            mNavController = null;
        }
        super.onDestroy();
    }

    public int getCurrentTab() {
        return navController.getCurrentStackIndex();
    }

    /**
     * The page id shown on top of a tab.
     */
    public int getCurrentFragmentId(int tab) {
        if (tab < 0)
            return TAB_PAGES[0];
        Fragment current = navController.getCurrentFrag();
        if (tab == getCurrentTab() && current instanceof AppPageFragment)
            return ((AppPageFragment) current).getFragmentID();
        return TAB_PAGES[tab];
    }

    /**
     * The title of the tab whose root is the page.
     */
    public String getTabPositionTitle(int pageId) {
        MenuItem item = bottomNavigationView.getMenu().findItem(getTabPosition(pageId));
        return item != null ? String.valueOf(item.getTitle()) : "";
    }

    /**
     * Shows the tile menu of all pages; a tile opens its page.
     */
    public void search() {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.tile_view, null);
        RecyclerView tiles = view.findViewById(R.id.rv_tile);
        MenuCategoryAdapter adapter = new MenuCategoryAdapter(TileViewItemGenerator.getInstance().getMenuCategories(activity));
        adapter.setListener(new MenuCategoryItemsAdapter.AdapterListener() {
            @Override
            public void onItemTileClick(@NonNull com.lannedor.mbank.view.menuTileView.models.TileViewContentItem tile) {
                dialog.dismiss();
                activity.openFragment(tile.getId());
            }
        });
        tiles.setLayoutManager(new LinearLayoutManager(activity));
        tiles.setAdapter(adapter);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public boolean onBackPressed() {
        Fragment current = navController.getCurrentFrag();
        if (current instanceof AppPageFragment && ((AppPageFragment) current).onBackPressed())
            return true;
        if (getCurrentTab() != 0) {
            bottomNavigationView.setSelectedItemId(TAB_ITEMS[0]);
            return true;
        }
        return false;
    }

    @Override
    public int getFragmentID() {
        return getCurrentFragmentId(getCurrentTab());
    }

    @Override
    public CharSequence getFragmentTitle() {
        Fragment current = navController != null ? navController.getCurrentFrag() : null;
        return current instanceof AppPageFragment ? ((AppPageFragment) current).getFragmentTitle() : "";
    }
}
