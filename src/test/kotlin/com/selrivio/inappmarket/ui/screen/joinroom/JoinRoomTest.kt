/*
 * Tests joining a friend's shared room. A friend client makes the room with SharableRoomCreator,
 * and its callbacks record the code, any join request and the joined room in the test's fields.
 * Each test signs Alice in, has the friend share, and then joins in one of three ways: through
 * JoinRoomViewModel, through a deep link handed to HomeActivity, or through SdkNavHostActivity
 * opened on the join route. Assertions read view-model state or started intents after
 * OnlinePlay.idle, and tearDown resets OnlinePlay between tests.
 */
package com.selrivio.inappmarket.ui.screen.joinroom

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ActivityScenario
import com.selrivio.bead12.view.activity.HomeActivity
import com.selrivio.bead12.view.activity.OnlineGamePlayActivity
import com.selrivio.inappmarket.IamTestSupport
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.client.multiplayer.MultiPlayerDataCache
import com.selrivio.sdk.client.multiplayer.OnlinePlay
import com.selrivio.sdk.client.multiplayer.OnlinePlay.idle
import com.selrivio.sdk.client.multiplayer.friends.room.create.SharableRoomCreator
import com.selrivio.sdk.client.multiplayer.friends.room.create.SharableRoomCreatorCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The player joins a friend's room by the code or the link the friend shared; a wrong code fails. */
@RunWith(RobolectricTestRunner::class)
class JoinRoomTest {
    /**
     * The rule sets no content of its own; it only waits for and finds Compose nodes in the
     * activities the tests launch.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @After
    fun tearDown() = OnlinePlay.reset()

    /**
     * The friend's creator callbacks below are the only thing that fills these; each stays null
     * until its callback fires, and the leave test relies on that for requestedBy.
     */
    private var code: String? = null
    private var friendsGame: MatchRoom? = null
    private var requestedBy: PlayerInfo? = null

    /** The friend opens a room to share; its code arrives in [code]. */
    private fun friendSharesARoom() {
        SharableRoomCreator(OnlinePlay.variant(), OnlinePlay.opponent(), object : SharableRoomCreatorCallback {
            override fun onFail() = Unit
            override fun onRoomIdGenerateFailed() = Unit
            override fun onRoomIdGenerateSuccess(roomId: String) { code = roomId }
            override fun opponentRequested(opponent: PlayerInfo) { requestedBy = opponent }
            override fun opponentJoined(matchRoom: MatchRoom) { friendsGame = matchRoom }
            override fun opponentOldApp(matchRoom: MatchRoom) = Unit
            override fun roomExpired() = Unit
        }).createRoom()
        // The code must have arrived by this point, so a failure here names the cause instead of
        // surfacing as a bare null at a later code!!.
        idle()
        assertNotNull("the friend got no code", code)
    }

    @Test
    fun joiningByTheSharedCodeStartsTheGameAndAWrongCodeFails() {
        val me = OnlinePlay.signInPlayer("Alice")
        friendSharesARoom()

        val wrong = JoinRoomViewModel()
        // Picks a code that cannot match the real one: if the friend's code were 12345678 this
        // joins 87654321, and otherwise it joins 12345678.
        wrong.joinSharedRoom(if (code == "12345678") "87654321" else "12345678")
        val screen = JoinRoomViewModel()
        screen.joinSharedRoom(code!!)
        idle(2)

        assertEquals(JoinRoomViewState.Failed, wrong.viewState.value)
        // The cast fails the test unless the right code reached StartGame; the room must have the
        // friend as owner, Alice as joiner and a decided first turn.
        val start = screen.viewState.value as JoinRoomViewState.StartGame
        assertEquals("opponent-uid", start.room.ownerPlayerInfo.uid)
        assertEquals(me.uid, start.room.joinerPlayerInfo!!.uid)
        assertNotEquals(MatchRoom.NOT_DECIDED, start.room.firstTurn)
        assertEquals(start.room.gameId, friendsGame!!.gameId)
    }

    @Test
    fun leavingTheScreenBeforeTheRoomLookupAnswersJoinsNothing() {
        OnlinePlay.signInPlayer("Alice")
        friendSharesARoom()
        val store = ViewModelStore()
        // The view model is built through a provider on its own store, so store.clear() below
        // clears it the way leaving the screen would, before idle lets the lookup answer.
        ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[JoinRoomViewModel::class.java].joinSharedRoom(code!!)
        store.clear()
        idle()
        assertNull("the left screen still asked to join", requestedBy)
    }

    @Test
    fun aSharedRoomLinkOpenedOnHomeJoinsAndOpensTheOnlineGame() {
        OnlinePlay.signInPlayer("Alice")
        IamTestSupport.online()
        shadowOf(OnlinePlay.app as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        friendSharesARoom()
        // The link, as Deeplink hands it to home: join the shared room by its code.
        val link = Intent(OnlinePlay.app, HomeActivity::class.java).putExtra("deeplink", 2).putExtra("rid", code)
        val home = Robolectric.buildActivity(HomeActivity::class.java, link).setup().get()
        // Home starts the join screen for a result; the test launches that same intent itself and
        // later hands the screen's result back to home.
        val join = shadowOf(home).nextStartedActivityForResult
        val screen = ActivityScenario.launchActivityForResult<SdkNavHostActivity>(join.intent)
        idle(3)
        compose.waitForIdle()
        val joined = screen.result
        assertEquals(friendsGame!!.gameId, MultiPlayerDataCache.getInstance().getCurrentMatchRoom()!!.gameId)

        // Once the join result is delivered, home goes on to start the online game on the shared
        // room's code.
        shadowOf(home).receiveResult(join.intent, joined.resultCode, joined.resultData)
        val game = shadowOf(home).nextStartedActivity
        assertEquals(OnlineGamePlayActivity::class.java.name, game.component!!.className)
        assertEquals(code, game.getStringExtra("match_room_id"))
    }

    @Test
    fun aJoinLinkWithoutACodeOpensTheFriendsScreenToTypeIt() {
        OnlinePlay.signInPlayer("Alice")
        IamTestSupport.online()
        ActivityScenario.launch<SdkNavHostActivity>(Intent(OnlinePlay.app, SdkNavHostActivity::class.java)
            .putExtra(SdkNavHostActivity.START_ROUTE_EXTRA, JoinRoomScreen.routeFor(9013)))
        idle(2)
        compose.waitForIdle()
        compose.onNodeWithText("Enter room code").assertExists()
    }
}
