/*
 * Enumerates app sections, each tagged with a numeric id that the companion's map turns back into
 * its constant.
 */
package com.selrivio.bead12.model

enum class AppUpdateSection(private val id: Int) {
    APP(1),
    SINGLE_PLAYER(2),
    MULTI_PLAYER(3),
    QUICK_MATCH(4),
    PLAY_WITH_FRIENDS(5),
    LEADERBOARD(6),
    PROFILE(7),
    MATCH_HISTORY(8);

    fun id(): Int = id

    companion object {
        private val sections =
            HashMap<Int, AppUpdateSection>()

        init {
            for (section in values()) {
                sections[section.id] = section
            }
        }

        /**
         * Returns the section for an id, and throws NullPointerException from !! for any id
         * outside 1 to 8.
         */
        fun valueOf(id: Int): AppUpdateSection {
            return sections[id]!!
        }
    }
}
