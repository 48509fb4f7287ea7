package com.selrivio.inappmarket.utils

import android.util.Base64
import com.selrivio.SelriVioSDK
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks Play purchase signatures: SHA1withRSA over the purchase's original JSON, against the
 * app's Base64 X.509 RSA public key. Without a key nothing verifies.
 */
internal object IAMSecurityUtils {

    private const val TAG = "IAMSecurityUtils"
    private const val KEY_ALGORITHM = "RSA"
    private const val SIGNATURE_ALGORITHM = "SHA1withRSA"

    /** Verifies against the public key the app gave the SDK at setup. */
    fun verifyPurchase(signedData: String?, signature: String?): Boolean {
        val key = try {
            SelriVioSDK.getInstance().getPublicKey()
        } catch (notReady: UninitializedPropertyAccessException) {
            null
        }
        return verifyPurchase(key, signedData, signature)
    }

    /**
     * True only when [signature] (Base64) is a valid SHA1withRSA signature of [signedData] for
     * [base64PublicKey]. An empty key, data or signature, or any malformed input, gives false.
     */
    fun verifyPurchase(base64PublicKey: String?, signedData: String?, signature: String?): Boolean {
        if (base64PublicKey.isNullOrEmpty() || signedData.isNullOrEmpty() || signature.isNullOrEmpty()) {
            IAMLoggingHelper.log(TAG, "Purchase verification failed: missing key, data or signature")
            return false
        }
        return try {
            val verifier = Signature.getInstance(SIGNATURE_ALGORITHM)
            verifier.initVerify(publicKey(base64PublicKey))
            verifier.update(signedData.toByteArray(Charsets.UTF_8))
            verifier.verify(Base64.decode(signature, Base64.DEFAULT))
        } catch (e: Exception) {
            // Bad Base64, a key that is not RSA, or a malformed signature all count as not verified.
            IAMLoggingHelper.log(TAG, "Purchase verification failed: ${e.javaClass.simpleName}")
            false
        }
    }

    private fun publicKey(base64PublicKey: String): PublicKey {
        val keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT)
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(X509EncodedKeySpec(keyBytes))
    }
}
