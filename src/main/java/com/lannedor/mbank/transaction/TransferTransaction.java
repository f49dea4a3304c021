/*
 * A money transfer to a card, deposit, IBAN (ACH below 150,000,000 or when chosen, RTGS from there
 * on) or institution, as target_type, target_num, institute and the ach flag in the extras say.
 * Deposit, IBAN and institution transfers are sent from the source deposit; card targets, and any
 * transfer from a card, go as a card transfer.
 */
package com.lannedor.mbank.transaction;

import androidx.fragment.app.Fragment;

import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.AchTransferRequest;
import com.lannedor.mbank.network.request.CardTransferRequest;
import com.lannedor.mbank.network.request.InstitutionalTransferRequest;
import com.lannedor.mbank.network.request.NormalTransferRequest;
import com.lannedor.mbank.network.request.RtgsNormalTransferRequest;
import com.lannedor.mbank.network.response.AchNormalTransferResponse;
import com.lannedor.mbank.network.response.CardTransferResponse;
import com.lannedor.mbank.network.response.InstitutionalTransferResponse;
import com.lannedor.mbank.network.response.NormalTransferResponse;
import com.lannedor.mbank.network.response.RtgsTransferResponse;
import com.lannedor.mbank.network.service.TransferService;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Turns one confirmed transfer into one of five service calls, chosen from the source and the
 * extras, and reads the reference id and new balance back from whichever response type arrives.
 */
public class TransferTransaction extends BaseTransaction {

    /**
     * From this amount on an IBAN transfer goes by RTGS unless ACH was chosen.
     */
    private static final long RTGS_MIN_AMOUNT = 150000000L;

    /**
     * The description argument goes into the inherited description field; the requests below send
     * the "description" extra instead.
     */
    public TransferTransaction(Fragment fragment, long amount, String title, String subtitle,
                               HashMap<String, String> extraData, ImageClass image, String description) {
        super(fragment, amount, title, subtitle, extraData, image);
        this.description = description;
    }

    /**
     * A missing target_type gives UNKNOWN, but a value that is not an exact, case-sensitive
     * AccountType name makes valueOf throw IllegalArgumentException.
     */
    private AccountType getTargetType() {
        String targetType = extraData.get("target_type");
        return targetType == null ? AccountType.UNKNOWN : AccountType.valueOf(targetType);
    }

    /**
     * Compared without case, so "TRUE" counts; a missing extra gives false.
     */
    private boolean isInstitute() {
        return "true".equalsIgnoreCase(extraData.get("institute"));
    }

    /**
     * Worked example: 149,999,999 always goes ACH; 150,000,000 goes ACH only when the flag is
     * exactly "true". This match is case-sensitive, unlike isInstitute.
     */
    private boolean isAch() {
        return amount < RTGS_MIN_AMOUNT || "true".equals(extraData.get("ach_selected_when_rtgs_available"));
    }

    @Override
    protected TransactionHistory.TransactionBuilder getHistoryBuilder() {
        // Only DEPOSIT and CARD targets count as internal, so IBAN, institution and UNKNOWN
        // targets get the other history type.
        AccountType targetType = getTargetType();
        // Transfers inside the bank (to its deposits and cards) are type 11, the rest type 1.
        boolean isInternal = targetType == AccountType.DEPOSIT || targetType == AccountType.CARD;
        return new TransactionHistory.TransferTransactionBuilder(isInternal)
                .target(extraData.get("target_num"))
                .targetName(extraData.get("target_name"))
                .targetType(targetType.getCode())
                .reasonCode(extraData.get("reason_code"))
                .reasonTitle(extraData.get("reason_title"));
    }

