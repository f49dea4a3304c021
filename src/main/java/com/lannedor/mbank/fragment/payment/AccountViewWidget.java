/*
 * A horizontal carousel of the user's account cards that snaps one item at a time. It can be led
 * by an add-card header, or can show the first stored kala card instead of the cards. The
 * constructor inflates the layout and wires the card/deposit radio buttons. One of the init
 * overloads must then run: it builds viewItems, attaches the adapter and layout manager, and posts
 * a scroll to the starting item. When a scroll settles, the listener finds the item in view and
 * reports it through OnScrollView and AccountViewListener. It also shows or hides the swap
 * container, whose radios re-tap the current item to flip it between card and deposit.
 */
package com.lannedor.mbank.fragment.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.KalaCard;
import com.lannedor.mbank.fragment.payment.adapter.AccountViewAdapter;
import com.lannedor.mbank.fragment.payment.adapter.SpeedyLinearLayoutManager;
import com.lannedor.mbank.fragment.payment.model.AddCardHeaderItem;
import com.lannedor.mbank.fragment.payment.model.IViewItemAccountView;
import com.lannedor.mbank.interfaces.AccountViewListener;
import com.lannedor.mbank.util.CustomScrollListener;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AccountViewWidget extends LinearLayout {
    private static final String TAG = "Account_Widget";
    private RecyclerView rv;
    private LinearSmoothScroller smoothScroller;
    private Activity mContext;
    private LinearLayoutManager layoutManager;
    /**
     * Above this card count the header list is padded with wraparound copies, circular scrolling
     * is allowed and the start target differs. At or below it, the scroll-state handler runs on
     * every state change, not only when idle.
     */
    private final int minCircularRange = 4;
    /**
     * Items the adapter shows, in display order; setupRv_AccountViewItem hands this same list to
     * the adapter, so the in-place edits in onScrolled must be followed by adapter notifications.
     */
    private ArrayList<IViewItemAccountView> viewItems = new ArrayList();
    private AccountViewListener accountViewListener;
    private AddCardClick addCardClick;
    private List<AccountCard> accountCards = null;
    private AccountViewAdapter accountViewAdapter;
    private OnScrollView onScrollView;
    /**
     * Starts at 1 and is overwritten by generateItems with the real card count before any scroll
     * logic reads it.
     */
    private int accountCardsSize = 1;
    private View swapCardDepositContainer;
    private RadioButton cardRadio, depositRadio;
    public boolean showAddCardHeader = true, circular = false, matchDeposit = false;
    public String filterPattern = null;
    public boolean swapCardEnabled = false, depositDefault = false;
    public boolean showKalaCard = false;
    /**
     * Whether the item in view currently shows its deposit face; read from the item view on settle
     * and updated by notifyViewChanged.
     */
    public boolean mShowDeposit = false;
    /**
     * Stays -1 until a scroll callback finds a visible item; the radio handlers do nothing while
     * it is -1.
     */
    public int firstCompletelyVisibleItem = -1;
    private int mItemsLayout = R.layout.fragment_payment_deposit_card_rv;
    private boolean showAccountByDefault = true;
    private CustomScrollListener circularScrollListener;

    public boolean allowCard = false, allowDeposit = false, allowKala = false;

    /**
     * The inflate must come before registerWidget, which looks up child views of the inflated
     * layout. setListener in turn needs the radios found by registerWidget.
     */
    public AccountViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout.inflate(context, R.layout.widget_account_view, this);
        registerWidget();
        setListener();

        this.setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Uses the adapter created in init, so it fails with a null pointer if called before init.
     */
    public void updateChanges() {
        accountViewAdapter.notifyDataSetChanged();
    }

    public AccountViewAdapter getAdapter() {
        return accountViewAdapter;
    }

    public int getFirstCompletelyVisibleItem() {
        return firstCompletelyVisibleItem;
    }

    /**
     * Delegates with defaultDepositAccount set to false and showKalaCard coming from the
     * allow-less overload's slot order.
     */
    public void init(Activity mContext, List<AccountCard> accountCards,
                     boolean showAddCardHeader, boolean changeDepositEnabled,
                     int depositCardRvLayout, boolean circular, boolean firstPriorityDeposit, String filterPattern, Long accountId, boolean allowCard, boolean allowDeposit, boolean allowKala) {
        init(mContext, accountCards, showAddCardHeader, changeDepositEnabled, depositCardRvLayout, circular, firstPriorityDeposit, filterPattern, accountId, false, allowCard, allowDeposit, allowKala);
    }


    /**
     * Same as the full overload but always passes true for defaultDepositAccount.
     */
    public void init(Activity mContext, List<AccountCard> accountCards,
                     boolean showAddCardHeader, boolean changeDepositEnabled,
                     int depositCardRvLayout, boolean circular, boolean firstPriorityDeposit, String filterPattern, Long accountId,
                     boolean showKalaCard, boolean allowCard, boolean allowDeposit, boolean allowKala) {
        init(mContext, accountCards, showAddCardHeader, changeDepositEnabled, depositCardRvLayout, circular, firstPriorityDeposit, filterPattern, accountId, true, showKalaCard, allowCard, allowDeposit, allowKala);
    }

    public void init(Activity mContext, List<AccountCard> accountCards, boolean showAddCardHeader, boolean changeDepositEnabled,
                     int depositCardRvLayout, boolean circular, boolean firstPriorityDeposit, String filterPattern, Long accountId, boolean defaultDepositAccount,
                     boolean showKalaCard, boolean allowCard, boolean allowDeposit, boolean allowKala) {
        this.mContext = mContext;
        this.showAddCardHeader = showAddCardHeader;
        this.swapCardEnabled = changeDepositEnabled;
        this.circular = circular;
        this.mItemsLayout = depositCardRvLayout;
        this.matchDeposit = firstPriorityDeposit;
        this.filterPattern = filterPattern;
        this.depositDefault = defaultDepositAccount;
        this.showKalaCard = showKalaCard;

        // INVISIBLE keeps the swap container's space in the layout so later toggling does not
        // shift the carousel, while GONE removes it for screens that never swap.
        if (changeDepositEnabled) {
            swapCardDepositContainer.setVisibility(INVISIBLE);
        } else
            swapCardDepositContainer.setVisibility(GONE);
        this.allowCard = allowCard;
        this.allowDeposit = allowDeposit;
        this.allowKala = allowKala;
        // Order matters: setAdapter creates the adapter that setupRv_AccountViewItem feeds.
        // initSmoothScroller must exist before scrollToPosition sets its target, and
        // scrollToPosition also fetches layoutManager, which the scroll listener relies on.
        generateItems(showAddCardHeader, accountId, accountCards);
        setAdapter();
        setupRv_AccountViewItem();
        initSmoothScroller();
        scrollToPosition();
        onMakeCircularScroll();
    }

    /**
     * Delays the tap by 100 ms; clickItemAt throws if the view holder for the position is not laid
     * out at that moment.
     */
    public void onRecyclerItemClick(int position) {
        new Handler().postDelayed(() -> clickItemAt(position), 100);
    }

    private void clickItemAt(int position) {
        Objects.requireNonNull(rv.findViewHolderForAdapterPosition(position)).itemView.performClick();
    }

    public void setShowAccountByDefault(boolean showAccountByDefault) {
        this.showAccountByDefault = showAccountByDefault;
    }

    public boolean getShowAccountByDefault() {
        return showAccountByDefault;
    }

    /**
     * Created once and reused; only its target position is used by this class, the actual
     * scrolling goes through rv.smoothScrollToPosition.
     */
    private void initSmoothScroller() {
        if (smoothScroller == null) {
            smoothScroller = new LinearSmoothScroller(mContext) {
                @Override
                public int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
        }
    }

    /**
     * All three scroll helpers do the same thing; they differ only in which delayed post in
     * scrollToPosition calls them.
     */
    private void scrollToTargetPositionDelayed() {
        rv.smoothScrollToPosition(smoothScroller.getTargetPosition());
    }

    private void scrollToTargetPositionFallback() {
        rv.smoothScrollToPosition(smoothScroller.getTargetPosition());
    }

    private void scrollToTargetPosition() {
        rv.smoothScrollToPosition(smoothScroller.getTargetPosition());
    }

    private void onMakeCircularScroll() {
        if (circularScrollListener != null)
            rv.removeOnScrollListener(circularScrollListener);
        circularScrollListener = new CustomScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs when the scroll has settled; with fewer than four cards it also runs on
                // every other state change.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || accountCardsSize < minCircularRange) {
                    AccountCard accountCard = null;
                    KalaCard kalaCard = null;
                    // If no item is fully visible, as mid-snap or with padding, fall back to the
                    // first partly visible one.
                    firstCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstCompletelyVisibleItem == -1)
                        firstCompletelyVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    boolean isHeader = false;
                    int position = 0;
                    if (firstCompletelyVisibleItem != -1) {
                        int viewType = accountViewAdapter.getItemViewType(firstCompletelyVisibleItem);
                        // View types follow the adapter: 0 is the add-card header, 1 an
                        // AccountCard, anything else a KalaCard. The casts below depend on
                        // viewItems holding matching types.
                        if (viewType == 0) {
                            isHeader = true;
                            setVisibilitySwapCardDepositContainer(false);
                        } else if (viewType == 1) {
                            accountCard = (AccountCard) viewItems.get(firstCompletelyVisibleItem);
                            setVisibilitySwapCardDepositContainer(true);
                        } else {
                            kalaCard = (KalaCard) viewItems.get(firstCompletelyVisibleItem);
                            setVisibilitySwapCardDepositContainer(false);
                        }

                        if (kalaCard != null) {
                            // A kala card is reported with the last index of viewItems as its
                            // position.
                            position = viewItems.size() - 1;
                        } else {
                            // -1 when no account card with the same pan is found
                            position = -1;
                            // Position is the index in the original accountCards list, not in
                            // viewItems. The shown card's PAN is compared for equality with each
                            // card's PAN, and the first hit wins.
                            for (int i = 0; i < accountCards.size(); i++) {
                                if (accountCard != null && accountCards.get(i).getPan() != null && accountCard.getPan() != null) {
                                    if (accountCards.get(i).getPan().equals(accountCard.getPan())) {
                                        position = i;
                                        break;
                                    }
                                }
                            }
                        }

                        // Reads which face the item currently shows from the visibility of its
                        // deposit view. Any failure is ignored and leaves the previous
                        // mShowDeposit.
                        try {
                            View v = layoutManager.findViewByPosition(firstCompletelyVisibleItem);
                            if (v != null) {
                                View viewDeposit = v.findViewById(R.id.payment_fragment_deposit_view);
                                if (viewDeposit != null) {
                                    mShowDeposit = viewDeposit.getVisibility() == View.VISIBLE;
                                }
                            }
                        } catch (Exception ignore) {
                        }

                        // Headers and kala cards always report showDeposit false.
                        boolean showDeposit = false;
                        if (accountCard != null) {
                            showDeposit = detectCurrentView(accountCard, position, mShowDeposit);
                        }
                        if (onScrollView != null) {
                            onScrollView.onScrollViewItems(isHeader, accountCard, position, showDeposit, kalaCard);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Wraparound only happens in circular mode with more than four cards, matching the
                // padded list built by generateItems.
                if (accountCardsSize > minCircularRange && circular && showAddCardHeader) {
                    if (!layoutManager.isSmoothScrolling()) {
                        if (layoutManager.findLastVisibleItemPosition() == accountViewAdapter.getItemCount() - 1) {
                            // last visible item
                            if (dx < 0) {
                                // Example with [A,H,E,D,C,B,A,H]: removing index 0 gives
                                // [H,E,D,C,B,A,H], then appending the item at index 1 gives
                                // [H,E,D,C,B,A,H,E].
                                viewItems.remove(0);
                                viewItems.add(viewItems.get(1));
                                accountViewAdapter.notifyItemRemoved(0);
                                accountViewAdapter.notifyItemInserted(viewItems.size() - 1);
                            }
                        } else if (layoutManager.findFirstVisibleItemPosition() == 0) {
                            // first visible item
                            if (dx > 0) {
                                // Example with [A,H,E,D,C,B,A,H]: removing the last gives
                                // [A,H,E,D,C,B,A] (size 7), then inserting the item at index 5 at
                                // the front gives [B,A,H,E,D,C,B,A].
                                viewItems.remove(viewItems.size() - 1);
                                viewItems.add(0, viewItems.get(viewItems.size() - 2));
                                accountViewAdapter.notifyItemRemoved(viewItems.size() - 1);
                                accountViewAdapter.notifyItemInserted(0);
                            }
                        }
                    }
                    firstCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstCompletelyVisibleItem == -1)
                        firstCompletelyVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // While scrolling is idle, the swap container is shown only for an account
                    // card that has both card and deposit available.
                    if (firstCompletelyVisibleItem != -1 && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        int viewType = accountViewAdapter.getItemViewType(firstCompletelyVisibleItem);
                        if (viewType == 0) {
                            setVisibilitySwapCardDepositContainer(false);
                        } else if (viewType == 1) {
                            AccountCard accountCard = (AccountCard) viewItems.get(firstCompletelyVisibleItem);
                            setVisibilitySwapCardDepositContainer(accountCard.isDepositAndCardAvailable());
                        } else {
                            setVisibilitySwapCardDepositContainer(false);
                        }
                    }
                }
            }
        };
        rv.addOnScrollListener(circularScrollListener);
    }

    /**
     * Picks the adapter position to scroll to after init, then posts the scroll so it runs after
     * layout. Default target 2 is the first real card in the padded circular list.
     */
    private void scrollToPosition() {
        layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        smoothScroller.setTargetPosition(2);

        try {
            if (accountCardsSize > minCircularRange) {
                if (circular) {
                    // For each account card, pan and deposit keep the last non-null values seen,
                    // so an item lacking one reuses the previous item's. A match stops the search
                    // unless it is at index 0, the wraparound copy. A non-match resets the target
                    // to 2. With a null filterPattern the target stays 2.
                    if (matchDeposit) {
                        String pan = "";
                        String deposit = "";
                        for (int i = 0; i < viewItems.size(); i++) {
                            if (viewItems.get(i) instanceof AccountCard) {
                                if (((AccountCard) viewItems.get(i)).getPan() != null)
                                    pan = ((AccountCard) viewItems.get(i)).getPan();
                                if (((AccountCard) viewItems.get(i)).getDepositNumber() != null)
                                    deposit = ((AccountCard) viewItems.get(i)).getDepositNumber();

                                if (filterPattern != null) {
                                    if (pan != null && pan.matches(filterPattern)) {
                                        smoothScroller.setTargetPosition(i);
                                        if (i != 0)
                                            break;
                                    } else if (deposit != null && deposit.matches(filterPattern)) {
                                        smoothScroller.setTargetPosition(i);
                                        if (i != 0)
                                            break;
                                    } else {
                                        smoothScroller.setTargetPosition(2);
                                    }
                                }
                            }
                        }
                    } else {
                        smoothScroller.setTargetPosition(2);
                    }
                } // not circular and cards are more than 4
                else {
                    // Non-circular with many cards starts at the first item.
                    smoothScroller.setTargetPosition(0);
                }
            }

            // More than four cards scroll after 10 ms with no padding change; the short-list
            // branch below waits 150 ms and adds side padding.
            if (accountCardsSize > minCircularRange) { // cards more than 4
                new Handler().postDelayed(this::scrollToTargetPosition, 10);
            } else {
                // first is selected
                smoothScroller.setTargetPosition(0);
                if (matchDeposit) {
                    // Starts at the last index; later matches overwrite earlier ones, so the last
                    // matching card wins.
                    smoothScroller.setTargetPosition(accountViewAdapter.getItemCount() - 1);

                    String pan = "";
                    String deposit = "";
                    for (int i = 0; i < viewItems.size(); i++) {
                        if (viewItems.get(i) instanceof AccountCard) {
                            if (((AccountCard) viewItems.get(i)).getPan() != null)
                                pan = ((AccountCard) viewItems.get(i)).getPan();
                            if (((AccountCard) viewItems.get(i)).getDepositNumber() != null)
                                deposit = ((AccountCard) viewItems.get(i)).getDepositNumber();
                            if (filterPattern != null) {
                                if (pan != null && pan.matches(filterPattern)) {
                                    smoothScroller.setTargetPosition(i);
                                } else if (deposit != null && deposit.matches(filterPattern)) {
                                    smoothScroller.setTargetPosition(i);
                                }
                            }
                        }
                    }
                } else {
                    // The header sits at index 0, so 1 is the first card. Without a header the
                    // target stays 0.
                    if (showAddCardHeader) {
                        smoothScroller.setTargetPosition(1);
                    }
                }

                new Handler().postDelayed(this::scrollToTargetPositionDelayed, 150);
                int paddingLR = Math.round(getResources().getDimension(R.dimen.padding_recycler_account));
                rv.setPadding(paddingLR, 0, paddingLR, 0);
            }
        } catch (Exception e) {
            // Any exception during target selection falls back to position 1.
            smoothScroller.setTargetPosition(1);
            new Handler().postDelayed(this::scrollToTargetPositionFallback, 10);
        }
    }

    /**
     * Builds a fresh adapter on each init with the allow flags and default-face setting, then
     * attaches a horizontal layout manager and snap helper.
     */
    private void setAdapter() {
        accountViewAdapter = new AccountViewAdapter(mContext, allowCard, allowDeposit, allowKala);
        accountViewAdapter.setShowAccountByDefault(showAccountByDefault);

        rv.setAdapter(accountViewAdapter);
        rv.setLayoutManager(new SpeedyLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // PagerSnapHelper.attachToRecyclerView throws if an OnFlingListener is already set, so it
        // is cleared first.
        rv.setOnFlingListener(null);
        new PagerSnapHelper().attachToRecyclerView(rv);
        rv.setHasFixedSize(true);
        rv.setItemViewCacheSize(10);
        rv.setDrawingCacheEnabled(true);
        rv.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
    }

    private void setListener() {
        cardRadio.setOnCheckedChangeListener((buttonView, isChecked) -> onCardRadioChecked(buttonView, isChecked));

        depositRadio.setOnCheckedChangeListener((buttonView, isChecked) -> onDepositRadioChecked(buttonView, isChecked));

    }

    /**
     * Acts only when the deposit radio is selected while the item still shows its card face. It
     * taps the current item after a short delay.
     */
    private void onDepositRadioChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && !mShowDeposit) {
            if (firstCompletelyVisibleItem != -1)
                onRecyclerItemClick(firstCompletelyVisibleItem);
        }
    }

    /**
     * Mirror of the deposit handler: acts only when card is selected while the deposit face is
     * showing.
     */
    private void onCardRadioChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && mShowDeposit) {
            if (firstCompletelyVisibleItem != -1)
                onRecyclerItemClick(firstCompletelyVisibleItem);
        }
    }

    /**
     * Decides which face to report for an account card and tells AccountViewListener. Connected
     * cards with both card and deposit allowed keep the given face and show the swap container.
     * With only one allowed they are forced to card when card is allowed and to deposit otherwise.
     * Unconnected cards show deposit only when isOnlyDepositAvailable is true.
     */
    private boolean detectCurrentView(AccountCard accountCard, int position, boolean show) {
        setVisibilitySwapCardDepositContainer(false);
        boolean showDeposit = show;
        if (accountCard.isAccountCardConnected()) {
            if (allowCard && allowDeposit)
                setVisibilitySwapCardDepositContainer(true);
            else {
                if (!allowCard) {
                    showDeposit = true;
                } else {
                    showDeposit = false;
                }
            }
        } else {
            showDeposit = accountCard.isOnlyDepositAvailable();
            if (accountCard.isOnlyDepositAvailable()) {
                showDeposit = true;
            }
        }

        if (accountViewListener != null) {
            accountViewListener.onViewChanged(position, showDeposit);
        }
        return showDeposit;
    }

    private void registerWidget() {
        rv = (RecyclerView) this.findViewById(R.id.rv_accounts);
        swapCardDepositContainer = this.findViewById(R.id.accountViewWidget_swapCardDeposit);
        cardRadio = this.findViewById(R.id.accountViewWidget_radioCard);
        depositRadio = this.findViewById(R.id.accountViewWidget_radioDeposit);
    }

    private void setupRv_AccountViewItem() {
        accountViewAdapter.setAccountView(viewItems, mItemsLayout,
                (position, show) -> notifyViewChanged(position, show),
                item -> onAddCardItemClick(item), depositDefault);
    }

    /**
     * mShowDeposit is only updated when a listener is registered.
     */
    private void notifyViewChanged(int position, boolean show) {
        if (accountViewListener != null) {
            accountViewListener.onViewChanged(position, show);
            mShowDeposit = show;
        }
    }

    private void onAddCardItemClick(AddCardHeaderItem item) {
        if (addCardClick != null)
            addCardClick.onAddCardClick();
    }

    public void setAccountViewListener(AccountViewListener accountViewListener, AddCardClick addCardClick, OnScrollView onScrollView) {
        this.accountViewListener = accountViewListener;
        this.addCardClick = addCardClick;
        this.onScrollView = onScrollView;
    }

    public void setAccountViewScrollListener(OnScrollView onScrollView) {
        this.onScrollView = onScrollView;
    }

    /**
     * When swapping is disabled the container is always GONE, whatever is passed.
     */
    public void setVisibilitySwapCardDepositContainer(boolean visible) {
        if (swapCardEnabled) {
            if (visible)
                swapCardDepositContainer.setVisibility(View.VISIBLE);
            else
                swapCardDepositContainer.setVisibility(INVISIBLE);
        } else {
            swapCardDepositContainer.setVisibility(GONE);
        }
    }

    /**
     * Only acts while the container is visible. setChecked fires the radio listener, which may tap
     * the current item to flip it.
     */
    public void changeCheckSwitch(boolean toDeposit) {
        if (swapCardDepositContainer.getVisibility() == VISIBLE && swapCardEnabled) {
            if (toDeposit && !depositRadio.isChecked()) {
                depositRadio.setChecked(true);
            } else if (!toDeposit && !cardRadio.isChecked()) {
                cardRadio.setChecked(true);
            }
        }
    }

    /**
     * Rebuilds viewItems from scratch. With showKalaCard set, only the first stored KalaCard is
     * added and no account cards appear.
     */
    private void generateItems(boolean showAddCardItem, Long accountIdentifier, List<AccountCard> accountCards) {
        viewItems = new ArrayList();
        this.accountCards = accountCards;
        accountCardsSize = accountCards.size();
        if (showKalaCard) {
            KalaCard kalaCard = SugarRecord.first(KalaCard.class);
            if (kalaCard != null)
                viewItems.add(kalaCard);
        } else if (showAddCardItem) {
            AddCardHeaderItem addCardHeaderItem = new AddCardHeaderItem();
            addCardHeaderItem.settitle(mContext.getResources().getString(R.string.add_card));
            if (accountCardsSize > minCircularRange) {
                viewItems.add(addCardHeaderItem);
                // Cards are added in reverse list order, so the last card comes first after the
                // header.
                for (int i = accountCardsSize; i >= 1; i--) {
                    IViewItemAccountView item = accountCards.get(i - 1);
                    viewItems.add(item);
                }
                // Example with cards A..E: [H,E,D,C,B,A] becomes [H,E,D,C,B,A,H], then
                // [A,H,E,D,C,B,A,H]. Each end holds a copy of the opposite end for the circular
                // swap in onScrolled.
                viewItems.add(viewItems.get(0));
                viewItems.add(0, viewItems.get(viewItems.size() - 2));
            } else {
                viewItems.add(addCardHeaderItem);
                for (int i = accountCardsSize; i >= 1; i--) {
                    IViewItemAccountView item = accountCards.get(i - 1);
                    viewItems.add(item);
                }
            }
        } else {
            if (accountIdentifier == null) {
                accountCardsSize = accountCards.size();
                for (int i = accountCardsSize; i >= 1; i--) {
                    IViewItemAccountView item = accountCards.get(i - 1);
                    viewItems.add(item);
                }
            } else {
                // With an account id, only that single account is shown, looked up through
                // AccountManager.
                AccountCard accountCard = AccountManager.getInstance().getAccountById(accountIdentifier);
                viewItems.add(accountCard);
            }
        }
    }

    public interface AddCardClick {
        void onAddCardClick();
    }

    /**
     * Called with the header flag, the account card (null for header or kala), its index in the
     * card list, the face shown, and the kala card if one is in view.
     */
    public interface OnScrollView {
        void onScrollViewItems(boolean isHeader, AccountCard accountCard, int position, boolean mShowDeposit, KalaCard kalaCard);
    }
}
