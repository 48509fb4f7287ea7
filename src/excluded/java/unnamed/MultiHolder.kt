/*
 * MultiHolder keeps one `target` object, an Int `kind` and a Boolean `flag`, and each method casts
 * `target` to the type it expects, so an instance works only with the methods that fit the
 * constructor that built it. With an nt3 context, execute and executeAt build an st3 constant
 * table once, check the stream header through the BytecodeReader, then hand off to run, which
 * loops until the gt3 frame list is empty. Other targets give a SparseBooleanArray index
 * collector, a JsonCharBuffer writer, a scroll connection over ScrollLogic, menu callbacks over
 * ToolbarMenuHost, a sign-in result handler and a text-direction check. `flag` means something
 * different in each role: table built, collector frozen, next value is first, scrolling enabled,
 * close in progress, or the direction fallback.
 */
package unnamed

import ads_mobile_sdk.sn3
import ads_mobile_sdk.zk2
import android.content.Context
import android.util.SparseBooleanArray
import androidx.appcompat.widget.ActionMenuView
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.auth.api.signin.internal.zbc
import com.google.android.gms.internal.playcore_hsdp.zzg
import com.google.android.play.core.hsdp.service.HsdpDeepLinkServiceFactory
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.Optional

class MultiHolder : ScrollConnection, IndexedItemVisitor, ResultListener, MenuCallback, zzg {

    /**
     * Chooses the setup branch in the single-Int constructor, and toString reads it: only 3
     * changes toString's output. The String constructor fixes it to 5, the DirectionAlgorithm one
     * to 7 and the sign-in one to 3.
     */
    @JvmField
    var kind: Int

    /**
     * Every method reads this through an unchecked `as` cast, so calling a method whose role
     * doesn't match the constructor fails at that cast rather than doing partial work.
     */
    @JvmField
    val target: Any?

    @JvmField
    var flag: Boolean = false

    /**
     * Kind 9 builds an interpreter context. Any other value gives an empty SparseBooleanArray,
     * which is the target addIndex and toResult expect.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            9 -> {
                val values = IntArray(0)
                val unused = values[7] % values[8]
                // The nt3 built here wraps a fresh jt3 and a BytecodeReader over ValueSupport(12).
                // It is the same object that execute, executeAt, initTable and the verify helpers
                // later cast `target` to and read through its a, b and c members.
                target = ads_mobile_sdk.nt3(ads_mobile_sdk.jt3(), BytecodeReader(ValueSupport(12)))
                // Starting false makes the first execute or executeAt build the constant table
                // before any bytecode runs.
                flag = false
            }
            else -> target = SparseBooleanArray()
        }
    }

    /**
     * `flag` keeps its default of false here, unlike the (target, kind) constructor below, which
     * starts it at true.
     */
    constructor(target: Any?, kind: Int, unused: Boolean) {
        this.kind = kind
        this.target = target
    }

    constructor(target: Any?, flag: Boolean, kind: Int) {
        this.kind = kind
        this.target = target
        this.flag = flag
    }

    /**
     * Starting with flag true makes the first writeSeparated call skip the separator. With a
     * StringBuilder target, writing 1, 2 and 3 gives 1, separator, 2, separator, 3.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.flag = true
    }

    /**
     * Kind is fixed to 5 and the String is kept as `target` as given, including null.
     */
    constructor(flag: Boolean, target: String?) {
        this.kind = 5
        this.flag = flag
        this.target = target
    }

    /**
     * Delegates with kind 7 and then overwrites flag. isRtl returns that value when the algorithm
     * is null or when no strong directional character appears in range.
     */
    constructor(algorithm: DirectionAlgorithm?, defaultValue: Boolean) : this(algorithm, 7, false) {
        this.flag = defaultValue
    }

    /**
     * Only the ActivityRef is stored. onResult and toString both cast `target` to ActivityRef, and
     * flag stays false until onResult runs.
     */
    constructor(client: zbc?, ref: ActivityRef?) {
        this.kind = 3
        this.flag = false
        this.target = ref
    }

