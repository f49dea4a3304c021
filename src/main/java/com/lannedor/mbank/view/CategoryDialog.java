/*
 * Shows a bottom-sheet picker for a transaction category. The constructor builds the dialog, wires
 * the grid and the search box, and requests categories from GetCategoryService for the withdrawal
 * or deposit flag, terminal and psp. A successful reply with at least three items replaces
 * baseList, is cached in AppPref and is filtered into resultList, which backs the adapter. Typing
 * is debounced by 200 ms and runs the same search again. Picking an item, the add button and
 * cancelling all report through CategoryListener, and dismissing or cancelling disposes the text
 * subscription.
 */
package com.lannedor.mbank.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CategoryAdapter;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.interfaces.CategoryListener;
import com.lannedor.mbank.interfaces.MyCallBack;
import com.lannedor.mbank.model.transaction.category.Category;
import com.lannedor.mbank.network.getCategoryList.GetCategoryService;
import com.lannedor.mbank.network.response.CategoryResponse;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.CleanTextUtil;
import com.lannedor.mbank.util.transaction.TransactionUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CategoryDialog {

    private CustomRecycleView recyclerView;
    private CategoryAdapter adapter;
    private TextView emptyTextView;
    private View wait;


    private EditText editText;
    private CategoryListener listener;
    private Dialog dialog;
    /**
     * The full list from the latest accepted server reply; searches always filter from this list.
     */
    private ArrayList<Category> baseList;
    /**
     * The filtered list shown on screen; the adapter holds this same list, so it is refilled in
     * place and then notified.
     */
    private ArrayList<Category> resultList;
    private Disposable disposable;

    /**
     * When the search box is empty, this category's name is passed to the adapter while every item
     * stays listed.
     */
    @Nullable
    private Category currentCategory;
    private boolean isWithdrawal;
    private String terminalId;
    private String psp;


    /**
     * loadList must run before fillList, because the request callbacks use recyclerView, wait and
     * emptyTextView, and editText must exist before setTextObserver subscribes to it.
     */
    public CategoryDialog(Context context, @Nullable Category currentCategory, boolean isWithdrawal, String terminalId, String psp, final CategoryListener listener) {
        this.currentCategory = currentCategory;
        this.terminalId = terminalId;
        this.isWithdrawal = isWithdrawal;
        this.psp = psp;
        this.listener = listener;

        baseList = new ArrayList<>();
        resultList = new ArrayList<>();
        dialog = new BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog);
        dialog.setContentView(R.layout.dlg_select_category);
        editText = findViewById(R.id.edit_query);

        loadList(context);
        setTextObserver();

        findViewById(R.id.categoryDialog_add).setOnClickListener(view -> onAddClicked(listener, context, view));
        dialog.setOnCancelListener(dialog -> onDialogCancelled(listener, dialog));

        dialog.setCancelable(true);
        fillList();

        // Registers with the activity when the context is a BaseActivity; with any other context
        // the cast fails and the exception is only printed.
        try {
            ((BaseActivity) context).setCategoryDialog(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches when the raw name contains the raw or the cleaned query, or when the cleaned name
     * contains the cleaned query; contains is case-sensitive.
     */
    private boolean checkQueryExist(String name, String searchQuery, String clearSearchQuery) {
        return name.contains(searchQuery) || name.contains(clearSearchQuery) ||
                CleanTextUtil.getInstance().getClearTextForSearch(name).contains(clearSearchQuery);
    }

    /**
     * Queries shorter than three characters show an error on the field and keep the dialog open.
     */
    private boolean checkValidation(Context context, String searchQuery) {
        if (searchQuery.length() < 3) {
            editText.setError(context.getString(R.string.letter_count_not_enough_error, 3));
            return false;
        }
        return true;
    }

    private void dispose() {
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    private void fillList() {
        // Without a token no request is made, and the empty view shows the error text instead.
        if (!TextUtils.isEmpty(TransactionUtil.getToken())) {
            emptyTextView.setText(R.string.no_category);
            wait.setVisibility(View.VISIBLE);
            GetCategoryService.getInstance(isWithdrawal, terminalId, psp)
                    .getCategory(new GetCategoryService.Callback() {
                        @Override
                        public void onError(String error) {
                            wait.setVisibility(View.GONE);
                            recyclerView.setEmptyViewVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(CategoryResponse categoryResponse) {
                            wait.setVisibility(View.GONE);
                            // Replies with fewer than three categories are ignored, so baseList
                            // keeps whatever it held before.
                            if (categoryResponse != null && categoryResponse.getList() != null && categoryResponse.getList().size() >= 3) {
                                baseList.clear();
                                baseList.addAll(categoryResponse.getList());
                                // Runs the current box text again, so the user's filter still
                                // applies after the list is refreshed.
                                search(editText.getText().toString().trim());
                                if (baseList.size() > 0)
                                    saveListInCache(baseList);

                            }
                            // The empty view follows baseList, not the filtered resultList.
                            if (baseList.isEmpty())
                                recyclerView.setEmptyViewVisibility(View.VISIBLE);
                            else recyclerView.setEmptyViewVisibility(View.GONE);

                        }

                        private void saveListInCache(List<Category> list) {
                            if (isWithdrawal)
                                AppPref.setWithdrawalCategoryListAndSavedTime(list, terminalId, psp);
                            else
                                AppPref.setDepositCategoryListAndSavedTime(list, terminalId, psp);
                        }
                    });


        } else {
            emptyTextView.setText(R.string.error);
            wait.setVisibility(View.GONE);
        }

    }

    private Consumer<TextViewAfterTextChangeEvent> getConsumer() {
        return textViewAfterTextChangeEvent -> onTextChanged(textViewAfterTextChangeEvent);
    }

    private void onTextChanged(TextViewAfterTextChangeEvent event) throws Exception {
        search(event.view().getText().toString().trim());
    }

    private void loadList(Context context) {
        recyclerView = findViewById(com.lannedor.mbank.bankette.R.id.recyclerView);
        // Shows a three-column grid laid out right to left.
        recyclerView.setLayoutManager(new RtlGridLayoutManager(context, 3));
        adapter = new CategoryAdapter(context, resultList, callBack, false);
        recyclerView.setAdapter(adapter);
        emptyTextView = findViewById(R.id.empty_text_view);
        recyclerView.setEmptyView(emptyTextView);
        wait= findViewById(R.id.progressBar);

    }

    private MyCallBack callBack = new MyCallBack() {
        @Override
        public void onItemSelected(int position) {
            // Dismisses before reporting; the position indexes resultList, the list the adapter
            // shows.
            dismiss();
            listener.onSelect(resultList.get(position));
        }

        @Override
        public void onEntityItemSelected(PeopleEntities peopleEntities) {
            // nothing
        }
    };

    /**
     * An empty box cancels; one or two characters show an error; otherwise a case-insensitive
     * exact name match selects that category ("food" picks an existing "Food"), and with no match
     * the typed text goes to onAddAndConfirm; an empty baseList cancels and shows an error toast.
     */
    private void onAddClicked(CategoryListener listener, Context context, View view) {
        String searchQuery = editText.getText().toString().trim();
        if (searchQuery.length() == 0) {
            dismiss();
            if (listener != null)
                listener.onCancel();
        } else if (checkValidation(context, searchQuery)) {
            dismiss();
            if (listener != null) {
                if (baseList.size() > 0) {
                    for (int i = 0; i < baseList.size(); i++) {
                        if (baseList.get(i).getName().equalsIgnoreCase(searchQuery)) {
                            listener.onSelect(baseList.get(i));
                            return;
                        }
                    }
                    listener.onAddAndConfirm(searchQuery);
                } else {
                    listener.onCancel();
                    new ErrorToast(context.getString(R.string.select_category_is_unavailable)).show(1);
                }
            }
        }
    }

    /**
     * Runs when the sheet is cancelled by back press or an outside touch, and stops the text
     * subscription.
     */
    private void onDialogCancelled(CategoryListener listener, DialogInterface dialog) {
        if (listener != null)
            listener.onCancel();
        dispose();
    }

    /**
     * With an empty box and a named current category, the list is left unfiltered but the name
     * still reaches the adapter.
     */
    private void search(String searchQuery) {
        if (TextUtils.isEmpty(searchQuery) && currentCategory != null && currentCategory.getName() != null) {
            search(currentCategory.getName(), false);
        } else
            search(searchQuery, true);
    }

    private void search(String searchQuery, boolean filter) {
        String clearSearchQuery = null;
        // clearSearchQuery stays null for an empty query, and that null is what the adapter
        // receives.
        if (TextUtils.isEmpty(searchQuery)) {
            resultList.clear();
            resultList.addAll(baseList);
        } else {
            clearSearchQuery = CleanTextUtil.getInstance().getClearTextForSearch(searchQuery);
            resultList.clear();
            if (filter) {
                for (Category category : baseList) {
                    if (checkQueryExist(category.getName(), searchQuery, clearSearchQuery))
                        resultList.add(category);
                }
            } else resultList.addAll(baseList);
        }
        adapter.setSearchQuery(searchQuery, clearSearchQuery);
        adapter.notifyDataSetChanged();
    }


    /**
     * debounce emits on a background scheduler, so observeOn moves the search back to the main
     * thread, where it updates the views.
     */
    private void setTextObserver() {
        disposable = RxTextView.afterTextChangeEvents(editText)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getConsumer());
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
        }
        // Disposes even when the dialog was not showing, so the text subscription ends after any
        // dismiss.
        dispose();
    }

    /**
     * Returns null when no dialog exists.
     */
    public <T extends View> T findViewById(int viewId) {
        if (dialog != null)
            return dialog.findViewById(viewId);
        return null;
    }

    public Boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }


    public void show() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }
}
