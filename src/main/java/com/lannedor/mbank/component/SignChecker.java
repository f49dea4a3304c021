/*
 * Tamper check: the running package must be signed with the certificate of this app's release
 * build, whose SHA-256 fingerprint is the release_certificate_sha256 setting.
 */
package com.lannedor.mbank.component;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;

import java.security.MessageDigest;

public class SignChecker {

    /**
     * True when one of the package's signing certificates has the release fingerprint; false
     * when none has, or when the signatures cannot be read.
     */
    public static boolean check() {
        Context context = MBankApplication.appContext;
        try {
            String expected = context.getString(R.string.release_certificate_sha256);
            for (Signature signature : getSignatures(context)) {
                if (fingerprint(signature.toByteArray()).equalsIgnoreCase(expected))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static Signature[] getSignatures(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            if (info.signingInfo != null && info.signingInfo.getApkContentsSigners() != null)
                return info.signingInfo.getApkContentsSigners();
        }
        PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        return info.signatures != null ? info.signatures : new Signature[0];
    }

    /**
     * Colon-separated upper-case hex of the SHA-256 digest, the form keytool prints.
     */
    private static String fingerprint(byte[] certificate) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate);
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            if (builder.length() > 0)
                builder.append(':');
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
