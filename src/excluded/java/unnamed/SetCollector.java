/*
 * b merges the given set into the set held by the ta object in field b. If that set's field a is
 * false, a copy from SetCopies.mutableCopy replaces it first. iu0.a then receives the argument and
 * the current set.
 */
package unnamed;

import ads_mobile_sdk.iu0;

import java.util.Set;

public final class SetCollector extends iu0 {
    public final void b(Set set) {
        b$1();
        // b$1 runs before the target is read, so any work it does happens before the set is
        // replaced or merged.
        ads_mobile_sdk.ta target = (ads_mobile_sdk.ta) this.b;
        EntrySet current = ads_mobile_sdk.ta.c(target);
        if (!((ads_mobile_sdk.j) current).a) {
            ads_mobile_sdk.ta.d(target, SetCopies.mutableCopy(current));
        }
        iu0.a(set, ads_mobile_sdk.ta.c(target));
    }

    public SetCollector(ads_mobile_sdk.ku0 parent) {
        super(parent);
    }
}
