/*
 * Fires a RemoteAction's PendingIntent when its menu item is clicked and reports the click as
 * handled. On API 34 and above it sends with options from PlatformCompat.prepareOptions and only
 * logs a cancelled intent. Below 34 it sends plainly. Any throwable, checked ones included, is
 * rethrown unchanged through sneakyThrow.
 */
package unnamed;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.app.RemoteAction;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;

public final class RemoteActionClickListener implements MenuItem.OnMenuItemClickListener {
    public final RemoteAction remoteAction;

    public RemoteActionClickListener(RemoteAction remoteAction) {
        this.remoteAction = remoteAction;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            PendingIntent actionIntent = remoteAction.getActionIntent();
            if (Build.VERSION.SDK_INT >= 34) {
                try {
                    ActivityOptions basic = PlatformCompat.prepareOptions(ActivityOptions.makeBasic());
                    actionIntent.send(basic.toBundle());
                } catch (PendingIntent.CanceledException e) {
                    Log.e("TextClassification", "error sending pendingIntent: " + actionIntent + " error: " + e);
                }
                return true;
            }
            actionIntent.send();
            return true;
        } catch (Throwable thrown) {
            // The throw keyword only satisfies the compiler, because sneakyThrow throws itself and
            // never returns.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
