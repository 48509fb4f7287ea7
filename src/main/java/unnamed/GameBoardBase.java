/*
 * Holds the rules and on-screen state of a two-player bead game on a board whose geometry comes
 * from a subclass's BoardGraph. Each point's occupant is stored in positionStatus as a Player
 * ordinal, and a move is an int array: two entries [from, to] for a step, three entries [from,
 * jumped, landing] for a capture. applyMove and undoMove change that array, the bead counters and
 * moveHistory, then decide the result and hand finished games to finishGame. The hint, line and
 * bead methods draw on the board frame through Point views. saveGame, saveOnlineResult and
 * submitLeaderboardScore persist or report the outcome. loadGame sets up either a resumed or a
 * fresh game and updates play-streak counters in shared preferences.
 */
package unnamed;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrivio.bead12.model.GameData;
import com.selrivio.bead12.model.GameResult;
import com.selrivio.bead12.model.GameVariant;
import com.selrivio.bead12.model.Player;
import com.selrivio.bead12.model.PlayerMove;
import com.selrivio.bead12.model.Point;
import com.selrivio.bead12.model.SavedGame;
import com.selrivio.bead12.model.product.BoardTheme;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.selrivio.SelriVioSDK;
import com.selrivio.bead12.view.activity.BaseGamePlayActivity;
import com.selrivio.inappmarket.R;
import com.selrivio.sdk.client.LeaderboardClient;
import com.selrivio.sdk.client.UserClient;
import com.selrivio.sdk.dao.PlayerDao;
import com.selrivio.sdk.entity.OnlineMatchResult;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.entity.PlayerProfile;
import com.selrivio.sdk.entity.SDKGameResult;
import com.selrivio.sdk.entity.SDKGameResultMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

/**
 * Subclasses supply the board graph, the variant and storage for each side's bead count; every
 * rule method here reads the graph only through boardGraph().
 */
public abstract class GameBoardBase implements BoardInteractionListener {

    /**
     * Compared against 1, 2 and 3 throughout; those values decide which results finish the game,
     * how saved titles are tagged and whether online streak counters are updated.
     */
    public final int gameMode;
    public final BaseGamePlayActivity activity;
    public final BoardViews boardViews;
    public final GameData savedData;
    public final BoardTheme theme;

    /**
     * One Point per board index, read through getViewPoints(), which throws until this is
     * assigned.
     */
    public Point[] viewPoints;
    public float beadWidth;
    public float beadHeight;
    public float beadOffsetY;
    public float lastPlayedOffset;
    public float selectedOffset;
    public float nextMoveOffset;
    public final float iconSize;
    public final float hintSize;

    public Player firstPlayer;
    public Player currentPlayer;
    /**
     * Indexed by board point; each entry is Player.NONE, PLAYER_ONE or PLAYER_TWO by ordinal, and
     * the bead-count getters are expected to match its contents.
     */
    public int[] positionStatus;
    /**
     * Separate board array that only applyReviewMove and undoReviewMove change, so stepping
     * through a review never touches positionStatus.
     */
    public int[] reviewPositionStatus;
    /**
     * Holds PlayerMove entries; consecutive moves by the same player are merged into one entry, so
     * its last element tells whose turn ended last.
     */
    public ArrayList moveHistory;
    public int maxCapturedInMove;
    /**
     * Number of captures made so far in the current turn; reset by a plain step and when the turn
     * passes.
     */
    public int captureStreak;
    public GameResult gameResult;
    public int captureCount;
    /**
     * Accumulated play time in milliseconds; saveGame adds the span since moveStartTime on each
     * call.
     */
    public long elapsedTime;
    public long moveStartTime;
    public String savedTitle;
    public String savedSubtitle;
    /**
     * Set once by finishGame so the end-of-game task is launched at most once per board.
     */
    public boolean gameEndNotified;
    public boolean isReviewMode;
    /**
     * Only reviewHint[0][1] is read, as the point whose next-move hint is animated.
     */
    public int[][] reviewHint;
    public int spareCounter;
    public boolean endgameFlying;
    /**
     * Counts the current player's plain steps since the last capture; applyMove declares a draw
     * when it reaches the remote draw_move_count.
     */
    public int movesSinceCapture;
    public boolean gameOverFlag;
    public PlayerProfile opponentProfile;

    public GameBoardBase(int gameMode, BaseGamePlayActivity activity,
                         BoardViews boardViews, GameData savedData, BoardTheme theme) {
        Objects.requireNonNull(theme);
        this.gameMode = gameMode;
        this.activity = activity;
        this.boardViews = boardViews;
        this.savedData = savedData;
        this.theme = theme;
        this.currentPlayer = Player.NONE;
        this.gameResult = GameResult.NONE;
        this.moveHistory = new ArrayList();
        this.iconSize = activity.getResources().getDimension(R.dimen.icon_48);
        // The tapping-hand hint is 1.46 times taller than it is wide; for example, an iconSize of
        // 48 px gives a height of about 70.08 px.
        this.hintSize = iconSize * 1.46f;
        this.savedTitle = "";
        this.savedSubtitle = "";
        int maxCaptured = 0;
        try {
            // A failed preference read is reported and leaves the stored record at 0.
            maxCaptured = activity.getSharedPreferences("pref_table", 0).getInt("max_beads_captured_in_move", 0);
        } catch (Exception e) {
            // Report to the crash reporter, then log
            String tag = PreferenceStore.class.getSimpleName();
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(tag, "", e);
        }
        this.maxCapturedInMove = maxCaptured;
    }

