/*
 * Sets the package's signatures through the Robolectric package manager and checks that
 * SignChecker.check passes only for the release certificate's exact bytes.
 */
package com.lannedor.mbank.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.FileInputStream;
import java.security.cert.CertificateFactory;

/** The splash's tamper check: only the release certificate's signature passes. */
@RunWith(RobolectricTestRunner.class)
public class SignCheckerTest {

    /**
     * Sets both the legacy signatures array and SigningInfo to the same single signature, so the
     * check sees the same answer whichever of the two it reads.
     */
    private static void signWith(byte[] certificate) {
        Application app = RuntimeEnvironment.getApplication();
        Signature[] signatures = {new Signature(certificate)};
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = signatures;
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(info.signingInfo).setSignatures(signatures);
    }

    @Test
    public void releaseCertificatePasses_otherSignatureOrNoneFails() throws Exception {
        // With no signature set the check must fail; then the release certificate from
        // signing/release.cer, read relative to the working directory, must pass.
        assertFalse(SignChecker.check());
        byte[] release;
        try (FileInputStream in = new FileInputStream("signing/release.cer")) {
            release = CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded();
        }
        signWith(release);
        assertTrue(SignChecker.check());
        byte[] other = release.clone();
        // Flipping one bit of the last byte gives bytes that differ from the release signature,
        // which must fail.
        other[other.length - 1] ^= 1;
        signWith(other);
        assertFalse(SignChecker.check());
    }
}
