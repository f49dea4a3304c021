/*
 * Singleton that gives the symbol of a currency by its ISO code (for example "$" for USD); an
 * unknown code is shown as it is.
 */
package com.lannedor.mbank.common.currencyMap;

import java.util.Currency;
import java.util.Locale;

public class CurrencyInfoManager {

    private static CurrencyInfoManager instance;

    private CurrencyInfoManager() {
    }

    public static synchronized CurrencyInfoManager getInstance() {
        if (instance == null) {
            instance = new CurrencyInfoManager();
        }
        return instance;
    }

    public String getSymbol(String currencyCode) {
        if (currencyCode == null) return "";
        try {
            return Currency.getInstance(currencyCode.trim().toUpperCase(Locale.ROOT)).getSymbol(Locale.US);
        } catch (IllegalArgumentException e) {
            return currencyCode;
        }
    }
}
