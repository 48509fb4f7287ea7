package com.selrivio.inappmarket.utils

import com.selrivio.sdk.utils.DateUtils
import java.util.Calendar

/**
 * Date helpers of the in-app market; days are local calendar days, as in the SDK's DateUtils.
 */
internal object IAMDateUtils {

    /** Today at 00:00:00.000 in the device's time zone. */
    fun currentDate(): Calendar = DateUtils.currentDate()
}
