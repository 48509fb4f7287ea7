/*
 * Robolectric test of IAMSecurityUtils.verifyPurchase against key pairs generated in the test. A
 * 2048-bit RSA pair is made, and its public key is exported as Base64 of its encoded X.509 form.
 * The purchase JSON is signed with SHA1withRSA over its UTF-8 bytes and Base64-encoded without
 * line breaks. Only that exact combination of data, signature and key may verify.
 */
package com.selrivio.inappmarket.utils

import android.util.Base64
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.security.Signature

/** The Play purchase signature check that gates every real-money grant. */
@RunWith(RobolectricTestRunner::class)
class IAMSecurityUtilsTest {

    @Test
    fun onlyAPurchaseSignedWithTheAppsKeyVerifies() {
        val generator = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }
        val keys = generator.genKeyPair()
        val publicKey = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
        val json = """{"orderId":"GPA.1","productId":"gems_100","purchaseToken":"tok1","purchaseState":0}"""
        fun sign(data: String, with: java.security.PrivateKey) = Signature.getInstance("SHA1withRSA").run {
            initSign(with); update(data.toByteArray()); Base64.encodeToString(sign(), Base64.NO_WRAP)
        }
        val signature = sign(json, keys.private)

        assertTrue(IAMSecurityUtils.verifyPurchase(publicKey, json, signature))
        // Tampered data, another key's signature, garbage, and no key at all are all rejected.
        assertFalse(IAMSecurityUtils.verifyPurchase(publicKey, json.replace("gems_100", "gems_1000"), signature))
        // A second pair from the same generator signs the same JSON; the signature is well formed
        // but does not match the public key.
        assertFalse(IAMSecurityUtils.verifyPurchase(publicKey, json, sign(json, generator.genKeyPair().private)))
        assertFalse(IAMSecurityUtils.verifyPurchase(publicKey, json, "not-a-signature"))
        assertFalse(IAMSecurityUtils.verifyPurchase("", json, signature))
        assertFalse(IAMSecurityUtils.verifyPurchase(null, json, signature))
        // The app ships no key (iap_public_key is empty): nothing verifies against it.
        assertFalse(IAMSecurityUtils.verifyPurchase(json, signature))
    }
}
