/*
 * Lists the phone numbers of PhoneNumberChooserView and reports the tapped number to the listener
 * handed over with the items.
 */
package com.lannedor.mbank.view.phoneNnumberChooser;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.interfaces.chooserDialogListener;

import java.util.ArrayList;

/**
 * Items and listener arrive together through setItems; until then the list is empty and no rows
 * are shown.
 */
public class PhoneNumberChooserViewDialogAdapter extends RecyclerView.Adapter<PhoneNumberChooserViewDialogAdapter.ViewHolder> {

    private final Context context;
    private ArrayList<String> phones = new ArrayList<>();
    private chooserDialogListener listener;

    public PhoneNumberChooserViewDialogAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<String> phones, chooserDialogListener listener) {
        // The list is kept as given, not copied. A null list is allowed, because getItemCount
        // reports 0 for it.
        this.phones = phones;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        // The padding is 16 dp converted to pixels. For example, a density of 2.0 gives 32 px on
        // each side. The cast drops any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String number = phones.get(position);
        holder.textView.setText(number);
        // The tapped number is captured when the row is bound. The listener field is read only
        // when the tap happens, so a later setItems call changes who receives taps on rows that
        // are already on screen.
        holder.textView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelect(number);
            }
        });
    }

    @Override
    public int getItemCount() {
        return phones == null ? 0 : phones.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
