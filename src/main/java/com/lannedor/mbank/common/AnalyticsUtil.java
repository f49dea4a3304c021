/*
 * Reports the steps of login and of opening a deposit to the analytics SDK, each as an event named
 * after the step (for example "login_button"). Events are queued by the SDK, so calls return at
 * once.
 */
package com.lannedor.mbank.common;

import ir.dorravo.analytics.MetrixAnalytics;

/**
 * Each public method hands one fixed event name to the private track helper, which passes it to
 * the analytics SDK with a null second argument and logs any RuntimeException the SDK throws
 * instead of passing it on. The class holds no state, so its methods can be called in any order
 * and any number of times.
 */
public class AnalyticsUtil {

    /**
     * The private constructor keeps this holder of static methods from being instantiated.
     */
    private AnalyticsUtil() {
    }

    private static void track(String event) {
        try {
            MetrixAnalytics.newEventByName(event, null);
        } catch (RuntimeException e) {
            // A RuntimeException from the SDK is only written to the debug log, so it does not
            // reach the login or deposit step that reported the event.
            AppLog.logD(e);
        }
    }

    /**
     * Each event name is the method name in snake case without its track prefix; trackLoginButton,
     * for example, sends login_button.
     */
    public static void trackLoginButton() {
        track("login_button");
    }

    public static void trackLoginSuccessful() {
        track("login_successful");
    }

    /**
     * Every open-deposit event shares the open_deposit_ prefix, with one event for each step of
     * opening a deposit.
     */
    public static void trackOpenDepositAfterConfirmContinueProcess() {
        track("open_deposit_after_confirm_continue_process");
    }

    public static void trackOpenDepositAgreement() {
        track("open_deposit_agreement");
    }

    public static void trackOpenDepositContinueProcessButton() {
        track("open_deposit_continue_process_button");
    }

    public static void trackOpenDepositEntering() {
        track("open_deposit_entering");
    }

    public static void trackOpenDepositGenerateCardPinButton() {
        track("open_deposit_generate_card_pin_button");
    }

    public static void trackOpenDepositGenerateCardPinSuccessful() {
        track("open_deposit_generate_card_pin_successful");
    }

    public static void trackOpenDepositGetAccountSuccessful() {
        track("open_deposit_get_account_successful");
    }

    public static void trackOpenDepositGetUsernameProcessStart() {
        track("open_deposit_get_username_process_start");
    }

    public static void trackOpenDepositGetUsernameSuccessful() {
        track("open_deposit_get_username_successful");
    }

    public static void trackOpenDepositRecommendationSeen() {
        track("open_deposit_recommendation_seen");
    }

    public static void trackOpenDepositSetCardSecondPassButton() {
        track("open_deposit_set_card_second_pass_button");
    }

    public static void trackOpenDepositSetCardSecondPassSuccessful() {
        track("open_deposit_set_card_second_pass_successful");
    }

    /**
     * Like login_button and login_successful, these two events pair a button press with its
     * successful send.
     */
    public static void trackPhoneAndNationalCodeSendButton() {
        track("phone_and_national_code_send_button");
    }

    public static void trackPhoneAndNationalCodeSuccessfulSend() {
        track("phone_and_national_code_successful_send");
    }
}
