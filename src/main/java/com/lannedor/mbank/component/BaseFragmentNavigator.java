/*
 * The main screen's page: the bottom tabs of the activity's BottomNavigationView, each with its own
 * stack of pages (the dashboard, 1001, and the contacts, 1011), and the tile menu of all pages,
 * shown by search(). The tab the screen opens on is the page set as home ("HomeFragmentId").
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
import com.lannedor.mbank.fragment.DashboardFragment;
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
    private static final int[] TAB_ITEMS = {R.id.bb_menu_history, R.id.bb_menu_contacts};
    private static final int[] TAB_PAGES = {1001, 1011};

    public static BottomNavigationView bottomNavigationView;
    public static View bottomNavigationViewShadow;
    public static FragNavController mNavController;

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
        bottomNavigationView = activity.findViewById(R.id.bottomNavigationView);
        bottomNavigationViewShadow = findViewById(R.id.bottom_navigation_shadow);
        List<Fragment> roots = new ArrayList<>();
        roots.add(new DashboardFragment());
        roots.add(new ContactFragmentFlutter());
        mNavController = new FragNavController(getChildFragmentManager(), R.id.navigator_container, roots);
    }

    @Override
    public void initListeners() {
        bottomNavigationView.setVisibility(View.VISIBLE);
        bottomNavigationViewShadow.setVisibility(View.VISIBLE);
        bottomNavigationView.setOnNavigationItemSelectedListener(this::onTabSelected);
        int homeItem = getTabPosition(SharedPreferencesUtil.loadInt("HomeFragmentId", TAB_PAGES[0]));
        bottomNavigationView.setSelectedItemId(homeItem != 0 ? homeItem : TAB_ITEMS[0]);
        // Selecting the item that is already selected does not call the listener.
        if (mNavController.getCurrentStackIndex() < 0)
            mNavController.switchTab(tabIndexOfItem(bottomNavigationView.getSelectedItemId()), null);
    }

    private boolean onTabSelected(MenuItem item) {
        int tab = tabIndexOfItem(item.getItemId());
        if (tab < 0)
            return false;
        mNavController.switchTab(tab, null);
        return true;
    }

    public int getCurrentTab() {
        return mNavController.getCurrentStackIndex();
    }

    /**
     * The page id shown on top of a tab.
     */
    public int getCurrentFragmentId(int tab) {
        if (tab < 0)
            return TAB_PAGES[0];
        Fragment current = mNavController.getCurrentFrag();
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
        Fragment current = mNavController.getCurrentFrag();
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
        Fragment current = mNavController != null ? mNavController.getCurrentFrag() : null;
        return current instanceof AppPageFragment ? ((AppPageFragment) current).getFragmentTitle() : "";
    }
}
