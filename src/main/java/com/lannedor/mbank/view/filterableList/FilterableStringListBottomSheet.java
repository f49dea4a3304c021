/*
 * Shows a list of strings in a bottom-sheet dialog with an optional search box, and reports the
 * string the user taps to a FilterableListener. The constructor builds the views, binds the
 * adapter to resultList, subscribes to debounced text changes and does a first fill. Every search
 * rebuilds resultList in place from baseList and tells the adapter to redraw. Tapping an item
 * dismisses the dialog and reports the item; cancelling reports onCancel. Both paths dispose the
 * text subscription.
 */
package com.lannedor.mbank.view.filterableList;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lannedor.mbank.R;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.CleanTextUtil;
import com.lannedor.mbank.util.KeyboardUtil;
import com.lannedor.mbank.view.CustomRecycleView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FilterableStringListBottomSheet {

    /**
     * Holds every item that can be shown; the constructor replaces this default with the caller's
     * list, and the code here only reads it.
     */
    private List<String> baseList = new ArrayList<>();
    /**
     * The adapter gets this same instance in loadList, so searches clear and refill it instead of
     * assigning a new list. The select callback also indexes into it.
     */
    private ArrayList<String> resultList;
    private Dialog dialog;
    private EditText editText;
    private CustomRecycleView recyclerView;
    private FilterableListAdapter adapter;
    private FilterableListener listener;

    @Nullable
    private String currentItemSelected;
    private TextView emptyTextView;

    /**
     * The order matters: loadList must create the adapter before fillList runs a search, and the
     * listener is stored before any callback can fire.
     */
    public FilterableStringListBottomSheet(Context context, List<String> baseList,
                                           @Nullable String currentItemSelected,
                                           Boolean showSearchBar,
                                           String filterHint,
                                           FilterableListener listener) {
        this.listener = listener;
        this.baseList = baseList;
        this.currentItemSelected = currentItemSelected;
        resultList = new ArrayList<>();

        dialog = new BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog);
        dialog.setContentView(R.layout.dlg_filterable_list);
        editText = findViewById(R.id.edit_query);
        // A hidden search box is still read by fillList, so it stays in the layout with its text.
        if (!showSearchBar) {
            editText.setVisibility(View.GONE);
        }
        editText.setHint(filterHint);
        loadList(context);
        setTextObserver();
        dialog.setOnCancelListener(dialogInterface -> {
            onDialogCancel(listener, dialogInterface);
        });
        dialog.setCancelable(true);
        fillList();
        // Focus moves to the list and the keyboard is closed, so the sheet opens without the
        // keyboard covering it.
        recyclerView.requestFocus();
        KeyboardUtil.closeKeyboard(context, editText);
    }

    private void onSearchTextChanged(TextViewAfterTextChangeEvent event)
        throws Exception {
        // The query is trimmed, so text of only spaces counts as empty and the full list is shown.
        String query = event.view().getText().toString().trim();
        search(query);
    }

    // An empty query falls back to the current selection, listed without filtering.
    private void search(String query) {
        if (TextUtils.isEmpty(query) && currentItemSelected != null) {
            search(currentItemSelected, false);
        } else {
            search(query, true);
        }
    }

    /**
     * An item matches if the raw item contains the raw query, or contains the cleaned query, or
     * its cleaned form contains the cleaned query. String.contains is case-sensitive, so any other
     * normalisation comes only from CleanTextUtil.
     */
    private boolean checkQueryExist(String originalItem, String query, String clearQuery) {
        return originalItem.contains(query) || originalItem.contains(clearQuery) ||
            CleanTextUtil.getInstance().getClearTextForSearch(originalItem).contains(clearQuery);
    }

    private boolean checkValidation(Context context, String query) {
        if (query.length() < 3) {
            editText.setError(context.getString(R.string.letter_count_not_enough_error, 3));
            return false;
        }
        return true;
    }

    /**
     * The guard lets both cancel and dismiss call this without disposing twice.
     */
    private void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Runs when the sheet is cancelled rather than dismissed after a selection, so the listener
     * gets onCancel and never onSelect.
     */
    private void onDialogCancel(FilterableListener listener, DialogInterface dialogInterface) {
        if (listener != null) {
            listener.onCancel();
        }
        dispose();
    }

    /**
     * The empty view follows baseList, not the filtered results, so it shows only when there is
     * nothing to choose from at all.
     */
    private void fillList() {
        search(editText.getText().toString().trim());
        if (baseList.isEmpty()) {
            recyclerView.setEmptyViewVisibility(View.VISIBLE);
        } else {
            recyclerView.setEmptyViewVisibility(View.GONE);
        }
    }

    /**
     * The position refers to resultList as it is at the moment of the tap. Dismissing first
     * disposes the text subscription before the listener runs.
     */
    private FilterableAdapterListener callBack = new FilterableAdapterListener() {
        @Override
        public void onSelect(int position) {
            dismiss();
            listener.onSelect(resultList.get(position));
        }
    };

    private Disposable disposable;

    private Consumer<TextViewAfterTextChangeEvent> getConsumer() {
        return event -> onSearchTextChanged(event);
    }

    private void loadList(Context context) {
        // This id comes from a different R class than the other views in this layout.
        recyclerView = findViewById(com.lannedor.mbank.bankette.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new FilterableListAdapter(context, resultList, callBack);
        recyclerView.setAdapter(adapter);
        emptyTextView = findViewById(R.id.empty_text_view);
        recyclerView.setEmptyView(emptyTextView);
    }

    private void saveListInCache(List<String> provinceList) {
        AppPref.setStingList("ProvinceList", provinceList);
    }

    /**
     * A non-empty query with contain set keeps only matching items. For example, baseList
     * ["Tehran", "Tabriz"] with query "Teh" gives ["Tehran"]. A non-empty query without contain,
     * or an empty query, copies all of baseList. In the empty case clearQuery stays null, and it
     * is passed to the adapter as null.
     */
    private void search(String query, boolean contain) {
        String clearQuery = null;
        if (!TextUtils.isEmpty(query)) {
            clearQuery = CleanTextUtil.getInstance().getClearTextForSearch(query);
            resultList.clear();
            if (contain) {
                for (String s : baseList) {
                    if (checkQueryExist(s, query, clearQuery)) {
                        resultList.add(s);
                    }
                }
            } else {
                resultList.addAll(baseList);
            }
        } else {
            resultList.clear();
            resultList.addAll(baseList);
        }
        adapter.setSearchQuery(query, clearQuery);
        adapter.notifyDataSetChanged();
    }

    /**
     * Debounce emits only after typing pauses for 200 ms. It delivers on a background scheduler,
     * so observeOn moves the event back to the main thread before the adapter is touched.
     */
    private void setTextObserver() {
        disposable = RxTextView
            .afterTextChangeEvents(editText)
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getConsumer());
    }

    /**
     * It can be called repeatedly: it dismisses only a showing dialog, and it always disposes the
     * subscription.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dispose();
    }

    /**
     * Looks up views inside the content set on the dialog in the constructor. The return type is
     * inferred from the assignment target.
     */
    public <T extends View> T findViewById(int id) {
        if (dialog != null) {
            return dialog.findViewById(id);
        }
        return null;
    }

    public Boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Shows the dialog only when it is not already visible, so repeated calls do nothing.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
