/*
 * Country helpers: a best-effort device country code, the localized name of a code, and its flag
 * emoji built from Unicode regional indicator letters.
 */
package com.selrivio.sdk.utils

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

/** Two-letter (ISO 3166-1 alpha-2) country codes: the device's code, names and flag emoji. */
object CountryCodeUtils {

    /**
     * Code point of the regional indicator for A; B to Z follow it in order.
     */
    private const val REGIONAL_INDICATOR_A = 0x1F1E6

    /**
     * The device's country in upper case: the SIM country, else the network country, else the
     * default locale's country; "" when none is known.
     */
    @JvmStatic
    fun getCountryCode(context: Context): String {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // runCatching turns any exception from the telephony reads into a missing value, so the
        // next source is tried.
        val candidates = listOf(
            runCatching { telephony?.simCountryIso }.getOrNull(),
            runCatching { telephony?.networkCountryIso }.getOrNull(),
            Locale.getDefault().country,
        )
        // For example, a blank SIM code with "in " from the network gives "IN".
        return candidates.firstOrNull { !it.isNullOrBlank() }?.trim()?.uppercase(Locale.ROOT) ?: ""
    }

    /** The country's name in the device language, e.g. "IN" gives "India"; unknown codes come back as given. */
    @JvmStatic
    fun getCountryName(countryCode: String): String =
        Locale("", countryCode.uppercase(Locale.ROOT)).displayCountry.ifEmpty { countryCode }

    /**
     * The flag emoji for a two-letter code ("IN" gives 🇮🇳); "" for "GL" (global: no country
     * chosen, as new players start) and for anything else.
     */
    @JvmStatic
    fun getFlagEmoji(countryCode: String?): String {
        val code = countryCode?.trim()?.uppercase(Locale.ROOT) ?: return ""
        if (code == "GL" || code.length != 2 || code.any { it !in 'A'..'Z' }) return ""
        val builder = StringBuilder()
        // Each letter is offset from A: 'I' is 8 and 'N' is 13, giving 0x1F1EE and 0x1F1F3.
        code.forEach { builder.appendCodePoint(REGIONAL_INDICATOR_A + (it - 'A')) }
        return builder.toString()
    }
}
