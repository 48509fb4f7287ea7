package unnamed;

/**
 * Processes a range of bytes and returns the result.
 */
public interface ByteTransform {
    /**
     * @return A block of processed bytes.
     */
    byte[] processBytes(byte[] input, int inOff, int inLen);
}
