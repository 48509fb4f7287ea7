/*
 * Runnable that dispatches on id; only id 4 does anything, emptying the app's files and cache
 * directories.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Background work handed a context; {@link #id} selects it.
 * 4 (after sign-out): the SDK has already cleared every preference and database; this also
 * deletes the files the game kept for the signed-out player (app files and cache), so the next
 * player starts clean.
 */
public final class ContextTask implements Runnable {

    private final Context context;
    private final int id;

    public ContextTask(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    @Override
    public void run() {
        if (id == 4) {
            deleteChildren(context.getFilesDir());
            deleteChildren(context.getCacheDir());
        }
    }

    private static void deleteChildren(File dir) {
        // File.list returns null when the directory is missing or cannot be read; both cases are
        // skipped.
        if (dir == null) return;
        String[] names = dir.list();
        if (names == null) return;
        for (String name : names) {
            // Only the children are removed; the files and cache directories themselves stay.
            AppSessionUtils.deleteRecursively(new File(dir, name));
        }
    }
}
