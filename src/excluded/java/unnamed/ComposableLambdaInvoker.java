/*
 * Stores every argument of one call to target.f so the call can be replayed later as a function of
 * a composer and an int.
 */
package unnamed;

public final class ComposableLambdaInvoker implements xj2 {
    public final int changed;
    public final zu0 target;
    public final Object key;
    public final Boolean stable;
    public final Object state;
    public final Object changedInstance;
    public final Object p2;

    public ComposableLambdaInvoker(zu0 target, Object key, Boolean stable, Object state, Object changedInstance, Object p2, int changed) {
        this.target = target;
        this.key = key;
        this.stable = stable;
        this.state = state;
        this.changedInstance = changedInstance;
        this.p2 = p2;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        gw0 composer = (gw0) obj;
        ((Integer) obj2).getClass();
        // The flags come from the stored changed value passed through fy7.j0, with bit 1 then set.
        this.target.f(this.key, this.stable, this.state, this.changedInstance, this.p2, composer, fy7.j0(this.changed) | 1);
        return rz6.a;
    }
}
