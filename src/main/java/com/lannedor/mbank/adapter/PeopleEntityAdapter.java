/*
 * The accounts (cards, deposits, IBANs ...) of the person picked on the transfer page: each row
 * shows the account's kind and number, with the part matching the search in bold and the selected
 * account highlighted. A tap hands the account to the MyCallBack.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.interfaces.MyCallBack;
import com.lannedor.mbank.model.PeopleEntityWrapper;

import java.util.ArrayList;
import java.util.List;

public class PeopleEntityAdapter extends RecyclerView.Adapter<PeopleEntityAdapter.ViewHolder> {

    private final Context context;
    private List<PeopleEntityWrapper> items;
    private final MyCallBack callBack;
    private String query;
    private String clearedQuery;

    public PeopleEntityAdapter(Context context, ArrayList<PeopleEntityWrapper> items, MyCallBack callBack) {
        this.context = context;
        this.items = items;
        this.callBack = callBack;
    }

    public void setItems(List<PeopleEntityWrapper> items) {
        this.items = items;
    }

    public void setSearchQuery(String query, String clearedQuery) {
        this.query = query;
        this.clearedQuery = clearedQuery;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PeopleEntityWrapper wrapper = items.get(position);
        PeopleEntities entity = wrapper.getPeopleEntity();
        String number = entity.getNumber() == null ? "" : entity.getNumber();
        String kind = entity.getType().getTitleResId() != 0 ? context.getString(entity.getType().getTitleResId()) : "";
        SpannableString text = new SpannableString(kind + "\n" + number);
        String part = !TextUtils.isEmpty(query) && number.contains(query) ? query
            : !TextUtils.isEmpty(clearedQuery) && number.contains(clearedQuery) ? clearedQuery : null;
        if (part != null) {
            int start = kind.length() + 1 + number.indexOf(part);
            text.setSpan(new StyleSpan(Typeface.BOLD), start, start + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.textView.setText(text);
        holder.textView.setBackgroundColor(wrapper.isSelected()
            ? ContextCompat.getColor(context, R.color.new_read_color)
            : ContextCompat.getColor(context, R.color.transparent));
        holder.textView.setOnClickListener(v -> {
            if (callBack != null) callBack.onEntityItemSelected(entity);
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
