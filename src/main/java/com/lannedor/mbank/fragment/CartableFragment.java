/*
 * The cartable (multi-signature requests) page, router id 1031: lists the stored cartable entries
 * (amount, source, status), newest first, and opens CartableDetailsFragment for the tapped one.
 * The refresh action and every return to the page show the stored entries and ask the bank for its
 * list (CartableService.getCartables); the bank's rows replace the stored ones, each kept with its
 * whole bean as the detail page reads it.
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
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.Cartable;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.GetCartablesRequest;
import com.lannedor.mbank.network.response.CartableBean;
import com.lannedor.mbank.network.response.GetCartablesResponse;
import com.lannedor.mbank.network.service.CartableService;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The bank list request is sent only from onAuthenticationComplete, after generalAuthentication
 * has called back with the request code passed in refreshCartable.
 */
public class CartableFragment extends AppPageFragment implements AuthenticationListener {

    /**
     * Tags the authentication so that onAuthenticationComplete acts only on its own request.
     */
    private static final int CARTABLE_LIST_REQUEST = 1031;
    /**
     * One request asks for at most 100 entries from offset 0; no further pages are requested.
     */
    private static final long PAGE_LENGTH = 100;

    private final List<Cartable> cartables = new ArrayList<>();
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The page view is just a list built in code, with no layout file.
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
        // Runs each time the page starts, so coming back to it reloads the list.
        refreshCartable();
    }

    public void refreshCartable() {
        // The stored rows are shown first so the list is not empty while the bank request is still
        // running.
        showStored();
        AuthenticationManager.getInstance().generalAuthentication(this, CARTABLE_LIST_REQUEST, true);
    }

    private void showStored() {
        cartables.clear();
        // Sorting by row id descending puts the most recently inserted rows first; an updated
        // entry keeps its old id, so it keeps its place.
        cartables.addAll(Select.from(Cartable.class).orderBy("ID DESC").list());
        // showStored can run before the view exists or after it has gone, when there is nothing to
        // notify.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onAuthenticationComplete(int requestCode, BaseRequest.Builder builder, long requestId) {
        if (requestCode != CARTABLE_LIST_REQUEST)
            return;
        // The builder from authentication carries the session fields; only the paging values are
        // added.
        GetCartablesRequest request = new GetCartablesRequest.Builder(builder).offset(0L).length(PAGE_LENGTH).build();
        startProgress();
        ServiceGenerator.getInstance().createService(CartableService.class).getCartables(request)
                .enqueue(new AppCallback<GetCartablesResponse>(getBaseActivity(), "get_cartables", true) {
                    @Override
                    public void onRequestSuccess(Call<GetCartablesResponse> call, Response<GetCartablesResponse> response) {
                        // The bank's rows are stored even if the page has closed; only showing
                        // them needs the fragment to be attached.
                        keep(response.body().getCartablBeen());
                        if (isAdded())
                            showStored();
                    }
                });
    }

    /**
     * The bank's list replaces the stored one: a listed entry updates its stored row (or is added),
     * a stored entry the bank no longer lists is removed.
     */
    static void keep(List<CartableBean> beans) {
        List<String> listed = new ArrayList<>();
        // A null list counts as empty, so every stored row is then deleted. For example, with A
        // and B stored and the bank listing B and C, B is updated in place, C is added and A is
        // deleted.
        for (CartableBean bean : beans == null ? new ArrayList<CartableBean>() : beans) {
            listed.add(bean.getCartableId());
            // Entries are matched on their CARTABLE_ID, not on the row id.
            Cartable stored = Select.from(Cartable.class)
                    .where(Condition.prop("CARTABLE_ID").eq(bean.getCartableId())).first();
            Cartable fresh = Cartable.newBuilder()
                    .cartableId(bean.getCartableId())
                    .amount(bean.getAmount() == null ? 0 : bean.getAmount())
                    .sourceDescription(bean.getSourceDeposit())
                    .status(bean.getStatus())
                    .bean(bean)
                    .build();
            // Giving the new record the stored row id makes save write onto that row instead of
            // adding a second row for the same entry.
            if (stored != null)
                fresh.setId(stored.getId());
            fresh.save();
        }
        for (Cartable stored : SugarRecord.listAll(Cartable.class))
            if (!listed.contains(stored.getCartableId()))
                stored.delete();
    }

    @Override
    public void onRegisterNotComplete(int requestCode, long requestId) {
        // A user who has not finished registering gets a snackbar about it instead of the list.
        SnackUtil.makeRegisterNotCompleteSnackBar(this);
    }

    /**
     * Missing card details are ignored; the stored list already shown stays.
     */
    @Override
    public void onCardInformationNotComplete(int requestCode, long requestId) {
    }

    private void openDetail(Cartable cartable) {
        startFragment(CartableDetailsFragment.getInstance(cartable));
    }

    private class CartableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // 16 dp of padding turned into pixels with the screen density; on a density of 2 that
            // is 32 px on each side.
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
            // A null status prints as an empty third line.
            String status = cartable.getStatus() == null ? "" : cartable.getStatus().toString();
            ((TextView) holder.itemView).setText(StringUtil.getFormatAmount(cartable.getAmount()) + "\n"
                + (cartable.getSourceDescription() == null ? "" : cartable.getSourceDescription()) + "\n" + status);
            // The listener holds this row's entry, so tapping it opens that entry's details page.
            holder.itemView.setOnClickListener(v -> openDetail(cartable));
        }

        @Override
        public int getItemCount() {
            return cartables.size();
        }
    }
}
