/*
 * View of a window of length elements, starting at offset, inside another zzaz list. Index lookups
 * and nested sublists are translated back onto the source list.
 */
package unnamed;

import com.google.android.gms.internal.fido.zzap;
import com.google.android.gms.internal.fido.zzaz;

public final class SubList extends zzaz {
    public final zzaz source;
    public final transient int offset;
    public final transient int length;

    public SubList(zzaz parent, int offset, int length) {
        super();
        this.source = parent;
        this.offset = offset;
        this.length = length;
    }


    @Override
    public final int d() {
        // Adds length to h, and h adds offset to the source's own h; with a source h of 0, offset
        // 2 and length 3, d gives 5 and h gives 2.
        return this.source.h() + this.offset + this.length;
    }

    @Override
    public final Object get(int index) {
        // The index is checked against this view's length, not the source's, before it is shifted
        // by offset.
        zzap.a(index, this.length);
        return this.source.get(index + this.offset);
    }

    @Override
    public final int h() {
        return this.source.h() + this.offset;
    }

    @Override
    public final Object[] l() {
        return this.source.l();
    }

    @Override
    public final zzaz subList(int fromIndex, int toIndex) {
        zzap.b(fromIndex, toIndex, this.length);
        int i = this.offset;
        // Both bounds are shifted by offset and taken from the source directly; for example,
        // subList(1, 2) on a view at offset 3 asks the source for 4 to 5.
        return this.source.subList(fromIndex + i, toIndex + i);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
