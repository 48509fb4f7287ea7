/*
 * Bundles several unrelated helpers behind many interfaces. Each DeviceUtils instance answers the
 * interface calls, and its kind chooses what zza_4 and fromNumber return. The companion holds
 * preset instances and static utilities. These cover varint writing, regex group lookup, MD5 hex
 * hashing, Uri rewriting and map merging. getHashedAndroidId builds on md5Hex and keeps its result
 * in a shared atom, so later calls return the cached string.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Path
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings

import com.google.android.gms.internal.cloudmessaging.zzb
import com.google.android.gms.internal.measurement.zzaew
import com.google.android.gms.internal.measurement.zzags
import com.google.android.gms.internal.measurement.zzahb
import com.google.android.gms.internal.measurement.zzahc
import com.google.android.gms.measurement.internal.zzfy

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

import org.chromium.support_lib_boundary.SpeculativeLoadingConfigBoundaryInterface

/**
 * The kind field is read only by zza_4 and fromNumber; the other overrides behave the same for
 * every instance.
 */
class DeviceUtils(val kind: Int) : SpeculativeLoadingConfigBoundaryInterface, EnumNumberMap, ElapsedClock, StatusCodeMarshaller, FlagValueSource, ByteRangeCopier, ConfigValueSource, LongValueSource, zzb
{

    // Returns a new array holding length bytes starting at offset. System.arraycopy throws if the
    // range runs past source, and a negative length fails when the array is allocated.
    override fun copyRange(source: ByteArray, offset: Int, length: Int): ByteArray {
        val result = ByteArray(length)
        System.arraycopy(source, offset, result, 0, length)
        return result
    }

    override fun toBytes(value: Any?): ByteArray {
        val code = (value as CallStatus).code
        val ok = CallStatusCode.OK
        return code.bytes
    }

    // Parses a status code written as one or two ASCII digits (bytes 48 to 57) and returns that
    // index of CallStatus.statusList. For example, the bytes '1','4' give tens 10 plus digit 4,
    // which is index 14. A lone '0' returns CallStatus.ok directly.
    override fun fromBytes(value: ByteArray): Any? {
        if (value.size == 1 && value[0] == 48.toByte()) {
            return CallStatus.ok
        }
        var index = 0
        run parse@{
            val tens: Int
            if (value.size != 1) {
                if (value.size != 2) {
                    return@parse
                }
                val first = value[0]
                if (first < 48 || first > 57) {
                    return@parse
                }
                tens = (first - 48) * 10
                index = 1
            } else {
                tens = 0
            }
            // The units digit is at index 0 for one byte and at index 1 for two.
            val digit = value[index]
            if (digit >= 48 && digit <= 57) {
                val code = digit - 48 + tens
                val statusList = CallStatus.statusList
                if (code < statusList.size) {
                    return statusList[code] as CallStatus
                }
            }
        }
        // Reached for empty input, more than two bytes, a non-digit, or a code past the end of the
        // list; the raw bytes are decoded into the description.
        return CallStatus.unknown.withDescription("Unknown code " + String(value, CodeEncoding.charset))
    }

    override fun elapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    override fun getPrefetchTTLSeconds(): Int {
        throw NullPointerException()
    }

    override fun getMaxPrerenders(): Int {
        throw NullPointerException()
    }

    override fun getMaxPrefetches(): Int {
        throw NullPointerException()
    }

    // Returns a value chosen by kind. Kinds without their own branch, such as 29 from limitSource,
    // take the else branch. The J, d, X and R results are narrowed with toInt.
    override fun zza_4(): Any {
        when (kind) {
            19 -> {
                return (zzahb.b.a.a as zzahc).zza()
            }
            20 -> {
                val flags = zzfy.a
                return zzags.b.get().zzn()
            }
            21 -> {
                val flags = zzfy.a
                return zzags.b.get().J().toInt()
            }
            22 -> {
                val flags = zzfy.a
                return zzags.b.get().d().toInt()
            }
            23 -> {
                val flags = zzfy.a
                return zzags.b.get().U()
            }
            24 -> {
                val flags = zzfy.a
                return zzags.b.get().K()
            }
            25 -> {
                val flags = zzfy.a
                return zzags.b.get().X().toInt()
            }
            27 -> {
                val flags = zzfy.a
                return zzags.b.get().zzi()
            }
            26 -> {
                val flags = zzfy.a
                return zzags.b.get().zzf()
            }
            else -> {
                val flags = zzfy.a
                return zzags.b.get().R().toInt()
            }
        }
    }

