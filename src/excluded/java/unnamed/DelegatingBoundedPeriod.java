/*
 * Wraps an optional vd4 and forwards most queries and operations to it, or to p56.j when it is
 * null. The constructor merges the given start and end with the delegate's y() and i() values,
 * falling back to p56.j.e and p56.j.f, and hands the merged pair to the superclass. When not
 * reversed, u and C pass null as the start to the delegate and apply this period's own start
 * bound. When reversed, they pass the merged start straight to the delegate. c marks this period
 * and, if cancelDelegate is set, cancels the delegate as well.
 */
package unnamed;

public final class DelegatingBoundedPeriod extends vd4 {
    /**
     * When true, c also calls c on the stored delegate; the wrappers that C builds always have it
     * set.
     */
    public final boolean cancelDelegate;
    public final vd4 delegate;
    public jj2 endBound;
    public final boolean reversed;
    public jj2 startBound;
    public final long createdTimeMs;

    public DelegatingBoundedPeriod(vd4 delegate, jj2 start, jj2 end, boolean reversed, boolean cancelDelegate) {
        at5 sharedState = p56.a;
        jj2 parentStart;
        // A null delegate, or a null y() from it, falls back to p56.j.e; the end uses the same
        // rule with i() and p56.j.f.
        if (delegate != null) {
            parentStart = delegate.y();
            if (parentStart == null) {
                parentStart = p56.j.e;
            }
        } else {
            parentStart = p56.j.e;
        }
        // The start is merged with the reversed flag, while the end below is merged through p56.j
        // with no flag.
        jj2 mergedStart = p56.i(start, parentStart, reversed);
        jj2 parentEnd;
        if (delegate != null) {
            parentEnd = delegate.i();
            if (parentEnd == null) {
                parentEnd = p56.j.f;
            }
        } else {
            parentEnd = p56.j.f;
        }
        super(0L, n56.e, mergedStart, p56.j(end, parentEnd));
        this.delegate = delegate;
        this.startBound = e;
        this.endBound = f;
        this.reversed = reversed;
        this.cancelDelegate = cancelDelegate;
        this.createdTimeMs = t71.A();
    }

    /**
     * Every forwarding method goes through here, so with no delegate they read from p56.j instead
     * of throwing NullPointerException.
     */
    public final vd4 getDelegate() {
        vd4 current = this.delegate;
        return current == null ? p56.j : current;
    }

    @Override
    public final void r(n56 value) {
        o78.l0();
        throw null;
    }

    @Override
    public final n56 d() {
        return getDelegate().d();
    }

    @Override
    public final int h() {
        return getDelegate().h();
    }

    @Override
    public final li7 w() {
        return getDelegate().w();
    }

    @Override
    public final boolean f() {
        return getDelegate().f();
    }

    @Override
    public final i56 u(jj2 observer) {
        // The observer is merged with the start bound before either path, so both paths see the
        // same combined value.
        jj2 merged = p56.i(observer, this.startBound, true);
        if (!this.reversed) {
            return p56.e(getDelegate().u((jj2) null), merged, true);
        }
        return getDelegate().u(merged);
    }

    @Override
    public final void l() {
        o78.l0();
        throw null;
    }

    @Override
    public final void k() {
        o78.l0();
        throw null;
    }

    @Override
    public final void s(long value) {
        o78.l0();
        throw null;
    }

    @Override
    public final long g() {
        return getDelegate().g();
    }

    @Override
    public final void n(bb6 value) {
        getDelegate().n(value);
    }

    @Override
    public final void m() {
        getDelegate().m();
    }

    @Override
    public final vd4 C(jj2 start, jj2 end) {
        jj2 mergedStart = p56.i(start, this.startBound, true);
        jj2 mergedEnd = p56.j(end, this.endBound);
        if (!this.reversed) {
            // The new wrapper holds the delegate's child period and is built with cancelDelegate
            // true, so cancelling the wrapper cancels that child too.
            return new DelegatingBoundedPeriod(getDelegate().C((jj2) null, mergedEnd), mergedStart, mergedEnd, false, true);
        }
        return getDelegate().C(mergedStart, mergedEnd);
    }

    @Override
    public final void B(qd4 value) {
        o78.l0();
        throw null;
    }

    @Override
    public final qd4 x() {
        return getDelegate().x();
    }

    @Override
    public final void t(int i) {
        getDelegate().t(i);
    }

    @Override
    public final jj2 e() {
        // e and y both return the start bound, and i returns the end bound.
        return this.startBound;
    }

    @Override
    public final jj2 y() {
        return this.startBound;
    }

    @Override
    public final jj2 i() {
        return this.endBound;
    }

    @Override
    public final void c() {
        // Sets the inherited flag first, so this period is marked even when there is no delegate
        // to cancel.
        this.c = true;
        if (this.cancelDelegate) {
            vd4 current = this.delegate;
            if (current != null) {
                current.c();
            }
        }
    }
}
