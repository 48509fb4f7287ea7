/*
 * Writes a database file by hand at the path IAMSDKDatabase uses and marks it as version 4. Then
 * it opens the database through the helper, which must carry the existing iam_product_v2 row
 * through its upgrade.
 */
package com.selrivio.inappmarket.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The market's database opens over the one an earlier app version left, with its products. */
@RunWith(RobolectricTestRunner::class)
class IAMSDKDatabaseTest {

    @Test
    fun aVersionFourDatabaseUpgradesAndKeepsItsProducts() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // The database directory may not exist yet in a fresh Robolectric app, so its parent is
        // created first.
        val file = app.getDatabasePath(IAMSDKDatabase.DATABASE_NAME).apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE iam_product_v2(product_id VARCHAR, reward_type INTEGER)")
            db.execSQL("INSERT INTO iam_product_v2(product_id) VALUES ('gems_100')")
            // use closes this handle before the helper opens the file. The helper then sees
            // version 4 and upgrades from it.
            db.version = 4
        }
        // The row was inserted with product_id only, so its reward_type is null. Even so, the row
        // must still be readable after the upgrade.
        IAMSDKDatabase(app).readableDatabase.rawQuery("SELECT product_id FROM iam_product_v2", null).use {
            assertTrue(it.moveToFirst())
            assertEquals("gems_100", it.getString(0))
        }
    }
}
