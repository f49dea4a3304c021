/*
 * Offline check of a card number: 16 digits that pass the Luhn checksum.
 */
package com.lannedor.mbank.common.cardValidator;

public class RegexCardValidator {

    private static final String CARD_PATTERN = "^[0-9]{16}$";

    private RegexCardValidator() {
    }

    /**
     * The outcome of a check.
     */
    public static class Result {
        private final boolean valid;

        Result(boolean valid) {
            this.valid = valid;
        }

        public boolean isValid() {
            return valid;
        }
    }

    public static Result isValid(String cardNumber) {
        if (cardNumber == null) return new Result(false);
        // Spaces and hyphens are removed first, so grouped input such as "1234 5678-..." is
        // checked by its digits alone; anything else left makes the pattern fail.
        String digits = cardNumber.replaceAll("[\\s-]", "");
        if (!digits.matches(CARD_PATTERN)) return new Result(false);
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(i) - '0';
            // With exactly 16 digits, the even indexes from the left are the ones Luhn doubles:
            // every second digit going leftward from the check digit at index 15.
            if (i % 2 == 0) {
                digit *= 2;
                // Subtracting 9 gives the digit sum of the doubled value; for example, 7 doubles
                // to 14 and counts as 5.
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return new Result(sum % 10 == 0);
    }
}
