/*
 * The calendar presenter's data side: reads the stored events of a Persian month in date order,
 * stores status changes, deletes events (one, a series for good, or a series' runs not yet
 * executed) and cancels scheduled (auto) transfers at the bank before deleting their runs. The
 * bank's scheduled transfers that the calendar page fetches are kept here as events: an ACH one as
 * its single run, a deposit one as a series with one run per execution the bank's status lists.
 * It is made with the calendar page, whose strings it uses for messages.
 */
package com.lannedor.mbank.calendar;

import androidx.fragment.app.Fragment;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.RegularEvent;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.CancelAutoAchTransferRequest;
import com.lannedor.mbank.network.request.CancelAutoTransferRequest;
import com.lannedor.mbank.network.response.AutoEventListResponse;
import com.lannedor.mbank.network.response.AutoTransferStatusResponse;
import com.lannedor.mbank.util.TimeUtil;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class CalendarFeedLoader {
    private final Fragment fragment;

    public CalendarFeedLoader(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Start of the first day of the Persian month given as year * 12 + (month - 1).
     */
    static long monthStart(int monthIndex) {
        IranPersianCalendar calendar = new IranPersianCalendar();
        calendar.setPersianDate(Math.floorDiv(monthIndex, 12), Math.floorMod(monthIndex, 12) + 1, 1);
        return TimeUtil.getStartOfDayMs(calendar.getTimeInMillis());
    }

    /**
     * The events from the first month to the last one (both as year * 12 + month - 1), by date.
     */
    public ArrayList<Event> loadMonths(int firstMonthIndex, int lastMonthIndex) {
        List<Event> events = Select.from(Event.class)
                .where(Condition.prop(Event.EXECUTE_DATE_COLUMN).gt(monthStart(firstMonthIndex) - 1),
                        Condition.prop(Event.EXECUTE_DATE_COLUMN).lt(monthStart(lastMonthIndex + 1)))
                .orderBy(Event.EXECUTE_DATE_COLUMN + " ASC")
                .list();
        return new ArrayList<>(events);
    }

    /**
     * The nearest month (year * 12 + month - 1) after the given one, or before it, that holds an
     * event; -1 when none does.
     */
    public int nearestMonthWithEvents(int monthIndex, boolean later) {
        Event event = later
                ? Select.from(Event.class).where(Condition.prop(Event.EXECUTE_DATE_COLUMN).gt(monthStart(monthIndex + 1) - 1))
                        .orderBy(Event.EXECUTE_DATE_COLUMN + " ASC").first()
                : Select.from(Event.class).where(Condition.prop(Event.EXECUTE_DATE_COLUMN).lt(monthStart(monthIndex)))
                        .orderBy(Event.EXECUTE_DATE_COLUMN + " DESC").first();
        if (event == null)
            return -1;
        IranPersianCalendar calendar = new IranPersianCalendar();
        calendar.setTimeInMillis(event.getExecuteDate());
        return calendar.getPersianYear() * 12 + calendar.getPersianMonth() - 1;
    }

    public void saveEvent(Event event) {
        event.save();
    }

    public void removeEvent(Event event) {
        event.delete();
    }

    /**
     * A run of a recurring payment takes its whole series and the series itself; any other event
     * goes alone.
     */
    public void removeAbsolute(Event event) {
        if (!isPaymentSeries(event)) {
            event.delete();
            return;
        }
        for (Event run : seriesRuns(event.getRegularEventId()))
            run.delete();
        RegularEvent regularEvent = SugarRecord.findById(RegularEvent.class, event.getRegularEventId());
        if (regularEvent != null)
            regularEvent.delete();
    }

    /**
     * Deletes the runs of the event's series that have not been executed (ready, failed or
     * unknown); executed runs stay as history. An event outside a series goes alone.
     */
    public void removeNotExecuted(Event event) {
        if (!isPaymentSeries(event)) {
            event.delete();
            return;
        }
        for (Event run : seriesRuns(event.getRegularEventId())) {
            if (!isExecuted(run.getTransactionStatus()))
                run.delete();
        }
    }

    /**
     * Cancels the scheduled transfer with the event's serial (trackId) at the bank. On success its
     * runs not yet executed are deleted; the Single gives the bank's answer.
     */
    public Single<Boolean> cancelAutoTransfer(BaseRequest.Builder builder, Event event, boolean ach) {
        return Single.fromCallable(() -> {
            AutoTransferCancelService service = ServiceGenerator.getInstance().createService(AutoTransferCancelService.class);
            Call<BaseResponse> call = ach
                    ? service.cancelAutoAchTransfer(new CancelAutoAchTransferRequest.Builder(builder).serial(event.getTrackId()).build())
                    : service.cancelAutoTransfer(new CancelAutoTransferRequest.Builder(builder).serial(event.getTrackId()).build());
            Response<BaseResponse> response = call.execute();
            return response.isSuccessful() && response.body() != null;
        }).map(done -> {
            if (done)
                removeNotExecuted(event);
            return done;
        });
    }

    /**
     * Whether a scheduled transfer of the bank (by its serial) is kept as events already.
     */
    public static boolean isAutoTransferKept(String serial) {
        return Select.from(Event.class).where(Condition.prop("TRACK_ID").eq(serial)).first() != null;
    }

    /**
     * Keeps each scheduled ACH transfer not kept yet as a one-run series to its IBAN on its issue
     * date.
     */
    public void storeAchAutoTransfers(List<AutoEventListResponse.AchAutoTransactionDto> transfers) {
        if (transfers == null)
            return;
        for (AutoEventListResponse.AchAutoTransactionDto transfer : transfers) {
            if (transfer.getReferenceId() == null || transfer.getIssueDate() == null || isAutoTransferKept(transfer.getReferenceId()))
                continue;
            long amount = transfer.getAmount() == null ? 0 : transfer.getAmount();
            RegularEvent series = new RegularEvent.ExternalAutoTransferBuilder()
                    .amount(amount)
                    .executeStartDate(transfer.getIssueDate())
                    .executeTime(1)
                    .referenceId(transfer.getReferenceId())
                    .sourceId(-1)
                    .target(transfer.getIbanNumber())
                    .targetName(transfer.getIbanOwnerName())
                    .targetType(AccountType.IBAN.getCode())
                    .title(autoTransferTitle())
                    .build();
            series.save();
            Event run = new Event.AutoAchTransferEventBuilder()
                    .amount(amount)
                    .executeDate(transfer.getIssueDate())
                    .regularEventId(series.getId())
                    .target(transfer.getIbanNumber())
                    .title(autoTransferTitle())
                    .transactionStatus(TransactionStatus.AUTO_EXECUTE)
                    .build();
            run.setTrackId(transfer.getReferenceId());
            AppDataSource.getInstance().saveEvent(run);
        }
    }

    /**
     * Keeps a deposit scheduled transfer that has no events yet (regularEventId 0) from the
     * executions of its status: a series, and one run per execution - done when it succeeded,
     * failed when it did not, scheduled while it waits.
     */
    public void storeAutoTransferRuns(long regularEventId, AutoTransferStatusResponse status) {
        if (regularEventId > 0 || status == null || status.getAutoTransferBeansList() == null
                || status.getAutoTransferBeansList().isEmpty())
            return;
        List<AutoTransferStatusResponse.AutoTransferBeansList> runs = status.getAutoTransferBeansList();
        AutoTransferStatusResponse.AutoTransferBeansList first = runs.get(0);
        if (first.getSerial() == null || isAutoTransferKept(first.getSerial()))
            return;
        AccountCard source = AccountManager.getInstance().getAccountByDepositNumber(first.getSourceDepositNumber());
        RegularEvent series = new RegularEvent.ExternalAutoTransferBuilder()
                .amount(first.getRequestedAmount() == null ? 0 : first.getRequestedAmount())
                .executeStartDate(first.getTransactionDate() == null ? 0 : first.getTransactionDate())
                .executeTime(runs.size())
                .referenceId(first.getSerial())
                .sourceId(source == null ? -1 : source.getId())
                .target(first.getDestinationDepositNumber())
                .targetType(AccountType.DEPOSIT.getCode())
                .title(autoTransferTitle())
                .build();
        series.save();
        for (AutoTransferStatusResponse.AutoTransferBeansList execution : runs) {
            if (execution.getTransactionDate() == null)
                continue;
            Event run = new Event.AutoTransferEventBuilder()
                    .amount(execution.getRequestedAmount() == null ? 0 : execution.getRequestedAmount())
                    .executeDate(execution.getTransactionDate())
                    .regularEventId(series.getId())
                    .target(execution.getDestinationDepositNumber())
                    .title(autoTransferTitle())
                    .transactionStatus(Boolean.TRUE.equals(execution.getSuccessful()) ? TransactionStatus.DONE
                            : Boolean.FALSE.equals(execution.getSuccessful()) ? TransactionStatus.GENERAL_ERROR
                            : TransactionStatus.AUTO_EXECUTE)
                    .build();
            run.setTrackId(first.getSerial());
            AppDataSource.getInstance().saveEvent(run);
        }
    }

    private static String autoTransferTitle() {
        return MBankApplication.appContext.getString(R.string.auto_transfer_title);
    }

    public String cancelFailedMessage() {
        return fragment.isAdded() ? fragment.getString(R.string.send_request_error) : "";
    }

    private static boolean isPaymentSeries(Event event) {
        return event.isRegularEvent() && event.getEventType() == EventType.PAYMENT && event.getRegularEventId() > 0;
    }

    private static boolean isExecuted(TransactionStatus status) {
        return status == TransactionStatus.DONE || status == TransactionStatus.PAID
                || status == TransactionStatus.LOAN_PAID || status == TransactionStatus.PENDING;
    }

    private static List<Event> seriesRuns(long regularEventId) {
        return Select.from(Event.class)
                .where(Condition.prop(Event.REGULAR_EVENT_ID_COLUMN).eq(regularEventId),
                        Condition.prop(Event.EVENT_TYPE_COLUMN).eq(EventType.PAYMENT.name()))
                .list();
    }

    /**
     * The bank's calls that cancel a scheduled transfer by its serial (server.md: CancelAutoTransferRequest,
     * CancelAutoAchTransferRequest). No service of the network layer declares them yet; they
     * belong in TransferService once it does.
     */
    interface AutoTransferCancelService {
        @POST("TransferService/cancelAutoTransfer")
        Call<BaseResponse> cancelAutoTransfer(@Body CancelAutoTransferRequest request);

        @POST("TransferService/cancelAutoAchTransfer")
        Call<BaseResponse> cancelAutoAchTransfer(@Body CancelAutoAchTransferRequest request);
    }
}
