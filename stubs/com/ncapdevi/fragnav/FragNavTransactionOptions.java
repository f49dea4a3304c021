/*
 * Stand-in for com.ncapdevi.fragnav.FragNavTransactionOptions (frag-nav, not served by any
 * registry): options of one navigation transaction; only allowStateLoss is used.
 */
package com.ncapdevi.fragnav;

public class FragNavTransactionOptions {

    private final boolean allowStateLoss;

    private FragNavTransactionOptions(Builder builder) {
        this.allowStateLoss = builder.allowStateLoss;
    }

    public boolean isAllowStateLoss() {
        return allowStateLoss;
    }

    public static class Builder {
        private boolean allowStateLoss;

        public Builder allowStateLoss(boolean allow) {
            this.allowStateLoss = allow;
            return this;
        }

        public FragNavTransactionOptions build() {
            return new FragNavTransactionOptions(this);
        }
    }
}
