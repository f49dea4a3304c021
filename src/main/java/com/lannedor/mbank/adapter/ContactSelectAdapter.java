/*
 * Suggestions of the contact name field: the device contacts whose name contains the typed text,
 * one name a row. getContactEntity gives the contact of a suggestion's position.
 */
package com.lannedor.mbank.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lannedor.mbank.common.ContactEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * contactEntities holds every contact and shown holds the current filter result. Every lookup by
 * position reads shown, so positions refer to the filtered list.
 */
public class ContactSelectAdapter extends BaseAdapter implements Filterable {

    private final Activity activity;
    private List<ContactEntity> contactEntities = new ArrayList<>();
    private List<ContactEntity> shown = new ArrayList<>();

    public ContactSelectAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setContactEntities(ArrayList<ContactEntity> contactEntities) {
        // Null becomes an empty list. shown gets its own copy, so a filter result never shares the
        // full list.
        this.contactEntities = contactEntities == null ? new ArrayList<>() : contactEntities;
        this.shown = new ArrayList<>(this.contactEntities);
        notifyDataSetChanged();
    }

    public ContactEntity getContactEntity(int position) {
        return shown.get(position);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public ContactEntity getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return shown.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused only when it is a TextView; any other view is replaced by a new
        // one.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(getItem(position).getName());
        return textView;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call; filters share no state except the adapter's two
        // lists.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Android runs this on a worker thread. A blank or whitespace-only constraint
                // keeps every contact; otherwise names containing the trimmed text,
                // case-sensitive, are kept in their original order.
                List<ContactEntity> found = new ArrayList<>();
                String query = constraint == null ? "" : constraint.toString().trim();
                for (ContactEntity entity : contactEntities) {
                    if (query.isEmpty() || (entity.getName() != null && entity.getName().contains(query)))
                        found.add(entity);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and replaces shown with the filtered list.
                shown = results.values == null ? new ArrayList<>() : (List<ContactEntity>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The text put into the field when a suggestion is picked: the contact's name, or
                // "" for any other object.
                return resultValue instanceof ContactEntity ? ((ContactEntity) resultValue).getName() : "";
            }
        };
    }
}
