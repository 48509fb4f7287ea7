/*
 * Forwards MediaPlayer buffering progress to ap.a, passing the listener given at construction, the
 * player and the percent; the Z9 listener is stored under its Y9 type.
 */
package unnamed;

import android.media.MediaPlayer;

import com.inmobi.media.Y9;
import com.inmobi.media.Z9;
import com.inmobi.media.ap;

public final class BufferingUpdateForwarder implements MediaPlayer.OnBufferingUpdateListener {
    public final Y9 listener;

    public BufferingUpdateForwarder(Z9 listener) {
        this.listener = listener;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer player, int percent) {
        ap.a(this.listener, player, percent);
    }
}
