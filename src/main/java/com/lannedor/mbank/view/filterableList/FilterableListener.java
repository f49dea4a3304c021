/*
 * Told by FilterableStringListBottomSheet which string the user picked, or that the sheet was
 * cancelled without a pick.
 */
package com.lannedor.mbank.view.filterableList;

public interface FilterableListener {

    void onSelect(String item);

    void onCancel();
}
