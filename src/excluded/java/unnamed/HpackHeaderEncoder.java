/*
 * Serves two separate uses, picked by the constructor. With ints, output holds a prefix string,
 * count the first id, headIndex the step and tableSize the current id, where Integer.MIN_VALUE
 * means none yet; generateNewId2 advances the id and stores its text in table. With an og0, table
 * is a qr2 array filled from the back, headIndex is the next free slot, and count and tableSize
 * track the entries and their total size. encodeInteger and writeByteString write to that og0.
 * Each mode casts these fields to its own types.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public final class HpackHeaderEncoder {
    public final Object output;
    public int count;
    public int headIndex;
    public int tableSize;
    public Serializable table;

    public HpackHeaderEncoder(int prefix, int start, int step) {
        // A prefix of Integer.MIN_VALUE means no prefix; any other value is built by gu7.j from
        // the number and a slash.
        this.output = prefix != Integer.MIN_VALUE ? gu7.j(prefix, "/") : "";
        this.count = start;
        this.headIndex = step;
        this.tableSize = Integer.MIN_VALUE;
        this.table = "";
    }

    public HpackHeaderEncoder(int start, int step) {
        this(Integer.MIN_VALUE, start, step);
    }

    public HpackHeaderEncoder(og0 output) {
        this.table = new qr2[8];
        this.headIndex = 7;
        this.output = output;
    }

    // Advances the id by the step (or starts it) and stores its text form with the prefix.
    public final void generateNewId2() {
        int current = this.tableSize;
        // The first call yields start, and each later call adds step; for example, start 10 and
        // step 5 give 10, then 15, then 20.
        this.tableSize = current == Integer.MIN_VALUE ? this.count : current + this.headIndex;
        this.table = ((String) this.output) + this.tableSize;
    }

    // Inserts an entry at the head of the table, evicting the oldest entries past the 4096-byte limit.
    public final void addEntry(qr2 entry) {
        int entrySize = entry.c;
        // An entry larger than the whole 4096 limit empties the table and is not stored.
        if (entrySize > 4096) {
            Arrays.fill((qr2[]) this.table, (Object) null);
            this.headIndex = ((qr2[]) this.table).length - 1;
            this.count = 0;
            this.tableSize = 0;
            return;
        }
        int newSize = this.tableSize + entrySize;
        int bytesToRecover = newSize - 4096;
        if (bytesToRecover > 0) {
            int evictIndex = ((qr2[]) this.table).length - 1;
            int evicted = 0;
            while (true) {
                int head = this.headIndex;
                // Eviction runs from the oldest entry at the array end toward the head and stops
                // once enough bytes are freed or no entries remain; the survivors then shift
                // toward the end by the number evicted. For example, size 4000 plus an entry of
                // 200 must free 104 bytes.
                if (evictIndex < head || bytesToRecover <= 0) {
                    qr2[] entries = (qr2[]) this.table;
                    System.arraycopy(entries, head + 1, entries, head + 1 + evicted, this.count);
                    this.headIndex += evicted;
                    break;
                } else {
                    bytesToRecover -= ((qr2[]) this.table)[evictIndex].c;
                    this.tableSize -= ((qr2[]) this.table)[evictIndex].c;
                    this.count--;
                    evicted++;
                    evictIndex--;
                }
            }
        }
        int newCount = this.count + 1;
        qr2[] entries = (qr2[]) this.table;
        // When the array is full it doubles, and the old entries move to its upper half, so the
        // head is reset to just below them.
        if (newCount > entries.length) {
            qr2[] grown = new qr2[(entries.length * 2)];
            System.arraycopy(entries, 0, grown, entries.length, entries.length);
            this.headIndex = ((qr2[]) this.table).length - 1;
            this.table = grown;
        }
        // The entry takes the head slot and the head moves down one, so newer entries always sit
        // at lower indices.
        int slot = this.headIndex;
        this.headIndex = slot - 1;
        ((qr2[]) this.table)[slot] = entry;
        this.count++;
        this.tableSize += entrySize;
    }

    /**
     * Returns at once if an id has been set; otherwise it calls gc.q with the message.
     */
    public final void ensureIdGenerated() {
        if (this.tableSize != Integer.MIN_VALUE) {
            return;
        }
        gc.q("generateNewId() must be called before retrieving ids.");
    }

    public final void writeByteString(di0 bytes) {
        // The length goes out first with a 7-bit prefix and no extra bits, then the bytes
        // themselves.
        encodeInteger(bytes.h(), 127, 0);
        ((og0) this.output).C(bytes);
    }

    /**
     * Below prefixMask, value fits in one byte with bits. Otherwise that byte holds the full mask,
     * and the rest follows in 7-bit groups, lowest first, with the top bit marking that more
     * follow. For example, 300 with mask 127 writes 127, then 173, then 1.
     */
    public final void encodeInteger(int value, int prefixMask, int bits) {
        if (value < prefixMask) {
            ((og0) this.output).D(bits | value);
            return;
        }
        ((og0) this.output).D(bits | prefixMask);
        int remaining = value - prefixMask;
        while (remaining >= 128) {
            ((og0) this.output).D((remaining & 127) | 128);
            remaining >>>= 7;
        }
        ((og0) this.output).D(remaining);
    }
}
