/*
 * Pays a due payment event once its target's owner is known: builds the transfer the way the
 * calendar and dashboard describe it (bank name, owner, target, people id, tracking id, date and
 * event id in extraData) and hands it to PaymentConfirmationFragment. A paid event is marked PAID,
 * a failed one GENERAL_ERROR; when the payment was started from a notification the calendar is
 * opened on the event's day afterwards.
 */
package com.lannedor.mbank.fragment.event;

import android.os.Bundle;
import android.text.TextUtils;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.fragment.PaymentConfirmationFragment;
import com.lannedor.mbank.interfaces.OnPrepareCallListener;
import com.lannedor.mbank.interfaces.OnSingleCallBack;
import com.lannedor.mbank.transaction.TransferTransaction;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.orm.SugarRecord;

import java.util.HashMap;

public class EventPaymentManagement {
    private static EventPaymentManagement instance;

    private EventPaymentManagement() {
    }

    /**
     * The single instance is created on the first call. Synchronization keeps two threads from
     * creating two. The object holds no other state.
     */
    public static synchronized EventPaymentManagement getInstance() {
        if (instance == null)
            instance = new EventPaymentManagement();
        return instance;
    }

    public void navigateToPayEvent(BaseActivity baseActivity, Event event, String ownerName, AppPageFragment fragment, boolean notificationMode) {
        // A null owner stays null. It is stored as a null "target_name" value, and
        // TextUtils.isEmpty below treats it as empty.
        if (ownerName != null)
            ownerName = ownerName.trim();
        // The event's stored target type picks the account type. The bank name comes from that
        // type and the target number.
        AccountType type = AccountType.getAccountType(event.getTargetType());
        String bankName = BankInfoManager.getInstance().getBankName(type, event.getTarget());
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("bank_name", bankName);
        extraData.put("target_name", ownerName);
        extraData.put("target_num", event.getTarget());
        extraData.put("target_type", type.toString());
        extraData.put("target_type_destination_transfer", StringUtil.getTargetTypeDestination(type));
        // The same people-id lookup runs again for the image below, so both must find the same
        // person.
        extraData.put("people_id", String.valueOf(event.getPeopleIdWithSearchInPeople()));
        extraData.put("ref_num", event.getTrackId());
        // The date is the moment the transfer is built, not the event's execute date.
        extraData.put("date", String.valueOf(TimeUtil.getCurrentDate()));
        extraData.put("event_id", String.valueOf(event.getId()));
        // The reason keys are added only when set, so a missing reason leaves the keys absent
        // rather than holding null.
        if (event.getReasonCode() != null)
            extraData.put("reason_code", event.getReasonCode());
        if (event.getReasonTitle() != null)
            extraData.put("reason_title", event.getReasonTitle());

        // A new contact gets the placeholder picture. Otherwise the stored person's image is
        // loaded by the people id.
        ImageClass image = event.isNewPeople() ? new ImageClass(R.drawable.profile_bg_white)
                : new ImageClass(SugarRecord.findById(People.class, event.getPeopleIdWithSearchInPeople()).getImage());
        // The last argument is the display line. Owner "A" with title "T" gives "A - T", no owner
        // with title "T" gives "T", and neither gives an empty string. The third argument reads
        // bank name " :: " title.
        TransferTransaction transaction = new TransferTransaction(fragment, event.getAmount(), ownerName,
                bankName + " :: " + event.getTitle(), extraData, image,
                TextUtils.isEmpty(ownerName) ? (TextUtils.isEmpty(event.getTitle()) ? "" : event.getTitle())
                        : ownerName + (TextUtils.isEmpty(event.getTitle()) ? "" : " - " + event.getTitle()));
        // The cast to OnPrepareCallListener picks which overload a null argument goes to. Only the
        // single callback is attached.
        transaction.setOnPrepareCallListener((OnPrepareCallListener) null, new OnSingleCallBack() {
            @Override
            public void onSuccess(String trackId) {
                // The PAID status is saved at once, so the pay page later shows the event as not
                // payable.
                event.setTransactionStatus(TransactionStatus.PAID);
                AppDataSource.getInstance().saveEvent(event);
                // When the payment began from a notification, page 1014 opens with the event's
                // execute time under "event_time".
                if (notificationMode) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("event_time", event.getExecuteDate());
                    baseActivity.openFragment(1014, bundle);
                }
            }

            @Override
            public void onFail() {
                // GENERAL_ERROR is one of the two statuses PayEventManagementFragment treats as
                // payable, so a failed event can be paid again.
                event.setTransactionStatus(TransactionStatus.GENERAL_ERROR);
                AppDataSource.getInstance().saveEvent(event);
            }
        });
        // The callbacks are attached before the transaction is handed to the confirmation page,
        // which is then pushed on the calling fragment.
        PaymentConfirmationFragment confirmationFragment = new PaymentConfirmationFragment();
        confirmationFragment.setTransaction(transaction);
        fragment.startFragment(confirmationFragment);
    }
}