    /**
     * Checks only plain steps: the origin must hold the current player's bead and the target must
     * be an empty neighbour. A capture landing two points away returns false here; findCapture
     * handles those.
     */
    public final boolean canMoveTo(int fromPoint, int toPoint) {
        if (fromPoint == -1 || toPoint == -1) {
            return false;
        }
        if (getPositionStatus()[fromPoint] != currentPlayer.ordinal()) return false;
        for (int conn : boardGraph().neighbours(fromPoint)) {
            if (toPoint == conn && getPositionStatus()[conn] == Player.NONE.ordinal()) return true;
        }
        return false;
    }

    /**
     * Applies a step or capture for currentPlayer, records it and, when myMove is true, passes the
     * turn and evaluates the result. With myMove false the turn stays with the same player, so a
     * follow-up capture in the same turn merges into the same history entry.
     */
    public final void applyMove(int[] move, boolean myMove) {
        Objects.requireNonNull(move);
        int count = move.length;
        // For example, move {4, 9} empties 4 and fills 9, while {4, 9, 14} empties 4 and the
        // jumped point 9, fills 14 and takes one bead off the opponent's counter.
        if (count == 2) {
            captureStreak = 0;
            getPositionStatus()[move[0]] = Player.NONE.ordinal();
            getPositionStatus()[move[1]] = currentPlayer.ordinal();
            if (myMove) movesSinceCapture++;
        } else {
            // Any array that is not two long is treated as a three-entry capture.
            captureStreak++;
            movesSinceCapture = 0;
            getPositionStatus()[move[0]] = Player.NONE.ordinal();
            getPositionStatus()[move[1]] = Player.NONE.ordinal();
            getPositionStatus()[move[2]] = currentPlayer.ordinal();
            if (currentPlayer == Player.PLAYER_ONE) {
                setPlayerTwoBeads(playerTwoBeads() - 1);
            } else {
                setPlayerOneBeads(playerOneBeads() - 1);
            }
            int mode = gameMode;
            // The longest capture streak is only recorded in modes 1 and 3, and only for player
            // one. A new maximum is written to preferences as soon as it is reached, even in the
            // middle of the turn.
            if (mode == 1 || mode == 3) {
                if (currentPlayer == Player.PLAYER_ONE) {
                    int streak = captureStreak;
                    if (streak > maxCapturedInMove) {
                        maxCapturedInMove = streak;
                        try {
                            SharedPreferences.Editor editor = activity.getSharedPreferences("pref_table", 0).edit();
                            editor.putInt("max_beads_captured_in_move", streak);
                            editor.apply();
                        } catch (Exception e) {
                            String tag = PreferenceStore.class.getSimpleName();
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e(tag, "", e);
                        }
                    }
                } else if (!isReviewMode) {
                    // Updated only when player two captures outside review: it is true while
                    // player one has five or fewer beads and player two has more than five.
                    endgameFlying = playerOneBeads() <= 5 && playerTwoBeads() > 5;
                }
            }
        }
        // If the last history entry belongs to the same player, the move joins that entry.
        // Otherwise a new PlayerMove is started, so one entry can hold a whole capture chain.
        if (!moveHistory.isEmpty() && ((PlayerMove) moveHistory.get(moveHistory.size() - 1)).getPlayer() == currentPlayer) {
            ((PlayerMove) moveHistory.get(moveHistory.size() - 1)).getMoves().add(move);
        } else {
            ArrayList list = new ArrayList();
            list.add(move);
            moveHistory.add(new PlayerMove(currentPlayer, list));
        }
        if (myMove) {
            // The turn passes before the checks below, so the checks run for the player who must
            // move next.
            currentPlayer = currentPlayer.opponentPlayer();
            captureStreak = 0;
            if (playerTwoBeads() == 0) {
                gameResult = GameResult.PLAYER_ONE_WON;
            } else if (playerOneBeads() == 0) {
                gameResult = GameResult.PLAYER_TWO_WON;
            } else {
                // Searches for any bead of the side to move that has an empty neighbour, or an
                // adjacent opponent bead with an empty jump target behind it. If no such bead
                // exists, that side loses immediately and gameOverFlag is set.
                Player turn = currentPlayer;
                int[] status = getPositionStatus();
                int len = status.length;
                boolean found = false;
                outer:
                for (int pos = 0; pos < len; pos++) {
                    if (status[pos] == turn.ordinal()) {
                        for (int conn : boardGraph().neighbours(pos)) {
                            if (conn == -1) continue;
                            boolean open = status[conn] == Player.NONE.ordinal();
                            if (status[conn] == turn.opponentPlayer().ordinal()) {
                                int over = boardGraph().jumpTarget(pos, conn);
                                if (over != -1 && status[over] == Player.NONE.ordinal()) {
                                    open = true;
                                }
                            }
                            if (open) {
                                found = true;
                                break outer;
                            }
                        }
                    }
                }
                if (!found) {
                    gameResult = currentPlayer == Player.PLAYER_ONE ? GameResult.PLAYER_TWO_WON : GameResult.PLAYER_ONE_WON;
                    gameOverFlag = true;
                } else {
                    // Remote value, falling back to the bundled default when missing or not positive
                    int drawMoveCount = RemoteConfigHolder.getInt("draw_move_count");
                    // Only reached when both sides still have beads and the side to move can move.
                    // For example, with a remote value of 40, the draw is declared on the 40th
                    // consecutive step that has no capture.
                    if (movesSinceCapture >= drawMoveCount) {
                        gameResult = GameResult.DRAW;
                    }
                }
            }
        }
        // Outside review mode, a finished result always ends the game in modes 1, 2 and 3. Review
        // replays never trigger finishGame.
        if (!isReviewMode) {
            int mode = gameMode;
            if (mode == 1 || mode == 2) {
                if (gameResult.isGameFinished()) finishGame();
            } else if (mode == 3 && gameResult.isGameFinished()) {
                finishGame();
            }
        }
    }

