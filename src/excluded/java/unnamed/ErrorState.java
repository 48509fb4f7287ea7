/*
 * Carries a throwable at the highest priority, Integer.MAX_VALUE.
 */
package unnamed;

public final class ErrorState extends PriorityState {
    public final Throwable error;

    public ErrorState(Throwable error) {
        super(Integer.MAX_VALUE);
        this.error = error;
    }
}
