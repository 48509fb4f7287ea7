package com.selrivio.inappmarket.utils

/**
 * Ceiling Division (ceil(this / divisor)) for Long types.
 *
 * Example usage:
 * ```Kotlin
 * val ceilResult = 3L.ceilDiv(2) // 2L
 * val ceilResult = 4L.ceilDiv(2) // 2L
 * val ceilResult = 5L.ceilDiv(2) // 3L
 * ```
 **/

infix fun Long.ceilDiv(divisor: Long): Long {
    // Integer division truncates toward zero, so a remainder means rounding up. For example, 5/2 =
    // 2, remainder 1, result 3. With negative operands the remainder is never positive, so no
    // rounding up happens; a zero divisor throws.
    var result = this / divisor
    if (this % divisor > 0) {
        result++
    }
    return result
}