    /**
     * Replays a move onto the review board for the given player, using the same two- or
     * three-entry encoding as applyMove. Bead counters and history are left alone, and
     * captureCount is raised only when myMove is set.
     */
    public final void applyReviewMove(int[] move, Player player, boolean myMove) {
        Objects.requireNonNull(player);
        if (move.length == 2) {
            getReviewPositionStatus()[move[0]] = Player.NONE.ordinal();
            getReviewPositionStatus()[move[1]] = player.ordinal();
        } else {
            getReviewPositionStatus()[move[0]] = Player.NONE.ordinal();
            getReviewPositionStatus()[move[1]] = Player.NONE.ordinal();
            getReviewPositionStatus()[move[2]] = player.ordinal();
        }
        if (myMove) captureCount++;
    }

    /**
     * The last history entry is removed whenever one exists. It is returned only when it belongs
     * to the given player; otherwise null is returned, but the entry stays removed.
     */
    public final PlayerMove popLastMove(Player player) {
        Objects.requireNonNull(player);
        if (moveHistory.size() > 0) {
            PlayerMove last = (PlayerMove) moveHistory.remove(moveHistory.size() - 1);
            Objects.requireNonNull(last);
            if (last.getPlayer() == player) return last;
        }
        return null;
    }

    /**
     * True when any bead of the player has a jump line whose middle point holds an opponent bead
     * and whose landing point is empty. Each jump line is read as [jumped, landing].
     */
    public final boolean canPlayerCapture(Player player) {
        int len = getPositionStatus().length;
        for (int pos = 0; pos < len; pos++) {
            if (getPositionStatus()[pos] == player.ordinal()) {
                for (int[] line : boardGraph().jumpLines(pos)) {
                    if (getPositionStatus()[line[1]] == Player.NONE.ordinal() &&
                            getPositionStatus()[line[0]] == player.opponentPlayer().ordinal()) return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns [fromPoint, jumped, toPoint] for the first jump line from fromPoint that lands on
     * toPoint over an opponent bead. Returns null when no such line exists or the landing is
     * occupied.
     */
    public final int[] findCapture(int fromPoint, int toPoint) {
        int[] cap = new int[3];
        for (int i = 0; i < 3; i++) cap[i] = -1;
        for (int[] line : boardGraph().jumpLines(fromPoint)) {
            if (toPoint == line[1] && getPositionStatus()[line[1]] == Player.NONE.ordinal() &&
                    getPositionStatus()[line[0]] == currentPlayer.opponentPlayer().ordinal()) {
                cap[0] = fromPoint;
                cap[1] = line[0];
                cap[2] = toPoint;
                return cap;
            }
        }
        return null;
    }

    /**
     * Mode 1 only ends the game once more than ten history entries exist; with fewer, the result
     * is set but finishGame is not called. Mode 3 ignores the call unless a game is in progress.
     */
    public final void onPlayerLeft() {
        int mode = gameMode;
        if (mode == 1) {
            gameResult = GameResult.PLAYER_ONE_LEFT;
            if (moveHistory.size() > 10) finishGame();
        } else if (mode == 2) {
            gameResult = GameResult.PLAYER_ONE_LEFT;
            finishGame();
        } else if (mode == 3 && gameResult == GameResult.IN_PROCESS) {
            gameResult = GameResult.PLAYER_ONE_LEFT;
            finishGame();
        }
    }

    public final void removeBeadAt(int point) {
        pointAt(point).removeBead(this.boardViews.boardFrame);
    }

    /**
     * Removes every point's hint view and every move line drawn on lineLayer.
     */
    public final void clearHints() {
        for (Point p : getViewPoints()) {
            p.removeHintView(this.boardViews.boardFrame);
        }
        this.boardViews.lineLayer.removeAllViews();
    }

    /**
     * A finished game is written as a new row in the saved_game table. An unfinished one goes to
     * the variant's paused-game slot through savePausedGame. Both paths first add the time since
     * moveStartTime to elapsedTime.
     */
    public final void saveGame() {
        int mode = gameMode;
        elapsedTime += Calendar.getInstance().getTimeInMillis() - moveStartTime;
        SavedGame sg;
        if (gameResult.isGameFinished()) {
            long serverTime = SelriVioSDK.getInstance().serverTime();
            GameVariant selected = gameVariant();
            String variant;
            // Any variant other than BEAD_12 is tagged "B16".
            variant = selected == GameVariant.BEAD_12 ? "B12" : "B16";
            String outcome;
            if (gameResult.playerOneWon()) {
                outcome = ((AppCompatActivity) activity).getResources().getString(com.selrivio.bead12.R.string.win);
            } else if (gameResult.isDraw()) {
                outcome = ((AppCompatActivity) activity).getResources().getString(com.selrivio.bead12.R.string.draw);
            } else {
                outcome = ((AppCompatActivity) activity).getResources().getString(com.selrivio.bead12.R.string.lose);
            }
            String title;
            // The title joins the variant tag, a mode tag, the localised win, draw or lose string
            // and the server time formatted as dd_MM_yyyy_HH:mm. In mode 2 there is no underscore
            // between the mode tag and the outcome.
            if (mode == 2) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(serverTime);
                SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH:mm", Locale.US);
                title = variant + "_LM" + outcome + '_' + sdf.format(cal.getTime());
            } else if (mode == 1) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(serverTime);
                SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH:mm", Locale.US);
                title = variant + "_CP_" + outcome + '_' + sdf.format(cal.getTime());
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(serverTime);
                SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH:mm", Locale.US);
                title = variant + "_OM_" + outcome + '_' + sdf.format(cal.getTime());
            }
            GameVariant variantVal = gameVariant();
            int modeVal = gameMode;
            int[] positions = getPositionStatus();
            ArrayList moves = moveHistory;
            GameResult result = gameResult;
            long time = elapsedTime;
            GameData gd = new GameData(positions, moves, result, time);
            PlayerProfile oppProf = opponentProfile;
            PlayerInfo oppInfo = oppProf != null ? oppProf.buildPlayerInfo() : null;
            // The row id is passed as 0, and the insert below uses CONFLICT_REPLACE.
            sg = new SavedGame(0, title, variantVal, modeVal, gd, serverTime, oppInfo);
            SQLiteOpenHelper helper = SavedGameDao.openHelper();
            SQLiteDatabase db = helper.getWritableDatabase();
            // The row is committed only if setTransactionSuccessful is reached. An exception is
            // reported and logged, and endTransaction in finally then rolls the insert back.
            db.beginTransaction();
            Gson json = new Gson();
            try {
                ContentValues values = new ContentValues();
                values.put("title", sg.getGameTitle());
                values.put("game_variant", sg.getGameVariant().id());
                values.put("game_mode", sg.getGameMode());
                values.put("game_data", json.toJson(sg.getGameData()));
                // opponent_info is left out of the row when there is no opponent profile.
                if (sg.getOpponentInfo() != null) {
                    values.put("opponent_info", json.toJson(sg.getOpponentInfo()));
                }
                values.put("creation_time", sg.getSavedTime());
                db.insertWithOnConflict("saved_game", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                String tag = SavedGameDao.class.getSimpleName();
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e(tag, "", e);
            } finally {
                db.endTransaction();
            }
            // Runs after the database write whether or not the insert succeeded.
            UserClient.INSTANCE.updateServerTime();
        } else {
            gameVariant().savePausedGame(mode, new GameData(getPositionStatus(), moveHistory, gameResult, elapsedTime));
        }
    }

    /**
     * Does nothing without an opponent profile. Otherwise it builds a match record from that
     * profile, both scores, the result and the current device time, and stores it through
     * PlayerDao.
     */
    public final void saveOnlineResult(SDKGameResult r, int pts, SDKGameResultMethod method, int myScore, int oppScore) {
        PlayerProfile p = opponentProfile;
        if (p == null) return;
        OnlineMatchResult res = new OnlineMatchResult.Builder()
                .opponentPlayerName(p.getPn())
                .opponentPlayerUid(p.getUid())
                .opponentImg(p.getPi())
                .opponentAvatarId(p.getAi())
                .playerScore(myScore)
                .opponentScore(oppScore)
                .gameResult(r)
                .gameResultMethod(method)
                .pointsWon(pts)
                .opponentTotalScore(p.getSc())
                .gameVariant(gameVariant().id())
                .matchTime(Calendar.getInstance().getTimeInMillis())
                .build();
        PlayerDao.insertOnlineMatchResult(null, res);
    }

    public final void submitLeaderboardScore(GameResult result, int pts) {
        PlayerProfile p = opponentProfile;
        String uid = p != null ? p.getUid() : null;
        // A draw submits pts when positive and 10 otherwise. PLAYER_TWO_LEFT and PLAYER_ONE_WON
        // both count as wins with pts. Every other result is a loss with 0 points.
        if (result == GameResult.DRAW) {
            LeaderboardClient.INSTANCE.submitScore(ApplicationContextProvider.appContext(), pts > 0 ? pts : 10, SDKGameResult.DRAW, uid);
        } else if (result == GameResult.PLAYER_TWO_LEFT || result == GameResult.PLAYER_ONE_WON) {
            LeaderboardClient.INSTANCE.submitScore(ApplicationContextProvider.appContext(), pts, SDKGameResult.WIN, uid);
        } else {
            LeaderboardClient.INSTANCE.submitScore(ApplicationContextProvider.appContext(), 0, SDKGameResult.LOSE, uid);
        }
    }

    /**
     * Only moves a game from NONE to IN_PROCESS, so calling it again, or after loadGame restored a
     * result, changes nothing. getFirstPlayer throws if firstPlayer is not yet set.
     */
    public final void startGame() {
        if (gameResult == GameResult.NONE) {
            gameResult = GameResult.IN_PROCESS;
            currentPlayer = getFirstPlayer();
            moveStartTime = Calendar.getInstance().getTimeInMillis();
        }
    }

    public final void finishGame() {
        if (gameEndNotified) return;
        gameEndNotified = true;
        GameEndTask.launch(this);
    }

    /**
     * Returns the index of the point with the smallest squared distance to the touch. Ties go to
     * the later index because of the >= comparison. For example, a point at (100,100) and a touch
     * at (110,105) give 10*10 + 5*5 = 125. The result is -1 only when every squared distance
     * exceeds 32768.
     */
    public final int nearestPointIndex(int touchX, int touchY) {
        float best = 32768.0f;
        int idx = -1;
        int len = getViewPoints().length;
        for (int i = 0; i < len; i++) {
            float px = Math.abs(getViewPoints()[i].getX() - touchX);
            float py = Math.abs(getViewPoints()[i].getY() - touchY);
            float d = py * py + px * px;
            if (best >= d) {
                best = d;
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reverses applyMove's board change for the given actor. A capture puts the opponent bead back
     * on the jumped point and adds one to the opponent's counter. History, the turn and the result
     * are not changed here.
     */
    public final void undoMove(Player actor, int[] move) {
        Objects.requireNonNull(actor);
        if (move.length == 2) {
            getPositionStatus()[move[1]] = Player.NONE.ordinal();
            getPositionStatus()[move[0]] = actor.ordinal();
            if (movesSinceCapture > 0) movesSinceCapture--;
        } else {
            getPositionStatus()[move[0]] = actor.ordinal();
            getPositionStatus()[move[1]] = actor.opponentPlayer().ordinal();
            getPositionStatus()[move[2]] = Player.NONE.ordinal();
            if (actor == Player.PLAYER_ONE) {
                setPlayerTwoBeads(playerTwoBeads() + 1);
            } else {
                setPlayerOneBeads(playerOneBeads() + 1);
            }
        }
    }

    /**
     * Mirror of applyReviewMove on the review board, lowering captureCount when myMove is set.
     */
    public final void undoReviewMove(int[] move, Player actor, boolean myMove) {
        Objects.requireNonNull(actor);
        if (move.length == 2) {
            getReviewPositionStatus()[move[1]] = Player.NONE.ordinal();
            getReviewPositionStatus()[move[0]] = actor.ordinal();
        } else {
            getReviewPositionStatus()[move[0]] = actor.ordinal();
            getReviewPositionStatus()[move[1]] = actor.opponentPlayer().ordinal();
            getReviewPositionStatus()[move[2]] = Player.NONE.ordinal();
        }
        if (myMove) captureCount--;
    }

    /**
     * A bead of the current player can move when it has an empty neighbour (-1 entries are
     * skipped), or failing that, when canCaptureFrom finds a jump.
     */
    public final boolean canMoveFrom(int fromPoint) {
        if (fromPoint == -1) return false;
        boolean canMove = false;
        if (getPositionStatus()[fromPoint] == currentPlayer.ordinal()) {
            if (getPositionStatus()[fromPoint] == currentPlayer.ordinal()) {
                for (int conn : boardGraph().neighbours(fromPoint)) {
                    if (conn != -1 && getPositionStatus()[conn] == Player.NONE.ordinal()) {
                        canMove = true;
                        break;
                    }
                }
            }
            if (!canMove) {
                canMove = canCaptureFrom(fromPoint);
            }
        }
        return canMove;
    }

    public final Point pointAt(int index) {
        return getViewPoints()[index];
    }

    /**
     * The bead is centred horizontally on the point and shifted down by beadOffsetY.
     */
    public final void placeBead(int point, Player player) {
        Objects.requireNonNull(player);
        Point p = pointAt(point);
        FrameLayout board = boardViews.boardFrame;
        p.addBead((ImageView) createBeadView(board, player).beadImage, board,
                beadWidth / 2, beadHeight / 2 + beadOffsetY);
    }

    /**
     * Inflates a hint view, sets its background and size from the hint type, and attaches it to
     * the point. The tapping hand is additionally tilted and positioned so it sits beside the
     * point.
     */
    public final View createHintView(Point pointView, HintType hintType, Player player) {
        BaseGamePlayActivity activity = this.activity;
        FrameLayout parent = boardViews.boardFrame;
        View view = activity.getLayoutInflater().inflate(com.selrivio.bead12.R.layout.game_hint_view, parent, false);

        // Hint kinds in HintType declaration order
        Drawable bg;
        // Ordinals 0 to 2 take player-specific backgrounds from the theme; ordinal 3 uses one
        // fixed drawable.
        switch (hintType.ordinal()) {
            case 0:
                bg = activity.getResources().getDrawable(theme.lastPlayedMoveBG(player));
                break;
            case 1:
                bg = activity.getResources().getDrawable(theme.currentSelectedMoveBG(player));
                break;
            case 2:
                bg = activity.getResources().getDrawable(theme.currentNextMoveBG(player));
                break;
            case 3:
                bg = activity.getResources().getDrawable(2131166221);
                break;
            default:
                throw new IllegalStateException("no hint type " + hintType);
        }
        view.setBackground(bg);

        float w;
        switch (hintType.ordinal()) {
            case 0:
                w = lastPlayedOffset;
                break;
            case 1:
                w = selectedOffset;
                break;
            case 2:
                w = nextMoveOffset;
                break;
            case 3:
                w = iconSize;
                break;
            default:
                throw new IllegalStateException("no hint type " + hintType);
        }
        // Only TAP_HAND gets a height different from its width; every other hint is square.
        float h = hintType == HintType.TAP_HAND ? hintSize : w;

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = (int) w;
        lp.height = (int) h;
        view.setLayoutParams(lp);

        float offsetX = pointView.getX();
        float rightEdge = parent.getWidth();
        // sin 30 degrees is 0.5, so this is half the hint's height, the sideways reach of the hand
        // when tilted.
        float offsetWidth = (float) Math.sin(Math.toRadians(30.0)) * h;
        // The tapping hand stays upright only when tilting it would push it past the right edge
        float tapAngle = rightEdge > 0 && w / 2 + (offsetWidth + offsetX) > rightEdge ? 0.0f : -30.0f;
        float locationX;
        float locationY;
        if (hintType == HintType.TAP_HAND) {
            // With a -30 degree tilt and the 48 px example, w = 48 and h = 70.08, so x = 24 -
            // 35.04 = -11.04 and y = (1 - cos 30) * 70.08, about 9.39. With no tilt both terms
            // drop, giving x = 24 and y = 0.
            locationX = w / 2 - (float) Math.sin(Math.toRadians(-tapAngle)) * h;
            locationY = (1 - (float) Math.cos(Math.toRadians(-tapAngle))) * h;
        } else {
            locationX = w / 2;
            locationY = h / 2 + beadOffsetY;
        }
        pointView.addHintView(view, parent, locationX, locationY);
        if (hintType == HintType.TAP_HAND) {
            ViewAnimations.setRotation(view, tapAngle);
        }
        return view;
    }

    /**
     * Turns off clipping on the board frame before adding the hand, whose offset can place it
     * outside its point's bounds.
     */
    public final void showTapHint(int point) {
        boardViews.boardFrame.setClipChildren(false);
        createHintView(pointAt(point), HintType.TAP_HAND, currentPlayer);
    }

    /**
     * The inflated root must be an ImageView; it fills both fields of the binding. It is sized to
     * beadWidth by beadHeight and shows the theme's bead for the player.
     */
    public final BeadBinding createBeadView(ViewGroup container, Player player) {
        BaseGamePlayActivity activity = this.activity;
        View v = activity.getLayoutInflater().inflate(com.selrivio.bead12.R.layout.bead_view, container, false);
        if (v == null) {
            throw new NullPointerException("Missing required view: rootView");
        }
        ImageView imageView = (ImageView) v;
        BeadBinding binding = new BeadBinding(imageView, imageView);
        int resId = theme.bead(player);
        imageView.setImageDrawable(activity.getResources().getDrawable(resId));
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = (int) beadHeight;
        lp.width = (int) beadWidth;
        imageView.setLayoutParams(lp);
        return binding;
    }

    /**
     * Counts how long a forced capture chain from a point would run, simulated on a copy of the
     * board so the real state is untouched. The chain continues only while exactly one capture is
     * open from the current landing point. For example, one jump from 3 to 11 followed by one jump
     * onward from 11 gives 2. Zero or several choices stop the count.
     */
    public final int countChainCaptures(int from) {
        int count = 0;
        int current = from;
        int[] tempPositions = Arrays.copyOf(getPositionStatus(), getPositionStatus().length);
        while (true) {
            int[][] lines = boardGraph().jumpLines(current);
            ArrayList<int[]> captures = new ArrayList<>();
            for (int[] line : lines) {
                if (tempPositions[line[1]] == Player.NONE.ordinal() &&
                        tempPositions[line[0]] == currentPlayer.opponentPlayer().ordinal()) {
                    captures.add(new int[]{current, line[0], line[1]});
                }
            }
            if (captures.size() != 1) break;
            count++;
            int[] cap = captures.get(0);
            tempPositions[cap[0]] = Player.NONE.ordinal();
            tempPositions[cap[1]] = Player.NONE.ordinal();
            // The origin was emptied on the first pass, so the landing point receives the current
            // player's value.
            tempPositions[cap[2]] = tempPositions[from] == Player.NONE.ordinal() ? currentPlayer.ordinal() : tempPositions[from];
            current = cap[2];
        }
        return count;
    }

    /**
     * Draws a bead for every point holding either player. Points whose view entry is null are
     * skipped.
     */
    public final void addBeadsFromStatus(int[] positions) {
        FrameLayout board = boardViews.boardFrame;
        int len = positions.length;
        for (int i = 0; i < len; i++) {
            if (positions[i] == Player.PLAYER_ONE.ordinal() && getViewPoints()[i] != null) {
                getViewPoints()[i].addBead((ImageView) createBeadView(board, Player.PLAYER_ONE).beadImage, board,
                        beadWidth / 2, beadHeight / 2 + beadOffsetY);
            } else if (positions[i] == Player.PLAYER_TWO.ordinal() && getViewPoints()[i] != null) {
                getViewPoints()[i].addBead((ImageView) createBeadView(board, Player.PLAYER_TWO).beadImage, board,
                        beadWidth / 2, beadHeight / 2 + beadOffsetY);
            }
        }
    }

    /**
     * The hint colour follows the bead now on the point. Any value other than player one,
     * including empty, uses player two's style.
     */
    public final void showLastPlayedHint(int point) {
        Point pv = pointAt(point);
        Player p = getPositionStatus()[point] == Player.PLAYER_ONE.ordinal() ? Player.PLAYER_ONE : Player.PLAYER_TWO;
        createHintView(pv, HintType.LAST_PLAYED_MOVE, p);
    }

    /**
     * Draws a line in the current player's colour between the two points and marks the destination
     * with a next-move hint. The line is returned so the caller can remove or animate it.
     */
    public final MoveLineView showMoveLine(int from, int to) {
        Point start = pointAt(from);
        Point end = pointAt(to);
        MoveLineView line = new MoveLineView(activity, start, end, theme.moveLineColor(currentPlayer));
        boardViews.lineLayer.addView(line);
        createHintView(pointAt(to), HintType.NEXT_MOVE, currentPlayer);
        return line;
    }

    /**
     * Clears old hints, highlights the selected point, then marks every empty neighbour and every
     * capture landing reachable over an adjacent opponent bead. When isRedMove is true, empty
     * neighbours get no hint and only capture landings are shown.
     */
    public final void showNextHints(int start, boolean isRedMove) {
        clearHints();
        createHintView(pointAt(start), HintType.CURRENT_SELECTED_MOVE, currentPlayer);
        for (int conn : boardGraph().neighbours(start)) {
            if (conn == -1) continue;
            if (getPositionStatus()[conn] == Player.NONE.ordinal() && !isRedMove) {
                View hint = createHintView(pointAt(conn), HintType.NEXT_MOVE, currentPlayer);
                // The hint at reviewHint[0][1] is animated to point out the expected move.
                if (reviewHint != null && conn == reviewHint[0][1]) {
                    getViewPoints()[conn].animateHintView(hint);
                }
            } else if (getPositionStatus()[conn] == currentPlayer.opponentPlayer().ordinal()) {
                // Looks for the jump line whose jumped point is this opponent neighbour and whose
                // landing is empty; the landing is what receives the hint.
                Player p = currentPlayer;
                int[][] conns = boardGraph().jumpLines(start);
                int[] capture = new int[3];
                for (int i = 0; i < 3; i++) capture[i] = -1;
                boolean found = false;
                for (int[] line : conns) {
                    if (conn == line[0] && getPositionStatus()[line[1]] == Player.NONE.ordinal() &&
                            getPositionStatus()[line[0]] == p.opponentPlayer().ordinal()) {
                        capture[0] = start;
                        capture[1] = conn;
                        capture[2] = line[1];
                        found = true;
                        break;
                    }
                }
                if (!found) capture = null;
                if (capture != null) {
                    View hint = createHintView(pointAt(capture[2]), HintType.NEXT_MOVE, currentPlayer);
                    if (reviewHint != null && capture[2] == reviewHint[0][1]) {
                        getViewPoints()[capture[2]].animateHintView(hint);
                    }
                }
            }
        }
    }

    /**
     * The bead is added to the given layout rather than the board frame. Its top-left corner is
     * the point's position plus the frame's offset, minus half the bead size, which centres it on
     * the point in the layout's coordinates.
     */
    public final ImageView createBeadAt(Player player, ConstraintLayout board, int index) {
        Objects.requireNonNull(player);
        ImageView imageView = (ImageView) createBeadView(board, player).beadImage;
        float parentX = boardViews.boardFrame.getX();
        float pointX = pointAt(index).getX();
        imageView.setX(pointX + parentX - beadWidth / 2);
        float parentY = boardViews.boardFrame.getY();
        float pointY = pointAt(index).getY();
        imageView.setY(pointY + parentY - beadHeight / 2);
        board.addView(imageView);
        return imageView;
    }

    /**
     * These getters throw IllegalStateException until their field is set, so loadGame or the
     * subclass must assign firstPlayer, positionStatus, reviewPositionStatus and viewPoints before
     * use.
     */
    public final Player getFirstPlayer() {
        if (firstPlayer != null) return firstPlayer;
        throw new IllegalStateException("lateinit property firstPlayer has not been initialized");
    }

    public final int[] getPositionStatus() {
        if (positionStatus != null) return positionStatus;
        throw new IllegalStateException("lateinit property positionStatus has not been initialized");
    }

    public final int[] getReviewPositionStatus() {
        if (reviewPositionStatus != null) return reviewPositionStatus;
        throw new IllegalStateException("lateinit property reviewPositionStatus has not been initialized");
    }

    /**
     * Returns [fromPoint, jumped, landing] only when exactly one capture is open from the point.
     * It stops with null as soon as a second is found, and also returns null when there is none.
     */
    public final int[] findSingleCapture(int fromPoint) {
        int capturable = 0;
        int lastOver = 0;
        int lastMid = 0;
        int lastEnd = 0;
        for (int[] line : boardGraph().jumpLines(fromPoint)) {
            if (getPositionStatus()[line[1]] == Player.NONE.ordinal() &&
                    getPositionStatus()[line[0]] == currentPlayer.opponentPlayer().ordinal()) {
                capturable++;
                lastOver = fromPoint;
                lastMid = line[0];
                lastEnd = line[1];
                if (capturable > 1) return null;
            }
        }
        return (capturable == 1) ? new int[]{lastOver, lastMid, lastEnd} : null;
    }

    public final Point[] getViewPoints() {
        if (viewPoints != null) return viewPoints;
        throw new IllegalStateException("lateinit property viewPoints has not been initialized");
    }

    /**
     * Only turns a mode 3 game that is in progress into a draw and finishes it; other modes and
     * finished games are unaffected.
     */
    public final void checkDraw() {
        if (gameMode == 3 && gameResult == GameResult.IN_PROCESS) {
            gameResult = GameResult.DRAW;
            finishGame();
        }
    }

    /**
     * A saved game restores the board, history, result and time, then recounts both bead counters
     * from the board. Its history must be non-empty, since the first player is read from entry 0.
     */
    public final void loadGame(Player firstPlayerVal) {
        if (savedData != null) {
            positionStatus = savedData.getPositionStatus();
            firstPlayer = ((PlayerMove) savedData.getMoveHistory().get(0)).getPlayer();
            moveHistory = savedData.getMoveHistory();
            gameResult = savedData.getGameResult();
            elapsedTime = savedData.getGameTime();
            setPlayerOneBeads(0);
            setPlayerTwoBeads(0);
            int len = getPositionStatus().length;
            for (int pos = 0; pos < len; pos++) {
                if (getPositionStatus()[pos] == Player.PLAYER_ONE.ordinal()) {
                    setPlayerOneBeads(playerOneBeads() + 1);
                } else if (getPositionStatus()[pos] == Player.PLAYER_TWO.ordinal()) {
                    setPlayerTwoBeads(playerTwoBeads() + 1);
                }
            }
            // Beads are drawn and the clock restarted only for unfinished games. The side to move
            // is the opponent of whoever made the last history entry.
            if (!gameResult.isGameFinished()) {
                addBeadsFromStatus(getPositionStatus());
                currentPlayer = ((PlayerMove) moveHistory.get(moveHistory.size() - 1)).getPlayer().opponentPlayer();
                moveStartTime = Calendar.getInstance().getTimeInMillis();
            }
        } else {
            // For a new game, positionStatus must already be set by the subclass; otherwise
            // getPositionStatus throws here.
            firstPlayer = firstPlayerVal;
            addBeadsFromStatus(getPositionStatus());
        }
        int mode = gameMode;
        // Day streaks compare the stored last-play day with today at midnight. One day apart adds
        // one, for example 4 becomes 5; more than one day resets to 1; the same day leaves the
        // count as it is. Today is stored afterwards either way.
        if (mode == 3) {
            long lastPlay = PreferenceStore.getLong(activity, "PREF_ONLINE_LAST_PLAY_TIME");
            Calendar now = Calendar.getInstance();
            CalendarDays.clearTime(now);
            long today = now.getTimeInMillis();
            long diff = CalendarDays.daysBetween(CalendarDays.toDate(lastPlay), CalendarDays.toDate(today));
            if (diff == 1) {
                int days;
                try {
                    days = activity.getSharedPreferences("pref_table", 0).getInt("PREF_ONLINE_CONS_DAYS_PLAYING", 0);
                } catch (Exception e) {
                    String tag = PreferenceStore.class.getSimpleName();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(tag, "", e);
                    days = 0;
                }
                PreferenceStore.putInt(activity, days + 1, "PREF_ONLINE_CONS_DAYS_PLAYING");
            } else if (diff > 1) {
                PreferenceStore.putInt(activity, 1, "PREF_ONLINE_CONS_DAYS_PLAYING");
            }
            PreferenceStore.putLong(activity, "PREF_ONLINE_LAST_PLAY_TIME", today);
        }
        // Same streak rule as above, kept for every mode under separate keys.
        long lastPlay = PreferenceStore.getLong(activity, "PREF_LAST_PLAY_TIME_GAME");
        Calendar now = Calendar.getInstance();
        CalendarDays.clearTime(now);
        long today = now.getTimeInMillis();
        long diff = CalendarDays.daysBetween(CalendarDays.toDate(lastPlay), CalendarDays.toDate(today));
        if (diff == 1) {
            int days = 0;
            try {
                days = activity.getSharedPreferences("pref_table", 0).getInt("PREF_CONS_DAYS_PLAYING_ANY", 0);
            } catch (Exception e) {
                String tag = PreferenceStore.class.getSimpleName();
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e(tag, "", e);
            }
            PreferenceStore.putInt(activity, days + 1, "PREF_CONS_DAYS_PLAYING_ANY");
        } else if (diff > 1) {
            PreferenceStore.putInt(activity, 1, "PREF_CONS_DAYS_PLAYING_ANY");
        }
        PreferenceStore.putLong(activity, "PREF_LAST_PLAY_TIME_GAME", today);
    }

    /** The geometry of this board: neighbours and jump lines of every point. */
    public abstract BoardGraph boardGraph();

    /**
     * The four bead-count accessors are kept in step with positionStatus by applyMove, undoMove
     * and loadGame.
     */
    public abstract int playerOneBeads();

    public abstract void setPlayerOneBeads(int count);

    public abstract int playerTwoBeads();

    public abstract void setPlayerTwoBeads(int count);

    public abstract GameVariant gameVariant();

    /**
     * True when any jump line from the point has an opponent bead on its jumped point and an empty
     * landing. The point's own occupant is not checked.
     */
    public final boolean canCaptureFrom(int fromPoint) {
        for (int[] line : boardGraph().jumpLines(fromPoint)) {
            if (getPositionStatus()[line[1]] == Player.NONE.ordinal() &&
                    getPositionStatus()[line[0]] == currentPlayer.opponentPlayer().ordinal()) {
                return true;
            }
        }
        return false;
    }
}