    @Override
    protected Call<?> createCall(BaseRequest.Builder builder, AccountCard source) {
        // ref_num is passed to every request as its tracker id.
        TransferService service = ServiceGenerator.getInstance().createService(TransferService.class);
        String trackerId = extraData.get("ref_num");
        String target = extraData.get("target_num");
        AccountType targetType = getTargetType();
        // Every branch below except the card fallback needs this to be true.
        boolean fromDeposit = isDeposit(source, getSourceType());

        // Checked first, so a deposit transfer flagged as institutional goes here whatever
        // target_type says, even IBAN.
        if (fromDeposit && isInstitute()) {
            return service.institutionalTransfer(new InstitutionalTransferRequest.Builder(builder)
                    .amount(amount)
                    .trackerId(trackerId)
                    .description(extraData.get("description"))
                    .institutionId(extraData.get("selectedInstituteId"))
                    .sourceDepositNumber(source.getDepositNumber())
                    .build());
        }
        if (fromDeposit && targetType == AccountType.IBAN) {
            if (isAch()) {
                // The ACH request carries both descriptions (source_desc and description) and the
                // owner name from target_name.
                return service.achTransfer(new AchTransferRequest.Builder(builder)
                        .trackerId(trackerId)
                        .amount(amount)
                        .shebaNumber(target)
                        .ownerName(extraData.get("target_name"))
                        .sourceDepositNumber(source.getDepositNumber())
                        .description(extraData.get("source_desc"))
                        .transferDescription(extraData.get("description"))
                        .reasonCode(extraData.get("reason_code"))
                        .reasonTitle(extraData.get("reason_title"))
                        .build());
            }
            // Reached only for an IBAN target of at least RTGS_MIN_AMOUNT without the ACH flag.
            // Unlike ACH, it sends no source_desc.
            return service.rtgsTransfer(new RtgsNormalTransferRequest.Builder(builder)
                    .amount(amount)
                    .description(extraData.get("description"))
                    .destinationIbanNumber(target)
                    .reasonCode(extraData.get("reason_code"))
                    .reasonTitle(extraData.get("reason_title"))
                    .receiverName(extraData.get("target_name"))
                    .sourceDepositNumber(source.getDepositNumber())
                    .trackerId(trackerId)
                    .build());
        }
        if (fromDeposit && targetType == AccountType.DEPOSIT) {
            // Deposit to deposit: description becomes the destination comment and source_desc the
            // source comment.
            return service.normalTransfer(new NormalTransferRequest.Builder(builder)
                    .amount(amount)
                    .destinationComment(extraData.get("description"))
                    .destinationDeposit(target)
                    .sourceComment(extraData.get("source_desc"))
                    .sourceDeposit(source.getDepositNumber())
                    .trackerId(trackerId)
                    .build());
        }
        // Catches a card source with any target, and a deposit source whose target is CARD or
        // UNKNOWN. destinationType is the enum name, for example "CARD", or "UNKNOWN" when
        // target_type was missing.
        return service.cardTransfer(new CardTransferRequest.Builder(builder)
                .amount(amount)
                .destination(target)
                .destinationType(targetType.name())
                .pan(source.getPan())
                .trackerId(trackerId)
                .build());
    }

    @Override
    protected void onPaid(Object body) {
        if (body instanceof NormalTransferResponse) {
            saveReferenceId(((NormalTransferResponse) body).getSerialNumber());
            saveBalance(((NormalTransferResponse) body).getBalance());
        } else if (body instanceof CardTransferResponse) {
            saveReferenceId(((CardTransferResponse) body).getSwitchResponseRpn());
            saveBalance(((CardTransferResponse) body).getAvailableBalance());
        } else if (body instanceof AchNormalTransferResponse) {
            saveReferenceId(((AchNormalTransferResponse) body).getReferenceId());
            saveBalance(((AchNormalTransferResponse) body).getBalance());
        } else if (body instanceof RtgsTransferResponse) {
            // A null id is saved as null rather than the text "null" that String.valueOf would
            // give for a null object.
            Long rtgsId = ((RtgsTransferResponse) body).getId();
            saveReferenceId(rtgsId != null ? String.valueOf(rtgsId) : null);
            saveBalance(((RtgsTransferResponse) body).getBalance());
        } else if (body instanceof InstitutionalTransferResponse) {
            saveReferenceId(((InstitutionalTransferResponse) body).getReferenceNumber());
            saveBalance(((InstitutionalTransferResponse) body).getSourceDepositBalance());
        }
    }
}
