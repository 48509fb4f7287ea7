/*
 * Wraps a Runnable so any Throwable it throws is caught, logged at SEVERE with the delegate's
 * text, and passed to CrashReporter and ErrorLog instead of reaching the calling thread.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogExceptionRunnable implements Runnable {
    public static final Logger logger = Logger.getLogger(LogExceptionRunnable.class.getName());
    public final Runnable delegate;

    public LogExceptionRunnable(Runnable runnable) {
        this.delegate = runnable;
    }

    @Override
    public final void run() {
        Runnable r = this.delegate;
        try {
            r.run();
        } catch (Throwable t) {
            Level level = Level.SEVERE;
            logger.log(level, "Exception while executing runnable " + r, t);
            CrashReporter.report(t);
            ErrorLog.logThrowable(t);
        }
    }

    @Override
    public final String toString() {
        return "LogExceptionRunnable(" + this.delegate + ")";
    }
}
