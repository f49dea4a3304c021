/*
 * Pages of the account carousel (AccountViewWidget). View type 0 is the add-card header, 1 an
 * account card and 2 a kala card. An account card page is inflated from the widget's item layout
 * and shows the card face (PaymentCardView) or the deposit face (the DepositView with id
 * payment_fragment_deposit_view); a tap flips the face when both are allowed and reports the
 * position and whether the deposit face shows. The starting face is the deposit one when the
 * account has only a deposit, when cards are not allowed, or when depositDefault or
 * showAccountByDefault is set.
 */
package com.lannedor.mbank.fragment.payment.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.KalaCard;
import com.lannedor.mbank.fragment.payment.model.AddCardHeaderItem;
import com.lannedor.mbank.fragment.payment.model.IViewItemAccountView;
import com.lannedor.mbank.interfaces.AccountViewListener;
import com.lannedor.mbank.view.DepositView;
import com.lannedor.mbank.view.PaymentCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one of three row kinds per item; an account card row keeps its current face only in the
 * visibility of its two views.
 */
public class AccountViewAdapter extends RecyclerView.Adapter<AccountViewAdapter.ViewHolder> {

    /**
     * getItemViewType returns these values and onCreateViewHolder chooses the row view by them.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ACCOUNT = 1;
    public static final int TYPE_KALA = 2;

    /**
     * Told when the add-card header is tapped.
     */
    public interface AddCardItemClick {
        void onAddCardItemClick(AddCardHeaderItem item);
    }

    private final Context context;
    private final boolean allowCard;
    private final boolean allowDeposit;
    private final boolean allowKala;
    /**
     * Both flags are read only by startsWithDeposit, and only after its first two checks have
     * passed.
     */
    private boolean showAccountByDefault;
    private boolean depositDefault;
    /**
     * Replaced as a whole by setAccountView and held as passed, not copied.
     */
    private List<IViewItemAccountView> items = new ArrayList<>();
    /**
     * Used for account rows until setAccountView supplies a layout.
     */
    private int itemLayout = R.layout.fragment_payment_deposit_card_rv;
    private AccountViewListener listener;
    private AddCardItemClick addCardItemClick;

    public AccountViewAdapter(Context context, boolean allowCard, boolean allowDeposit, boolean allowKala) {
        this.context = context;
        this.allowCard = allowCard;
        this.allowDeposit = allowDeposit;
        this.allowKala = allowKala;
    }

    public void setShowAccountByDefault(boolean showAccountByDefault) {
        this.showAccountByDefault = showAccountByDefault;
    }

    public void setAccountView(List<IViewItemAccountView> items, int itemLayout, AccountViewListener listener,
                               AddCardItemClick addCardItemClick, boolean depositDefault) {
        this.items = items;
        this.itemLayout = itemLayout;
        this.listener = listener;
        this.addCardItemClick = addCardItemClick;
        this.depositDefault = depositDefault;
        // Every row is rebound, so each account card goes back to its starting face.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        IViewItemAccountView item = items.get(position);
        // Anything that is neither a header nor an AccountCard counts as a kala row, whatever its
        // class.
        if (item instanceof AddCardHeaderItem) return TYPE_HEADER;
        if (item instanceof AccountCard) return TYPE_ACCOUNT;
        return TYPE_KALA;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only account rows use itemLayout; the header and kala rows are plain TextViews built in
        // code.
        if (viewType == TYPE_ACCOUNT) {
            View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
            return new ViewHolder(view);
        }
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // 24 dp in pixels, truncated by the cast: at density 2.0 this is 48 px, at 1.5 it is 36
        // px.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // RecyclerView.LayoutParams because the parent is the RecyclerView; the row spans the full
        // width and is as tall as its text.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    /**
     * The face an account card starts with.
     */
    private boolean startsWithDeposit(AccountCard card) {
        // For example, when cards are not allowed, even a connected card opens on its deposit
        // face.
        if (card.isOnlyDepositAvailable() || !allowCard) return true;
        // A card that is not connected to a deposit, or a disallowed deposit face, opens on the
        // card face whatever the default flags say.
        if (!allowDeposit || !card.isAccountCardConnected()) return false;
        // For example, a connected card with cards and deposits allowed, depositDefault false and
        // showAccountByDefault true opens on the deposit face.
        return depositDefault || showAccountByDefault;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        IViewItemAccountView item = items.get(position);
        if (item instanceof AddCardHeaderItem) {
            AddCardHeaderItem header = (AddCardHeaderItem) item;
            ((TextView) holder.itemView).setText(header.getTitle());
            holder.itemView.setOnClickListener(v -> {
                if (addCardItemClick != null) addCardItemClick.onAddCardItemClick(header);
            });
        } else if (item instanceof AccountCard) {
            AccountCard card = (AccountCard) item;
            // itemLayout must contain both ids, or the setData calls below fail on a null view.
            PaymentCardView cardView = holder.itemView.findViewById(R.id.account_card_view);
            DepositView depositView = holder.itemView.findViewById(R.id.payment_fragment_deposit_view);
            cardView.setData(card);
            depositView.setData(card);
            // The face is set again on every bind, so a flip does not survive rebinding or
            // recycling.
            showFace(cardView, depositView, startsWithDeposit(card));
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time, because rows can move after binding;
                // NO_POSITION means the row is being removed, and the tap is then ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                // The current face is read back from the views, which are the only place it is
                // kept.
                boolean showDeposit = depositView.getVisibility() == View.VISIBLE;
                // Only a card that is both a card and a deposit, with both allowed, can flip.
                if (allowCard && allowDeposit && card.isAccountCardConnected()) {
                    showDeposit = !showDeposit;
                    showFace(cardView, depositView, showDeposit);
                }
                // The listener is told even when the row cannot flip, with its unchanged face.
                if (listener != null) listener.onViewChanged(adapterPosition, showDeposit);
            });
        } else {
            ((TextView) holder.itemView).setText(item instanceof KalaCard && allowKala ? R.string.kala_card : R.string.unknown);
        }
    }

    private void showFace(View cardView, View depositView, boolean showDeposit) {
        // GONE rather than INVISIBLE, so the hidden face takes up no space.
        cardView.setVisibility(showDeposit ? View.GONE : View.VISIBLE);
        depositView.setVisibility(showDeposit ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Holds only the row view; binding finds the child views through itemView each time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }
}
