/*
 * Binds one row of the transaction history list and picks what to show from the HistoryItem type:
 * full transaction rows, compact rows for the last-three-transactions widget, month header rows
 * and day divider rows. Missing-data rows are left as they are. registerWidgets looks up every
 * widget of the item view, and bind then fills only the ones the current row type uses.
 * Transaction rows send taps to the TransactionHistoryViewHolderListener with the row position and
 * the transaction id. Month headers are coloured by season, worked out from the Persian month
 * number.
 */
package com.lannedor.mbank.view.view_holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.HistoryRecyclerAdapter;
import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.enums.HistoryType;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.TransactionHistoryViewHolderListener;
import com.lannedor.mbank.model.HistoryItem;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.transaction.TransactionUtil;

import java.util.Locale;

public class HistoryViewHolder extends CustomRecycleViewHolder {

    private final TransactionHistoryViewHolderListener transactionHistoryViewHolderListener;
    private TextView amount;
    private TextView descriptionView;
    private ImageView imageView;
    private TextView titleView;
    private View rootView;
    //month divider view
    private TextView dayNumber;
    private TextView dayName;
    private TextView monthView;
    private View splitter;
    //last 3 transaction widget
    private TextView date;


    public HistoryViewHolder(HistoryRecyclerAdapter adapter, View itemView,
                             TransactionHistoryViewHolderListener transactionHistoryViewHolderListener) {
        super(adapter.getContext(), itemView);
        this.transactionHistoryViewHolderListener = transactionHistoryViewHolderListener;

    }

    @Override
    public void bind(Object object, int position) {
        HistoryItem historyItem = (HistoryItem) object;
        TransactionHistory transactionHistory = historyItem.getHistory();
        // Types are compared by identity, and any type not named in these branches falls through
        // to the final else and is shown as a day divider.
        if (historyItem.getType() == HistoryType.SIMPLE_ROW
                || historyItem.getType() == HistoryType.SIMPLE_ROW_END_OF_MONTH)
            fill(transactionHistory, position);
        else if (historyItem.getType() == HistoryType.SIMPLE_ROW_LAST_3_TRANSACTION
                || historyItem.getType() == HistoryType.SIMPLE_ROW_LAST_3_TRANSACTION_END_OF_MONTH)
            fill3LastTransaction(transactionHistory, position);
        else if (historyItem.getType() == HistoryType.MISSING_DATA_ROW) {
            // nothing is bound for missing-data rows
        } else if (historyItem.getType() == HistoryType.MONTH_ROW ||
                historyItem.getType() == HistoryType.FIRST_MONTH_ROW) {
            IranPersianCalendar persianCalendar = TimeUtil.getPersianCalendar(historyItem.getDate());
            // Locale.US makes %d print ASCII digits whatever the device locale is. The same
            // Persian month number drives all four season lookups below.
            monthView.setText(String.format(Locale.US, "%s %d"
                    , persianCalendar.getPersianMonthName()
                    , persianCalendar.getPersianYear()));

            monthView.setTextColor(ContextCompat.getColor(context, getSeasonColor(persianCalendar.getPersianMonth())));
            monthView.setBackgroundResource(getMonthBackgroundDrawable(persianCalendar.getPersianMonth()));
            splitter.setBackgroundColor(ContextCompat.getColor(context, getSeasonColor(persianCalendar.getPersianMonth())));
            imageView.setImageResource(getSeasonDrawable(persianCalendar.getPersianMonth()));
            imageView.setBackgroundResource(getSeasonBackgroundDrawable(persianCalendar.getPersianMonth()));
        } else {
            dayNumber.setText(String.valueOf(TimeUtil.getPersianCalendar(historyItem.getDate()).getPersianDay()));
            dayName.setText(TimeUtil.getPersianCalendar(historyItem.getDate()).getPersianWeekDayName());
        }
    }

    @Override
    public void registerWidgets(View itemView) {
        this.rootView = itemView;
        // findViewById returns null for any id missing from the inflated layout, so each bind
        // branch must only touch widgets that exist in its own row layout.
        this.amount = itemView.findViewById(R.id.history_item_amount);
        descriptionView = itemView.findViewById(R.id.history_item_desc);
        titleView = itemView.findViewById(R.id.history_item_title);
        imageView = itemView.findViewById(R.id.image);
        dayNumber = itemView.findViewById(R.id.history_item_number);
        dayName = itemView.findViewById(R.id.history_item_day_name);
        monthView = itemView.findViewById(R.id.history_item_month);
        // The splitter id comes from the bankette module's R class, not from the app's R like the
        // other widgets.
        splitter = itemView.findViewById(com.lannedor.mbank.bankette.R.id.splitter);
        date = itemView.findViewById(R.id.history_item_date);


    }

