/*
 * Turns shortcut data into lists of type a and starts shortcut setup on a background thread.
 * buildShortcutList gathers the non-null d strings of zzi entries. fromShortcutInfos keeps only
 * mutable ShortcutInfo whose id has the "PLAY_GAMES_SERVICES_" prefix and wraps each one in a new
 * zzi with its id, extras, pinned flag and enabled flag. Both methods end the same way: set the
 * zzgz builder's c flag, read its array and count, and return the shared a.e when nothing was
 * added.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.os.PersistableBundle;

import com.google.android.gms.games.internal.v2.appshortcuts.zzf;
import com.google.android.gms.games.internal.v2.appshortcuts.zzi;
import com.google.android.gms.internal.games_v2.a;
import com.google.android.gms.internal.games_v2.zzgz;
import com.google.android.gms.internal.games_v2.zzhd;

import java.util.Iterator;
import java.util.List;

public final class AppShortcutsManager extends zzf {
    public final Context applicationContext;

    public AppShortcutsManager(Context context) {
        // Keeps the application context, not the one passed in, so this long-lived field does not
        // pin a short-lived context.
        this.applicationContext = context.getApplicationContext();
    }

    public static a buildShortcutList(zzhd shortcuts) {
        LogTag initialTag = zzhd.b;
        zzgz builder = new zzgz();
        int size = shortcuts.size();
        for (int i = 0; i < size; i++) {
            // Entries whose d is null are skipped, so three entries with one null d give a count
            // of 2.
            String str = ((zzi) shortcuts.get(i)).d;
            if (str != null) {
                builder.b(str);
            }
        }
        builder.c = true;
        Object[] elements = builder.a;
        int count = builder.b;
        LogTag logTag = zzhd.b;
        // Count, not the array length, bounds the result, and an empty result reuses a.e instead
        // of allocating.
        return count == 0 ? a.e : new a(count, elements);
    }

    public static a fromShortcutInfos(List list) {
        LogTag initialTag = zzhd.b;
        zzgz builder = new zzgz();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) it.next();
            // Immutable shortcuts and ids without the prefix are dropped, so
            // "PLAY_GAMES_SERVICES_x" passes and "x" does not.
            if (!shortcutInfo.isImmutable() && shortcutInfo.getId().startsWith("PLAY_GAMES_SERVICES_")) {
                String id = shortcutInfo.getId();
                PersistableBundle extras = shortcutInfo.getExtras();
                Boolean valueOf = Boolean.valueOf(shortcutInfo.isPinned());
                builder.b(new zzi(id, extras, valueOf, Boolean.valueOf(shortcutInfo.isEnabled())));
            }
        }
        builder.c = true;
        Object[] elements = builder.a;
        int count = builder.b;
        LogTag logTag = zzhd.b;
        return count == 0 ? a.e : new a(count, elements);
    }

    @Override
    public final void a() {
        // Runs IndexedRunnable with this manager and 18 on a new thread named
        // "initialize-shortcuts", so a() returns at once.
        new Thread(new IndexedRunnable(this, 18), "initialize-shortcuts").start();
    }
}
