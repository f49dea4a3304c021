/*
 * Statement filter of one account page: the optional date range (milliseconds, null when not
 * set) and whether the page is loading.
 */
package com.lannedor.mbank.model;

public class BalanceFilter {

    private boolean showLoading;
    private Long startDate;
    private Long endDate;

    public BalanceFilter(boolean showLoading, Long startDate, Long endDate) {
        this.showLoading = showLoading;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public boolean getShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }
}
