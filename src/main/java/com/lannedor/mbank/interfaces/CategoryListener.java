/*
 * Receives the outcome of the category dialog: a category picked, a new one typed and confirmed,
 * or the dialog cancelled.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.model.transaction.category.Category;

public interface CategoryListener {
    void onSelect(Category category);

    void onAddAndConfirm(String categoryName);

    void onCancel();
}
