/*
 * Wraps Handler.createAsync, whose messages bypass synchronization barriers, for the given looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public abstract class HandlerFactory {
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }
}
