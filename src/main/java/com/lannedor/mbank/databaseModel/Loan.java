/*
 * Holds one loan's amounts, counts, dates, status and branch details as a Sugar ORM record, so an
 * instance can be saved and queried with each field as a column. A Loan is filled in one of three
 * ways: the public no-arg constructor plus setters, the nested Builder, or addFakeLoan. The
 * Builder collects values in its own fields, and build() hands itself to a private constructor
 * that copies each one through the matching setter. No field is computed from another; every count
 * and amount is stored exactly as given, and nothing checks that they agree.
 */
package com.lannedor.mbank.databaseModel;

import com.lannedor.mbank.enums.LoanStatus;
import com.lannedor.mbank.enums.LoanType;
import com.lannedor.mbank.util.TimeUtil;
import com.orm.SugarRecord;

/**
 * Extending SugarRecord supplies the record id and the save and lookup methods, and each
 * non-static field below is stored as a column of the loan table.
 */
public class Loan extends SugarRecord {

    /**
     * Account, loan and branch identifiers are held as text rather than numbers, so their digits
     * are stored exactly as given, including any leading zeros.
     */
    private String automaticPaymentAccountNumber;
    /**
     * Every money field in this class is a long, so no fractional part is kept, and callers must
     * use one whole-number unit throughout.
     */
    private long loanAmount;// مبلغ وام
    private long loanDiscountAmount;// مبلغ تخفیف
    /**
     * Both dates are plain longs with no unit enforced here; addFakeLoan fills them from
     * TimeUtil.getCurrentDate, so they follow whatever scale that method returns.
     */
    private long loanEndDate;
    private long loanMaturedUnpaidAmount;//مبلغ سررسید گذشته پرداخت نشده
    /**
     * Each count is an int kept apart from its matching amount; for example,
     * loanMaturedUnpaidCount is never recomputed from loanMaturedUnpaidAmount.
     */
    private int loanMaturedUnpaidCount;
    private String loanNumber;//شماره وام
    private long loanPenaltyAmount;//مبلغ جریمه
    private int loanPaidCount;
    /**
     * loanPaymentCount is meant to equal loanPaidCount plus loanUnPaidCount, as in the sample loan
     * (8 + 42 = 50), but no setter or constructor enforces this sum.
     */
    private int loanPaymentCount;
    private long loanRemainAmount;// مبلغ باقی‌مانده
    private long loanStartDate;
    private long loanTotalPaidAmount;
    private LoanStatus loanStatus;// وضعیت وام
    private int loanUnPaidCount; // تعداد اقساط پرداخت نشده
    private long loanUnpaidAmount;
    private LoanType loanType;// نوع وام: تسهیلات، اجاره‌به‌شرطِ تمکل و ....
    private String loanBranchCode;// کد شعبه صادر کننده وام
    private String loanBranchName;// نام شعبه صادر کننده وام

    /**
     * Sugar ORM needs a public no-argument constructor to create instances when it loads rows;
     * every field is left at its Java default, which is 0 or null.
     */
    public Loan() {

    }

    /**
     * Ignores the instance it is called on and returns a new, unsaved Loan with fixed sample
     * values; the caller must call save() to store it. Every call yields the same loanNumber, so
     * saving two results creates two rows that differ only by their Sugar-assigned ids.
     */
    public Loan addFakeLoan(){

         Loan loan1 = new Loan();
        loan1.setLoanNumber("12345678");
        loan1.setAutomaticPaymentAccountNumber("234");
        loan1.setLoanAmount(450000000L);
        loan1.setLoanRemainAmount(20000000L);
        loan1.setLoanDiscountAmount(10000L);
        loan1.setLoanPenaltyAmount(230000L);
        loan1.setLoanTotalPaidAmount(40000000L);
        loan1.setLoanUnpaidAmount(5000000L);
        loan1.setLoanMaturedUnpaidAmount(44000L);
        loan1.setLoanBranchCode("5345");
        loan1.setLoanBranchName("مرکزی");
        // TimeUtil.getCurrentDate is read here and again on the next line, so the end date minus
        // the start date equals the constant plus any time that passed between the two calls.
        loan1.setLoanStartDate(TimeUtil.getCurrentDate());
        loan1.setLoanEndDate(TimeUtil.getCurrentDate() + (56546L));

        // The sample counts are consistent with each other: 8 paid plus 42 unpaid gives the 50
        // total payments, and the 6 matured unpaid installments form part of the 42 unpaid ones.
        loan1.setLoanPaymentCount(50);
        loan1.setLoanPaidCount(8);
        loan1.setLoanUnPaidCount(42);
        loan1.setLoanMaturedUnpaidCount(6);
        loan1.setLoanStatus(LoanStatus.ACTIVE);
        loan1.setLoanType(LoanType.EJARE_BE_SHARTE_TAMLIK);

        return loan1;
    }

    /**
     * Column name for loanNumber, written in the upper-case, underscore-separated form of the
     * field name, for callers that build queries by column.
     */
    public static final String LOAN_NUMBER_COLUMN = "LOAN_NUMBER";

