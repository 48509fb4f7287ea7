/*
 * Shows one of two lists in a single RecyclerView: finished games read from SavedGameDao and
 * grouped by savedGameRows, or online match results from PlayerDao. showTab is the only place the
 * list is built. onResume calls it with the remembered tab, and the tab buttons and delete call it
 * again, each time replacing the adapter. RowsAdapter picks a game row or a plain text row for
 * each item, and game rows open SinglePlayerGamePlayActivity in review mode or delete the row.
 */
package com.selrivio.bead12.view.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.selrivio.bead12.R
import com.selrivio.bead12.model.SavedGame
import com.selrivio.bead12.model.SavedGameHolder
import com.selrivio.sdk.dao.PlayerDao
import com.selrivio.sdk.entity.OnlineMatchResult
import unnamed.SavedGameDao
import unnamed.SavedGameViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The player's finished games from the saved_game table, newest first and grouped under their
 * date; each can be reviewed move by move (the game screen's review mode) or deleted. The second
 * tab, opened directly by extra [EXTRA_OPEN_ONLINE_RESULTS], lists the online match results.
 */
class SavedGamesActivity : BaseActivity() {

    private lateinit var popupContainer: FrameLayout
    private lateinit var adLoader: FrameLayout
    private lateinit var emptyText: TextView
    private lateinit var list: RecyclerView

    /**
     * The tab currently shown; it is set from the intent in onCreate and by every showTab call, so
     * onResume reopens the last tab.
     */
    private var showingOnline = false

    override fun popupView(): ViewGroup = popupContainer

    override fun adLoaderView(): ViewGroup = adLoader

    override fun isAppOpenAdAllowed(): Boolean = true

    /**
     * Ignores animated: the popup is removed at once.
     */
    override fun hidePopup(animated: Boolean) {
        popupContainer.removeAllViews()
        popupContainer.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_games)

        popupContainer = findViewById(R.id.saved_games_popup_container)
        adLoader = findViewById(R.id.saved_games_ad_loader)
        emptyText = findViewById(R.id.tv_saved_games_empty)
        list = findViewById(R.id.rv_saved_games)
        list.layoutManager = LinearLayoutManager(this)
        HomeActivity.watchPopupContainer(popupContainer)

        findViewById<View>(R.id.btn_saved_games_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_tab_saved_games).setOnClickListener { showTab(false) }
        findViewById<View>(R.id.btn_tab_online_results).setOnClickListener { showTab(true) }

        // Only stores the tab; the list is first built in onResume, which always follows onCreate.
        showingOnline = intent.getBooleanExtra(EXTRA_OPEN_ONLINE_RESULTS, false)
    }

    override fun onResume() {
        super.onResume()
        // A game reviewed or finished meanwhile may have changed the list.
        showTab(showingOnline)
    }

    private fun showTab(online: Boolean) {
        showingOnline = online
        findViewById<TextView>(R.id.tv_saved_games_title).text =
            getString(if (online) R.string.online_results else R.string.saved_games)
        // Both lists are small local tables, read directly.
        val rows: List<Any> = try {
            if (online) PlayerDao.onlineMatchResultList(0, true) else savedGameRows(SavedGameDao.savedGames())
        } catch (e: Exception) {
            // Any failure while reading is reported and shown as an empty list, so the screen
            // falls back to the empty text instead of crashing.
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e(SavedGamesActivity::class.java.simpleName, "", e)
            emptyList()
        }
        emptyText.text = getString(if (online) R.string.no_online_results_yet else R.string.no_saved_games_yet)
        // The empty text is chosen per tab but is visible only when no rows came back.
        emptyText.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        // A new adapter is made on each call; nothing is diffed.
        list.adapter = RowsAdapter(rows)
    }

    private fun review(game: SavedGame) {
        startActivity(
            Intent(this, SinglePlayerGamePlayActivity::class.java)
                .putExtra(SinglePlayerGamePlayActivity.EXTRA_REVIEW_SAVED_GAME_ID, game.gameId)
        )
    }

    private fun delete(game: SavedGame) {
        SavedGameDao.deleteSavedGame(game.gameId)
        // Always returns to the saved games tab, the only tab with delete buttons, and rereads it.
        showTab(false)
    }

    /**
     * Modes 1 and 2 have their own labels; every other mode, including 3, reads as online play.
     */
    private fun modeText(gameMode: Int): String = getString(
        when (gameMode) {
            1 -> R.string.play_with_computer
            2 -> R.string.multiplayer
            else -> R.string.play_online
        }
    )

    private fun onlineResultText(result: OnlineMatchResult): String {
        // A missing name or result becomes empty. The enum name is lowercased with underscores
        // turned to spaces, and the fields are joined by two spaces, ending with the scores as in
        // "5 : 3".
        val name = result.opponentPlayerName ?: ""
        val outcome = result.gameResult?.name?.lowercase(Locale.US)?.replace('_', ' ') ?: ""
        return "${formatDate(result.matchTime)}  $name  $outcome  ${result.playerScore} : ${result.opponentScore}"
    }

    /** Each row is a SavedGameHolder (a date heading or a game) or an OnlineMatchResult. */
    private inner class RowsAdapter(private val rows: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = rows.size

        override fun getItemViewType(position: Int): Int {
            val row = rows[position]
            // Only a holder carrying a game is TYPE_GAME; date headings and online results share
            // the text layout.
            return if (row is SavedGameHolder && row.savedGame != null) TYPE_GAME else TYPE_TEXT
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == TYPE_GAME) {
                SavedGameViewHolder(inflater.inflate(R.layout.saved_game_row, parent, false))
            } else {
                // The root of the text row layout must be a TextView, since onBindViewHolder casts
                // itemView to one.
                object : RecyclerView.ViewHolder(inflater.inflate(R.layout.saved_game_text_row, parent, false)) {}
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            if (holder is SavedGameViewHolder) {
                // A SavedGameViewHolder is only created for TYPE_GAME, whose row is always a
                // SavedGameHolder with a game.
                val game = (row as SavedGameHolder).savedGame!!
                holder.titleText.text = game.gameTitle
                holder.modeText.text = modeText(game.gameMode)
                holder.resultText.text = game.gameData.gameResult.resultText(this@SavedGamesActivity, game.gameMode)
                holder.reviewButton.setOnClickListener { review(game) }
                holder.deleteButton.setOnClickListener { delete(game) }
                // Tapping the row itself also opens the review.
                holder.foregroundView.setOnClickListener { review(game) }
            } else {
                (holder.itemView as TextView).text = when (row) {
                    is SavedGameHolder -> row.date ?: ""
                    is OnlineMatchResult -> onlineResultText(row)
                    else -> row.toString()
                }
            }
        }
    }

    companion object {
        /** Opens the online match results tab instead of the saved games. */
        const val EXTRA_OPEN_ONLINE_RESULTS = "open_online_results"

        private const val TYPE_TEXT = 0
        private const val TYPE_GAME = 1

        /**
         * Dates have day precision in the device locale, so games from the same day get the same
         * string, which is what savedGameRows groups on.
         */
        private fun formatDate(time: Long): String =
            SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(time))

        /**
         * Games (already newest first) with a date heading before the first game of each day,
         * e.g. [12 Dec: g3, g2], [11 Dec: g1].
         */
        fun savedGameRows(games: List<SavedGame>): List<SavedGameHolder> {
            // Compares each game's day only with the previous game's, so the input must be sorted.
            // Three games where the first two share a day give five rows: heading, game, game,
            // heading, game. An unsorted list repeats headings, and empty input gives an empty
            // list.
            val rows = ArrayList<SavedGameHolder>()
            var lastDate: String? = null
            for (game in games) {
                val date = formatDate(game.savedTime)
                if (date != lastDate) {
                    rows.add(SavedGameHolder(date = date))
                    lastDate = date
                }
                rows.add(SavedGameHolder(savedGame = game))
            }
            return rows
        }
    }
}
