/*
 * An instalment paid on a loan (extra loan_number): from a deposit with a pay-loan request, from a
 * card with a card pay-loan request. Once paid, the row can be tied to the person or loan it went
 * to.
 */
package com.lannedor.mbank.transaction;

import androidx.fragment.app.Fragment;

import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.CardPayLoanRequest;
import com.lannedor.mbank.network.request.PayLoanRequest;
import com.lannedor.mbank.network.response.CardPayLoanResponse;
import com.lannedor.mbank.network.response.PayLoanResponse;
import com.lannedor.mbank.network.service.LoanService;

import java.util.HashMap;

import retrofit2.Call;

public class LoanTransaction extends BaseTransaction {

    public LoanTransaction(Fragment fragment, long amount, String title, String subtitle,
                           HashMap<String, String> extraData, ImageClass image) {
        super(fragment, amount, title, subtitle, extraData, image);
    }

    @Override
    protected TransactionHistory.TransactionBuilder getHistoryBuilder() {
        return new TransactionHistory.LoanTransactionBuilder()
                .loanNumber(extraData.get("loan_number"))
                .loanOwner(extraData.get("target_name"));
    }

    @Override
    protected Call<?> createCall(BaseRequest.Builder builder, AccountCard source) {
        LoanService service = ServiceGenerator.getInstance().createService(LoanService.class);
        if (isDeposit(source, getSourceType())) {
            return service.payLoan(new PayLoanRequest.Builder(builder)
                    .amount(amount)
                    .customDepositNumber(source.getDepositNumber())
                    .loanNumber(extraData.get("loan_number"))
                    .build());
        }
        return service.cardPayLoan(new CardPayLoanRequest.Builder(builder)
                .applyAmount(amount)
                .loanNumber(extraData.get("loan_number"))
                .pan(source.getPan())
                .build());
    }

    @Override
    protected void onPaid(Object body) {
        if (body instanceof PayLoanResponse) {
            saveReferenceId(((PayLoanResponse) body).getDocumentNumber());
            saveBalance(((PayLoanResponse) body).getBalance());
        } else if (body instanceof CardPayLoanResponse) {
            saveReferenceId(((CardPayLoanResponse) body).getTrackingNumber());
            saveBalance(((CardPayLoanResponse) body).getAvailableBalance());
        }
    }

    /**
     * Ties the paid row to a person (or -2 for the user's own loans) and the loan number it paid.
     */
    public void savePeopleIdAndTarget(Long peopleId, String target) {
        TransactionHistory history = getHistory();
        if (history != null) {
            history.setPeopleId(peopleId);
            history.setTarget(target);
            history.save();
        }
    }
}
