/*
 * Builds the chooser shown before a local game. onCreate reads the mode extra, shows either the
 * level buttons or the start button, and loads the variant list, keeping the stored choice only if
 * the list still offers it. showVariants redraws one button per variant; a tap updates
 * selectedVariant and redraws the results, which showStats also does on every resume. Both start
 * paths write the chosen variant back through GameVariant before launching the game screen.
 * selectedVariant must therefore be set before any button can be tapped, and onCreate sets it.
 */
package com.selrivio.bead12.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.selrivio.bead12.R
import com.selrivio.bead12.model.GameVariant
import unnamed.Analytics

/**
 * Picks what to play before a local game. Extra [EXTRA_GAME_MODE] 1 (the default: play with the
 * computer) shows the game variants and the three levels, each with the player's results at that
 * level, and a level starts SinglePlayerGamePlayActivity; 2 (two players on one device) shows the
 * variants and a start button for MultiPlayerGamePlayActivity. The chosen variant and level are
 * stored (GameVariant.setSelectedGameVariant / setSinglePlayerDifficulty), which is where the game
 * screens read them.
 */
class DifficultySelectionActivity : BaseActivity() {

    /**
     * Returned by popupView, so popups shown by BaseActivity go here; hidePopup empties and hides
     * it.
     */
    private lateinit var popupContainer: FrameLayout
    private lateinit var adLoader: FrameLayout
    private lateinit var variantsContainer: LinearLayout

    /**
     * Only ever GAME_MODE_COMPUTER or GAME_MODE_LOCAL, because onCreate maps every other extra
     * value to the computer mode.
     */
    private var gameMode = GAME_MODE_COMPUTER
    /**
     * Set once in onCreate with repeats removed; showVariants draws one button per entry in this
     * order.
     */
    private lateinit var variants: List<GameVariant>
    /**
     * The variant whose results are shown and which is passed to the game; onCreate always picks
     * it from variants.
     */
    private lateinit var selectedVariant: GameVariant

    override fun popupView(): ViewGroup = popupContainer

    override fun adLoaderView(): ViewGroup = adLoader

    override fun isAppOpenAdAllowed(): Boolean = true

    override fun hidePopup(animated: Boolean) {
        // Removes every popup at once, whichever one the base class or the SDK added, then hides
        // the container.
        popupContainer.removeAllViews()
        popupContainer.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_difficulty_selection)

        popupContainer = findViewById(R.id.difficulty_popup_container)
        adLoader = findViewById(R.id.difficulty_ad_loader)
        variantsContainer = findViewById(R.id.ll_variants)
        // Registered right after lookup, so any popup added later makes the container visible.
        HomeActivity.watchPopupContainer(popupContainer)

        // Any value other than 2, including a missing extra, falls back to the computer mode; an
        // extra of 5, for example, gives GAME_MODE_COMPUTER.
        gameMode = if (intent.getIntExtra(EXTRA_GAME_MODE, GAME_MODE_COMPUTER) == GAME_MODE_LOCAL) GAME_MODE_LOCAL
        else GAME_MODE_COMPUTER
        val local = gameMode == GAME_MODE_LOCAL

        findViewById<TextView>(R.id.tv_difficulty_title).text =
            getString(if (local) R.string.multiplayer else R.string.play_with_computer)
        findViewById<View>(R.id.btn_difficulty_back).setOnClickListener { finish() }
        // In local mode only the start button shows; with the computer the three level buttons
        // show, passing levels 1 to 3 to startComputerGame.
        findViewById<View>(R.id.ll_levels).visibility = if (local) View.GONE else View.VISIBLE
        findViewById<View>(R.id.btn_start_local_game).apply {
            visibility = if (local) View.VISIBLE else View.GONE
            setOnClickListener { startLocalGame() }
        }
        findViewById<View>(R.id.btn_level_easy).setOnClickListener { startComputerGame(1) }
        findViewById<View>(R.id.btn_level_medium).setOnClickListener { startComputerGame(2) }
        findViewById<View>(R.id.btn_level_hard).setOnClickListener { startComputerGame(3) }

