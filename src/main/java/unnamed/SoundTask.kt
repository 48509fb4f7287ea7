package unnamed

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.util.Log
import com.selrivio.bead12.model.SoundType
import com.selrivio.bead12.model.setting.SettingStatus
import com.selrivio.bead12.model.setting.SettingType
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The single background thread the game's sounds are played on, one after another. */
object SoundExecutor {
    @JvmField
    val executor: Executor = Executors.newSingleThreadExecutor { r -> Thread(r, "game-sound").apply { isDaemon = true } }

    /** Plays [type] unless the player turned the sound off. */
    @JvmStatic
    fun play(context: Context, type: SoundType) {
        if (AppSessionUtils.loadSetting(context, SettingType.SOUND) == SettingStatus.ON) {
            executor.execute(SoundTask(27, context, type))
        }
    }
}

/**
 * Plays one game sound ([kind] 27: [arg] is the SoundType). The game ships no sound files, so each
 * event is a short synthesised tone: a click for a step, a double beep for a capture, a rising or
 * falling pattern for a won or lost game, a tick for the clock and a chime for chat.
 */
class SoundTask(private val kind: Int, private val context: Context?, private val arg: Any?) : Runnable {

    override fun run() {
        if (kind != 27) return
        val type = arg as? SoundType ?: return
        var tone: ToneGenerator? = null
        try {
            tone = ToneGenerator(AudioManager.STREAM_MUSIC, 60)
            val pattern: List<Pair<Int, Int>> = when (type) {
                SoundType.MOVE -> listOf(ToneGenerator.TONE_PROP_BEEP to 60)
                SoundType.BEAT -> listOf(ToneGenerator.TONE_PROP_BEEP2 to 120)
                SoundType.WIN_GAME -> listOf(ToneGenerator.TONE_DTMF_1 to 120, ToneGenerator.TONE_DTMF_5 to 120, ToneGenerator.TONE_DTMF_9 to 240)
                SoundType.LOSE_GAME -> listOf(ToneGenerator.TONE_DTMF_9 to 120, ToneGenerator.TONE_DTMF_5 to 120, ToneGenerator.TONE_DTMF_1 to 240)
                SoundType.TICK, SoundType.CLOCK -> listOf(ToneGenerator.TONE_PROP_ACK to 40)
                SoundType.CHAT -> listOf(ToneGenerator.TONE_PROP_PROMPT to 100)
            }
            for ((id, ms) in pattern) {
                tone.startTone(id, ms)
                Thread.sleep(ms.toLong() + 20)
            }
        } catch (e: Exception) {
            Log.w(SoundTask::class.java.simpleName, "sound not played", e)
        } finally {
            tone?.release()
        }
    }
}