    // For kind 10, only 0 maps to TAG_UNKNOWN and every other number maps to UNRECOGNIZED. Any
    // other kind asks nf2.a and falls back to USER_POPULATION_UNSPECIFIED when that returns null.
    override fun fromNumber(value: Int): Any {

        when (kind) {
            10 -> {
                val n: ads_mobile_sdk.mw0? = if (value == 0) {
                    ads_mobile_sdk.mw0.TAG_UNKNOWN
                } else {
                    null
                }

                return n ?: ads_mobile_sdk.mw0.UNRECOGNIZED
            }
            else -> {
                val a = ads_mobile_sdk.nf2.a(value)

                return a ?: ads_mobile_sdk.nf2.USER_POPULATION_UNSPECIFIED
            }
        }
    }

    // Wraps the block's result in hv0. On TimeoutCancellationException it sets m to false on the
    // reporter's e(), hands the exception to the reporter and returns an iv0 instead of throwing.
    // Other exceptions propagate.
    suspend fun runWithTimeout(
        timeout: Long,
        block: suspend () -> Any?
    ): Any {
        try {
            return ads_mobile_sdk.hv0(withTimeout(timeout) { block() })
        } catch (e: TimeoutCancellationException) {
            val failure = ads_mobile_sdk.iv0(e, 1)
            val reporter = ads_mobile_sdk.hh3.a()
            reporter.e().m = false
            reporter.a(e)
            return failure
        }
    }

    companion object {
        @JvmField
        val flagSource = DeviceUtils(19)
        @JvmField
        val listSource = DeviceUtils(20)
        @JvmField
        val intSource = DeviceUtils(21)
        @JvmField
        val countSource = DeviceUtils(22)
        @JvmField
        val valueSource = DeviceUtils(23)
        @JvmField
        val keySource = DeviceUtils(24)
        @JvmField
        val sizeSource = DeviceUtils(25)
        @JvmField
        val tagSource = DeviceUtils(26)
        @JvmField
        val nameSource = DeviceUtils(27)
        @JvmField
        val limitSource = DeviceUtils(29)
        @JvmField
        var shared: DeviceUtils? = null

        /**
         * Writes value as a base-128 varint to the ByteArrayOutputStream behind output, lowest
         * group first. Every byte except the last carries the 0x80 continuation bit. When z is
         * set, the value is zigzag-encoded first.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun writeVarint(value: Long, output: ads_mobile_sdk.e7, z: Boolean) {
            // Low-seven-bit mask and sign shift are computed at runtime
            val parts = longArrayOf(
                2000490107L, 1476547902L, 1834034217L, 268849430L, 1839467528L, 4368198174L, 449620248L,
                1652701270L, 1629190168L
            )
            val first = parts[0]
            val mask = (((first.inv() and parts[1]) or parts[2]) + ((first and parts[3]) or parts[4]) - parts[5] + parts[6]) xor
                    (parts[7] % parts[8])
            val shift = QRDecoder.mix(1027101999, 1121861623, 2097482120, 23637094) xor 0x47a381c
            var current = value
            if (z) {
                // Doubling the value and xoring it with its sign spread over all bits maps 0, -1,
                // 1, -2 to 0, 1, 2, 3, so small negatives stay short; for -1 this gives -2 xor -1
                // = 1.
                current = (current + current) xor (current shr 63)
            }
            var count = 1
            while (true) {
                val low = current and mask
                // The unsigned shift lets negative values reach zero, so the loop ends after at
                // most ten bytes for a 64-bit value.
                current = current ushr 7
                val more: Int = if (current == 0L && count >= 0) {
                    0
                } else {
                    1
                }
                var code = low.toInt()
                if (more != 0) {
                    code = ((code or 0x80) shl shift) shr shift
                }
                val byteValue = code.toByte()
                (output.a as ByteArrayOutputStream).write(byteValue.toInt())
                if (more == 0) {
                    return
                }
                count++
            }
        }

        /**
         * Returns the first capture group, counting from 1, whose text is not blank. Groups that
         * did not take part show as empty and are skipped, so pattern (a)?(b) on input b yields b.
         * Returns null when nothing matches or no group has text.
         */
        @JvmStatic
        fun firstNonBlankGroup(pattern: String, input: String): String? {
            val match = Regex(pattern).find(input)
            if (match != null) {
                val groups = match.groupValues
                if (groups.size >= 2) {
                    for (i in 1 until groups.size) {
                        val matched = groups[i]
                        if (matched.isBlank()) {
                            continue
                        }
                        return matched
                    }
                }
            }

            return null
        }

        /**
         * Hashes the string's bytes in DigestEncoding.charset with MD5 and prints the digest as an
         * unsigned number in 32 upper-case hex digits. The zero-padding keeps the length when the
         * digest starts with a zero byte. It tries twice on NoSuchAlgorithmException, then returns
         * null.
         */
        @JvmStatic
        fun md5Hex(string: String): String? {
            for (attempt in 0..1) {
                try {
                    return String.format(
                        Locale.US, "%032X", BigInteger(
                            1, MessageDigest.getInstance("MD5").apply {
                                update(
                                    string.toByteArray(
                                        DigestEncoding.charset
                                    )
                                )
                            }.digest()
                        )
                    )
                } catch (_: NoSuchAlgorithmException) {
                    continue
                }
            }
            return null
        }

        @JvmStatic
        fun createLinePath(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)
            return path
        }