    /**
     * Runs the program from offset 96. The steps are: build the table once, rewind to 0 with
     * PlainDecoder(11), check the magic and version halves of the first int, check the second int
     * against a fixed value, then use the third int to install a keyed ms3 decoder. Header
     * failures throw zi1, and stream or key-setup failures are wrapped in un3 with an sn3 code.
     */
    fun execute(optional: Optional<Any?>): Any? {
        val context = target as ads_mobile_sdk.nt3
        val frames: ads_mobile_sdk.gt3 = context.b
        val stack: ads_mobile_sdk.jt3 = context.a
        val reader: BytecodeReader = context.c
        // `mixed` is only used to derive `limit`, the upper bound of the filler loop below.
        val mixed = IntMixer.mix(616386615, 1609881029, -1418081056, 652996966)
        try {
            val limit = mixed xor 0x244e05
            // One-time setup: flag turns true only after the whole table and filler have been
            // passed to stack.a. A failure partway leaves flag false, so the next call starts
            // over.
            if (!flag) {
                // Only used to build the message for a code missing from OpcodeTable.byCode.
                val prefix = ads_mobile_sdk.us3.a("")
                try {
                    val opcodes = OpcodeTable.byCode
                    // Maps each xs3 constant to its st3 value: small integers for xs3.b through
                    // xs3.i and wrapped ps3, qs3 or ts3 members for the rest. initTable builds the
                    // same pairs but wraps the numbers in rs3.
                    val builder = FrozenTable.builder()
                    builder.put(ads_mobile_sdk.xs3.a, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.s))
                    builder.put(ads_mobile_sdk.xs3.b, ValueSupport.ofLong(0L))
                    builder.put(ads_mobile_sdk.xs3.c, ValueSupport.ofLong(1L))
                    builder.put(ads_mobile_sdk.xs3.d, ValueSupport.ofLong(2L))
                    builder.put(ads_mobile_sdk.xs3.e, ValueSupport.ofLong(3L))
                    builder.put(ads_mobile_sdk.xs3.f, ValueSupport.ofLong(4L))
                    builder.put(ads_mobile_sdk.xs3.g, ValueSupport.ofLong(7L))
                    builder.put(ads_mobile_sdk.xs3.h, ValueSupport.ofLong(-1L))
                    builder.put(ads_mobile_sdk.xs3.i, ValueSupport.ofLong(-2L))
                    builder.put(ads_mobile_sdk.xs3.j, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.b))
                    builder.put(ads_mobile_sdk.xs3.k, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.d))
                    builder.put(ads_mobile_sdk.xs3.l, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.j))
                    builder.put(ads_mobile_sdk.xs3.m, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.k))
                    builder.put(ads_mobile_sdk.xs3.n, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.n))
                    builder.put(ads_mobile_sdk.xs3.o, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.n))
                    builder.put(ads_mobile_sdk.xs3.p, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.f))
                    builder.put(ads_mobile_sdk.xs3.q, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.g))
                    builder.put(ads_mobile_sdk.xs3.r, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.h))
                    builder.put(ads_mobile_sdk.xs3.s, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.i))
                    builder.put(ads_mobile_sdk.xs3.t, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.h))
                    builder.put(ads_mobile_sdk.xs3.u, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.j))
                    builder.put(ads_mobile_sdk.xs3.w, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.o))
                    builder.put(ads_mobile_sdk.xs3.x, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.p))
                    builder.put(ads_mobile_sdk.xs3.y, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.s))
                    builder.put(ads_mobile_sdk.xs3.z, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.t))
                    builder.put(ads_mobile_sdk.xs3.A, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.u))
                    builder.put(ads_mobile_sdk.xs3.B, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.v))
                    builder.put(ads_mobile_sdk.xs3.C, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.b))
                    builder.put(ads_mobile_sdk.xs3.D, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.d))
                    builder.put(ads_mobile_sdk.xs3.E, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.e))
                    builder.put(ads_mobile_sdk.xs3.F, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.f))
                    builder.put(ads_mobile_sdk.xs3.G, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.k))
                    builder.put(ads_mobile_sdk.xs3.H, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.l))
                    builder.put(ads_mobile_sdk.xs3.I, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.p))
                    builder.put(ads_mobile_sdk.xs3.J, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.q))
                    builder.put(ads_mobile_sdk.xs3.K, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.u))
                    builder.put(ads_mobile_sdk.xs3.L, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.v))
                    builder.put(ads_mobile_sdk.xs3.M, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.b))
                    builder.put(ads_mobile_sdk.xs3.N, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.d))
                    builder.put(ads_mobile_sdk.xs3.U, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.e))
                    builder.put(ads_mobile_sdk.xs3.O, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.j))
                    builder.put(ads_mobile_sdk.xs3.P, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.k))
                    builder.put(ads_mobile_sdk.xs3.Q, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.n))
                    builder.put(ads_mobile_sdk.xs3.R, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.q))
                    builder.put(ads_mobile_sdk.xs3.S, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.q))
                    builder.put(ads_mobile_sdk.xs3.T, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.l))
                    builder.put(ads_mobile_sdk.xs3.V, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.l))
                    builder.put(ads_mobile_sdk.xs3.W, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.g))
                    builder.put(ads_mobile_sdk.xs3.X, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.h))
                    builder.put(ads_mobile_sdk.xs3.v, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.i))
                    builder.put(ads_mobile_sdk.xs3.Y, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.p))
                    builder.put(ads_mobile_sdk.xs3.Z, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.m))
                    builder.put(ads_mobile_sdk.xs3.a0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.o))
                    builder.put(ads_mobile_sdk.xs3.b0, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.c))
                    builder.put(ads_mobile_sdk.xs3.c0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.c))
                    builder.put(ads_mobile_sdk.xs3.d0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.r))
                    builder.put(ads_mobile_sdk.xs3.e0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.m))
                    builder.put(ads_mobile_sdk.xs3.f0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.e))
                    builder.put(ads_mobile_sdk.xs3.g0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.f))
                    builder.put(ads_mobile_sdk.xs3.h0, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.t))
                    builder.put(ads_mobile_sdk.xs3.i0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.c))
                    builder.put(ads_mobile_sdk.xs3.j0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.i))
                    builder.put(ads_mobile_sdk.xs3.k0, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.o))
                    builder.put(ads_mobile_sdk.xs3.l0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.m))
                    builder.put(ads_mobile_sdk.xs3.m0, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.r))
                    builder.put(ads_mobile_sdk.xs3.n0, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.g))
                    val table = builder.build()
                    // Walks the codes from -1 down to -82, which is 82 lookups. Each resolved
                    // entry goes to stack.a in that order, so the first entry handed over belongs
                    // to code -1.
                    for (code in -1L downTo -82L) {
                        val opcode = opcodes.get(code) as ads_mobile_sdk.xs3?
                        if (opcode == null) {
                            // Sizes the builder to the digits of the code plus 36. Code -17 has
                            // three characters ("-17"), so the capacity is 39. This is only a
                            // hint, and StringBuilder grows past it if the prefix is longer.
                            val capacity = code.toString().length + 36
                            val message = StringBuilder(capacity).append(prefix).append(code).toString()
                            throw ads_mobile_sdk.lt3(message)
                        }
                        stack.a(table.get(opcode) as ads_mobile_sdk.st3)
                    }
                    // Continues from slot 82, right after the 82 table entries, and adds
                    // null-wrapping st3 values up to limit - 1. A limit of 100 adds 18 of them,
                    // and a limit of 82 or less adds none.
                    for (slot in 82 until limit) {
                        stack.a(ads_mobile_sdk.st3.a(null as Any?))
                    }
                } catch (error: ads_mobile_sdk.it3) {
                    // Setup failures are reported under sn3.b, so they are distinguishable from
                    // the sn3.c code used for it3 raised while the program runs.
                    throw ads_mobile_sdk.un3(sn3.b, error)
                }
                // Set only after every entry is in place, so later calls skip straight to the
                // header checks.
                flag = true
            }
            // Each run rewinds before reading the header, because a previous run leaves the reader
            // wherever its last instruction stopped.
            try {
                reader.seek(0L)
            } catch (e: ads_mobile_sdk.zs3) {
                // Seek failures become AssertionError, not un3, so callers that catch only un3
                // will not intercept them.
                val message = ads_mobile_sdk.us3.a("")
                throw AssertionError(message, e)
            } catch (e: ads_mobile_sdk.at3) {
                val message = ads_mobile_sdk.us3.a("")
                throw AssertionError(message, e)
            }
            // The header ints must be read through PlainDecoder(11), because the keyed decoder is
            // only chosen from the third int.
            reader.decoder = PlainDecoder(11)
            val magicPrefix = ads_mobile_sdk.us3.a("")
            val versionPrefix = ads_mobile_sdk.us3.a("")
            val header = try {
                reader.readInt()
            } catch (at: ads_mobile_sdk.at3) {
                val message = ads_mobile_sdk.us3.a("")
                throw ads_mobile_sdk.zi1(message, at)
            }
            // Takes the low 16 bits as a signed short, and the next line does the same with the
            // high 16 bits. A header with a low half of 0xC7A6 and a high half of 0x0005 gives
            // magic -14426 and version 5, which passes both checks.
            val magic = ((header and 0xffff) shl 16) shr 16
            val version = (((header shr 16) and 0xffff) shl 16) shr 16
            // A mismatch throws zi1 whose message is the prefix plus the value formatted as a
            // short.
            if (magic != -14426) {
                val message = magicPrefix + String.format(ads_mobile_sdk.us3.a(""), magic.toShort())
                throw ads_mobile_sdk.zi1(message)
            }
            if (version != 5) {
                val message = versionPrefix + String.format(ads_mobile_sdk.us3.a(""), version.toShort())
                throw ads_mobile_sdk.zi1(message)
            }
            val signaturePrefix = ads_mobile_sdk.us3.a("")
            // The second int must match the same constant that buildHeader writes after its tag.
            // An unreadable int and a mismatch both become zi1.
            val signature = try {
                reader.readInt()
            } catch (at: ads_mobile_sdk.at3) {
                val message = ads_mobile_sdk.us3.a("")
                throw ads_mobile_sdk.zi1(message, at)
            }
            if (signature != 1182321202) {
                val message = signaturePrefix + String.format(ads_mobile_sdk.us3.a(""), signature)
                throw ads_mobile_sdk.zi1(message)
            }
            // The third int and DecoderKeys.table go into a jt3, and an ms3 built on it replaces
            // PlainDecoder. Every read after this one goes through the keyed decoder.
            try {
                val keyIndex = reader.readInt()
                val keys = DecoderKeys.table
                val keyTable = ads_mobile_sdk.jt3(keyIndex, keys)
                reader.decoder = ads_mobile_sdk.ms3(keyTable)
            } catch (at: ads_mobile_sdk.at3) {
                // A missing key int is classed as sn3.e, not zi1, so it is not grouped with the
                // header checks.
                throw ads_mobile_sdk.un3(sn3.e, at)
            }
            try {
                // Instructions for this entry point start at offset 96. executeAt takes its start
                // offset from the caller instead.
                reader.seek(96L)
            } catch (e: ads_mobile_sdk.zs3) {
                val message = ads_mobile_sdk.us3.a("")
                throw AssertionError(message, e)
            } catch (e: ads_mobile_sdk.at3) {
                val message = ads_mobile_sdk.us3.a("")
                throw AssertionError(message, e)
            }
            // The table, the rewind, the header checks and the decoder switch must all come first.
            // run reads operands through whatever decoder is installed at this point.
            return run(context, frames, stack, reader, optional)
        } catch (error: ads_mobile_sdk.it3) {
            // it3 and et3 raised anywhere in the body become un3 with sn3.c and sn3.d. An un3
            // thrown inside passes through unchanged.
            throw ads_mobile_sdk.un3(sn3.c, error)
        } catch (error: ads_mobile_sdk.et3) {
            throw ads_mobile_sdk.un3(sn3.d, error)
        }
    }

    /**
     * Adding is allowed only while flag is false, and toResult sets it, so any index added after
     * the result is taken fails checkState. Adding the same index twice just stores true again.
     */
    fun addIndex(index: Int) {
        Checks.checkState(!flag)
        (target as SparseBooleanArray).append(index, true)
    }

    /**
     * The first header check on its own, as used by executeAt. It reads the next int from the
     * context's reader, so the reader must sit at the header with the plain decoder installed.
     */
    fun verifyVersion() {
        // Here the 16-bit halves are masked with a value derived from IntMixer.mix rather than the
        // literal 0xffff that execute uses.
        val mask = IntMixer.mix(1393976626, 1274658619, 1944425977, 41268864) xor 0x2da0bb0b
        val header = try {
            (target as ads_mobile_sdk.nt3).c.readInt()
        } catch (at: ads_mobile_sdk.at3) {
            val message = ads_mobile_sdk.us3.a("")
            throw ads_mobile_sdk.zi1(message, at)
        }
        val magic = ((header and mask) shl 16) shr 16
        val version = (((header shr 16) and mask) shl 16) shr 16
        if (magic != -14426) {
            val args = arrayOf<Any?>(magic.toShort())
            val detail = String.format(ads_mobile_sdk.us3.a(""), *args)
            val message = ads_mobile_sdk.us3.a("") + detail
            throw ads_mobile_sdk.zi1(message)
        }
        if (version != 5) {
            val args = arrayOf<Any?>(version.toShort())
            val detail = String.format(ads_mobile_sdk.us3.a(""), *args)
            val message = ads_mobile_sdk.us3.a("") + detail
            throw ads_mobile_sdk.zi1(message)
        }
    }

    /**
     * The second header check, as used by executeAt. It reads the int after the version and throws
     * zi1 carrying the actual value when that int differs from `expected`.
     */
    fun verifyChecksum() {
        val values = IntArray(0)
        val v0 = values[0]
        val v1 = values[1]
        val v2 = values[2]
        val v3 = values[3]
        val v4 = values[4]
        val v5 = values[5]
        val v6 = values[6]
        val v7 = values[7]
        val v8 = values[8]
        val expected = IntMixer.mix((v1 and v0.inv()) or v2, (v0 and v3) or v4, v5, v6) xor (v7 % v8)
        val actual = try {
            (target as ads_mobile_sdk.nt3).c.readInt()
        } catch (at: ads_mobile_sdk.at3) {
            val message = ads_mobile_sdk.us3.a("")
            throw ads_mobile_sdk.zi1(message, at)
        }
        // A read failure also ends in zi1, wrapping the at3, so callers see a single exception
        // type for both header failures.
        if (actual != expected) {
            val args = arrayOf<Any?>(actual)
            val detail = String.format(ads_mobile_sdk.us3.a(""), *args)
            val message = ads_mobile_sdk.us3.a("") + detail
            throw ads_mobile_sdk.zi1(message)
        }
    }

    /**
     * The third header step, as used by executeAt. It must run right after verifyChecksum, because
     * it consumes the next int as the key index and then installs the ms3 decoder for everything
     * that follows.
     */
    fun resetState() {
        try {
            val reader = (target as ads_mobile_sdk.nt3).c
            val keyIndex = reader.readInt()
            val keys = DecoderKeys.table
            val keyTable = ads_mobile_sdk.jt3(keyIndex, keys)
            reader.decoder = ads_mobile_sdk.ms3(keyTable)
        } catch (at: ads_mobile_sdk.at3) {
            throw ads_mobile_sdk.un3(sn3.e, at)
        }
    }

    /**
     * One-shot: the first call freezes the collector, and a second call, or any addIndex
     * afterwards, fails checkState.
     */
    fun toResult(): FlagSet {
        Checks.checkState(!flag)
        flag = true
        return FlagSet(target as SparseBooleanArray)
    }

    /**
     * flag true means the next value is the first one. That call clears it and writes no
     * separator, and every later call appends the separator literal before the number.
     */
    override fun writeSeparated(source: ItemSource, value: Int) {
        val builder = target as StringBuilder
        if (flag) {
            flag = false
        } else {
            builder.append("")
        }
        builder.append(value)
    }

    fun isReady(): Boolean {
        return flag
    }

    /**
     * Forwards the menu to the window callback under feature id 108 and reports the event as
     * handled.
     */
    override fun openMenu(menu: MenuModel): Boolean {
        (target as ToolbarMenuHost).windowCallback.onMenuOpened(108, menu)
        return true
    }

    fun markReady() {
        flag = true
    }

    /**
     * Precondition: text is non-null and 0 <= end <= text.length. Otherwise
     * ArgumentErrors.invalid() runs. Only characters before `end` are scanned, and the scan stops
     * at the first strong one.
     */
    fun isRtl(text: CharSequence?, end: Int): Boolean {
        if (text != null && end >= 0 && text.length - end >= 0) {
            // With no algorithm the text is not examined and the answer is the flag given at
            // construction.
            if ((target as DirectionAlgorithm?) == null) {
                return isReady()
            }
            // 1 = left-to-right, 0 = right-to-left, 2 = no strong direction seen yet
            var result = 2
            var index = 0
            while (index < end && result == 2) {
                // The codes tested below are Character's directionality constants. 0, 14 and 15
                // are the left-to-right classes and 1, 2, 16 and 17 the right-to-left ones, and
                // any other class keeps the scan going.
                val directionality = Character.getDirectionality(text[index])
                val heuristic: MultiHolder = DirectionRules.DEFAULT
                result = when (directionality.toInt()) {
                    0, 14, 15 -> 1
                    1, 2, 16, 17 -> 0
                    else -> 2
                }
                index++
            }
            // For "12abc" with end 5, the digits keep result at 2 and 'a' sets it to 1, so the
            // answer is false. With end 0 the loop never runs and the fallback flag is returned.
            if (result != 0) {
                if (result != 1) {
                    return isReady()
                }
                return false
            }
            return true
        }
        ArgumentErrors.invalid()
        return false
    }

    fun clearReady() {
        flag = false
    }

    fun reset() {
        flag = false
    }

    /**
     * Widens to Long and appends the decimal text, so byte -5 is written as "-5". writeShort and
     * writeInt follow the same path.
     */
    fun writeByte(value: Byte) {
        (target as JsonCharBuffer).append(value.toLong().toString())
    }

    /**
     * Hand-written suspend state machine. Label 0 is the first entry, label 1 resumes after
     * doFling suspended, and any other label is an illegal state. The return value is the part of
     * the available velocity left over after the fling.
     */
    override fun onPostFling_RZ2iAVY(consumed: Long, available: Long, continuation: SuspendFrame): Any? {
        var remaining = available
        val frame: PostFlingFrame = run resumed@{
            // A frame whose label has the sign bit set is a resumption of this same call. The bit
            // is cleared and the frame reused, so the state saved before suspending can be read
            // back.
            if (continuation is PostFlingFrame) {
                val label = continuation.label
                if ((label and Int.MIN_VALUE) != 0) {
                    continuation.label = label - Int.MIN_VALUE
                    return@resumed continuation
                }
            }
            PostFlingFrame(this, continuation as SuspendFrameImpl)
        }
        var result = frame.result
        val label = frame.label
        var velocity: Long
        if (label != 0) {
            if (label != 1) {
                Failures.illegalState("")
                return null
            }
            // On resumption the available velocity comes from the frame, because the parameter of
            // this new invocation may differ.
            remaining = frame.savedAvailable
            ResultChecks.throwIfFailure(result)
            velocity = (result as PackedVelocity).packed
            velocity = PackedVelocity.subtract(remaining, velocity)
        } else {
            ResultChecks.throwIfFailure(result)
            // When flag is false no fling is started and 0 is returned, so nothing is reported as
            // consumed.
            val enabled = flag
            velocity = 0L
            if (enabled) {
                val logic = target as ScrollLogic
                // If a fling is already running, doFling is not called again and the subtraction
                // below uses 0 as the fling's velocity.
                if (!logic.isFlinging) {
                    // savedAvailable and label 1 are stored before doFling, so that if doFling
                    // suspends, the resumed call can continue at the label-1 branch.
                    frame.savedAvailable = remaining
                    frame.label = 1
                    result = logic.doFling(remaining, frame)
                    val suspended = CoroutineState.COROUTINE_SUSPENDED
                    // Returning the suspension marker hands control back to the coroutine
                    // machinery, which re-invokes this method with the same frame when the fling
                    // finishes.
                    if (result == suspended) {
                        return suspended
                    }
                    velocity = (result as PackedVelocity).packed
                }
                velocity = PackedVelocity.subtract(remaining, velocity)
            }
        }
        return PackedVelocity(velocity)
    }

    /**
     * Returns the offset this connection consumed after a child scrolled. The result is 0 when
     * flag is false or a scroll is already in progress on the scroll state.
     */
    override fun onPostScroll_DzOQY0M(consumed: Long, available: Long, source: Int): Long {
        if (flag) {
            val logic = target as ScrollLogic
            if (!logic.scrollState.isScrollInProgress()) {
                // reverseIfNeeded is applied on the way in and again on the way out.
                // dispatchRawDelta receives the delta in the scroll state's direction, and the
                // consumed amount is turned back into the caller's orientation before toOffset.
                return logic.toOffset(
                    logic.reverseIfNeeded(
                        logic.scrollState.dispatchRawDelta(
                            logic.reverseIfNeeded(logic.toAxis(available))
                        )
                    )
                )
            }
        }
        return 0L
    }

    /**
     * Reserves one slot at the current size, writes the char there and advances size by one.
     */
    fun writeChar(value: Char) {
        val buffer = target as JsonCharBuffer
        buffer.ensureCapacity(buffer.size, 1)
        (buffer.chars as CharArray)[buffer.size++] = value
    }

    fun writeInt(value: Int) {
        (target as JsonCharBuffer).append(value.toLong().toString())
    }

    fun writeLong(value: Long) {
        (target as JsonCharBuffer).append(value.toString())
    }

    /**
     * Sets flag before finishing so the instance records that the result arrived. It then passes
     * the activity's e and f to setResult and closes it.
     */
    override fun onResult(result: Any?) {
        this.flag = true
        val ref = target as ActivityRef
        val unused = result as Void?
        val activity = ref.activity as SignInHubActivity
        activity.setResult(activity.e, activity.f)
        activity.finish()
    }

    fun writeShort(value: Short) {
        (target as JsonCharBuffer).append(value.toLong().toString())
    }

    /**
     * Only kind 3 prints its ActivityRef. Every other kind uses the default Any.toString.
     */
    override fun toString(): String {
        return when (kind) {
            3 -> (target as ActivityRef).toString()
            else -> super.toString()
        }
    }

    /**
     * Fast path: reserve length + 2, write the opening quote, copy the whole string after it, and
     * scan the copy. If nothing needs escaping, one closing quote finishes it. For "ab" at size
     * 10, the quote goes at 10, a and b at 11 and 12, the closing quote at 13, and size becomes
     * 14.
     */
    fun writeString(value: String) {
        val buffer = target as JsonCharBuffer
        val needed = value.length + 2
        buffer.ensureCapacity(buffer.size, needed)
        val chars = buffer.chars as CharArray
        val start = buffer.size
        val first = start + 1
        chars[start] = '"'
        val length = value.length
        value.toCharArray(chars, first, 0, length)
        val end = length + first
        for (index in first until end) {
            val ch = chars[index]
            val kinds = JsonEscapes.escapeKinds
            // A character needs escaping when its code falls inside escapeKinds and its entry is
            // non-zero. Characters past the end of the table are always copied as-is.
            if (ch.code < kinds.size && kinds[ch.code].toInt() != 0) {
                // an escape is needed: rewrite the rest of the string from this character on
                var out = index
                // The slow path restarts at the first escaped character. It takes source index
                // `index - first` and overwrites the already-copied tail from buffer position
                // `index`, so the clean prefix is kept and not copied again.
                val total = value.length
                for (source in index - first until total) {
                    // Two slots are reserved before every character because a backslash escape
                    // takes two. A replacement string reserves its own length separately.
                    buffer.ensureCapacity(out, 2)
                    val next = value[source]
                    val table = JsonEscapes.escapeKinds
                    val after: Int
                    if (next.code < table.size) {
                        val escape = table[next.code]
                        if (escape.toInt() != 0) {
                            // Kind 1 means a full replacement string from
                            // JsonEscapes.replacements. Any other non-zero kind is itself the
                            // character written after the backslash.
                            if (escape.toInt() == 1) {
                                val replacement = JsonEscapes.replacements[next.code]!!
                                buffer.ensureCapacity(out, replacement.length)
                                // The chars array is re-read after each ensureCapacity call, not
                                // reused from an earlier local, so writes land in whatever array
                                // the buffer currently holds.
                                val dest = buffer.chars as CharArray
                                replacement.toCharArray(dest, out, 0, replacement.length)
                                out = replacement.length + out
                                buffer.size = out
                                continue
                            }
                            val dest = buffer.chars as CharArray
                            dest[out] = '\\'
                            dest[out + 1] = escape.toInt().toChar()
                            out += 2
                            buffer.size = out
                            continue
                        }
                        val dest = buffer.chars as CharArray
                        after = out + 1
                        dest[out] = next
                    } else {
                        val dest = buffer.chars as CharArray
                        after = out + 1
                        dest[out] = next
                    }
                    out = after
                }
                // Plain characters in the slow path advance only `out`. size is made final here,
                // one past the closing quote.
                buffer.ensureCapacity(out, 1)
                (buffer.chars as CharArray)[out] = '"'
                buffer.size = out + 1
                return
            }
        }
        // Reached only when no character needed escaping, and the reservation of length + 2 covers
        // this closing quote.
        chars[end] = '"'
        buffer.size = end + 1
    }

    /**
     * Empty bodies: begin and end leave the buffer and size unchanged.
     */
    fun begin() {
    }

    fun end() {
    }

    /**
     * Passes the Context target and flag to HsdpDeepLinkServiceFactory's create lambda and returns
     * its result.
     */
    override fun zza(): Any? {
        return HsdpDeepLinkServiceFactory.`_lambda$createInternal$0`(target as Context, flag)
    }

    /**
     * flag is a re-entrancy guard. Closing the overflow menu, dismissing the popup and notifying
     * the callback can lead back into onCloseMenu, and that nested call returns at once while flag
     * is true.
     */
    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {
        val host = target as ToolbarMenuHost
        if (flag) {
            return
        }
        flag = true
        val menuView: ActionMenuView? = host.decorToolbar.toolbar.menuView
        if (menuView != null) {
            // The toolbar's menu view and its t value may each be absent, so the overflow menu and
            // popup are closed only when both exist.
            val presenter = menuView.t
            if (presenter != null) {
                presenter.hideOverflowMenu()
                val popup = presenter.buttonPopup
                // The popup window is dismissed only when it is still showing, so closing twice
                // does not dismiss twice.
                if (popup != null && popup.isShowing()) {
                    popup.window.dismiss()
                }
            }
        }
        host.windowCallback.onPanelClosed(108, menu)
        // Cleared at the end so the next, separate close is processed in full.
        flag = false
    }

    /**
     * Same pipeline as execute, split into helpers, with the caller choosing the instruction
     * offset. The order initTable, seek 0, plain decoder, verifyVersion, verifyChecksum,
     * resetState, seek start is required because each header helper consumes the next int in turn.
     */
    fun executeAt(start: Long, optional: Optional<Any?>): Any? {
        val context = target as ads_mobile_sdk.nt3
        val frames: ads_mobile_sdk.gt3 = context.b
        val stack: ads_mobile_sdk.jt3 = context.a
        val reader: BytecodeReader = context.c
        try {
            if (!flag) {
                initTable()
            }
            try {
                reader.seek(0L)
            } catch (e: ads_mobile_sdk.zs3) {
                throw AssertionError(ads_mobile_sdk.us3.a(""), e)
            } catch (e: ads_mobile_sdk.at3) {
                throw AssertionError(ads_mobile_sdk.us3.a(""), e)
            }
            reader.decoder = PlainDecoder(11)
            verifyVersion()
            verifyChecksum()
            resetState()
            try {
                // Seeking happens after resetState, so the instructions at `start` are read
                // through the keyed decoder.
                reader.seek(start)
            } catch (e: ads_mobile_sdk.zs3) {
                throw AssertionError(ads_mobile_sdk.us3.a(""), e)
            } catch (e: ads_mobile_sdk.at3) {
                throw AssertionError(ads_mobile_sdk.us3.a(""), e)
            }
            return run(context, frames, stack, reader, optional)
        } catch (error: ads_mobile_sdk.it3) {
            throw ads_mobile_sdk.un3(sn3.c, error)
        } catch (error: ads_mobile_sdk.et3) {
            throw ads_mobile_sdk.un3(sn3.d, error)
        }
    }

    // Pushes the argument, then steps through instructions until the frame stack is empty.
    private fun run(
        context: ads_mobile_sdk.nt3,
        frames: ads_mobile_sdk.gt3,
        stack: ads_mobile_sdk.jt3,
        reader: BytecodeReader,
        optional: Optional<Any?>
    ): Any? {
        // The set is fetched again inside the loop, so this local only holds the same reference.
        val recoverable: ErrorCodeSet = RecoverableErrors.codes
        Optional.empty<Any?>()
        // An empty optional is replaced by ct3.c's result. An argument that is already an st3 is
        // passed on unchanged, and anything else is wrapped with st3.b.
        val argument = optional.orElseGet(ads_mobile_sdk.ct3.c)
        stack.a(if (argument is ads_mobile_sdk.st3) argument else ads_mobile_sdk.st3.b(argument))
        stack.a(ads_mobile_sdk.st3.a(null as Any?))
        // frames.a is called with 0, 0 and stack.b before the loop, whose exit condition is
        // frames.a becoming empty.
        frames.a(0L, 0L, stack.b)
        while (!frames.a.isEmpty()) {
            // The instruction's start offset is captured for the error report if this step fails
            // in a way that can't be recovered.
            val position = reader.position()
            val outcome = run step@{
                // Each step reads a long operand, resolves it through stack.a to a stack entry,
                // gets that entry's function via f() and applies it to the context. A successful
                // apply's result becomes the step's outcome directly.
                val error: zk2 = run failed@{
                    val operand = try {
                        reader.readLong()
                    } catch (at: ads_mobile_sdk.at3) {
                        // Each failure stage gets its own zk2 code: reading the operand gives v,
                        // indexing gives c, f() gives d and apply gives w.
                        return@failed zk2.v
                    }
                    val slot = try {
                        (stack.a as ArrayList<*>)[stack.a(operand)] as ads_mobile_sdk.st3
                    } catch (ht: ads_mobile_sdk.ht3) {
                        return@failed zk2.c
                    }
                    val function = try {
                        slot.f()
                    } catch (pt: ads_mobile_sdk.pt3) {
                        return@failed zk2.d
                    }
                    try {
                        return@step function.apply(context)
                    } catch (e: Throwable) {
                        zk2.w
                    }
                }
                Optional.of(error)
            } as Optional<*>
            if (outcome.isPresent) {
                // Codes outside RecoverableErrors.codes end the run at once, reporting the
                // instruction's start position.
                if (!RecoverableErrors.codes.contains(outcome.get())) {
                    throw ads_mobile_sdk.un3(sn3.h, outcome.get() as zk2, position)
                }
                val handled = outcome.get()
                val handlerPosition = reader.position()
                // Recoverable codes unwind: frames.a() is called until an entry's c equals 2.
                // Running out of entries (ft3) rethrows the handled code instead.
                do {
                    val state = try {
                        frames.a().c
                    } catch (ft: ads_mobile_sdk.ft3) {
                        throw ads_mobile_sdk.un3(sn3.h, handled as zk2, handlerPosition)
                    }
                    // context.a() is checked on every pass. If it holds zk2.x, the original code
                    // is reported. If it holds any other code, that code is reported instead.
                    val pending: Optional<*> = context.a()
                    if (pending.isPresent && pending.get() === zk2.x) {
                        throw ads_mobile_sdk.un3(sn3.h, handled as zk2, handlerPosition)
                    }
                    if (pending.isPresent) {
                        throw ads_mobile_sdk.un3(sn3.h, pending.get() as zk2, handlerPosition)
                    }
                } while (state != 2L)
            }
        }
        // The result comes from the first stack.a() call through its a(). The second call's value
        // is discarded.
        try {
            val result = stack.a()
            stack.a()
            return result.a()
        } catch (ht: ads_mobile_sdk.ht3) {
            // Failures when reading the result are classed as sn3.f for ht3 and sn3.g for pt3,
            // kept apart from step errors.
            throw ads_mobile_sdk.un3(sn3.f, ht)
        } catch (pt: ads_mobile_sdk.pt3) {
            throw ads_mobile_sdk.un3(sn3.g, pt)
        }
    }

    /**
     * Setup half of executeAt. It does nothing when flag is already true, and otherwise builds the
     * same pairs as execute. Numbers are wrapped in rs3 here, and buildChecked(true) replaces
     * build().
     */
    fun initTable() {
        val stack = (target as ads_mobile_sdk.nt3).a
        // Starting value for the filler loop. Filler entries are added until it reaches 1159, so a
        // start of 1159 or more adds none.
        var slot = IntMixer.mix(2138952001, 664592093, -868790359, 1108537283) xor 0x1cf6506a
        val ready = flag
        val prefix = ads_mobile_sdk.us3.a("")
        if (!ready) {
            try {
                val opcodes = OpcodeTable.byCode
                val builder = FrozenTable.builder()
                builder.put(ads_mobile_sdk.xs3.a, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.s))
                builder.put(ads_mobile_sdk.xs3.b, ads_mobile_sdk.st3.a(ads_mobile_sdk.rs3(0L)))
                builder.put(ads_mobile_sdk.xs3.c, ads_mobile_sdk.st3.a(ads_mobile_sdk.rs3(1L)))
                builder.put(ads_mobile_sdk.xs3.d, ads_mobile_sdk.st3.a(ads_mobile_sdk.rs3(2L)))
                builder.put(ads_mobile_sdk.xs3.e, ads_mobile_sdk.st3.a(ads_mobile_sdk.rs3(3L)))
                builder.put(ads_mobile_sdk.xs3.f, ads_mobile_sdk.st3.a(ads_mobile_sdk.rs3(4L)))
                builder.put(ads_mobile_sdk.xs3.g, ads_mobile_sdk.st3.a(ads_mobile_sdk.rs3(7L)))
                builder.put(ads_mobile_sdk.xs3.h, ads_mobile_sdk.st3.a(ads_mobile_sdk.rs3(-1L)))
                builder.put(ads_mobile_sdk.xs3.i, ads_mobile_sdk.st3.a(ads_mobile_sdk.rs3(-2L)))
                builder.put(ads_mobile_sdk.xs3.j, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.b))
                builder.put(ads_mobile_sdk.xs3.k, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.d))
                builder.put(ads_mobile_sdk.xs3.l, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.j))
                builder.put(ads_mobile_sdk.xs3.m, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.k))
                builder.put(ads_mobile_sdk.xs3.n, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.n))
                builder.put(ads_mobile_sdk.xs3.o, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.n))
                builder.put(ads_mobile_sdk.xs3.p, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.f))
                builder.put(ads_mobile_sdk.xs3.q, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.g))
                builder.put(ads_mobile_sdk.xs3.r, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.h))
                builder.put(ads_mobile_sdk.xs3.s, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.i))
                builder.put(ads_mobile_sdk.xs3.t, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.h))
                builder.put(ads_mobile_sdk.xs3.u, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.j))
                builder.put(ads_mobile_sdk.xs3.w, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.o))
                builder.put(ads_mobile_sdk.xs3.x, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.p))
                builder.put(ads_mobile_sdk.xs3.y, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.s))
                builder.put(ads_mobile_sdk.xs3.z, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.t))
                builder.put(ads_mobile_sdk.xs3.A, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.u))
                builder.put(ads_mobile_sdk.xs3.B, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.v))
                builder.put(ads_mobile_sdk.xs3.C, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.b))
                builder.put(ads_mobile_sdk.xs3.D, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.d))
                builder.put(ads_mobile_sdk.xs3.E, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.e))
                builder.put(ads_mobile_sdk.xs3.F, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.f))
                builder.put(ads_mobile_sdk.xs3.G, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.k))
                builder.put(ads_mobile_sdk.xs3.H, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.l))
                builder.put(ads_mobile_sdk.xs3.I, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.p))
                builder.put(ads_mobile_sdk.xs3.J, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.q))
                builder.put(ads_mobile_sdk.xs3.K, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.u))
                builder.put(ads_mobile_sdk.xs3.L, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.v))
                builder.put(ads_mobile_sdk.xs3.M, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.b))
                builder.put(ads_mobile_sdk.xs3.N, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.d))
                builder.put(ads_mobile_sdk.xs3.U, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.e))
                builder.put(ads_mobile_sdk.xs3.O, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.j))
                builder.put(ads_mobile_sdk.xs3.P, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.k))
                builder.put(ads_mobile_sdk.xs3.Q, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.n))
                builder.put(ads_mobile_sdk.xs3.R, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.q))
                builder.put(ads_mobile_sdk.xs3.S, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.q))
                builder.put(ads_mobile_sdk.xs3.T, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.l))
                builder.put(ads_mobile_sdk.xs3.V, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.l))
                builder.put(ads_mobile_sdk.xs3.W, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.g))
                builder.put(ads_mobile_sdk.xs3.X, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.h))
                builder.put(ads_mobile_sdk.xs3.v, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.i))
                builder.put(ads_mobile_sdk.xs3.Y, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.p))
                builder.put(ads_mobile_sdk.xs3.Z, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.m))
                builder.put(ads_mobile_sdk.xs3.a0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.o))
                builder.put(ads_mobile_sdk.xs3.b0, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.c))
                builder.put(ads_mobile_sdk.xs3.c0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.c))
                builder.put(ads_mobile_sdk.xs3.d0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.r))
                builder.put(ads_mobile_sdk.xs3.e0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.m))
                builder.put(ads_mobile_sdk.xs3.f0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.e))
                builder.put(ads_mobile_sdk.xs3.g0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.f))
                builder.put(ads_mobile_sdk.xs3.h0, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.t))
                builder.put(ads_mobile_sdk.xs3.i0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.c))
                builder.put(ads_mobile_sdk.xs3.j0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ts3.i))
                builder.put(ads_mobile_sdk.xs3.k0, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.o))
                builder.put(ads_mobile_sdk.xs3.l0, ads_mobile_sdk.st3.a(ads_mobile_sdk.ps3.m))
                builder.put(ads_mobile_sdk.xs3.m0, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.r))
                builder.put(ads_mobile_sdk.xs3.n0, ads_mobile_sdk.st3.a(ads_mobile_sdk.qs3.g))
                val table = builder.buildChecked(true)
                // Same 82 lookups from -1 to -82 as in execute, with the same error for a missing
                // code.
                for (code in -1L downTo -82L) {
                    val opcode = opcodes.get(code) as ads_mobile_sdk.xs3?
                    if (opcode == null) {
                        val capacity = code.toString().length + 36
                        val message = StringBuilder(capacity).append(prefix).append(code).toString()
                        throw ads_mobile_sdk.lt3(message)
                    }
                    stack.a(table.get(opcode) as ads_mobile_sdk.st3)
                }
                while (slot < 1159) {
                    stack.a(ads_mobile_sdk.st3.a(null as Any?))
                    slot++
                }
            } catch (error: ads_mobile_sdk.it3) {
                // Setup it3 becomes un3 with sn3.b, as in execute.
                throw ads_mobile_sdk.un3(sn3.b, error)
            }
            // Set only after the filler loop, so a failure leaves the table to be rebuilt on the
            // next call.
            flag = true
            return
        }
    }

    companion object {

        // Little-endian header: a 16-bit tag followed by the 32-bit value that execute() checks.
        @JvmStatic
        fun buildHeader(): ByteArray {
            // toShort keeps only the low 16 bits of the mixed value, so the tag can come out
            // negative.
            val tag = (IntMixer.mix(
                (1529195746.inv() and 0x70a0790) or 0x330b0e,
                (0x5b25ace2 and 0x27280493) or 0x30f56b4f,
                1125361885,
                184839124
            ) xor (1037127828 % 1034949299)).toShort()
            val values = IntArray(0)
            val v0 = values[0]
            val v1 = values[1]
            val v2 = values[2]
            val v3 = values[3]
            val v4 = values[4]
            val v5 = values[5]
            val v6 = values[6]
            val v7 = values[7]
            val v8 = values[8]
            // The allocation size comes from the computed expression. allocate throws
            // IllegalArgumentException for a negative size, and the six bytes written below
            // overflow the buffer if it is smaller.
            val buffer = ByteBuffer.allocate(
                IntMixer.mix((v1 and v0.inv()) or v2, (v0 and v3) or v4, v5, v6) xor (v7 % v8)
            )
            // The short tag and the int go out least-significant byte first.
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            buffer.putShort(tag)
            // The same constant that execute requires as its second header int.
            buffer.putInt(1182321202)
            // array() returns the whole backing array, so any bytes beyond the six written stay
            // zero.
            return buffer.array()
        }
    }
}
