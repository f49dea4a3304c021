/*
 * The institutes of the institutional transfer sheet, one name a row. A row's id is the
 * institute's merchant id, which MoneyTransferFragment takes as the chosen institute.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannedor.mbank.databaseModel.Institute;

import java.util.List;

public class InstituteChooserAdapter extends BaseAdapter {

    private final Context context;
    private final List<Institute> institutes;

    public InstituteChooserAdapter(Context context, List<Institute> institutes) {
        this.context = context;
        this.institutes = institutes;
    }

    @Override
    public int getCount() {
        return institutes == null ? 0 : institutes.size();
    }

    @Override
    public Institute getItem(int position) {
        return institutes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return institutes.get(position).getMerchantId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(getItem(position).getName());
        return textView;
    }
}
