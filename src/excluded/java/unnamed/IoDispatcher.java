package unnamed;

/**
 * Every task goes to pg1.d.c.l with the first flag true; g and i differ only in the last flag,
 * false for g and true for i.
 */
public final class IoDispatcher extends u41 {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    @Override
    public final void g(s41 context, Runnable runnable) {
        pg1.d.c.l(runnable, true, false);
    }

    @Override
    public final void i(s41 context, Runnable runnable) {
        pg1.d.c.l(runnable, true, true);
    }

    // A limit at or above the threshold needs no restricted view; only the name is applied.
    @Override
    public final u41 m(int parallelism, String name) {
        yn2.g(parallelism);
        // Past the threshold the dispatcher itself, or a named wrapper around it, is returned.
        if (parallelism >= oj6.d) return name != null ? new af4(this, name) : this;
        return super.m(parallelism, name);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
