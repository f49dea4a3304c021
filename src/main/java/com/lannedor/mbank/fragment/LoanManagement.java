/*
 * Keeps the stored loans and their instalment events in step with the bank: a loan row is filled
 * from its list entry, and each instalment of a loan detail becomes one INSTALLMENT event (amount
 * still to pay, due date, order, penalty, loan type). A paid instalment is LOAN_PAID; an unpaid one
 * due by the detail's request time is READY_TO_EXECUTE, a later one PENDING (AppDataSource turns
 * PENDING events ready when their day comes). syncLoanEvent rewrites the events of a stored loan
 * from a fresh detail, keeping the state of instalments paid in the app.
 */
package com.lannedor.mbank.fragment;

import android.content.Context;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.Loan;
import com.lannedor.mbank.enums.LoanPayStatus;
import com.lannedor.mbank.enums.LoanStatus;
import com.lannedor.mbank.enums.LoanType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.network.response.LoanDetailResponse;
import com.lannedor.mbank.network.response.LoanListResponse;
import com.lannedor.mbank.util.AppPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoanManagement {

    private LoanManagement() {
    }

    public static void loadLoanBeanToLoan(Context context, Loan loan, LoanListResponse.LoanBean loanBean) {
        loan.setLoanNumber(loanBean.getLoanNumber());
        loan.setLoanAmount(value(loanBean.getAmount()));
        loan.setLoanRemainAmount(value(loanBean.getLoanRemainder()));
        loan.setLoanBranchCode(loanBean.getBranchCode());
        loan.setLoanBranchName(loanBean.getBranchName());
        loan.setLoanStatus(loanBean.getStatus() == null ? LoanStatus.ACTIVE : LoanStatus.getLoanStatusByName(loanBean.getStatus()));
        loan.setLoanType(loanType(loanBean.getType()));
        loan.setLoanStartDate(date(loanBean.getBeginDate()));
        loan.setLoanEndDate(date(loanBean.getEndDate()));
        if (loanBean.getPayNumber() != null)
            loan.setLoanPaymentCount(loanBean.getPayNumber());
    }

    /**
     * Stores the detail's totals on the loan and one event per instalment; see the class comment.
     */
    public static void generateLoanEvent(LoanDetailResponse loanDetailResponse, Loan loan, long hasDetailRequestTime) {
        loadDetailToLoan(loanDetailResponse, loan);
        AppDataSource.getInstance().saveLoan(loan);
        for (Event event : buildEvents(loanDetailResponse, loan, hasDetailRequestTime))
            AppDataSource.getInstance().saveEvent(event);
        AppPref.saveLoanDetailToSharedPref(loanDetailResponse, loan.getLoanNumber());
    }

    /**
     * Replaces the loan's instalment events with those of the fresh detail. An instalment that the
     * app already marked paid (LOAN_PAID or DONE, with its transaction id) keeps that state.
     */
    public static void syncLoanEvent(Context context, LoanDetailResponse loanDetailResponse, Loan loan, long hasDetailRequestTime) {
        Map<Long, Event> oldByDate = new HashMap<>();
        for (Event old : AppDataSource.getInstance().getRelatedRegularInstallmentEvents(loan.getId())) {
            oldByDate.put(old.getExecuteDate(), old);
            old.delete();
        }
        loadDetailToLoan(loanDetailResponse, loan);
        AppDataSource.getInstance().saveLoan(loan);
        for (Event event : buildEvents(loanDetailResponse, loan, hasDetailRequestTime)) {
            Event old = oldByDate.get(event.getExecuteDate());
            if (old != null && event.getTransactionStatus() != TransactionStatus.LOAN_PAID
                    && (old.getTransactionStatus() == TransactionStatus.LOAN_PAID || old.getTransactionStatus() == TransactionStatus.DONE)) {
                event.setTransactionStatus(old.getTransactionStatus());
                event.setTransactionId(old.getTransactionId());
            }
            AppDataSource.getInstance().saveEvent(event);
        }
        AppPref.saveLoanDetailToSharedPref(loanDetailResponse, loan.getLoanNumber());
    }

    static List<Event> buildEvents(LoanDetailResponse detail, Loan loan, long hasDetailRequestTime) {
        List<Event> events = new ArrayList<>();
        if (detail.getLoanRows() == null)
            return events;
        List<LoanDetailResponse.LoanRow> rows = new ArrayList<>(detail.getLoanRows());
        Collections.sort(rows);
        String title = com.lannedor.mbank.MBankApplication.appContext.getString(R.string.installment_name) + " " + loan.getLoanNumber();
        for (int i = 0; i < rows.size(); i++) {
            LoanDetailResponse.LoanRow row = rows.get(i);
            boolean paid = row.getPayStatus() != null && LoanPayStatus.getPayStatusByName(row.getPayStatus()) == LoanPayStatus.PAID;
            long dueDate = row.getPayDate();
            TransactionStatus status = paid ? TransactionStatus.LOAN_PAID
                    : dueDate <= hasDetailRequestTime ? TransactionStatus.READY_TO_EXECUTE : TransactionStatus.PENDING;
            Event.LoanEventBuilder builder = new Event.LoanEventBuilder()
                    .amount(paid ? value(row.getPayedAmount()) : value(row.getUnpaidAmount()) + value(row.getPenaltyAmount()))
                    .executeDate(dueDate)
                    .loanOrder(i + 1)
                    .loanPenalty(value(row.getPenaltyAmount()))
                    .regularEventId(loan.getId())
                    .title(title)
                    .trackId(loan.getLoanNumber())
                    .transactionStatus(status);
            if (loan.getLoanType() != null)
                builder.loanType(loan.getLoanType());
            events.add(builder.build());
        }
        return events;
    }

    private static void loadDetailToLoan(LoanDetailResponse detail, Loan loan) {
        if (detail.getAmount() != null)
            loan.setLoanAmount(detail.getAmount());
        loan.setLoanDiscountAmount(value(detail.getDiscount()));
        loan.setLoanPenaltyAmount(value(detail.getPenalty()));
        loan.setLoanTotalPaidAmount(value(detail.getTotalPaidAmount()));
        loan.setLoanUnpaidAmount(value(detail.getTotalUnpaidAmount()));
        loan.setLoanMaturedUnpaidAmount(value(detail.getTotalMaturedUnpaidAmount()));
        loan.setLoanPaidCount(count(detail.getCountOfPaid()));
        loan.setLoanUnPaidCount(count(detail.getCountOfUnpaid()));
        loan.setLoanMaturedUnpaidCount(count(detail.getCountOfMaturedUnpaid()));
        loan.setAutomaticPaymentAccountNumber(detail.getAutomaticPaymentAccountNumber());
    }

    private static LoanType loanType(String name) {
        for (LoanType type : LoanType.values()) {
            if (type.name().equals(name))
                return type;
        }
        return null;
    }

    private static long date(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long value(Long amount) {
        return amount == null ? 0 : amount;
    }

    private static int count(Integer count) {
        return count == null ? 0 : count;
    }
}