    public String getAutomaticPaymentAccountNumber() {
        return automaticPaymentAccountNumber;
    }

    public long getLoanAmount() {
        return loanAmount;
    }

    public String getLoanBranchCode() {
        return loanBranchCode;
    }

    public String getLoanBranchName() {
        return loanBranchName;
    }

    public long getLoanDiscountAmount() {
        return loanDiscountAmount;
    }

    public long getLoanEndDate() {
        return loanEndDate;
    }

    public long getLoanMaturedUnpaidAmount() {
        return loanMaturedUnpaidAmount;
    }

    public int getLoanMaturedUnpaidCount() {
        return loanMaturedUnpaidCount;
    }

    public String getLoanNumber() {
        return loanNumber;
    }

    public int getLoanPaidCount() {
        return loanPaidCount;
    }

    public int getLoanPaymentCount() {
        return loanPaymentCount;
    }

    public long getLoanPenaltyAmount() {
        return loanPenaltyAmount;
    }

    public long getLoanRemainAmount() {
        return loanRemainAmount;
    }

    public long getLoanStartDate() {
        return loanStartDate;
    }

    public LoanStatus getLoanStatus() {
        return loanStatus;
    }

    public long getLoanTotalPaidAmount() {
        return loanTotalPaidAmount;
    }

    public LoanType getLoanType() {
        return loanType;
    }

    public int getLoanUnPaidCount() {
        return loanUnPaidCount;
    }

    public long getLoanUnpaidAmount() {
        return loanUnpaidAmount;
    }

    /**
     * The setters do no validation, so null strings, null enums and negative or out-of-order
     * amounts and dates are stored as given.
     */
    public void setAutomaticPaymentAccountNumber(String automaticPaymentAccountNumber) {
        this.automaticPaymentAccountNumber = automaticPaymentAccountNumber;
    }

    public void setLoanAmount(long loanAmount) {
        this.loanAmount = loanAmount;
    }

    public void setLoanBranchCode(String loanBranchCode) {
        this.loanBranchCode = loanBranchCode;
    }

    public void setLoanBranchName(String loanBranchName) {
        this.loanBranchName = loanBranchName;
    }

    public void setLoanDiscountAmount(long loanDiscountAmount) {
        this.loanDiscountAmount = loanDiscountAmount;
    }

    public void setLoanEndDate(long loanEndDate) {
        this.loanEndDate = loanEndDate;
    }

    public void setLoanMaturedUnpaidAmount(long loanMaturedUnpaidAmount) {
        this.loanMaturedUnpaidAmount = loanMaturedUnpaidAmount;
    }

    public void setLoanMaturedUnpaidCount(int loanMaturedUnpaidCount) {
        this.loanMaturedUnpaidCount = loanMaturedUnpaidCount;
    }

    public void setLoanNumber(String loanNumber) {
        this.loanNumber = loanNumber;
    }

    public void setLoanPaidCount(int loanPaidCount) {
        this.loanPaidCount = loanPaidCount;
    }

    public void setLoanPaymentCount(int loanPaymentCount) {
        this.loanPaymentCount = loanPaymentCount;
    }

    public void setLoanPenaltyAmount(long loanPenaltyAmount) {
        this.loanPenaltyAmount = loanPenaltyAmount;
    }

    public void setLoanRemainAmount(long loanRemainAmount) {
        this.loanRemainAmount = loanRemainAmount;
    }

    public void setLoanStartDate(long loanStartDate) {
        this.loanStartDate = loanStartDate;
    }

    public void setLoanStatus(LoanStatus loanStatus) {
        this.loanStatus = loanStatus;
    }

    public void setLoanTotalPaidAmount(long loanTotalPaidAmount) {
        this.loanTotalPaidAmount = loanTotalPaidAmount;
    }

    public void setLoanType(LoanType loanType) {
        this.loanType = loanType;
    }

    public void setLoanUnPaidCount(int loanUnPaidCount) {
        this.loanUnPaidCount = loanUnPaidCount;
    }

    public void setLoanUnpaidAmount(long loanUnpaidAmount) {
        this.loanUnpaidAmount = loanUnpaidAmount;
    }

    /**
     * Mirrors every Loan field. Any value not set keeps its Java default (0 for numbers, null for
     * strings and enums), so build() with nothing set yields the same state as new Loan(). One
     * builder can call build() more than once, and each call returns a separate Loan holding the
     * builder's current values.
     */
    public static final class Builder {
        private String automaticPaymentAccountNumber;
        private long loanAmount;// مبلغ وام
        private long loanDiscountAmount;// مبلغ تخفیف
        private long loanEndDate;
        private long loanMaturedUnpaidAmount;//مبلغ سررسید گذشته پرداخت نشده
        private int loanMaturedUnpaidCount;
        private String loanNumber;//شماره وام
        private long loanPenaltyAmount;//مبلغ جریمه
        private int loanPaidCount;
        private int loanPaymentCount;
        private long loanRemainAmount;// مبلغ باقی‌مانده
        private long loanStartDate;
        private long loanTotalPaidAmount;
        private LoanStatus loanStatus;// وضعیت وام
        private int loanUnPaidCount; // تعداد اقساط پرداخت نشده
        private long loanUnpaidAmount;
        private LoanType loanType;// نوع وام: تسهیلات، اجاره‌به‌شرطِ تمکل و ....
        private String loanBranchCode;// کد شعبه صادر کننده وام
        private String loanBranchName;// نام شعبه صادر کننده وام

