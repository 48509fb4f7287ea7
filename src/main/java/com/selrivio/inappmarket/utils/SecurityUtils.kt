package com.selrivio.inappmarket.utils

/**
 * Encryption of the default product list shipped with the app.
 *
 * The shipped list is encrypted and neither its key nor its cipher is part of this tree, so there
 * is deliberately no working decoder and no key here: [decrypt] returns an empty string (the
 * default product list stays empty and products come from the product sync, `getProducts`), and
 * [encrypt] (used only by the debug-mode list producers) produces nothing.
 */
internal object SecurityUtils {

    /** No key is available: nothing is decrypted, the result is always empty. */
    fun decrypt(encrypted: String): String = ""

    /** No key is available: nothing is encrypted, the result is always empty. */
    fun encrypt(plain: String): String = ""
}
