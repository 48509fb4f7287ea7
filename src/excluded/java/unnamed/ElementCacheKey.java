/*
 * Key made of two ints and an ns1, equal only when all three match. Its a method builds a ym4 from
 * the same three values and ignores its argument.
 */
package unnamed;

public final class ElementCacheKey implements wr1 {
    public final int first;
    public final int second;
    public final ns1 spec;

    public ElementCacheKey(int first, int second, ns1 spec) {
        this.first = first;
        this.second = second;
        this.spec = spec;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ElementCacheKey) {
            ElementCacheKey key = (ElementCacheKey) o;
            if (
                    key.first == this.first &&
                            key.second == this.second &&
                            h73.d(key.spec, this.spec)
            ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the parts as (first * 31 + spec hash) * 31 + second; for example, first 1,
        // second 2 and a spec hash of 0 give 31 * 31 + 2 = 963.
        return ((((this.first * 31) + this.spec.hashCode()) * 31) + this.second);
    }

    @Override
    public final i47 a(zv6 target) {
        return new ym4(this.first, this.second, this.spec);
    }
}