        @JvmStatic
        fun wrapLong(value: Long): ads_mobile_sdk.st3 = ads_mobile_sdk.st3.a(ads_mobile_sdk.rs3(value))

        /**
         * Merges source into target and returns the map to keep. That map can differ from o when
         * target.a is false and g() supplies another, so callers must use the return value. An
         * empty source returns o unchanged.
         */
        @JvmStatic
        fun mergeInto(o: Any?, o2: Any?): zzaew<Any?, Any?> {
            var target = o as zzaew<Any?, Any?>
            val source = o2 as zzaew<Any?, Any?>
            if (!source.isEmpty()) {
                if (!target.a) {
                    target = target.g()
                }
                target.i()
                if (!source.isEmpty()) {
                    target.putAll(source)
                }
            }

            return target
        }

        /**
         * Inserts ms=string& right after the '&' or '?' that comes before adurl, so ?a=1&adurl=z
         * becomes ?a=1&ms=S&adurl=z, with string unencoded. Without adurl, the builder appends ms
         * as an ordinary query parameter.
         */
        @JvmStatic
        fun appendMsQuery(sourceUri: Uri, string: String): Uri {
            val uriString = sourceUri.toString()
            var index = uriString.indexOf("&adurl")
            if (index == -1) {
                index = uriString.indexOf("?adurl=")
            }

            if (index != -1) {
                val stringBuilder = StringBuilder(uriString.length + 2 + string.length + 2)

                val uriStringSubstring = uriString.substring(0, index + 1)
                return Uri.parse(
                    stringBuilder
                        .append(uriStringSubstring)
                        .append("ms=")
                        .append(string)
                        .append("&")
                        .append(uriString.substring(index + 1))
                        .toString()
                )
            }

            return sourceUri.buildUpon().appendQueryParameter("ms", string).build()
        }

        /**
         * Returns the cached value from ax0.g when it holds a String. Otherwise it starts from a
         * fixed constant. When useFixedDeviceId() is false and android_id is non-empty, the
         * constant is replaced by that id's md5Hex. The result is cached and returned. If md5Hex
         * yields null, null is cached and the next call computes again.
         */
        @JvmStatic
        fun getHashedAndroidId(context: Context): String? {

            val atom = ads_mobile_sdk.ax0.g
            (atom.get() as? String)?.let { return it }

            var androidId: String? = "B3EEABB8EE11C2BE770B684D95219ECB"
            if (!DeviceEnvironment.useFixedDeviceId()) {
                val string = Settings.Secure.getString(context.contentResolver, "android_id")
                if (string != null && string.length != 0) {
                    androidId = md5Hex(string)
                }
            }

            atom.set(androidId)
            return atom.get() as String?
        }

        @JvmStatic
        fun hasPermission(context: Context, permission: String): Boolean =
            context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }
}
