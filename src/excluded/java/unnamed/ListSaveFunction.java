/*
 * A two-argument function whose behaviour depends on variant. Variants 0 and 1 forward body, a
 * Composer and an Integer to the theme helpers. Any other value runs body as a list saver: each
 * non-null item is checked against the scope's validator, and the result is a copy of the list, or
 * null when the list is empty.
 */
package unnamed;

import com.selrivio.inappmarket.ui.theme.SelriVioThemeKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListSaveFunction implements SuspendFunction2 {
    public final int variant;
    public final SuspendFunction2 body;
    public ListSaveFunction(int variant, SuspendFunction2 body) {
        this.variant = variant;
        this.body = body;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int variant = this.variant;
        SuspendFunction2 body = this.body;

        switch (variant) {
            case 0: {
                // p1 and p2 must be a Composer and an Integer, or the casts throw
                // ClassCastException.
                return SelriVioThemeKt.invokeContent(
                        body, (Composer) p1, (Integer) p2);
            }
            case 1: {
                return SelriVioThemeKt.composeThemeContent(
                        body, (Composer) p1, (Integer) p2);
            }
            default: {
                SaveScope saveScope = (SaveScope) p1;
                List list = (List) body.invoke(saveScope, p2);
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    Object item = list.get(i);
                    if (item == null) continue;

                    // No check runs when the scope has no validator. A rejected item throws with
                    // its index, so a bad third item reports "index 2".
                    SaverValidator saver = saveScope.validator;
                    if (saver != null && !saver.canBeSaved(item)) {
                        throw new IllegalArgumentException("item at index " + i + " can't be saved: " + item);
                    }
                }
                // An empty list is saved as null. A non-empty one is copied into a new ArrayList,
                // so later changes to body's list do not reach the saved value.
                return !((Collection) list).isEmpty() ? new ArrayList(
                        (Collection) list) : null;
            }
        }
    }
}
