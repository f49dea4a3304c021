/*
 * The people of the transfer page (the "new" row, a clipboard number, saved contacts) in one row,
 * each by name with the part matching the search in bold and the selected one highlighted. A tap
 * reports the row's position to the MyCallBack.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.MyCallBack;
import com.lannedor.mbank.model.TopTransferContact;

import java.util.ArrayList;
import java.util.List;

public class ContactChooserAdapter extends RecyclerView.Adapter<ContactChooserAdapter.ViewHolder> {

    private final Context context;
    /**
     * May be null, in which case getItemCount reports no rows. Setters don't notify, so the owner
     * must refresh the list.
     */
    private List<TopTransferContact> items;
    private final MyCallBack callBack;
    private String query;
    private String clearedQuery;

    public ContactChooserAdapter(Context context, ArrayList<TopTransferContact> items, MyCallBack callBack) {
        this.context = context;
        this.items = items;
        this.callBack = callBack;
    }

    public void setItems(List<TopTransferContact> items) {
        this.items = items;
    }

    /**
     * Only stores the queries; the bold part changes on the next bind.
     */
    public void setSearchQuery(String query, String clearedQuery) {
        this.query = query;
        this.clearedQuery = clearedQuery;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is a single TextView built in code. 12 dp are turned into pixels, e.g. 36 px at
        // density 3.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TopTransferContact contact = items.get(position);
        // getPeople must not be null; a null name is shown as empty text.
        String name = contact.getPeople().getName();
        if (name == null) name = "";
        holder.textView.setText(highlight(name));
        // Both colours are set, so a recycled row loses a highlight it no longer should have.
        holder.textView.setBackgroundColor(contact.isSelected()
            ? ContextCompat.getColor(context, R.color.new_read_color)
            : ContextCompat.getColor(context, R.color.transparent));
        holder.textView.setOnClickListener(v -> {
            // With no callback the tap is ignored. The position is read at tap time and can be -1.
            if (callBack != null) callBack.onItemSelected(holder.getAdapterPosition());
        });
    }

    private CharSequence highlight(String text) {
        SpannableString spannable = new SpannableString(text);
        // query is tried first; clearedQuery is used only when query is empty or absent from the
        // name. The match is case-sensitive and only its first occurrence is bolded: with name
        // "Ali Ali" and query "Ali", characters 0 to 3 become bold.
        String part = !TextUtils.isEmpty(query) && text.contains(query) ? query
            : !TextUtils.isEmpty(clearedQuery) && text.contains(clearedQuery) ? clearedQuery : null;
        if (part != null) {
            int start = text.indexOf(part);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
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
