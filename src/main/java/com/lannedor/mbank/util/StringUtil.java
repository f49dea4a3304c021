/*
 * Text helpers for numbers, amounts, card and IBAN numbers: digit normalisation, grouping with
 * thousands separators, amounts in rial or toman (the user's setting) with their unit, amounts in
 * Persian words, card number layout and masking, IBAN checks, and the short error texts of input
 * fields.
 */
package com.lannedor.mbank.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.TransactionStatus;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringUtil {

    private static final String[] ONES = {"", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه",
            "ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"};
    private static final String[] TENS = {"", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود"};
    private static final String[] HUNDREDS = {"", "صد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد"};
    private static final String[] SCALES = {"", "هزار", "میلیون", "میلیارد", "هزار میلیارد"};
    private static final String AND = " و ";

    private StringUtil() {
    }

    public static boolean isNullOrEmptyString(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Persian and Arabic-Indic digits become 0-9.
     */
    public static String convertToEnglishNumbers(String text) {
        return CleanTextUtil.getInstance().convertPersianDigits(text);
    }

    /**
     * Only the digits of the text, Persian ones converted.
     */
    public static String getDigitFromText(String text) {
        if (text == null) return "";
        return convertToEnglishNumbers(text).replaceAll("[^0-9]", "");
    }

    public static boolean isStringDigital(String text) {
        return text != null && !text.isEmpty() && convertToEnglishNumbers(text).matches("[0-9]+");
    }

    /**
     * The number written in the text, ignoring separators; 0 when there is none.
     */
    public static long getLongNumber(String text) {
        String digits = getDigitFromText(text);
        if (digits.isEmpty()) return 0;
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String group(long number) {
        DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(number);
    }

    public static String getStringWithSeparator(long number) {
        return group(number);
    }

    private static boolean isUseToman() {
        return SettingManager.getInstance().isUseToman();
    }

    /**
     * A rial amount grouped, in toman when the user chose toman.
     */
    public static String formatDecimalNumber(long amount) {
        return group(isUseToman() ? amount / 10 : amount);
    }

    /**
     * A foreign-currency amount grouped, as stored.
     */
    public static String formatDecimalNumber_Foreign(long amount) {
        return group(amount);
    }

    private static String unit() {
        return MBankApplication.appContext.getString(isUseToman() ? R.string.toman : R.string.rial);
    }

    /**
     * Grouped amount followed by its unit (rial or toman).
     */
    public static String getFormatAmount(long amount) {
        return getFormatAmount(amount, true);
    }

    public static String getFormatAmount(long amount, boolean withCurrency) {
        String number = formatDecimalNumber(amount);
        return withCurrency ? number + " " + unit() : number;
    }

    /**
     * A rial amount written as text, formatted as getFormatAmount(long); other text comes back
     * unchanged.
     */
    public static String getFormatAmount(String amount) {
        if (amount == null) return "";
        String digits = getDigitFromText(amount);
        if (digits.isEmpty()) return amount;
        long value = getLongNumber(amount);
        return getFormatAmount(amount.trim().startsWith("-") ? -value : value);
    }

    /**
     * Rial (IRR, IRT or none) amounts as getFormatAmount(long); foreign ones grouped with their code.
     */
    public static String getFormatAmount(long amount, String currency) {
        if (currency == null || currency.isEmpty() || "IRR".equals(currency) || "IRT".equals(currency)) {
            return getFormatAmount(amount);
        }
        return formatDecimalNumber_Foreign(amount) + " " + currency;
    }

    /**
     * The amount in Persian words with its unit, for example "یک میلیون و دویست هزار ریال".
     */
    public static String getAmountWords(Long amount) {
        if (amount == null) return "";
        long value = Math.abs(isUseToman() ? amount / 10 : amount);
        return numberToWords(value) + " " + unit();
    }

    static String numberToWords(long number) {
        if (number == 0) return "صفر";
        StringBuilder words = new StringBuilder();
        int scale = 0;
        while (number > 0 && scale < SCALES.length) {
            int part = (int) (number % 1000);
            if (part != 0) {
                String text = threeDigitsToWords(part) + (SCALES[scale].isEmpty() ? "" : " " + SCALES[scale]);
                words.insert(0, words.length() == 0 ? text : text + AND);
            }
            number /= 1000;
            scale++;
        }
        return words.toString();
    }

    private static String threeDigitsToWords(int number) {
        StringBuilder text = new StringBuilder();
        int hundreds = number / 100;
        int rest = number % 100;
        if (hundreds > 0) text.append(HUNDREDS[hundreds]);
        if (rest > 0) {
            if (text.length() > 0) text.append(AND);
            if (rest < 20) {
                text.append(ONES[rest]);
            } else {
                text.append(TENS[rest / 10]);
                if (rest % 10 > 0) text.append(AND).append(ONES[rest % 10]);
            }
        }
        return text.toString();
    }

    // card and account numbers

    /**
     * Groups of four digits separated by two spaces; "" for null.
     */
    public static String getFormattedCardNumber(String pan) {
        return getFormattedCardNumberWitCustomSpace(pan, "  ");
    }

    public static String getFormattedCardNumberWitCustomSpace(String pan, String separator) {
        if (pan == null) return "";
        String digits = pan.replaceAll("\\s|-", "");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits.length(); i += 4) {
            if (i > 0) builder.append(separator);
            builder.append(digits, i, Math.min(i + 4, digits.length()));
        }
        return builder.toString();
    }

    /**
     * As getFormattedCardNumber with the middle digits (7 to 12) hidden by '*'.
     */
    public static String getSecureFormattedCardNumber(String pan) {
        if (pan == null) return "";
        String digits = pan.replaceAll("\\s|-", "");
        if (digits.length() != 16) return getFormattedCardNumber(digits);
        return getFormattedCardNumber(digits.substring(0, 6) + "******" + digits.substring(12));
    }

    /**
     * A 16-digit card number laid out as getFormattedCardNumber; other numbers unchanged.
     */
    public static String getFormattedPan(String number) {
        if (number == null) return "";
        return number.length() == 16 && isStringDigital(number) ? getFormattedCardNumber(number) : number;
    }

    public static String removeIRFromSheba(String sheba) {
        if (sheba == null) return null;
        String trimmed = sheba.trim();
        return trimmed.regionMatches(true, 0, "IR", 0, 2) ? trimmed.substring(2) : trimmed;
    }

    /**
     * The three-digit bank code of an IBAN (with or without "IR"), or "" when too short.
     */
    public static String getShebaId(String sheba) {
        String digits = removeIRFromSheba(sheba);
        if (digits == null || digits.length() < 5) return "";
        return digits.substring(2, 5);
    }

    /**
     * An Iranian IBAN (24 digits, "IR" optional) whose check digits are right (ISO 13616 mod 97).
     */
    public static boolean isShebaValid(String sheba) {
        String digits = removeIRFromSheba(sheba);
        if (digits == null || digits.length() != 24 || !digits.matches("[0-9]+")) return false;
        // "IR" is 18 27 when letters are turned into numbers.
        String rearranged = digits.substring(2) + "1827" + digits.substring(0, 2);
        return new BigInteger(rearranged).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    /**
     * True for an IBAN of this app's bank.
     */
    public static boolean isForThisBank(String sheba) {
        String shebaId = getShebaId(sheba);
        if (shebaId.isEmpty()) return false;
        BankInfoManager manager = BankInfoManager.getInstance();
        String bankId = manager.getBankIdByShebaId(shebaId);
        return bankId != null && bankId.equals(manager.getDefaultBankId());
    }

    public static String getTargetTypeDestination(AccountType accountType) {
        if (accountType == null) return "";
        return MBankApplication.appContext.getString(accountType.getTitleResId());
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * "آقای " or "خانم " at the start of the text is removed.
     */
    public static String removeMrOrMrsPrefix(String text) {
        if (text == null) return null;
        String trimmed = text.trim();
        for (String prefix : new String[]{"آقای ", "خانم "}) {
            if (trimmed.startsWith(prefix)) return trimmed.substring(prefix.length()).trim();
        }
        return trimmed;
    }

    /**
     * Traffic given in megabytes as text: under 1024 in MB, else in GB.
     */
    public static String getTrafficTextForInternetPkg(Context context, String traffic) {
        long megabytes = getLongNumber(traffic);
        if (megabytes <= 0) return traffic == null ? "" : traffic;
        if (megabytes < 1024) return megabytes + " مگابایت";
        double gigabytes = megabytes / 1024.0;
        String value = gigabytes == Math.floor(gigabytes) ? String.valueOf((long) gigabytes)
                : new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(gigabytes);
        return value + " گیگابایت";
    }

    // input errors

    public static String getLetterCountError(int count) {
        return MBankApplication.appContext.getString(R.string.letter_count_not_enough_error, count);
    }

    public static String getMinLetterCountError(int count) {
        return MBankApplication.appContext.getString(R.string.input_length_is_short, count);
    }

    public static String getMaxLetterCountError(int count) {
        return MBankApplication.appContext.getString(R.string.password_count_error_min_max_parameters, count, count);
    }

    /**
     * Why an event cannot be paid in its state; a due (ready) event reads as payable.
     */
    public static String getPayEventError(TransactionStatus status) {
        Context context = MBankApplication.appContext;
        if (status == null) return context.getString(R.string.unknown_message);
        switch (status) {
            case PENDING:
                return context.getString(R.string.sending_request);
            case DONE:
            case PAID:
            case LOAN_PAID:
                return context.getString(R.string.cartable_successful);
            case AUTO_EXECUTE:
                return context.getString(R.string.auto);
            case READY_TO_EXECUTE:
                return context.getString(R.string.pay);
            default:
                return context.getString(R.string.unknown_message);
        }
    }
}
