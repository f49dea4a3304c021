/*
 * The cartable (multi-signature requests) page, router id 1031: lists the stored cartable entries
 * (amount, source, status), newest first, and opens CartableDetailsFragment for the tapped one.
 * The refresh action and every return to the page read the stored entries again, so a state
 * changed on the detail page shows here.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.Cartable;
import com.lannedor.mbank.util.StringUtil;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class CartableFragment extends AppPageFragment {

    private final List<Cartable> cartables = new ArrayList<>();
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(new CartableAdapter());
        return recyclerView;
    }

    @Override
    public int getFragmentID() {
        return 1031;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getResource().getString(R.string.cartable);
    }

    @Override
    public void onPageStart() {
        refreshCartable();
    }

    public void refreshCartable() {
        cartables.clear();
        cartables.addAll(Select.from(Cartable.class).orderBy("ID DESC").list());
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void openDetail(Cartable cartable) {
        startFragment(CartableDetailsFragment.getInstance(cartable));
    }

    private class CartableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Cartable cartable = cartables.get(position);
            String status = cartable.getStatus() == null ? "" : cartable.getStatus().toString();
            ((TextView) holder.itemView).setText(StringUtil.getFormatAmount(cartable.getAmount()) + "\n"
                + (cartable.getSourceDescription() == null ? "" : cartable.getSourceDescription()) + "\n" + status);
            holder.itemView.setOnClickListener(v -> openDetail(cartable));
        }

        @Override
        public int getItemCount() {
            return cartables.size();
        }
    }
}
