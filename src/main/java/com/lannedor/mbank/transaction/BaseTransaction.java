/*
 * A payment waiting to be confirmed and sent: amount, title, subtitle, image and a map of string
 * extras (target_num, target_type, people_id, ref_num ...) that the screens fill and read. The
 * screen that authenticates the user hands the authenticated builder to prepareCall. It then saves
 * the payment as a pending TransactionHistory row and builds the subclass's request on the source
 * account. The ready call goes to an OnCallReady listener when one is set (its PaymentCallback hands
 * the outcome back through paid and failed), otherwise it is sent here; the outcome goes to the
 * OnPrepareCallListener and OnSingleCallBack. Results of a paid call
 * (reference id, balance, done) are written back to the same row by id.
 */
package com.lannedor.mbank.transaction;

import androidx.fragment.app.Fragment;

import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.interfaces.OnPrepareCallListener;
import com.lannedor.mbank.interfaces.OnSingleCallBack;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.lannedor.mbank.util.TimeUtil;
import com.orm.SugarRecord;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseTransaction {

    protected final Fragment fragment;
    protected long amount;
    protected String title;
    protected String subtitle;
    protected HashMap<String, String> extraData;
    protected ImageClass image;
    /**
     * Display text of the payment (for transfers the target name and event title); null when the
     * screen gave none.
     */
    protected String description;

    /**
     * Id of the pending TransactionHistory row, set by savePending; null before it.
     */
    private Long id;
    private AccountCard source;
    private AccountType sourceType;

    private OnCallReady onCallReady;
    private OnPrepareCallListener onPrepareCallListener;
    private OnSingleCallBack onSingleCallBack;

    protected BaseTransaction(Fragment fragment, long amount, String title, String subtitle,
                              HashMap<String, String> extraData, ImageClass image) {
        this.fragment = fragment;
        this.amount = amount;
        this.title = title;
        this.subtitle = subtitle;
        this.extraData = extraData != null ? extraData : new HashMap<>();
        this.image = image;
    }

    /**
     * The pending row of this payment's own type, filled with its type-specific fields.
     */
    protected abstract TransactionHistory.TransactionBuilder getHistoryBuilder();

    /**
     * The request that pays this transaction from the given source, authenticated by builder.
     */
    protected abstract Call<?> createCall(BaseRequest.Builder builder, AccountCard source);

    public long getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public HashMap<String, String> getExtraData() {
        return extraData;
    }

    public ImageClass getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public AccountCard getSource() {
        return source;
    }

    public void setSource(AccountCard source) {
        this.source = source;
    }

    public AccountType getSourceType() {
        return sourceType;
    }

    public void setSourceType(AccountType sourceType) {
        this.sourceType = sourceType;
    }

    public void setOnPrepareCallListener(OnCallReady onCallReady) {
        this.onCallReady = onCallReady;
    }

    public void setOnPrepareCallListener(OnPrepareCallListener onPrepareCallListener) {
        this.onPrepareCallListener = onPrepareCallListener;
    }

    public void setOnPrepareCallListener(OnPrepareCallListener onPrepareCallListener, OnSingleCallBack onSingleCallBack) {
        this.onPrepareCallListener = onPrepareCallListener;
        this.onSingleCallBack = onSingleCallBack;
    }

    public void setOnPrepareCallListener(OnCallReady onCallReady, OnSingleCallBack onSingleCallBack) {
        this.onCallReady = onCallReady;
        this.onSingleCallBack = onSingleCallBack;
    }

    /**
     * Saves the payment as a PENDING row and returns its id. The people id comes from the
     * people_id extra when it holds a number, otherwise from the argument.
     */
    public long savePending(long peopleId) {
        String source = null;
        Integer sourceTypeCode = null;
        if (this.source != null) {
            boolean byDeposit = isDeposit(this.source, sourceType);
            source = byDeposit ? this.source.getDepositNumber() : this.source.getPan();
            sourceTypeCode = (byDeposit ? AccountType.DEPOSIT : AccountType.CARD).getCode();
        }
        String date = extraData.get("date");
        TransactionHistory history = getHistoryBuilder()
                .amount(amount)
                .note(extraData.get("source_desc"))
                .source(source)
                .sourceType(sourceTypeCode)
                .trackId(extraData.get("ref_num"))
                .date(date != null ? Long.valueOf(date) : TimeUtil.getCurrentDate())
                .status(TransactionStatus.PENDING)
                .build();
        try {
            peopleId = Long.parseLong(extraData.get("people_id"));
        } catch (NumberFormatException ignored) {
        }
        history.setPeopleId(peopleId);
        id = history.save();
        return id;
    }

    /**
     * Saves the pending row, builds the request and hands it on; see the class comment.
     */
    public void prepareCall(BaseRequest.Builder builder) {
        if (source == null) {
            throw new IllegalStateException("no source account");
        }
        if (onPrepareCallListener != null) {
            onPrepareCallListener.onPrepare();
        }
        long trId = savePending(-1);
        if (onPrepareCallListener != null) {
            onPrepareCallListener.onCreateInLocalDatabase(trId);
        }
        Call<?> call = createCall(builder, source);
        if (onCallReady != null) {
            onCallReady.callReady(call, trId);
            return;
        }
        send(call);
    }

    private <T> void send(Call<T> call) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    done();
                    paid(response.body());
                } else {
                    failed(response.code(), getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                failed(-1, t.getMessage());
            }
        });
    }

    /**
     * A paid reply: its reference id and balance go to the row, and the listeners hear of it.
     */
    public void paid(Object body) {
        onPaid(body);
        if (onPrepareCallListener != null) {
            onPrepareCallListener.onSuccess();
        }
        if (onSingleCallBack != null) {
            onSingleCallBack.onSuccess(extraData.get("ref_num"));
        }
    }

    /**
     * A refused or failed call: the row goes, and the listeners hear the bank's message.
     */
    public void failed(int errorCode, String errorMessage) {
        delete();
        if (onPrepareCallListener != null) {
            onPrepareCallListener.onFailure(errorCode, errorMessage);
        }
        if (onSingleCallBack != null) {
            onSingleCallBack.onFail();
        }
    }

    /**
     * The bank's message of a refused reply (its error_message); null when it has none.
     */
    public String getErrorMessage(Response<?> response) {
        BaseResponse error = AppCallback.readError(response);
        return error != null ? error.getErrorMessage() : null;
    }

    /**
     * Reads the reference id and balance of a paid response into the row; each subclass knows
     * its response type.
     */
    protected void onPaid(Object body) {
    }

    protected TransactionHistory getHistory() {
        return id == null ? null : SugarRecord.findById(TransactionHistory.class, id);
    }

    public void saveReferenceId(String referenceId) {
        TransactionHistory history = getHistory();
        if (history != null && referenceId != null) {
            history.setReferenceNumber(referenceId);
            history.save();
        }
    }

    public void saveBalance(Long balance) {
        TransactionHistory history = getHistory();
        if (history != null && balance != null) {
            history.setBalance(balance);
            history.save();
        }
        if (source != null && balance != null) {
            source.setLastBalance(balance);
        }
    }

    /**
     * Marks the row paid.
     */
    public void done() {
        TransactionHistory history = getHistory();
        if (history != null) {
            history.setStatus(TransactionStatus.DONE);
            history.save();
        }
    }

    /**
     * Removes the row of a payment that did not go through.
     */
    public void delete() {
        TransactionHistory history = getHistory();
        if (history != null) {
            history.delete();
        }
    }

    /**
     * A source is paid from by deposit number when its type says so, or when no type was chosen
     * and it has no card.
     */
    protected static boolean isDeposit(AccountCard source, AccountType sourceType) {
        return sourceType == AccountType.DEPOSIT || (sourceType == null && source.getPan() == null);
    }
}
