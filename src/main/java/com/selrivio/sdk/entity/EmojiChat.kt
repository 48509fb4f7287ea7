/*
 * Quick chat messages in two kinds. Type 2 entries return text read from the SDK app context's
 * string resources. Type 1 entries return a literal emoji string, and most of them also give a
 * Lottie animation path. Each entry has a numeric id and a description. In the companion object,
 * emojiChats filters type 1 entries by the opponent's SDK version through minSdkVersion, and
 * textChats returns every type 2 entry; both keep declaration order.
 */
package com.selrivio.sdk.entity

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R

/**
 * emojiId and desc are read only through id() and description(); the entries use ids 1 to 30, each
 * once, in declaration order.
 */
enum class EmojiChat(private val emojiId: Int, private val desc: String) {
    /**
     * Each type 2 entry looks up its text on every chat() call through
     * SelriVioSDK.getInstance().getAppContext(), so the SDK singleton must be ready first; desc
     * holds a fixed English label instead.
     */
    HELLO(1, "Hello") {
        override fun chat(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_hello)
        }

        override fun type() = 2
    },
    GOOD_LUCK(2, "Good Luck") {
        override fun chat(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_good_luck)
        }

        override fun type() = 2
    },
    THANK_YOU(3, "Thank You") {
        override fun chat(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_thank_you)
        }

        override fun type() = 2
    },
    BYE(4, "Bye") {
        override fun chat(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_bye)
        }

        override fun type() = 2
    },
    SO_CLOSE(5, "So close") {
        override fun chat(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_so_close)
        }

        override fun type() = 2
    },
    OOPS(6, "Oops") {
        override fun chat(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_oops)
        }

        override fun type() = 2
    },
    CONGRATS(7, "Congratulations") {
        override fun chat(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_congrats)
        }

        override fun type() = 2
    },
    REMATCH(8, "Rematch?") {
        override fun chat(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_rematch)
        }

        override fun type() = 2
    },
    FASTER_PLEASE(9, "Faster Please") {
        override fun chat(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_faster_please)
        }

        override fun type() = 2
    },
    WELL_PLAYED(10, "Well Played") {
        override fun chat(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_well_played)
        }

        override fun type() = 2
    },
    YOU_WON(11, "You Won") {
        override fun chat(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_you_won)
        }

        override fun type() = 2
    },
    NICE_MOVE(12, "Nice Move") {
        override fun chat(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_nice_move)
        }

        override fun type() = 2
    },
    /**
     * Each type 1 entry returns the same escape literal as its description, so chat() equals
     * description() and needs no context or SDK setup.
     */
    ANGRY_EMOJI(13, "\uD83D\uDE20") {
        override fun chat(): String {
            return "\uD83D\uDE20"
        }

        // Lottie animation path for this emoji; type 1 entries without this override fall back to
        // the base null.
        override fun lottieAsset(): String? {
            return "emoji/emoji_angry.lottie"
        }

        override fun type() = 1
    },
    CRY_EMOJI(14, "\uD83D\uDE2D") {
        override fun chat(): String {
            return "\uD83D\uDE2D"
        }

        override fun lottieAsset(): String? {
            return "emoji/emoji_loudly_crying.lottie"
        }

        override fun type() = 1
    },
    LAUGHING_EMOJI(15, "\uD83D\uDE06") {
        override fun chat(): String {
            return "\uD83D\uDE06"
        }

        override fun lottieAsset(): String? {
            return "emoji/emoji_laughing.lottie"
        }

        override fun type() = 1
    },
    ZANY_FACE_EMOJI(16, "\uD83E\uDD2A") {
        override fun chat(): String {
            return "\uD83E\uDD2A"
        }

        override fun lottieAsset(): String? {
            return "emoji/emoji_tongue.lottie"
        }

        override fun type() = 1
    },
    YAWN_FACE_EMOJI(17, "\uD83E\uDD71") {
        override fun chat(): String {
            return "\uD83E\uDD71"
        }

        override fun lottieAsset(): String? {
            return "emoji/emoji_yawning.lottie"
        }

        override fun type() = 1
    },

    KISS_EMOJI(18, "\uD83D\uDE18") {
        override fun chat(): String {
            return "\uD83D\uDE18"
        }

        override fun lottieAsset(): String? {
            return "emoji/emoji_kissing_heart.lottie"
        }

        override fun type() = 1
    },
    /**
     * No lottieAsset override here, so lottieAsset() returns null for this entry.
     */
    SHUSHING_EMOJI(19, "\uD83E\uDD2B") {
        override fun chat(): String {
            return "\uD83E\uDD2B"
        }

        override fun type() = 1
    },
    PARTY_EMOJI(20, "\uD83E\uDD73") {
        override fun chat(): String {
            return "\uD83E\uDD73"
        }

        override fun lottieAsset(): String? {
            return "emoji/emoji_partying.lottie"
        }

        override fun type() = 1
    },
    THINKING_EMOJI(21, "\uD83E\uDD14") {
        override fun chat(): String {
            return "\uD83E\uDD14"
        }

        override fun lottieAsset(): String? {
            return "emoji/emoji_thinking.lottie"
        }

        override fun type() = 1
    },
    MASK_EMOJI(22, "\uD83D\uDE37") {
        override fun chat(): String {
            return "\uD83D\uDE37"
        }

        override fun type() = 1
    },

    COOL_EMOJI(23, "\uD83D\uDE0E") {
        override fun chat(): String {
            return "\uD83D\uDE0E"
        }

        override fun lottieAsset(): String? {
            return "emoji/emoji_sunglasses.lottie"
        }

        override fun type() = 1
    },
    FACE_PALM_EMOJI(24, "\uD83E\uDD26\u200D") {
        override fun chat(): String {
            return "\uD83E\uDD26\u200D"
        }

        override fun type() = 1
    },
    TIME_EMOJI(25, "\uD83D\uDD50") {
        override fun chat(): String {
            return "\uD83D\uDD50"
        }

        override fun type() = 1
    },
    injury_EMOJI(26, "\uD83E\uDD15") {
        override fun chat(): String {
            return "\uD83E\uDD15"
        }

        override fun type() = 1
    },
    ZIPPER_EMOJI(27, "\uD83E\uDD10") {
        override fun chat(): String {
            return "\uD83E\uDD10"
        }

        override fun lottieAsset(): String? {
            return "emoji/emoji_zipper_mouth.lottie"
        }

        override fun type() = 1
    },
    SAD_EMOJI(28, "\uD83D\uDE14") {
        override fun chat(): String {
            return "\uD83D\uDE14"
        }

        override fun lottieAsset(): String? {
            return "emoji/emoji_disappointed.lottie"
        }

        override fun type() = 1
    },
    SWEAT_EMOJI(29, "\uD83D\uDE30") {
        override fun chat(): String {
            return "\uD83D\uDE30"
        }

        override fun lottieAsset(): String? {
            return "emoji/emoji_sweat_smile.lottie"
        }

        override fun type() = 1
    },
    THUMB_EMOJI(30, "\uD83D\uDC4D") {
        override fun chat(): String {
            return "\uD83D\uDC4D"
        }

        override fun lottieAsset(): String? {
            return "emoji/emoji_thumbs_up.lottie"
        }

        override fun type() = 1
    };

    /**
     * Returns the constructor id, not the ordinal; for these entries id is always ordinal plus
     * one, e.g. HELLO has ordinal 0 and id 1.
     */
    fun id() = emojiId

    abstract fun chat(): String

    /**
     * Base default of null, returned by SHUSHING_EMOJI, MASK_EMOJI, FACE_PALM_EMOJI, TIME_EMOJI,
     * injury_EMOJI and every type 2 entry.
     */
    open fun lottieAsset(): String? {
        return null
    }

    /**
     * No entry overrides this, so it is always 0 and every type 1 entry passes the version check
     * in emojiChats.
     */
    open fun minSdkVersion() = 0

    fun description() = desc

    /**
     * 1 marks emoji entries and 2 marks text entries; the companion filters compare against
     * exactly these values, so an entry with any other value would appear in neither list.
     */
    abstract fun type(): Int

    companion object {

        @JvmStatic
        fun emojiChats(opponentSdkVersion: Int): ArrayList<EmojiChat> {

            // Negative versions are raised to 0 before the comparison; e.g. -3 becomes 0, and with
            // every minSdkVersion at 0 all 18 type 1 entries are returned.
            val opponentSdkVersion2 = opponentSdkVersion.coerceAtLeast(0)

            val emojiChats = ArrayList<EmojiChat>()

            // values() yields entries in declaration order, so the result follows ids 13 to 30.
            for (emojiChat in values()) {
                if (emojiChat.type() == 1 && emojiChat.minSdkVersion() <= opponentSdkVersion2) {
                    emojiChats.add(emojiChat)
                }
            }
            return emojiChats
        }

        /**
         * Returns the 12 type 2 entries, HELLO through NICE_MOVE, in declaration order; unlike
         * emojiChats it takes no version and filters only on type.
         */
        @JvmStatic
        fun textChats(): ArrayList<EmojiChat> {
            val emojiChats = ArrayList<EmojiChat>()

            for (emojiChat in values()) {
                if (emojiChat.type() == 2) {
                    emojiChats.add(emojiChat)
                }
            }
            return emojiChats
        }
    }
}
