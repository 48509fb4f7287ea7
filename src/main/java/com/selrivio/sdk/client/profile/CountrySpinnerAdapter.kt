/*
 * Spinner adapter that shows countries as a flag emoji plus a name, styled from an SDKTheme.
 * getView and getDropDownView both go through createItemView. It picks the closed or dropdown
 * layout, applies the theme font and colors, and then fills in the text. The companion builds the
 * country list from a fixed set of ISO codes, resolved through CountryCodeUtils. It drops codes
 * that yield no flag and sorts the rest by display name.
 */
package com.selrivio.sdk.client.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.selrivio.inappmarket.R
import com.selrivio.sdk.entity.SDKTheme
import com.selrivio.sdk.utils.CountryCodeUtils

class CountrySpinnerAdapter(
    context: Context,
    countries: List<CountryData>,
    private val theme: SDKTheme,
) : ArrayAdapter<CountrySpinnerAdapter.CountryData>(context, 0, countries) {

    data class CountryData(
        val code: String,
        val name: String,
        val flagEmoji: String,
    )

    private fun createItemView(
        position: Int,
        convertView: View?,
        parent: ViewGroup,
        isDropdown: Boolean,
    ): View {
        /**
         * A position with no item gets a bare View, so the spinner still receives a non-null view.
         */
        val country = getItem(position) ?: return View(context)

        /**
         * A recycled view is reused without being inflated again. It is restyled and refilled
         * below, so every property set here must be set on each call.
         */
        val view = convertView ?: run {
            val layoutId = if (isDropdown) {
                R.layout.country_spinner_dropdown_item
            } else {
                R.layout.country_spinner_item
            }
            LayoutInflater.from(context).inflate(layoutId, parent, false)
        }

        val tvFlag = view.findViewById<TextView>(R.id.tvCountryFlag)
        val tvName = view.findViewById<TextView>(R.id.tvCountryName)

        /**
         * The font is set on every bind because recycled views may carry state from an earlier
         * row.
         */
        tvFlag.typeface = theme.fontTypeface
        tvName.typeface = theme.fontTypeface

        /**
         * Dropdown rows color the name and the separator with the secondary text color, and the
         * closed spinner uses the primary color. Only the dropdown layout is searched for a
         * separator.
         */
        if (isDropdown) {
            val separator = view.findViewById<View>(R.id.separator)
            // The theme's colors are color resource ids, which are resolved through the context's
            // resources here.
            separator.setBackgroundColor(context.resources.getColor(theme.secondaryTextColor))
            tvName.setTextColor(context.resources.getColor(theme.secondaryTextColor))
        } else {
            tvName.setTextColor(context.resources.getColor(theme.primaryTextColor))
        }

        tvFlag.text = country.flagEmoji
        tvName.text = country.name

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent, isDropdown = false)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent, isDropdown = true)
    }

    companion object {
        fun getCountriesList(): List<CountryData> {
            // The order of the codes does not matter, because the result is re-sorted by name
            // below.
            val countryCodes = listOf(
                "US", "GB", "CA", "AU", "DE", "FR", "IT", "ES", "JP", "KR", "CN", "IN", "BR",
                "MX", "RU", "NL", "SE", "NO", "DK", "FI", "CH", "AT", "BE", "IE", "NZ", "SG",
                "MY", "TH", "VN", "PH", "ID", "PK", "BD", "LK", "NP", "MM", "KH", "LA", "MN",
                "KZ", "UZ", "KG", "TJ", "TM", "AF", "IR", "IQ", "SA", "AE", "QA", "KW", "BH",
                "OM", "YE", "JO", "LB", "SY", "IL", "PS", "EG", "LY", "TN", "DZ", "MA", "SD",
                "ET", "KE", "TZ", "UG", "NG", "GH", "CI", "SN", "ML", "BF", "NE", "TD", "CM",
                "CF", "CG", "CD", "AO", "ZM", "ZW", "BW", "NA", "ZA", "MG", "MU", "SC", "KM",
                "DJ", "SO", "ER", "SS", "TG", "BJ", "GQ", "GA", "RW", "BI", "MW", "MZ", "LS",
                "SZ", "PT", "PL", "CZ", "HU", "RO", "BG", "HR", "SI", "SK", "EE", "LV", "LT",
                "LU", "MT", "CY", "IS", "AL", "MK", "ME", "RS", "BA", "XK", "MD", "UA", "BY",
                "AM", "AZ", "GE", "TR", "GR", "HK", "TW", "MO", "BN", "TL", "PG", "FJ", "NC",
                "PF", "TO", "WS", "KI", "VU", "NR", "PW", "FM", "MH", "CK", "NU", "TK", "TV",
                "WF", "AS", "GU", "MP", "CV", "GM", "GN", "GW", "SL", "LR", "AR", "CL", "PE",
                "CO", "VE", "EC", "BO", "PY", "UY", "GY", "SR", "GF", "FK", "GT", "BZ", "SV",
                "HN", "NI", "CR", "PA", "CU", "JM", "HT", "DO", "PR", "VI", "BB", "GD", "LC",
                "VC", "AG", "KN", "DM", "TT", "TC", "AI", "VG", "MS", "GP", "MQ", "BL", "MF",
                "CW", "AW", "SX", "BQ"
            )

            // The sort uses plain String comparison of the names from CountryCodeUtils, so the
            // order is by character code rather than by locale collation.
            return countryCodes.mapNotNull { code ->
                val name = CountryCodeUtils.getCountryName(code)
                val flag = CountryCodeUtils.getFlagEmoji(code)
                // A code whose flag comes back empty is left out, so the list may be shorter than
                // the code set.
                if (flag.isNotEmpty()) CountryData(code, name, flag) else null
            }.sortedBy { it.name }
        }

    }
}
