/*
 * Keeps AccountManager accounts of one type, read from a string resource, named by phone number
 * and tied to a national code in user data. registerAccount adds or refreshes the account for a
 * phone number, then removes other accounts that matchesNationalCode ties to the same code.
 * updatePassword uses the same test to pick accounts, while removeAccountsForNationalCode applies
 * its own name-or-stored-code test.
 */
package app.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import com.mbank.ada_flutter_banking.MainActivity;
import com.mbank.ada_flutter_banking.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class AccountHelper {

    // Packages a newly added account is made visible to.
    public static final List<String> allowedPackages = Collections.singletonList(
            "com.lannedor.wealthplus"
    );

    // Accounts without a stored national code are matched by their name.
    public static boolean matchesNationalCode(AccountManager am, Account account, String nationalCode) {
        String storedCode = am.getUserData(account, "national_code");
        // An exact match wins first, so a null stored code matches a null nationalCode.
        if (Objects.equals(storedCode, nationalCode)) return true;
        // Only a missing or empty stored code falls back to the name: nothing stored, name "123"
        // and code "123" gives true; stored "456" gives false.
        if (storedCode == null || storedCode.isEmpty()) {
            return Objects.equals(account.name, nationalCode);
        }
        return false;
    }

    public static void removeAccountsForNationalCode(MainActivity activity, String nationalCode) {
        AccountManager am = AccountManager.get(activity);
        String type = activity.getString(R.string.account_type);
        Account[] accounts = am.getAccountsByType(type);
        ArrayList<Account> toRemove = new ArrayList<>();
        for (Account a : accounts) {
            // A name equal to the code matches even if another code is stored; a null nationalCode
            // throws on the second test.
            if (a.name.equals(nationalCode) ||
                    nationalCode.equals(am.getUserData(a, "national_code"))) {
                toRemove.add(a);
            }
        }
        for (Account a : toRemove) {
            am.removeAccountExplicitly(a);
        }
    }

    public static boolean registerAccount(
            MainActivity activity,
            String phoneNumber,
            String firstName,
            String nationalCode,
            String password
    ) {
        // Empty values return false; null ones throw, since isEmpty is called on them.
        if (password.isEmpty() || nationalCode.isEmpty() || phoneNumber.isEmpty()) {
            return false;
        }

        AccountManager am = AccountManager.get(activity);
        String type = activity.getString(R.string.account_type);
        // The phone number is the account name, so it names at most one account of this type.
        Account newAccount = new Account(phoneNumber, type);

        Account[] accounts = am.getAccountsByType(type);
        Account conflict = null;
        for (Account a : accounts) {
            if (a.name.equals(phoneNumber)) {
                conflict = a;
                break;
            }
        }

        if (conflict == null) {
            Map<String, Integer> permissions = new LinkedHashMap<>();
            for (String packageName : allowedPackages) {
                permissions.put(packageName, AccountManager.VISIBILITY_VISIBLE);
            }

            if (!am.addAccountExplicitly(newAccount, password, new Bundle(), permissions)) {
                return false;
            }
        } else {
            String ncc = am.getUserData(conflict, "national_code");
            // A different non-empty stored code fails registration and leaves that account
            // unchanged; with none stored, or the same one, only its password is replaced.
            if (ncc != null && !ncc.isEmpty() && !ncc.equals(nationalCode)) {
                return false;
            }
            // newAccount addresses the existing account, since Account equality compares name and
            // type.
            am.setPassword(newAccount, password);
        }

        am.setUserData(newAccount, "first_name", firstName);
        am.setUserData(newAccount, "phone_number", phoneNumber);
        am.setUserData(newAccount, "national_code", nationalCode);

        // Drop other accounts that belong to the same national code.
        Account[] allAccounts = am.getAccountsByType(type);
        ArrayList<Account> conflicts = new ArrayList<>();
        for (Account a : allAccounts) {
            // Example: registering 0922 with code 123 removes an account named 0911 that stores
            // 123, while 0922 itself is skipped by name.
            if (matchesNationalCode(am, a, nationalCode) && !a.name.equals(phoneNumber)) {
                conflicts.add(a);
            }
        }
        for (Account a : conflicts) {
            am.removeAccountExplicitly(a);
        }
        return true;
    }

    public static boolean updatePassword(
            MainActivity activity,
            String nationalCode,
            String newPassword
    ) {
        if (newPassword.isEmpty() || nationalCode.isEmpty()) {
            return false;
        }

        AccountManager am = AccountManager.get(activity);
        String type = activity.getString(R.string.account_type);
        Account[] allAccounts = am.getAccountsByType(type);
        ArrayList<Account> matched = new ArrayList<>();
        for (Account a : allAccounts) {
            if (matchesNationalCode(am, a, nationalCode)) {
                matched.add(a);
            }
        }
        // False when no account matches, and nothing is changed.
        if (matched.isEmpty()) return false;
        for (Account a : matched) {
            am.setPassword(a, newPassword);
        }
        return true;
    }
}
