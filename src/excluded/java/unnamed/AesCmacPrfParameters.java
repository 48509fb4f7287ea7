/*
 * Holds the key size of an AES-CMAC PRF key. The forKeySize factory accepts only 16 or 32 bytes
 * and throws for anything else, while the public constructor stores its argument as given, so
 * validation lives only in forKeySize. Equality and hashing depend only on the key size, and no ID
 * requirement is reported.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.util.Objects;

/**
 * Represents parameters for an AES-CMAC-PRF key.
 */
public final class AesCmacPrfParameters extends ParametersSpec {
    public final int keySize;

    /**
     * Construct an {@code AesCmacPrfParameters} key with {@code keySizeBytes} key size.
     *
     * @param keySizeBytes size of key in bytes.
     */
    public static AesCmacPrfParameters forKeySize(int keySizeBytes)
            throws InvalidAlgorithmParameterException {
        if (keySizeBytes == 16 || keySizeBytes == 32) {
            return new AesCmacPrfParameters(keySizeBytes);
        }
        // The message reports bits rather than bytes: for example, 24 bytes gives "Invalid key
        // size 192".
        throw new InvalidAlgorithmParameterException(
                String.format(
                        "Invalid key size %d; only 128-bit and 256-bit are supported",
                        keySizeBytes * 8));
    }

    @Override
    public boolean hasIdRequirement() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AesCmacPrfParameters)) {
            return false;
        }
        AesCmacPrfParameters that = (AesCmacPrfParameters) o;
        return that.keySize == keySize;
    }

    @Override
    public int hashCode() {
        // Mixing in the class object keeps these hashes apart from other types hashed from the
        // same int.
        return Objects.hash(AesCmacPrfParameters.class, keySize);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("AesCmac PRF Parameters (");
        return StringBuilderUtil.appendAndBuild(keySize, "-byte key)", builder);
    }

    public AesCmacPrfParameters(int keySize) {
        this.keySize = keySize;
    }
}
