/*
 * Represents cartable item states by their wire strings, parsing server text into constants and
 * rendering constants as localized labels. Both directions fall back to EXPIRED for text they do
 * not recognise, so an unknown status is treated and shown as expired rather than rejected.
 */
package com.lannedor.mbank.enums;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;

public enum CartableStatus {
    WAITING_OR_CREATED("WAITING_OR_CREATED"),
    CANCELLED("CANCELLED"),
    APPROVED("APPROVED"),
    DENIED("DENIED"),
    EXECUTE_ORDERED("EXECUTE_ORDERED"),
    IN_PROGRESS("IN_PROGRESS"),
    SUCCESSFUL("SUCCESSFUL"),
    UNSUCCESSFUL("UNSUCCESSFUL"),
    EXPIRED("EXPIRED");

    /**
     * These repeat the constructor strings because switch case labels must be compile-time
     * constants, which the instance value field is not; a new status needs a constant here, a case
     * in both switches and an entry in the enum list.
     */
    private static final String WAITING_OR_CREATED_VAR = "WAITING_OR_CREATED";
    private static final String CANCELLED_VAR = "CANCELLED";
    private static final String APPROVED_VAR = "APPROVED";
    private static final String DENIED_VAR = "DENIED";
    private static final String EXECUTE_ORDERED_VAR = "EXECUTE_ORDERED";
    private static final String IN_PROGRESS_VAR = "IN_PROGRESS";
    private static final String SUCCESSFUL_VAR = "SUCCESSFUL";
    private static final String UNSUCCESSFUL_VAR = "UNSUCCESSFUL";
    private static final String EXPIRED_VAR = "EXPIRED";

    private String value;

    CartableStatus(String value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive: lower-case waiting_or_created falls to the default and
     * becomes EXPIRED, and a null statusName throws.
     */
    public static CartableStatus getCartableStatusByValue(String statusName) {
        switch (statusName) {
            case WAITING_OR_CREATED_VAR:
                return WAITING_OR_CREATED;
            case CANCELLED_VAR:
                return CANCELLED;
            case APPROVED_VAR:
                return APPROVED;
            case DENIED_VAR:
                return DENIED;
            case EXECUTE_ORDERED_VAR:
                return EXECUTE_ORDERED;
            case IN_PROGRESS_VAR:
                return IN_PROGRESS;
            case SUCCESSFUL_VAR:
                return SUCCESSFUL;
            case UNSUCCESSFUL_VAR:
                return UNSUCCESSFUL;
            case EXPIRED_VAR:
                return EXPIRED;
            default:
                return EXPIRED;
        }
    }

    /**
     * Switches on the stored value, so the default is unreachable while every constructor string
     * has a matching case here; EXECUTE_ORDERED uses the cartable_executed resource, and
     * appContext must already be set.
     */
    @Override
    public String toString() {
        switch (this.value) {
            case WAITING_OR_CREATED_VAR:
                return MBankApplication.appContext.getString(R.string.cartable_waiting_or_create);
            case CANCELLED_VAR:
                return MBankApplication.appContext.getString(R.string.cartable_cancelled);
            case APPROVED_VAR:
                return MBankApplication.appContext.getString(R.string.cartable_approved);
            case DENIED_VAR:
                return MBankApplication.appContext.getString(R.string.cartable_denied);
            case EXECUTE_ORDERED_VAR:
                return MBankApplication.appContext.getString(R.string.cartable_executed);
            case IN_PROGRESS_VAR:
                return MBankApplication.appContext.getString(R.string.cartable_in_progress);
            case SUCCESSFUL_VAR:
                return MBankApplication.appContext.getString(R.string.cartable_successful);
            case UNSUCCESSFUL_VAR:
                return MBankApplication.appContext.getString(R.string.cartable_unsuccessful);
            case EXPIRED_VAR:
                return MBankApplication.appContext.getString(R.string.cartable_expired);
            default:
                return MBankApplication.appContext.getString(R.string.cartable_expired);
        }
    }
}
