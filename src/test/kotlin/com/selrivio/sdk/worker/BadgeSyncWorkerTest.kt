/*
 * Runs BadgeSyncWorker directly, without WorkManager, to check that a badge-unlock push is posted
 * only after the worker's badge and purchase syncs succeed. worker() builds WorkerParameters by
 * hand with a direct executor and no-op progress and foreground updaters, and gives it the input a
 * type 2 push produces. The success test answers both sync functions, then checks their order, the
 * stored unlocked badge, and a tap route to SdkNavHostActivity that names the badge. The failure
 * test registers no handler and expects failure and no notification.
 */
package com.selrivio.sdk.worker

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.FirebaseApp
import com.google.firebase.functions.FirebaseFunctions
import com.selrivio.badges.data.BadgesDao
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.testing.signInPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.Executor

/** A badge-unlock push is shown only after the worker has synced badges and purchases. */
@RunWith(RobolectricTestRunner::class)
class BadgeSyncWorkerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Runs each task on the calling thread, so work handed to the worker's executors finishes
     * before doWork returns.
     */
    private val direct = Executor { it.run() }

    /**
     * An already completed future. The progress and foreground updaters return it, so the worker
     * never waits on them.
     */
    private fun done() = SettableFuture.create<Void>().apply { set(null) }

    @After fun reset() {
        GoogleSignIn.Testing.reset()
        FirebaseApp.clearInstancesForTest()
    }

    /** The worker with the input that SDKFirebasePushMessaging gives it for a badge-unlock push (type 2). */
    private fun worker(): BadgeSyncWorker {
        // extra is a JSON string inside the JSON, hence the escaped quotes. Its badgeKey is the
        // key that the sync answer, the stored badge and the tap route must all match.
        val push = """{"title":"Badge unlocked!","body":"See it","summary":"","minSdkVersion":0,"type":2,"priority":1,
            "primaryCTA":"","extra":"{\"cutOffTime\":60,\"badgeKey\":\"b12_badge_2\"}","screenId":0,"notificationId":31}"""
        val input: Data = workDataOf("pushNotification" to push, "notificationType" to 2)
        // Positional arguments, in order: id, input, tags, runtime extras, run attempt 1,
        // generation 0, background executor, coroutine context, task executor, a factory that
        // creates no worker, then the progress and foreground updaters.
        val params = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0, direct,
            Dispatchers.Default, WorkManagerTaskExecutor(direct), object : WorkerFactory() {
                override fun createWorker(c: Context, n: String, p: WorkerParameters): ListenableWorker? = null
            },
            ProgressUpdater { _, _, _ -> done() }, ForegroundUpdater { _, _, _ -> done() },
        )
        return BadgeSyncWorker(app, params)
    }

    private fun badgeNotification(): Notification? = shadowOf(manager).allNotifications
        .firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == "Badge unlocked!" }

    @Test
    fun syncsBadgesAndPurchasesThenShowsTheBadgePush() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        signInPlayer(app)
        val calls = mutableListOf<String>()
        // The answer lists the pushed badge key, so the BadgesDao lookup after doWork can find it.
        FirebaseFunctions.registerHandler("syncBadges") {
            calls += "syncBadges"
            """{"isSuccess":true,"errorMessage":"","badgeList":[
                {"badgeId":2,"badgeKey":"b12_badge_2","status":2,"badgeTypeId":0,"lastModificationTime":1000}]}"""
        }
        FirebaseFunctions.registerHandler("updateTransactions") {
            calls += "updateTransactions"
            """{"isSuccess":true,"errorMessage":"","transactionList":[]}"""
        }

        // doWork runs on the test thread, and runBlocking waits for its result.
        val result = runBlocking { worker().doWork() }

        assertEquals(ListenableWorker.Result.success(), result)
        // A list rather than a set, so the order is asserted too: badges first, then purchases.
        assertEquals(listOf("syncBadges", "updateTransactions"), calls)
        assertNotNull(BadgesDao.getUnlockedBadgeByKey("b12_badge_2"))
        val tap = shadowOf(badgeNotification()!!.contentIntent).savedIntents
        // Uses any() because the content PendingIntent may hold more than one intent. The matching
        // one must target SdkNavHostActivity with a route that contains the badge key.
        assertTrue(tap.any {
            it.component?.className == SdkNavHostActivity::class.java.name &&
                it.getStringExtra(SdkNavHostActivity.START_ROUTE_EXTRA)!!.contains("b12_badge_2")
        })
    }

    @Test
    fun aFailedSyncShowsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        signInPlayer(app)
        // No server answers syncBadges.
        assertEquals(ListenableWorker.Result.failure(), runBlocking { worker().doWork() })
        // With the sync failing, no badge notification may be posted.
        assertNull(badgeNotification())
    }
}
