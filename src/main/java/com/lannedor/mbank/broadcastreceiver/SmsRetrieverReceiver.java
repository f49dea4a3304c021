/*
 * Pulls a one-time code out of an SMS body; the receiver's own onReceive does nothing. findCode
 * lowercases the text and checks it for any of nine keyword strings from resources, then uses
 * regular expressions to find a keyword followed by a run of 4 to 10 digits. It returns those
 * digits, or null when no keyword is present or when a match holds more than one digit run.
 */
package com.lannedor.mbank.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lannedor.mbank.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public class SmsRetrieverReceiver extends BroadcastReceiver {
    public static final String ACTION_SMS = "action.sms";
    public static final String VERIFICATION_CODE_KEY = "verification_Code";

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    @Nullable
    public static String findCode(Context context, String sms) {

            // Lowercasing with a fixed locale keeps results independent of the device language.
            // The keyword resources are compared as stored, so they must be lowercase to match.
            String searchedString = sms.toLowerCase(Locale.US);

            if(searchedString.contains(context.getString(R.string.sms_key_password)) ||
                searchedString.contains(context.getString(R.string.sms_key_ticket_password)) ||
                searchedString.contains(context.getString(R.string.sms_key_ticket_code)) ||
                searchedString.contains(context.getString(R.string.sms_key_ticket)) ||
                searchedString.contains(context.getString(R.string.sms_key_dynamic)) ||
                searchedString.contains(context.getString(R.string.sms_key_code)) ||
                searchedString.contains(context.getString(R.string.sms_key_code_en)) ||
                searchedString.contains(context.getString(R.string.sms_key_password_en)) ||
                searchedString.contains(context.getString(R.string.sms_key_otp_en))) {
    String keyRegex = "(" + context.getString(R.string.sms_key_password) + "|" +
            context.getString(R.string.sms_key_ticket_password) + "|" +
            context.getString(R.string.sms_key_ticket_code) + "|" +
            context.getString(R.string.sms_key_ticket) + "|" +
            context.getString(R.string.sms_key_dynamic) + "|" +
            context.getString(R.string.sms_key_code) + "|" +
            context.getString(R.string.sms_key_code_en) + "|" +
            context.getString(R.string.sms_key_password_en) + "|" +
            context.getString(R.string.sms_key_otp_en) + ")" ;

    // The first form needs the digits to end a line, the second needs the keyword to start one.
    // Because the dot stops at line breaks, the keyword and the digits must share a line: a
    // keyword, then " 123456" and a newline, matches the first form.
    String regex =
            "(" + keyRegex + ".*" + "\\d{4,10}\n)|" +
                    "(" + "\n" + keyRegex + ".*" + "\\d{4,10})";

    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(searchedString);

    int counter = 0;
    while (matcher.find()) {
        String codeString = matcher.group();
        counter++;

        if(counter > 1) {
            if (!codeString.contains(searchedString))
                return null;
        }

        // A second digit run inside one match returns null as ambiguous. A single run overwrites
        // searchedString with those digits, so the last match found decides the result.
        Pattern pattern2 = Pattern.compile("\\d{4,10}");
        Matcher matcher2 = pattern2.matcher(codeString);
        int counter2 = 0;
        while (matcher2.find()) {
            counter2++;
            if (counter2 > 1) {
                return null;
            }
            searchedString = matcher2.group();
        }
    }

    // If the first pass left the full text or anything longer than ten characters, a second pass
    // lets the keyword and digits span line breaks, with the same single-run rule.
    if(TextUtils.isEmpty(searchedString) || searchedString.length() > 10){

        pattern = Pattern.compile(keyRegex + "(.|\n)*" + "\\d{4,10}");
        matcher = pattern.matcher(searchedString);
        counter = 0;
        while (matcher.find()) {
            String codeString = matcher.group();
            counter++;

            if(counter > 1) {
                if (!codeString.contains(searchedString))
                    return null;
            }

            Pattern pattern2 = Pattern.compile("\\d{4,10}");
            Matcher matcher2 = pattern2.matcher(codeString);
            int counter2 = 0;
            while (matcher2.find()) {
                counter2++;
                if (counter2 > 1) {
                    return null;
                }
                searchedString = matcher2.group();
            }
        }
    }
}  else
            return null;

        return searchedString.matches("\\d{4,10}") ? searchedString : null;

    }

}