        // distinct drops repeated variants so none gets two buttons; first() below needs this list
        // to be non-empty and throws on an empty one.
        variants = GameVariant.gameVariants(gameMode).distinct()
        val stored = GameVariant.selectedGameVariant()
        // A stored variant that this mode does not offer falls back to the first entry; for
        // example, with two variants and a stored one from neither, the first of the two is
        // selected.
        selectedVariant = if (stored in variants) stored else variants.first()
        // Only one variant: nothing to choose.
        val showVariants = variants.size > 1
        findViewById<View>(R.id.tv_variant_label).visibility = if (showVariants) View.VISIBLE else View.GONE
        variantsContainer.visibility = if (showVariants) View.VISIBLE else View.GONE
        showVariants()
    }

    override fun onResume() {
        super.onResume()
        // Results change after a game, so they are shown again on return.
        showStats()
    }

    private fun showVariants() {
        // All buttons are rebuilt on each call, so the check mark moves to the variant just
        // tapped.
        variantsContainer.removeAllViews()
        for (variant in variants) {
            val button = Button(this)
            val name = variant.displayName()
            // The chosen variant is marked, so the choice is visible without colours.
            button.text = if (variant == selectedVariant) "✔ $name" else name
            button.tag = variant.name
            button.setOnClickListener {
                // The choice is held only in this field until a game starts, when
                // startComputerGame or startLocalGame saves it.
                selectedVariant = variant
                showVariants()
                showStats()
            }
            variantsContainer.addView(
                button,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            )
        }
    }

    /** Won / lost / draw counts of the selected variant at each level. */
    private fun showStats() {
        // Local mode has no levels, so no counts are read.
        if (gameMode != GAME_MODE_COMPUTER) return
        val ids = intArrayOf(R.id.tv_stats_easy, R.id.tv_stats_medium, R.id.tv_stats_hard)
        for (level in 1..3) {
            // Level 1 fills ids[0] (easy) and level 3 fills ids[2] (hard); each row reads as the
            // localized win, lose and draw words, each followed by its count, joined by dots.
            findViewById<TextView>(ids[level - 1]).text =
                getString(R.string.win) + " " + selectedVariant.getPlayerWinCount(this, level) +
                    " · " + getString(R.string.lose) + " " + selectedVariant.getPlayerLoseCount(this, level) +
                    " · " + getString(R.string.draw) + " " + selectedVariant.getPlayerDrawCount(this, level)
        }
    }

    private fun startComputerGame(level: Int) {
        // The variant is saved before the level, so the game screen reads both for the same
        // variant; level is 1, 2 or 3 from the level buttons.
        GameVariant.setSelectedGameVariant(selectedVariant)
        selectedVariant.setSinglePlayerDifficulty(this, level)
        Analytics.trackEvent("SinglePlayerStart", "difficulty", selectedVariant.name, "SinglePlayerStart_$level")
        startActivity(Intent(this, SinglePlayerGamePlayActivity::class.java))
    }

    private fun startLocalGame() {
        // No level is stored here, because a two-player game on one device is started without one.
        GameVariant.setSelectedGameVariant(selectedVariant)
        Analytics.trackEvent("MultiPlayerStart", "difficulty", selectedVariant.name, "MultiPlayerStart")
        startActivity(Intent(this, MultiPlayerGamePlayActivity::class.java))
    }

    companion object {
        /** 1 = play with the computer (default), 2 = two players on one device. */
        const val EXTRA_GAME_MODE = "extra_game_mode"
        /**
         * HomeActivity passes these same values as EXTRA_GAME_MODE.
         */
        const val GAME_MODE_COMPUTER = 1
        const val GAME_MODE_LOCAL = 2
    }
}
