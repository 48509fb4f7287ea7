/*
 * Wraps one whole byte array as a ByteChunk. It reads single bytes by index, reports the array
 * length as the size, copies a prefix into another array, and writes every byte to a ByteWriter in
 * one call. Slicing returns either the shared zzfp.b chunk or a SlicedByteArrayChunk over the same
 * array. Equality is checked directly against whole-array and sliced chunks, and is handed to the
 * other chunk's own p for any other kind.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzfp;
import com.google.android.gms.internal.play_billing.zzgv;

import java.util.Arrays;

public final class ByteArrayChunk extends ByteChunk {

    /**
     * The constructor keeps the caller's array reference, so later writes to that array show
     * through this chunk.
     */
    public final byte[] bytes;

    public ByteArrayChunk(byte[] bArr) {
        this.bytes = bArr;
    }

    @Override
    public final byte c(int i) {
        // An index outside 0 to length minus 1 throws ArrayIndexOutOfBoundsException.
        return this.bytes[i];
    }

    @Override
    public final int d(int i, int i2) {
        return zzgv.a(i, this.bytes, 0, i2);
    }

    @Override
    public final int h() {
        return this.bytes.length;
    }

    /**
     * The result starts at offset i. A zero-length result returns zzfp.b rather than
     * allocating a new slice.
     */
    @Override
    public final ByteChunk k(int i, int i2) {
        byte[] bArr = this.bytes;
        int q = zzfp.q(i, i2, bArr.length);
        if (q == 0) {
            return zzfp.b;
        }
        return new SlicedByteArrayChunk(bArr, i, q);
    }

    @Override
    public final void l(int i, byte[] bArr) {
        // Copies the first i bytes into the start of bArr; arraycopy throws if i is larger than
        // either array.
        System.arraycopy(this.bytes, 0, bArr, 0, i);
    }

    @Override
    public final void o(ByteWriter writer) {
        byte[] bArr = this.bytes;
        writer.write(bArr, 0, bArr.length);
    }

    @Override
    public final boolean p(zzfp other) {
        boolean z = other instanceof ByteArrayChunk;
        byte[] bArr2 = this.bytes;
        if (z) {
            // Arrays.equals checks both length and content, so arrays of different sizes are never
            // equal.
            return Arrays.equals(bArr2, ((ByteArrayChunk) other).bytes);
        }
        boolean z2 = other instanceof SlicedByteArrayChunk;
        if (z2) {
            SlicedByteArrayChunk slice = (SlicedByteArrayChunk) other;
            int e2 = slice.length;
            int length = bArr2.length;
            // A slice shorter than this array is treated as an error here, not as a plain false
            // result.
            if (length > e2) {
                throw new IllegalArgumentException("Length too large: " + length + length);
            }
            if (length <= e2) {
                if (z) {
                    return zzfp.s(bArr2, 0, 0, ((ByteArrayChunk) other).bytes, length);
                }
                if (z2) {
                    byte[] bArr = slice.bytes;
                    // Passes this array from index 0 and the slice's backing array from its
                    // offset, with this array's length as the count.
                    return zzfp.s(bArr2, 0, slice.offset, bArr, length);
                }
                return other.k(0, length).equals(k(0, length));
            }
            ErrorLog.illegalArgument(StringFormatter.concat(length, e2, "Ran off end of other: 0, ", ", "));
            return false;
        }
        // For other chunk kinds the call is reversed, so that kind's own p decides the result.
        return other.p(this);
    }
}
