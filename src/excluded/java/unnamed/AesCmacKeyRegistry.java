/*
 * Builds four static bindings for AES-CMAC keys once, when the class loads, and converts between
 * AesCmacVariant and the proto PrefixType. Two bindings are keyed by a class and two by one shared
 * type URL. Each binding is paired with an ErrorThrower holding its own number. The two converters
 * are near inverses: toProtoOutputPrefixType compares variants by identity, while
 * fromProtoOutputPrefixType matches on the enum ordinal.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class AesCmacKeyRegistry {
  public static final TypeBinding aesCmacKeyManager;

  public static final ParametersParserBinding aesCmacKeyProvider;

  public static final KeySerializerBinding aesCmacProtoKeyParser;

  public static final KeyParserBinding aesCmacProtoKeySerializer;

  static {
    // The same type URL bytes are shared by both parser bindings.
    ByteData typeUrl = TextBytes.fromString("type.googleapis.com/google.crypto.tink.AesCmacKey");
    aesCmacKeyManager =
        new TypeBinding(
            AesCmacParams.class,
            new ErrorThrower(11)
        );
    aesCmacKeyProvider =
        new ParametersParserBinding(
            typeUrl,
            new ErrorThrower(12)
        );
    aesCmacProtoKeyParser =
        new KeySerializerBinding(
            AesCmacKeyData.class,
            new ErrorThrower(13)
        );
    aesCmacProtoKeySerializer =
        new KeyParserBinding(
            typeUrl,
            new ErrorThrower(14));
  }

  public static PrefixType toProtoOutputPrefixType(AesCmacVariant variant) {
    if (AesCmacVariant.TINK == variant) {
      return PrefixType.TINK;
    } else if (AesCmacVariant.CRUNCHY == variant) {
      return PrefixType.CRUNCHY;
    } else if (AesCmacVariant.NO_PREFIX == variant) {
      return PrefixType.RAW;
    } else if (AesCmacVariant.LEGACY == variant) {
      return PrefixType.LEGACY;
    }
    // Reached for null or for any variant other than the four above; if failWithValue returns, the
    // caller gets null.
    ErrorLog.failWithValue(variant, "Unable to serialize variant: ");
    return null;
  }

  public static AesCmacVariant fromProtoOutputPrefixType(PrefixType outputPrefixType)
      throws GeneralSecurityException {
    // Matching on ordinal ties the result to PrefixType's declaration order, so reordering that
    // enum changes the mapping; a null argument fails here with NullPointerException.
    switch (outputPrefixType.ordinal()) {
      case 1:
        return AesCmacVariant.TINK;
      case 2:
        return AesCmacVariant.LEGACY;
      case 3:
        return AesCmacVariant.NO_PREFIX;
      case 4:
        return AesCmacVariant.CRUNCHY;
      // Ordinal 0 and any ordinal above 4 are rejected with the enum's proto value in the message.
      default:
        throw new GeneralSecurityException(
            "Unable to parse OutputPrefixType: " + outputPrefixType.getValue());
    }
  }
}
