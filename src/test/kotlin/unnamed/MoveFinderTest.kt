/*
 * Drives ClassicMoveFinder.findTurn for PLAYER_TWO on hand-built positions and checks the steps of
 * the returned turn as cell indices. Every finder gets a seeded Random so that runs repeat, and
 * tearDown undoes the Remote Config defaults that one test sets.
 */
package unnamed

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selrivio.bead12.model.Player
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Random

/** The computer opponent: its search over the rules and its depth per level from Remote Config. */
@RunWith(RobolectricTestRunner::class)
class MoveFinderTest {

    /**
     * Without this reset, the depths set by the second test could carry into other tests.
     */
    @After
    fun tearDown() = FirebaseRemoteConfig.resetForTests()

    /**
     * Cells not listed keep 0. A cell in both lists ends as PLAYER_TWO, because the twos are
     * written last.
     */
    private fun position(ones: IntArray, twos: IntArray) = IntArray(25).also { p ->
        ones.forEach { p[it] = Player.PLAYER_ONE.ordinal }
        twos.forEach { p[it] = Player.PLAYER_TWO.ordinal }
    }

    @Test
    fun hardTakesABeadThatCostsNothing() {
        // 7 x 12 -> 17 wins a bead for good; no step is as good
        val board = position(intArrayOf(12, 20, 24), intArrayOf(0, 4, 7))
        for (seed in 0L until 12L) {
            val finder = ClassicMoveFinder().apply { random = Random(seed) }
            val turn = finder.findTurn(board, Player.PLAYER_TWO, 3)!!
            assertArrayEquals("seed $seed", intArrayOf(7, 12, 17), turn.single())
        }
    }

    @Test
    fun eachLevelSearchesAsDeepAsRemoteConfigSays() {
        // 18 x 17 -> 16 takes a bead, but then 20 x 16 -> 12 x 13 -> 14 takes two back
        val board = position(intArrayOf(17, 19, 20), intArrayOf(0, 13, 18))
        val bait = intArrayOf(18, 17, 16)
        // Random(1) is fixed, so the calls differ only by level and by the config in force.
        fun choice(level: Int) = ClassicMoveFinder().apply { random = Random(1) }.findTurn(board, Player.PLAYER_TWO, level)!!

        // defaults: hard looks 5 turns ahead and keeps away
        assertEquals(2, choice(3)[0].size)

        // Overrides the defaults read by every level: from here on, level 3 is expected to take
        // the bait and level 1 to avoid it.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
            mapOf<String, Any>(
                "max_depth_easy_mode" to 3,
                "max_depth_hard_mode" to 1,
                "random_move_factor_easy" to 1_000_000_000,
                "random_move_val_easy" to 1,
            )
        )
        assertArrayEquals(bait, choice(3).single())
        assertEquals(2, choice(1)[0].size)
    }
}
