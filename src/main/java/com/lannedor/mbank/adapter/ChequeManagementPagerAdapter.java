/*
 * The two pages of the cheque management screen: page 0 the transferred cheques, page 1 the
 * sheets of the user's own cheque books. Both list what ChequeManagementFragment stored from the
 * bank, filtered by the status chosen in its popup ("" for all) and the search text (a part of
 * the cheque number, description or deposit). The screen reaches the pages through
 * getChequeBookManagementListener and getTransferChequeManagementListener, which are null until
 * the page has been created.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.ChequeSheet;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.TransferChequeSheet;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.interfaces.ChequeBookManagementListener;
import com.lannedor.mbank.interfaces.ChequeSheetListener;
import com.orm.query.Select;

import java.util.ArrayList;

public class ChequeManagementPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    /**
     * getItem knows only position 0; every other position yields a ChequeBookPage, so a count
     * above two repeats the book page.
     */
    private final int pageCount;
    private ChequeBookManagementListener chequeBookManagementListener;
    private TransferChequeManagementListener transferChequeManagementListener;

    /**
     * Commands from the cheque management screen to its transferred-cheque page.
     */
    public interface TransferChequeManagementListener {
        void onSearchForTransferCheque(String status, String searchText);
    }

    public ChequeManagementPagerAdapter(FragmentManager fragmentManager, Context context, int pageCount) {
        // With this behaviour only the visible page is resumed; the other page is kept started
        // only.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.pageCount = pageCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // getItem runs only when the fragment manager has no fragment for the position. Restored
        // pages bypass it and are caught in instantiateItem.
        return position == 0 ? new TransferChequePage() : new ChequeBookPage();
    }

    /**
     * Also picks up pages the fragment manager restored, so the listeners point at the live pages.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // super returns either a restored fragment or the new one from getItem. The type check
        // here records the listener in both cases.
        Object page = super.instantiateItem(container, position);
        if (page instanceof ChequeBookPage)
            chequeBookManagementListener = (ChequeBookPage) page;
        else if (page instanceof TransferChequePage)
            transferChequeManagementListener = (TransferChequePage) page;
        return page;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Null until page 1 has been instantiated, so callers must check before use.
     */
    public ChequeBookManagementListener getChequeBookManagementListener() {
        return chequeBookManagementListener;
    }

    public TransferChequeManagementListener getTransferChequeManagementListener() {
        return transferChequeManagementListener;
    }

    /**
     * The status filter runs first: a non-empty status must equal itemStatus exactly. Then an
     * empty search passes, else any non-null text containing it passes. Status "" with search "12"
     * and texts "5123", null gives true; status "PASSED" against itemStatus null gives false.
     */
    static boolean matches(String status, String searchText, String itemStatus, String... texts) {
        if (status != null && !status.isEmpty() && !status.equals(itemStatus))
            return false;
        if (searchText == null || searchText.isEmpty())
            return true;
        for (String text : texts) {
            if (text != null && text.contains(searchText))
                return true;
        }
        return false;
    }

    /**
     * Builds the page in code: the list fills the frame and the empty text sits on top, hidden
     * until show decides. The padding of 32 is in raw pixels.
     */
    static View pageView(Context context, RecyclerView recyclerView, TextView emptyView) {
        FrameLayout frame = new FrameLayout(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        frame.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText(R.string.no_cheque_exist);
        emptyView.setPadding(32, 32, 32, 32);
        emptyView.setVisibility(View.GONE);
        frame.addView(emptyView);
        return frame;
    }

    /**
     * The sheets of the user's cheque books.
     */
    public static class ChequeBookPage extends Fragment implements ChequeBookManagementListener, ChequeSheetListener {
        private ChequeRecyclerAdapter adapter;
        private TextView emptyView;
        /**
         * Empty strings mean no filter, so the first show lists every sheet.
         */
        private String status = "";
        private String searchText = "";

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView recyclerView = new RecyclerView(inflater.getContext());
            emptyView = new TextView(inflater.getContext());
            // The page passes itself as the sheet listener, so onUpsertChequeSheetToCalendar is
            // called back here.
            adapter = new ChequeRecyclerAdapter(getActivity(), this);
            recyclerView.setAdapter(adapter);
            View view = pageView(inflater.getContext(), recyclerView, emptyView);
            // adapter and emptyView are already set, so the list is filled before the view is
            // returned.
            show();
            return view;
        }

        @Override
        public void onSearchForCheque(String status, String searchText) {
            // Kept so that later reloads through onSetChequeBookViewPager and onLoadChequeBookList
            // apply the same filter.
            this.status = status;
            this.searchText = searchText;
            show();
        }

        @Override
        public void onSetChequeBookViewPager() {
            show();
        }

        @Override
        public void onLoadChequeBookList() {
            show();
        }

        /**
         * A sheet registered in the calendar as a cheque event gets the sheet's balance as its
         * amount when the bank reports one.
         */
        @Override
        public void onUpsertChequeSheetToCalendar(String depositNumber, ChequeSheet chequeSheet) {
            // A zero or negative balance leaves every event unchanged.
            if (chequeSheet.getBalance() <= 0)
                return;
            // Scans all events; each cheque event with the same number and a different amount is
            // updated and saved. Several events sharing a number all change, and events whose
            // amount already matches are not saved again.
            for (Event event : AppDataSource.getInstance().getAllEvents()) {
                if (event.getEventType() == EventType.CHEQUE && chequeSheet.getNumber() != null
                        && chequeSheet.getNumber().equals(event.getChequeNumber()) && event.getAmount() != chequeSheet.getBalance()) {
                    event.setAmount(chequeSheet.getBalance());
                    AppDataSource.getInstance().saveEvent(event);
                }
            }
        }

        private void show() {
            // Calls made before onCreateView are ignored, but the stored filter still applies once
            // the view exists.
            if (adapter == null)
                return;
            ArrayList<ChequeSheet> sheets = new ArrayList<>();
            // Reloads every sheet from the database on each call, ordered by number, then filters
            // in memory. Status is compared, while number and description are searched.
            for (ChequeSheet sheet : Select.from(ChequeSheet.class).orderBy(ChequeSheet.NUMBER_COLUMN + " ASC").list()) {
                if (matches(status, searchText, sheet.getStatus(), sheet.getNumber(), sheet.getDescription()))
                    sheets.add(sheet);
            }
            adapter.setChequeSheetArrayList(sheets);
            adapter.notifyDataSetChanged();
            // The empty text shows only when the filter leaves no sheet.
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The cheques transferred to or by the user.
     */
    public static class TransferChequePage extends Fragment implements TransferChequeManagementListener {
        private TransferChequeRecyclerAdapter adapter;
        private TextView emptyView;
        private String status = "";
        private String searchText = "";

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView recyclerView = new RecyclerView(inflater.getContext());
            emptyView = new TextView(inflater.getContext());
            // Unlike the book page, this adapter gets no listener.
            adapter = new TransferChequeRecyclerAdapter(inflater.getContext());
            recyclerView.setAdapter(adapter);
            View view = pageView(inflater.getContext(), recyclerView, emptyView);
            show();
            return view;
        }

        @Override
        public void onSearchForTransferCheque(String status, String searchText) {
            this.status = status;
            this.searchText = searchText;
            show();
        }

        private void show() {
            if (adapter == null)
                return;
            ArrayList<TransferChequeSheet> sheets = new ArrayList<>();
            // Read in database order with no sorting. The status enum's name is compared, so a
            // sheet with no status passes only when no status is chosen. Number, deposit and
            // devisee deposit are searched.
            for (TransferChequeSheet sheet : Select.from(TransferChequeSheet.class).list()) {
                if (matches(status, searchText, sheet.getStatus() == null ? null : sheet.getStatus().name(),
                        sheet.getNumber(), sheet.getDepositNumber(), sheet.getDeviseeDepositNumber()))
                    sheets.add(sheet);
            }
            adapter.setTransferChequeSheetsArrayList(sheets);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
