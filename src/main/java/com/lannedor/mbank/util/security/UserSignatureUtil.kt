/*
 * Creates a new 2048-bit RSA key pair on each call and wraps the public key in a PKCS#10
 * certificate signing request. The request, the private key and the public key are each returned
 * Base64-encoded with no line breaks. The class has a private constructor, so the only way to
 * reach it is the lazily created instance.
 */
package com.lannedor.mbank.util.security

import android.util.Base64
import java.io.IOException
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.security.auth.x500.X500Principal
import org.spongycastle.operator.OperatorCreationException
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder
import org.spongycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder

class UserSignatureUtil private constructor() {

    @Throws(IOException::class, NoSuchAlgorithmException::class, OperatorCreationException::class)
    fun generateCertificateSigningRequest(fullName: String, provinceName: String): Map<String, String> {

        // X500Principal parses this string as an RFC 2253 name, so malformed input in fullName or
        // provinceName makes its constructor throw IllegalArgumentException.
        val subject = "CN=$fullName,O=,OU=,ST=$provinceName,C=Iran"

        val keyGenerator = KeyPairGenerator.getInstance("RSA")
        keyGenerator.initialize(2048, SecureRandom())
        val keyPair = keyGenerator.generateKeyPair()
        val pubKey = keyPair.public
        val privateKey = keyPair.private

        val p10Builder = JcaPKCS10CertificationRequestBuilder(X500Principal(subject), pubKey)
        val csBuilder = JcaContentSignerBuilder("SHA256withRSA")

        // The request is signed with the matching private key, which proves possession of it.
        val signer = csBuilder.build(privateKey)
        val csr = p10Builder.build(signer)

        val csrString = Base64.encodeToString(csr.encoded, Base64.NO_WRAP)
        val privateKeyString = Base64.encodeToString(privateKey.encoded, Base64.NO_WRAP)
        val publicKeyString = Base64.encodeToString(pubKey.encoded, Base64.NO_WRAP)

        val csrMap = HashMap<String, String>()
        // Callers must use these exact key strings, including the different capitalisation of
        // "PrivateKey".
        csrMap["csr"] = csrString
        csrMap["PrivateKey"] = privateKeyString
        csrMap["publicKey"] = publicKeyString

        return csrMap
    }

    companion object {
        @JvmStatic
        val instance: UserSignatureUtil by lazy { UserSignatureUtil() }
    }
}