    private void fill(TransactionHistory item, final int position) {
        // Full rows pass true to getFormatAmount and compact rows pass false. TransactionUtil.fill
        // then sets the icon, title and description from the transaction.
        amount.setText(StringUtil.getFormatAmount(item.getAmount(), true));
        TransactionUtil.fill(context, imageView,
                titleView, descriptionView, item, true);

        // Calling equals on the constant means a null status does not throw. Pending amounts are
        // grey; otherwise positive amounts are green and zero or negative ones red, so an amount
        // of 0 shows red.
        if (TransactionStatus.PENDING.equals(item.getStatus()))
            amount.setTextColor(context.getResources().getColor(R.color.gray_dark));
        else
            amount.setTextColor(item.getAmount() > 0 ? context.getResources().getColor(R.color.green_dark)
                    : context.getResources().getColor(R.color.red));


        // Both branches set the background and both typefaces, because a recycled holder would
        // otherwise keep the unread styling of the row it showed before.
        if (item.isUnread()) {
            rootView.setBackgroundResource(R.drawable.unread_bg);
            amount.setTypeface(MBankApplication.getTypeFace(FontType.MEDIUM));
            titleView.setTypeface(MBankApplication.getTypeFace(FontType.MEDIUM));
        } else {
            rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_read_color));
            amount.setTypeface(MBankApplication.getTypeFace(FontType.NORMAL));
            titleView.setTypeface(MBankApplication.getTypeFace(FontType.LIGHT));
        }

        // The listener is replaced on every bind, so a tap reports the position and item bound now
        // rather than those of an earlier row.
        rootView.setOnClickListener(v -> notifyTransactionClick(position, item, v));
    }

    private void notifyTransactionClick(int index, TransactionHistory item, View v) {
        // With no listener set, taps are ignored.
        if (transactionHistoryViewHolderListener == null) return;
        transactionHistoryViewHolderListener.onTransactionClick(index, item.getId());
    }

    private void fill3LastTransaction(TransactionHistory item, final int position) {
        amount.setText(StringUtil.getFormatAmount(item.getAmount(), false));
        date.setText(TimeUtil.getFormattedTime(item.getDate(), TimeShowType.SHORT_DATE));
        // Compact rows get a short date and a title only; this method leaves the image and
        // description untouched.
        TransactionUtil.fillLast3Transactions(
                titleView, item);

        // The pending rule is the same as for full rows, but positive amounts use
        // receive_money_color and all others the primary text colour.
        if (TransactionStatus.PENDING.equals(item.getStatus()))
            amount.setTextColor(context.getResources().getColor(R.color.gray_dark));
        else
            amount.setTextColor(item.getAmount() > 0 ? context.getResources().getColor(R.color.receive_money_color)
                    : context.getResources().getColor(R.color.text_primary));

        rootView.setOnClickListener(v -> notifyLast3TransactionClick(position, item, v));
    }

    private void notifyLast3TransactionClick(int index, TransactionHistory item, View v) {
        if (transactionHistoryViewHolderListener == null) return;
        transactionHistoryViewHolderListener.onTransactionClick(index, item.getId());
    }

    /**
     * Maps the month to a season in blocks of three: up to 3 is spring, 4 to 6 summer, 7 to 9
     * autumn and above 9 winter. For example, month 5 fails <= 3 and passes <= 6, giving summer.
     */
    private int getSeasonColor(int seasonNumber) {
        return seasonNumber <= 3 ? R.color.season_spring :
                seasonNumber <= 6 ? R.color.season_summer :
                        seasonNumber <= 9 ? R.color.season_autumn :
                                R.color.season_winter;

    }

    /**
     * Uses the same three-month blocks as getSeasonColor, so the header text, its background and
     * the splitter always agree on the season.
     */
    private int getMonthBackgroundDrawable(int seasonNumber) {
        return
                seasonNumber <= 3 ? R.drawable.month_bg_spring :
                        seasonNumber <= 6 ? R.drawable.month_bg_summer :
                                seasonNumber <= 9 ? R.drawable.month_bg_autumn :
                                        R.drawable.month_bg_winter;

    }

    /**
     * Same season blocks, choosing the square background drawn behind the season icon.
     */
    private int getSeasonBackgroundDrawable(int seasonNumber) {
        return seasonNumber <= 3 ? R.drawable.month_square_spring :
                seasonNumber <= 6 ? R.drawable.month_square_summer :
                        seasonNumber <= 9 ? R.drawable.month_square_autumn :
                                R.drawable.month_square_winter;
    }

    /**
     * Same season blocks, choosing the season icon itself.
     */
    private int getSeasonDrawable(int seasonNumber) {
        return seasonNumber <= 3 ? R.drawable.ic_season_spring :
                seasonNumber <= 6 ? R.drawable.ic_season_summer :
                        seasonNumber <= 9 ? R.drawable.ic_season_autumn :
                                R.drawable.ic_season_winter;
    }

}
