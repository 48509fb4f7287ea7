/*
 * Adapts a LifecycleCallbacks target to a no-argument function: invoking it calls onStop when kind
 * is 0 and onCancel for any other kind, and returns Unit either way.
 */
package unnamed;

public final class ActionCallback implements Function0 {
    public final int kind;
    public final LifecycleCallbacks target;

    public ActionCallback(LifecycleCallbacks target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        Unit result = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                this.target.onStop();
                return result;
            default:
                this.target.onCancel();
                return result;
        }
    }
}
