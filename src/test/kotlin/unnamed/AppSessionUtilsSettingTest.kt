/*
 * Checks that AppSessionUtils stores a setting's status name as a string under the setting type's
 * name in pref_table. It also checks that loadSetting falls back to ON when nothing is stored,
 * when a string that is no status name is stored, or when a value of another type is stored.
 */
package unnamed

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.selrivio.bead12.model.setting.SettingStatus
import com.selrivio.bead12.model.setting.SettingType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sound flag kept in pref_table under the setting's name; ON unless OFF was stored. */
@RunWith(RobolectricTestRunner::class)
class AppSessionUtilsSettingTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val prefs = app.getSharedPreferences("pref_table", Context.MODE_PRIVATE)

    @Test
    fun soundIsOnUnlessOffWasStored() {
        assertEquals(SettingStatus.ON, AppSessionUtils.loadSetting(app, SettingType.SOUND))
        AppSessionUtils.saveSetting(app, SettingType.SOUND, SettingStatus.OFF)
        // Read straight from the preferences to pin the stored format: the enum name as a string.
        assertEquals("OFF", prefs.getString("SOUND", null))
        assertEquals(SettingStatus.OFF, AppSessionUtils.loadSetting(app, SettingType.SOUND))

        // Unreadable values (another type, or no status name) mean ON rather than a crash.
        prefs.edit().putString("SOUND", "0").commit()
        assertEquals(SettingStatus.ON, AppSessionUtils.loadSetting(app, SettingType.SOUND))
        // A Boolean under the same key makes getString throw ClassCastException, and loadSetting
        // must still answer ON.
        prefs.edit().putBoolean("SOUND", false).commit()
        assertEquals(SettingStatus.ON, AppSessionUtils.loadSetting(app, SettingType.SOUND))
    }
}
