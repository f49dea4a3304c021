/*
 * Told by FilterableListAdapter which row was tapped; the position indexes the adapter's list.
 */
package com.lannedor.mbank.view.filterableList;

public abstract class FilterableAdapterListener {

    public abstract void onSelect(int position);
}