        public Builder() {
        }

        public Builder automaticPaymentAccountNumber(String automaticPaymentAccountNumber) {
            this.automaticPaymentAccountNumber = automaticPaymentAccountNumber;
            return this;
        }
        /**
         * Each call creates a new, unsaved Loan; the builder keeps its values, so later changes to
         * the builder do not affect loans already built.
         */
        public Loan build() {
            return new Loan(this);
        }

        public Builder loanAmount(long loanAmount) {
            this.loanAmount = loanAmount;
            return this;
        }

        public Builder loanBranchCode(String loanBranchCode) {
            this.loanBranchCode = loanBranchCode;
            return this;
        }

        public Builder loanBranchName(String loanBranchName) {
            this.loanBranchName = loanBranchName;
            return this;
        }

        public Builder loanDiscountAmount(long loanDiscountAmount) {
            this.loanDiscountAmount = loanDiscountAmount;
            return this;
        }

        public Builder loanEndDate(long loanEndDate) {
            this.loanEndDate = loanEndDate;
            return this;
        }

        public Builder loanMaturedUnpaidAmount(long loanMaturedUnpaidAmount) {
            this.loanMaturedUnpaidAmount = loanMaturedUnpaidAmount;
            return this;
        }

        public Builder loanMaturedUnpaidCount(int loanMaturedUnpaidCount) {
            this.loanMaturedUnpaidCount = loanMaturedUnpaidCount;
            return this;
        }

        public Builder loanNumber(String loanNumber) {
            this.loanNumber = loanNumber;
            return this;
        }

        public Builder loanPaidCount(int loanPaidCount) {
            this.loanPaidCount = loanPaidCount;
            return this;
        }

        public Builder loanPaymentCount(int loanPaymentCount) {
            this.loanPaymentCount = loanPaymentCount;
            return this;
        }

        public Builder loanPenaltyAmount(long loanPenaltyAmount) {
            this.loanPenaltyAmount = loanPenaltyAmount;
            return this;
        }

        public Builder loanRemainAmount(long loanRemainAmount) {
            this.loanRemainAmount = loanRemainAmount;
            return this;
        }

        public Builder loanStartDate(long loanStartDate) {
            this.loanStartDate = loanStartDate;
            return this;
        }

        public Builder loanStatus(LoanStatus loanStatus) {
            this.loanStatus = loanStatus;
            return this;
        }

        public Builder loanTotalPaidAmount(long loanTotalPaidAmount) {
            this.loanTotalPaidAmount = loanTotalPaidAmount;
            return this;
        }

        public Builder loanType(LoanType loanType) {
            this.loanType = loanType;
            return this;
        }

        public Builder loanUnPaidCount(int loanUnPaidCount) {
            this.loanUnPaidCount = loanUnPaidCount;
            return this;
        }

        public Builder loanUnpaidAmount(long loanUnpaidAmount) {
            this.loanUnpaidAmount = loanUnpaidAmount;
            return this;
        }
    }

    /**
     * Copies through the public setters rather than assigning the fields directly, so any logic
     * added to a setter also applies to loans made by the Builder. Each setter touches only its
     * own field, so the order of these calls does not matter.
     */
    private Loan(Builder builder) {
        setLoanNumber(builder.loanNumber);
        setLoanBranchCode(builder.loanBranchCode);
        setLoanBranchName(builder.loanBranchName);
        setAutomaticPaymentAccountNumber(builder.automaticPaymentAccountNumber);
        setLoanPaymentCount(builder.loanPaymentCount);
        setLoanPaidCount(builder.loanPaidCount);
        setLoanUnPaidCount(builder.loanUnPaidCount);
        setLoanMaturedUnpaidCount(builder.loanMaturedUnpaidCount);
        setLoanAmount(builder.loanAmount);
        setLoanRemainAmount(builder.loanRemainAmount);
        setLoanDiscountAmount(builder.loanDiscountAmount);
        setLoanTotalPaidAmount(builder.loanTotalPaidAmount);
        setLoanUnpaidAmount(builder.loanUnpaidAmount);
        setLoanMaturedUnpaidAmount(builder.loanMaturedUnpaidAmount);
        setLoanPenaltyAmount(builder.loanPenaltyAmount);
        setLoanStartDate(builder.loanStartDate);
        setLoanEndDate(builder.loanEndDate);
        setLoanStatus(builder.loanStatus);
        setLoanType(builder.loanType);
    }
}
