/*
 * Forwards its eight arguments unchanged to SearchBase and adds a static helper that reads
 * big-endian ints from byte arrays.
 */
package unnamed;

public final class BlockCipherState extends SearchBase {


    public BlockCipherState(PositionConverter converter, PositionSeeker seeker, long first, long second, long third,
                            long fourth, long fifth, int limit) {
        super(converter, seeker, first, second, third, fourth, fifth, limit);
    }

    /**
     * Combines bytes offset to offset+3, most significant first. Masking with 255 stops sign
     * extension, so {0x01,0x02,0x03,0x04} gives 0x01020304. The offset must leave four bytes in
     * the array.
     */
    public static int readIntBigEndian(int offset, byte[] bytes) {
        return (
                (bytes[offset] & 255) << 24 |
                        (bytes[offset + 1] & 255) << 16 |
                        (bytes[offset + 2] & 255) << 8 |
                        bytes[offset + 3] & 255
        );
    }
}
