/*
 * Describes one transfer cheque as a SugarRecord: its amount, three dates, the source deposit
 * number, the cheque number, and the devisee's bank, bank code and deposit number, plus a type and
 * a status taken from enums. A record is made either with the empty constructor and setters or
 * through the nested Builder. The Builder's build passes its values to a private constructor,
 * which copies them through the same setters.
 */
package com.lannedor.mbank.databaseModel;

import com.lannedor.mbank.enums.TransferChequeStatus;
import com.lannedor.mbank.enums.TransferChequeType;
import com.orm.SugarRecord;

public class TransferChequeSheet extends SugarRecord {

    /**
     * Only three fields have column-name constants; they follow Sugar ORM's naming of the
     * deviseeBank, number and amount fields.
     */
    public static final String DEVISEE_BANK_COLUMN = "DEVISEE_BANK";
    public static final String NUMBER_COLUMN = "NUMBER";
    public static final String AMOUNT_COLUMN = "AMOUNT";

    private long amount;
    /**
     * The three dates are plain long numbers, not date objects, and each is 0 when never set.
     */
    private long dueDate;
    private long passDate;
    private long registerDate;
    private String depositNumber;
    private String number;
    private String deviseeBank;
    private String deviseeBankCode;
    private String deviseeDepositNumber;
    /**
     * Enum fields; they stay null unless set, both on the empty constructor and when the builder
     * is not given them.
     */
    private TransferChequeType type;
    private TransferChequeStatus status;

    public long getAmount() {
        return amount;
    }

    public String getDepositNumber() {
        return depositNumber;
    }

    public String getDeviseeBank() {
        return deviseeBank;
    }

    public String getDeviseeBankCode() {
        return deviseeBankCode;
    }

    public String getDeviseeDepositNumber() {
        return deviseeDepositNumber;
    }

    public long getDueDate() {
        return dueDate;
    }

    public String getNumber() {
        return number;
    }

    public long getPassDate() {
        return passDate;
    }

    public long getRegisterDate() {
        return registerDate;
    }

    public TransferChequeStatus getStatus() {
        return status;
    }

    public TransferChequeType getType() {
        return type;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setDepositNumber(String depositNumber) {
        this.depositNumber = depositNumber;
    }

    public void setDeviseeBank(String deviseeBank) {
        this.deviseeBank = deviseeBank;
    }

    public void setDeviseeBankCode(String deviseeBankCode) {
        this.deviseeBankCode = deviseeBankCode;
    }

    public void setDeviseeDepositNumber(String deviseeDepositNumber) {
        this.deviseeDepositNumber = deviseeDepositNumber;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPassDate(long passDate) {
        this.passDate = passDate;
    }

    public void setRegisterDate(long registerDate) {
        this.registerDate = registerDate;
    }

    public void setStatus(TransferChequeStatus status) {
        this.status = status;
    }

    public void setType(TransferChequeType type) {
        this.type = type;
    }

    /**
     * Sugar ORM needs this constructor to rebuild records when it reads them; all fields start at
     * 0 or null.
     */
    public TransferChequeSheet() {
    }

    /**
     * Copies each builder field through its setter, so built records go through the same setters
     * as records filled by hand. Fields the builder never received keep 0 or null.
     */
    private TransferChequeSheet(Builder builder) {
        setAmount(builder.amount);
        setDueDate(builder.dueDate);
        setPassDate(builder.passDate);
        setRegisterDate(builder.registerDate);
        setDepositNumber(builder.depositNumber);
        setDeviseeBank(builder.deviseeBank);
        setDeviseeBankCode(builder.deviseeBankCode);
        setDeviseeDepositNumber(builder.deviseeDepositNumber);
        setNumber(builder.number);
        setStatus(builder.status);
        setType(builder.type);
    }

    /**
     * Collects values in its own fields, and each method returns the same builder so calls can be
     * chained. For example, new Builder().amount(500).status(s).build() gives a sheet with amount
     * 500, status s, and every other field 0 or null.
     */
    public static final class Builder {
        private long amount;
        private long dueDate;
        private long passDate;
        private long registerDate;
        private String depositNumber;
        private String number;
        private String deviseeBank;
        private String deviseeBankCode;
        private String deviseeDepositNumber;
        private TransferChequeType type;
        private TransferChequeStatus status;

        public Builder() {
        }

        public Builder amount(long amount) {
            this.amount = amount;
            return this;
        }

        public Builder dueDate(long dueDate) {
            this.dueDate = dueDate;
            return this;
        }

        public Builder passDate(long passDate) {
            this.passDate = passDate;
            return this;
        }

        public Builder registerDate(long registerDate) {
            this.registerDate = registerDate;
            return this;
        }

        public Builder depositNumber(String depositNumber) {
            this.depositNumber = depositNumber;
            return this;
        }

        public Builder number(String number) {
            this.number = number;
            return this;
        }

        public Builder deviseeBank(String deviseeBank) {
            this.deviseeBank = deviseeBank;
            return this;
        }

        public Builder deviseeBankCode(String deviseeBankCode) {
            this.deviseeBankCode = deviseeBankCode;
            return this;
        }

        public Builder deviseeDepositNumber(String deviseeDepositNumber) {
            this.deviseeDepositNumber = deviseeDepositNumber;
            return this;
        }

        public Builder type(TransferChequeType type) {
            this.type = type;
            return this;
        }

        public Builder status(TransferChequeStatus status) {
            this.status = status;
            return this;
        }

        /**
         * Each call makes a new sheet from the builder's current values. One builder can therefore
         * produce several records, and later changes to the builder do not alter sheets already
         * built.
         */
        public TransferChequeSheet build() {
            return new TransferChequeSheet(this);
        }
    }
}
