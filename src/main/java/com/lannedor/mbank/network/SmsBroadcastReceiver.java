/*
 * Handles incoming SMS: onReceive joins the message parts, checks the sender against a resource
 * list and hands the text to the first matching handler, either the SMS transaction manager, the
 * internet product or bill recommenders, or code extraction. findCode pulls a single 4 to 10 digit
 * code that follows one of the keyword strings and returns null whenever more than one candidate
 * appears; a found code is broadcast within this app under VERIFICATION_CODE_KEY.
 */
package com.lannedor.mbank.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.SmsResponseManager;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.productrecommend.BillPaymentRecommender;
import com.lannedor.mbank.productrecommend.InternetProductRecommender;
import com.lannedor.mbank.util.AppPref;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    public static final String VERIFICATION_CODE_KEY = "verification_Code";
    public static final String ACTION_SMS = "action.sms";

    /**
     * Matching runs on lower-cased text, and the keyword strings enter the pattern as regular
     * expressions, not literals.
     */
    @Nullable
    public static String findCode(Context context, String mes) {
        String text = mes.toLowerCase(Locale.US);
        if (text.contains(context.getString(R.string.sms_key_password)) || text.contains(context.getString(R.string.sms_key_ticket_password)) ||
                text.contains(context.getString(R.string.sms_key_ticket_code)) || text.contains(context.getString(R.string.sms_key_ticket)) || text.contains(context.getString(R.string.sms_key_dynamic)) ||
                text.contains(context.getString(R.string.sms_key_code)) || text.contains(context.getString(R.string.sms_key_code_en)) || text.contains(context.getString(R.string.sms_key_password_en)) ||
                text.contains(context.getString(R.string.sms_key_otp_en))) {

            String keysRegex = "(" + context.getString(R.string.sms_key_password) + "|" + context.getString(R.string.sms_key_ticket_password) + "|" +
                    context.getString(R.string.sms_key_ticket_code) + "|" + context.getString(R.string.sms_key_ticket) + "|" +
                    context.getString(R.string.sms_key_dynamic) + "|" + context.getString(R.string.sms_key_code) + "|" + context.getString(R.string.sms_key_code_en) + "|" +
                    context.getString(R.string.sms_key_password_en) + "|" + context.getString(R.string.sms_key_otp_en) + ")";
            // Both alternatives keep a keyword and its digits on one line, since . does not match
            // a line break: the line must end in a break after the digits, or begin right after
            // one.
            String regex = "(" + keysRegex + ".*\\d{4,10}\n)|(\n" + keysRegex + ".*\\d{4,10})";
            final Pattern pattern = Pattern.compile(regex);
            final Matcher matcher = pattern.matcher(text);

            // holds the whole text until a code has been found
            String code = text;
            int matchCount = 0;
            while (matcher.find()) {
                matchCount++;
                String hitText = matcher.group();
                // A later hit that does not contain the code already taken means two different
                // codes, so the result is null.
                if (matchCount > 1 && !hitText.contains(code))
                    return null;
                final Pattern pattern1 = Pattern.compile("\\d{4,10}");
                final Matcher matcher1 = pattern1.matcher(hitText);
                int dgCount = 0;
                while (matcher1.find()) {
                    dgCount++;
                    // Two digit runs in one hit are ambiguous: for keyword K, "K 1234 5678" plus a
                    // break returns null, while "K 123456" plus a break yields 123456.
                    if (dgCount > 1)
                        return null;
                    else
                        code = matcher1.group();
                }
            }
            // code still holding the whole text means no one-line hit was found; text of ten
            // characters or fewer skips this pass and is then rejected by the final digit check.
            if (TextUtils.isEmpty(code) || code.length() > 10) {
                // (.|\n) lets the match cross lines, and being greedy it runs from the first
                // keyword to the last digit run, so any other run in between makes the result
                // null.
                final Pattern pattern1 = Pattern.compile(keysRegex + "(.|\n)*\\d{4,10}");
                final Matcher matcher1 = pattern1.matcher(code);
                matchCount = 0;
                while (matcher1.find()) {
                    matchCount++;
                    String hitText = matcher1.group();
                    if (matchCount > 1 && !hitText.contains(code))
                        return null;
                    final Pattern pattern2 = Pattern.compile("\\d{4,10}");
                    final Matcher matcher2 = pattern2.matcher(hitText);
                    int dgCount = 0;
                    while (matcher2.find()) {
                        dgCount++;
                        if (dgCount > 1)
                            return null;
                        else
                            code = matcher2.group();
                    }
                }
            }
            return code.matches("\\d{4,10}") ? code : null;
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logI("SmsBroadcastReceiver", "called");
        Bundle extras = intent.getExtras();
        String messages = "";
        String senderPhoneNumber = "";
        long timestampMillis = 0;

        if (extras != null) {
            try {
                // Each part is parsed and its body appended; sender and timestamp come from the
                // last part. A missing pdus array fails here and ends in the catch below.
                Object[] smsExtra = (Object[]) extras.get("pdus");
                for (Object smsExtraItem : smsExtra) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) smsExtraItem);

                    senderPhoneNumber = smsMessage.getDisplayOriginatingAddress();
                    timestampMillis = smsMessage.getTimestampMillis();
                    messages = messages + smsMessage.getMessageBody();
                }
                boolean isSmsAddressValid = isSmsAddressValid(context, senderPhoneNumber);
                if (messages.isEmpty())
                    return;

                SettingManager.getInstance().loadSettings();
                // Branches are tried in order and only the first match runs. This one needs a
                // valid sender, completed registration, the sms_transaction_enable resource and a
                // data SMS action; abortBroadcast then keeps an ordered broadcast from
                // lower-priority receivers.
                if (isSmsAddressValid && SettingManager.getInstance().isRegisterDone() && context.getResources().getBoolean(R.bool.sms_transaction_enable) && "android.intent.action.DATA_SMS_RECEIVED".equals(intent.getAction())) {
                    abortBroadcast();
                    MainActivity.isFromNotification = true;
                    SmsResponseManager.getInstance().onNewSmsReceive(context, messages);
                } else if (AppPref.isEnableInternetProductRecommend() && InternetProductRecommender.isOperatorProductMessage(context, senderPhoneNumber)) {
                    InternetProductRecommender.handleOperatorMessage(context, senderPhoneNumber, messages, timestampMillis);
                } else if (AppPref.isEnableBillRecommend() && BillPaymentRecommender.isBillPaymentMessage(context, messages)) {
                    BillPaymentRecommender.handleBillMessage(context, senderPhoneNumber, messages, timestampMillis);
                } else if (isSmsAddressValid) {
                    String code = findCode(context, messages);
                    if (code == null)
                        return;
                    Intent intentMes = new Intent(ACTION_SMS);
                    // setPackage limits delivery of the code to receivers in this app.
                    intentMes.setPackage(context.getPackageName());
                    intentMes.putExtra(VERIFICATION_CODE_KEY, code);
                    context.sendBroadcast(intentMes);
                }

            } catch (Exception e) {
                AppLog.logE("Sms Receiver Exception", e.toString());
            }
        }
    }

    private boolean isSmsAddressValid(Context context, String senderPhoneNumber) {
        String[] validNumList = context.getResources().getStringArray(R.array.sms_provider_numbers);
        // The sender must equal an entry minus its first character exactly, with no other
        // normalization.
        for (String num : validNumList) {
            // stored numbers carry one extra leading character
            if (senderPhoneNumber.equals(num.substring(1)))
                return true;
        }
        return false;
    }
}
