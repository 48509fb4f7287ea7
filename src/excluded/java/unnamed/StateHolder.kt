/*
 * Packs several unrelated roles into one class, chosen by the constructor used. type records the
 * role, and size and data are reused per role, with data holding the role's object. Each method
 * casts data to the type its own role expects, so a method called on a holder built for another
 * role fails on that cast. The roles cover a screen click callback, a dialog builder, a media
 * codec list cache, a weak-reference bitmap cache, a bounded priority queue, a char buffer, a
 * variable-length integer reader and a JSON tree reader over a token lexer.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertController.RecycleListView
import com.selrivio.bead12.model.Callback
import com.selrivio.bead12.view.activity.HomeActivity
import com.selrivio.bead12.view.activity.MultiPlayerGamePlayActivity
import com.selrivio.bead12.view.activity.OnlineGamePlayActivity
import com.selrivio.bead12.view.activity.SinglePlayerGamePlayActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Arrays
import java.util.LinkedHashMap
import java.util.PriorityQueue

class StateHolder : ViewAction, Callback, CodecListProvider {
    /**
     * Runs the click action: type 4 expects a HomeActivity in data, and any other type expects an
     * OnlineGamePlayActivity; args are not read.
     */
    override fun call(vararg args: Any?) {
        when (type) {
            4 -> {
                val activity = data as HomeActivity
                val analytics = Analytics.instance
                activity.hidePopup()
                // Size picks the resumed mode: 2 opens the multiplayer screen, 1 the single-player
                // screen, and any other value only hides the popup.
                when (this.size) {
                    2 -> {
                        val intent = Intent(activity, MultiPlayerGamePlayActivity::class.java)
                        intent.putExtra("Resume_game", true)
                        activity.startActivity(intent)
                        analytics.trackEvent("MultiPlayerResumeClick", "MultiPlayerResumeClick", "MultiPlayerResumeClick", "MultiPlayerResumeClick")
                    }
                    1 -> {
                        val intent = Intent(activity, SinglePlayerGamePlayActivity::class.java)
                        intent.putExtra("Resume_game", true)
                        activity.startActivity(intent)
                        analytics.trackAction("SinglePlayerResumeClick", "SinglePlayerResumeClick", "SinglePlayerResumeClick")
                        analytics.trackEvent("SinglePlayerResumeClick", "SinglePlayerResumeClick", "SinglePlayerResumeClick", "SinglePlayerResumeClick")
                    }
                }
            }
            else -> {
                val activity = data as OnlineGamePlayActivity
                activity.hidePopup()
                val analytics = Analytics.instance
                // The label carries size, so a holder with size 3 reports
                // OnlineGamePlayAgainClicked_3.
                analytics.trackEvent("OnlineGamePlayAgainClicked", "OnlineGamePlayAgainClicked", "OnlineGamePlayAgainClicked_${size}", "OnlineGamePlayAgainClicked_${size}")
                activity.playAgain(activity.gameMode)
            }
        }
    }

    var type = 0
    /**
     * Meaning depends on the role: resume mode, dialog theme, queue capacity, JSON object depth,
     * puts since the last cache sweep, buffer length, or VINT bytes read.
     */
    var size = 0
    var data: Any? = null

    /**
     * type takes extent. 13 prepares the map that putBitmap fills, 15 the buffer readVarInt reads
     * into, and any other extent leaves data null with size 255. dataType is not read.
     */
    constructor(dataType: Byte, extent: Int) {
        type = extent
        when (extent) {
            13 -> this.data = LinkedHashMap<Any, Any>()
            15 -> this.data = ParcelBuffer(8)
            else -> {
                this.size = 255
                this.data = null
            }
        }
    }

    /**
     * General form that stores role, size and object as given; call relies on it for the screen
     * callbacks.
     */
    constructor(errorDelay: Int, resultCount: Int, callback: Any?) {
        type = resultCount
        this.data = callback
        this.size = errorDelay
    }

    /**
     * JSON reader role: size starts at 0 and serves as the object depth counter in
     * readJsonElement.
     */
    constructor(dismissDialog: JsonSettings, buffer: TokenLexer) {
        type = 7
        this.data = buffer
    }

    constructor(count: Int, names: NameFilter) {
        type = 3
        this.size = count
        data = names
    }

    constructor(errorDelay: Int, overflow: Char) {
        type = errorDelay
    }

    /**
     * Delegates with type 14, so postEvent can cast data back to the sink.
     */
    constructor(id: EventSink, resultCount: Int) : this(resultCount, 14, id)

    /**
     * For type 14 only size is set. Otherwise data becomes a PriorityQueue ordered by the shared
     * comparator, and a capacity below 1 makes that constructor throw.
     */
    constructor(capacity: Int, resultCount: Int) {
        type = resultCount
        when (resultCount) {
            14 -> {
                size = capacity
            }
            else -> {
                size = capacity
                this.data = PriorityQueue(capacity, comparator)
            }
        }
    }

    /**
     * Resolves the dialog theme twice, first from id 0 and then from that result. The context is
     * wrapped with the second result, and the first is kept in size for create.
     */
    constructor(context: Context) {
        type = 1
        val theme = AlertDialog.resolveDialogTheme(context, 0)
        data = AlertParams(ContextThemeWrapper(context, AlertDialog.resolveDialogTheme(context, theme)))
        this.size = theme
    }

    /**
     * Size becomes 1 when either flag is true, else 0.
     */
    constructor(resultCount: Boolean, errorDelay: Boolean) {
        type = 9
        this.size = if (resultCount || errorDelay) 1 else 0
    }

    /**
     * Needs a holder built with an EventSink; the payload is wrapped before it is posted with the
     * timestamp and mode.
     */
    fun postEvent(storageId: EventPayload, endTimestamp: Int, mode: Int) {
        (data as EventSink).post(EventWrapper(storageId), endTimestamp, mode)
    }

    /**
     * Drops cache entries whose bitmap has been collected, and drops keys whose lists end up
     * empty; the put counter is reset first.
     */
    fun removeClearedEntries() {
        size = 0
        val it = ((data as LinkedHashMap<*, *>).values as MutableCollection<*>).iterator()
        while (it.hasNext()) {
            val bitmaps = it.next() as MutableList<BitmapCacheEntry>
            // A list with one entry or none is removed whole when that entry is cleared or absent.
            if (bitmaps.size <= 1) {
                if (bitmaps.firstOrNull()?.bitmap?.get() == null) {
                    it.remove()
                }
                continue
            }
            val count = bitmaps.size
            var removed = 0
            // Example: with [cleared, live, cleared], index 0 removes position 0, index 1 keeps
            // position 0, and index 2 removes position 1, leaving [live].
            for (index in 0 until count) {
                // Shift the index back by the number of entries already removed
                val position = index - removed
                if (bitmaps[position].bitmap.get() == null) {
                    bitmaps.removeAt(position)
                    removed++
                }
            }
            if (bitmaps.isEmpty()) {
                it.remove()
            }
        }
    }

    /**
     * Builds the dialog from the stored parameters using the resolved theme.
     */
    fun create(): AlertDialog {
        val params = data as AlertParams
        val context: ContextThemeWrapper = params.mContext
        // Size holds the theme resolved by the Context constructor.
        val dialog = AlertDialog(context, size)
        val customTitleView: View? = params.mCustomTitleView
        val controller = dialog.mAlert
        // A custom title view replaces both title and icon; title and icon are pushed only into
        // views that already exist.
        if (customTitleView != null) {
            controller.mCustomTitleView = customTitleView
        } else {
            val title: CharSequence? = params.mTitle
            if (title != null) {
                controller.mTitle = title
                val titleView: TextView? = controller.mTitleView
                if (titleView != null) {
                    titleView.setText(title)
                }
            }
            val icon: Drawable? = params.mIcon
            if (icon != null) {
                controller.mIcon = icon
                val iconView: ImageView? = controller.mIconView
                if (iconView != null) {
                    iconView.setVisibility(View.VISIBLE)
                    iconView.setImageDrawable(icon)
                }
            }
        }
        // The list is inflated only when an adapter was supplied. Item clicks are wired only when
        // a click listener exists, and single choice changes both the item layout and the choice
        // mode.
        if (params.mAdapter != null) {
            val listView = params.mInflater.inflate(controller.mListLayout, null) as RecycleListView
            val layout = if (params.mIsSingleChoice) controller.mSingleChoiceItemLayout else controller.mListItemLayout
            val adapter: ListAdapter? = params.mAdapter
            controller.mAdapter = adapter ?: CheckedItemAdapter(context, layout, android.R.id.text1, null)
            controller.mCheckedItem = params.mCheckedItem
            if (params.mOnClickListener != null) {
                listView.setOnItemClickListener(AlertItemClickListener(params, controller))
            }
            if (params.mIsSingleChoice) {
                listView.choiceMode = ListView.CHOICE_MODE_SINGLE
            }
            controller.mListView = listView
        }
        // Every dialog can be cancelled, including by an outside touch, and has no cancel or
        // dismiss listener; only the key listener is copied from params.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnCancelListener(null)
        dialog.setOnDismissListener(null)
        val onKeyListener: DialogKeyListener? = params.mOnKeyListener
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener)
        }
        return dialog
    }

    /**
     * The mime type is ignored; the answer comes only from the capabilities.
     */
    override fun isFeatureSupported(feature: String, mime: String, capabilities: MediaCodecInfo.CodecCapabilities): Boolean {
        return capabilities.isFeatureSupported(feature)
    }

    override fun isFeatureRequired(feature: String, capabilities: MediaCodecInfo.CodecCapabilities): Boolean {
        return capabilities.isFeatureRequired(feature)
    }

    fun hasValue(): Boolean {
        return (data as StoredValue?) != null
    }

    /**
     * Keeps at most size values. Below size, any value is added; once full, a value replaces the
     * queue head only when it is smaller. Example: size 2, queue full with head 9: adding 4 polls
     * 9 and adds 4, and adding 12 changes nothing.
     */
    fun addTopValue(value: Long) {
        val queue = data as PriorityQueue<Long>
        if (queue.size < size) {
            queue.add(value)
        } else {
            val topValue: Long = queue.peek()
            if (value < topValue) {
                queue.poll()
                queue.add(value)
            }
        }
    }

    /**
     * Builds the codec list on first use, with size as its kind, and caches the array in data for
     * later calls here and in getCodecInfoAt.
     */
    override fun getCodecCount(): Int {
        var codecInfos = data as Array<MediaCodecInfo>?
        if (codecInfos == null) {
            codecInfos = MediaCodecList(size).codecInfos.also {
                data = it
            }
        }
        return codecInfos.size
    }

    override fun getCodecInfoAt(index: Int): MediaCodecInfo {
        var codecInfos = data as Array<MediaCodecInfo>?
        if (codecInfos == null) {
            codecInfos = MediaCodecList(size).codecInfos.also { data = it }
        }
        return codecInfos[index]
    }

    override fun secureDecodersExplicit(): Boolean {
        return true
    }

    /**
     * Synchronized on this holder, so concurrent puts and the sweeps they trigger do not
     * interleave.
     */
    @Synchronized
    fun putBitmap(key: CacheKey, bitmap: Bitmap, attributes: Map<*, *>?, usageCount: Int) {
        val map = data as LinkedHashMap<CacheKey, MutableList<BitmapCacheEntry>>
        val param = map[key] ?: ArrayList<BitmapCacheEntry>().also { map[key] = it }
        val entries = param
        val num = System.identityHashCode(bitmap)
        val uc = BitmapCacheEntry(num, WeakReference(bitmap), attributes, usageCount)
        var i = 0
        val size = entries.size
        // Finds the first entry whose usageCount is not above the new one. It is replaced if it
        // holds the same bitmap instance; otherwise the new entry goes before it, or at the end if
        // none qualifies. Example: counts [5, 3, 1] plus another bitmap at 3 give [5, 3 new, 3,
        // 1].
        while (true) {
            if (i >= size) {
                entries.add(uc)
                break
            }
            val t = entries[i]
            if (usageCount >= t.usageCount) {
                // The identity hash is a cheap filter before the weak reference is checked for the
                // same instance.
                if (t.identityHashCode == num && t.bitmap.get() === bitmap) {
                    entries[i] = uc
                } else {
                    entries.add(i, uc)
                }
                break
            } else {
                i++
            }
        }
        // this.size is needed because the local size holds the list length. The eleventh put since
        // a sweep sees 10 here and triggers removeClearedEntries, which resets the counter to 0.
        val realSize = this.size
        this.size = realSize + 1
        if (realSize >= 10) {
            removeClearedEntries()
        }
    }

    /**
     * Empty strings return before the array is touched.
     */
    fun append(s: String) {
        if (s.isEmpty()) {
            return
        }
        ensureCapacity(size, s.length)
        s.toCharArray(data as CharArray, size)
        size += s.length
    }

    /**
     * Grows when the length is not above i + need, to the larger of twice i and i + need. Example:
     * length 16, i 10, need 8 gives 18, so the copy has length 20.
     */
    fun ensureCapacity(i: Int, need: Int) {
        val requiredSize = i + need
        val result = data as CharArray
        if (result.size <= requiredSize) {
            data = Arrays.copyOf(result, Math.max(i * 2, requiredSize))
        }
    }

    /**
     * Passes size to the behavior and reports the action as handled.
     */
    override fun perform(bottomSheet: View): Boolean {
        (data as BottomSheetBehavior<*>).E(size)
        return true
    }

    /**
     * Role 3 prints the filter fields; role 6 returns the first size chars of the buffer.
     */
    override fun toString(): String {
        return when (type) {
            3 -> {
                "ExistenceFilter{count=" + size + ", unchangedNames=" + data + '}'
            }
            6 -> {
                String(data as CharArray, 0, size)
            }
            else -> super.toString()
        }
    }


    /**
     * Dispatches on the next token code: 1 reads a string, 0 a lenient primitive, 6 an object, 8
     * an array, and anything else fails. Size counts nested objects: the 200th level moves to
     * readJsonObjectFallback, and each object decrements size after it is read.
     */
    fun readJsonElement(): JsonValue {
        val reader = data as TokenLexer
        val token = reader.peekNextToken()
        return when (token.toInt()) {
            1 -> {
                readJsonPrimitive(true)
            }
            0 -> {
                readJsonPrimitive(false)
            }
            6 -> {
                val jsonObject: JsonValue
                if (++size == 200) {
                    jsonObject = readJsonObjectFallback()
                } else {
                    var lastToken: Byte = reader.consumeToken(6)
                    // Code 4, the comma in the failure message, is rejected right after the
                    // opening token.
                    if (reader.peekNextToken() == 4.toByte()) {
                        reader.fail("Unexpected leading comma")
                    }

                    val r: LinkedHashMap<String, JsonValue> = LinkedHashMap()
                    // Each member is a string key, token 5, then a value read recursively. After
                    // it, token 4 continues, token 7 ends, and any other token fails.
                    while (reader.canConsumeValue()) {
                        val key: String = reader.consumeString()
                        reader.consumeToken(5)
                        r.put(key, this.readJsonElement())
                        lastToken = reader.consumeNextToken()
                        if (lastToken == 4.toByte()) {
                            continue
                        }
                        if (lastToken != 7.toByte()) {
                            reader.fail("Expected end of the object or comma")
                        }
                        break
                    }
                    // lastToken still equal to 6 holds the opening consume's result, so the
                    // closing token 7 is consumed here; a last token of 4 is a trailing comma and
                    // fails.
                    if (lastToken == 6.toByte()) {
                        reader.consumeToken(7)
                    } else if (lastToken == 4.toByte()) {
                        reader.failTrailingComma("object")
                    }
                    jsonObject = JsonMap(r)
                }
                // Runs on both paths, so the depth also drops after the fallback.
                --size
                jsonObject
            }
            8 -> {
                readJsonArray()
            }
            else -> {
                reader.fail("Cannot read Json element because of unexpected ".plus(describeToken(token)))
            }
        }
    }

    // Deeply nested objects are read on the heap instead of the call stack.
    private fun readJsonObjectFallback(): JsonValue =
        DeepRecursiveFunction<Unit, JsonValue> {
            // Objects go to readJsonObject, whose nested values use callRecursive; any other token
            // goes through readJsonElement.
            if ((data as TokenLexer).peekNextToken() == 6.toByte()) readJsonObject() else readJsonElement()
        }.invoke(Unit)

    /**
     * Reads json array
     *
     * on entry: cursor points to [
     * on exit: cursor points just after the ]
     */
    fun readJsonArray(): JsonList {
        val reader = data as TokenLexer
        var lastToken = reader.consumeNextToken()
        if (reader.peekNextToken() == 4.toByte()) {
            reader.fail("Unexpected leading comma")
        }
        val result = ArrayList<JsonValue>()
        while (reader.canConsumeValue()) {
            result.add(this.readJsonElement())
            // Token 4 moves on to the next element; any token other than 9 fails at the lexer's
            // position.
            lastToken = reader.consumeNextToken()
            if (lastToken == 4.toByte()) {
                continue
            }
            if (lastToken != 9.toByte()) {
                reader.fail("Expected end of the array or comma", reader.currentPosition)
            }
        }
        // A last token of 8 is the opening token's result, so the closing token 9 is consumed
        // here; a trailing comma fails.
        if (lastToken == 8.toByte()) {
            reader.consumeToken(9)
        } else if (lastToken == 4.toByte()) {
            reader.failTrailingComma("array")
        }
        return JsonList(result)
    }

    /**
     * Mirrors the object branch of readJsonElement, but each value comes from callRecursive, so
     * deep nesting grows the deep-recursion heap frames instead of the thread stack.
     */
    suspend fun DeepRecursiveScope<Unit, JsonValue>.readJsonObject(): JsonValue {
        val reader = data as TokenLexer
        var lastToken = reader.consumeToken(6)
        if (reader.peekNextToken() == 4.toByte()) {
            reader.fail("Unexpected leading comma")
        }
        val result = LinkedHashMap<String, JsonValue>()
        while (reader.canConsumeValue()) {
            val key: String = reader.consumeString()
            reader.consumeToken(5)
            result[key] = callRecursive(Unit)
            lastToken = reader.consumeNextToken()
            if (lastToken == 4.toByte()) {
                continue
            }
            if (lastToken != 7.toByte()) {
                reader.fail("Expected end of the object or comma")
            }
            break
        }
        if (lastToken == 6.toByte()) {
            reader.consumeToken(7)
        } else if (lastToken == 4.toByte()) {
            reader.failTrailingComma("object")
        }
        return JsonMap(result)
    }

    /**
     * Reads json primitive
     *
     * on entry: cursor points to primitive
     * on exit: cursor points just after primitive
     */
    fun readJsonPrimitive(isString: Boolean): JsonScalar {
        val s: String
        val reader = data as TokenLexer
        // Only lenient primitives turn the text null into JsonNullValue; a quoted "null" stays a
        // JsonText with isString true.
        s = if (!isString) {
            reader.consumeStringLenient()
        } else {
            reader.consumeString()
        }
        if (!isString && s == "null") {
            return JsonNullValue
        }
        return JsonText(s, isString, null)
    }

    /**
     * Reads variable-length integer value.
     *
     * @param ue input positioned at the first byte of the VINT.
     * @return The VINT value without its length marker, or Long.MIN_VALUE if the first byte is zero.
     */
    fun readVarInt(ue: PeekableInput): Long {
        val buffer = data as ParcelBuffer
        ue.peekFully(buffer.bytes, 0, 1, false)
        val firstByte = buffer.bytes[0].toInt() and 0xFF
        if (firstByte == 0) {
            return Long.MIN_VALUE
        }
        // The leading zero bits of the first byte give the number of bytes that follow. Example:
        // 0x41 stops at mask 0x40 with j 1, and clearing that bit leaves 1. A next byte 0x02 then
        // gives 1 * 256 + 2 = 258, and size grows by 2.
        var j = 0
        var mask = 128
        while ((firstByte and mask) == 0) {
            mask = mask shr 1
            j++
        }
        var vintValue = firstByte and mask.inv()
        ue.peekFully(buffer.bytes, 1, j, false)
        for (i in 0 until j) {
            vintValue = vintValue shl 8
            vintValue = vintValue + (buffer.bytes[1 + i].toInt() and 0xFF)
        }
        size += j + 1
        return vintValue.toLong()
    }

    companion object {
        /**
         * Shared ordering for every queue built by the capacity constructor.
         */
        val comparator = ValueComparator(23)

        /**
         * Skips the in-memory name in any case, and paths that are blank after trimming chars with
         * code 32 or below. Otherwise it deletes through SQLiteDatabase and only logs a failed
         * delete.
         */
        fun deleteDatabase(path: String) {
            if (!path.equals(":memory:", true)) {
                var len = path.length - 1
                var i = 0
                var start = false
                // Moves i forward past leading chars at or below a space, then moves len back from
                // the end until it reaches a char above a space. Example: "  " moves i to 2, past
                // len 1, so the slice is empty and nothing is deleted.
                loop@ while (i <= len) {
                    val index = if (!start) i else len
                    val match = path[index].code.compareTo(32)
                    if (!start) {
                        when {
                            match <= 0 -> i++
                            else -> start = true
                        }
                    } else {
                        when {
                            match <= 0 -> len--
                            else -> break@loop
                        }
                    }
                }
                if (!path.subSequence(i, len + 1).toString().isEmpty()) {
                    Log.w("SupportSQLite", "deleting the database file: $path")
                    try {
                        SQLiteDatabase.deleteDatabase(File(path))
                    } catch (e: Exception) {
                        Log.w("SupportSQLite", "delete failed: ", e)
                    }
                }
            }
        }
    }


}
