/*
 * Puts many unrelated callback roles in one class: HMAC parameter and key conversion to and from
 * protobuf messages, extractor and primitive factories, a Firebase Task continuation and
 * completion listener, a no-argument callback and a permission-result handler. The kind field set
 * at construction is the only state; createExtractors, createPrimitive and call branch on it, and
 * the other methods ignore it. The static throw helpers build a message by concatenation and
 * always throw, so callers follow them with an unreachable return. serializeParameters and
 * parseParameters form a round trip over the HmacKey type URL, as do serializeKey and parseKey.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import com.selrivio.inappmarket.data.remote.IAMFirebaseRemoteDB;
import com.selrivio.inappmarket.ui.store.IAMStoreView$onRedeemSuccess$1;
import com.selrivio.inappmarket.ui.store.IAMStoreView$showNetworkActionPopupView$1;
import com.selrivio.sdk.callback.CommonCallback;
import com.selrivio.sdk.client.multiplayer.game.GamePlayManager;
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerV3;
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerV4;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

public final class MultiRoleCallback implements ExtractorFactory, CommonCallback, Continuation, IntConditionEvaluator, ParametersSerializer, ParametersParser, KeySerializer, KeyParser, ActivityResultHandler, OnCompleteListener, PrimitiveFactory {
    /**
     * Read only by createExtractors (0 or not), createPrimitive (11 or not) and call (4, 5, 6, 21
     * or any other value).
     */
    public final int kind;

    public MultiRoleCallback(int kind) {
        this.kind = kind;
    }

    public static void throwIllegalArgumentWithValue(int value, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(value).toString());
    }

    /**
     * The message is str, then obj, then the code as a char: (65, "got ", "x") gives "got xA".
     */
    public static void throwIllegalArgumentWithChar(int chrInt, String str, Object obj) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append((char) chrInt).toString());
    }

    public static void throwIndexOutOfBounds(int index, StringBuilder str) {
        throw new IndexOutOfBoundsException(str.append(index).toString());
    }

    public static void throwIllegalArgumentPair(Object obj1, Object obj2) {
        throw new IllegalArgumentException("" + obj1 + obj2);
    }

    /**
     * The message is str, pathChild, " at path ", then path: ("Unknown field ", "x", "$.a") gives
     * "Unknown field x at path $.a".
     */
    public static void throwParseErrorAtPath(Object pathChild, Object path, String str) {
        throw new PathFormatException(new StringBuilder(str).append(pathChild).append((Object) " at path ").append(path).toString());
    }

    public static void throwIllegalStateWithValue(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString());
    }

    /**
     * Routing through rethrowUnchecked lets the checked IOException leave methods that declare no
     * checked exceptions; then relies on this.
     */
    public static void throwIOException(String str) {
        throw rethrowUnchecked(new IOException(str));
    }

    /**
     * Parts are appended in parameter order: prefix, longValue, second, intValue, last, with no
     * separators.
     */
    public static void throwIllegalArgumentFormatted(String prefix, long longValue, Object second, int intValue, Object last) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(longValue).append(second).append(intValue).append(last).toString());
    }

    public static void throwIllegalArgumentConcatenated(String prefix, Object first, Object second, Object third, Object fourth) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString());
    }

    public static void throwIllegalArgumentFormat(String str, Object[] objArray) {
        throw new IllegalArgumentException(String.format(str, objArray));
    }

    public static void throwAsRuntime(Throwable e) {
        throw new RuntimeException(e);
    }

    public static void throwIllegalStateFormatted(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString());
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        // The cast to T is unchecked and erased at runtime, so e is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrowUnchecked(e) to end a
        // branch.
        throw (T) e;
    }

    /**
     * Sets kind to 8, so createExtractors, createPrimitive and call all take their fallback
     * branches.
     */
    public MultiRoleCallback(ResultContract contract) {
        kind = 8;
    }

    /**
     * Nests tag size and hash inside a key format with the key size, serializes that format as the
     * template value, and maps the variant to the output prefix type.
     */
    @Override
    public SerializedParameters serializeParameters(KeyParameters parameters) {
        HmacSettings p = (HmacSettings) parameters;
        KeyTemplateBuilder templateBuilder = KeyTemplateProto.newBuilder();
        templateBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.HmacKey");
        // The version field is left unset.
        ProtoBuilder formatBuilder = HmacKeyFormatProto.newBuilder();
        ProtoBuilder paramsBuilder = HmacParamsProto.newBuilder();
        // copyOnWrite comes before each direct write to instance, so the builder holds a mutable
        // copy when the setter changes it.
        paramsBuilder.copyOnWrite();
        ((HmacParamsProto) paramsBuilder.instance).setTagSize(p.tagSizeBytes);
        paramsBuilder.copyOnWrite();
        ((HmacParamsProto) paramsBuilder.instance).setHash((HashTypeProto) HmacProtoConverters.hashConverter.toProto(p.hashType));
        formatBuilder.copyOnWrite();
        ((HmacKeyFormatProto) formatBuilder.instance).setParams((HmacParamsProto) paramsBuilder.build());
        formatBuilder.copyOnWrite();
        ((HmacKeyFormatProto) formatBuilder.instance).setKeySize(p.keySizeBytes);

        // parseParameters parses these same bytes back into a key format, so this and that method
        // must agree on the layout.
        templateBuilder.setValue(((HmacKeyFormatProto) formatBuilder.build()).toByteString());
        templateBuilder.setOutputPrefixType((PrefixType) HmacProtoConverters.variantConverter.toProto(p.variant));
        KeyTemplateProto protoKey = (KeyTemplateProto) templateBuilder.build();
        return SerializedParameters.create(protoKey);
    }

    @Override
    public StreamExtractor[] createExtractors() {
        // Kind 0 gives the primary extractor and every other kind the secondary one, in a new
        // one-element array on each call.
        if (kind == 0) return new StreamExtractor[]{new PrimaryStreamExtractor()};
        else  return new StreamExtractor[]{new SecondaryStreamExtractor()};
    }

    /**
     * Checks in order: type URL, proto parse, then version 0; only then are the four settings
     * copied into a builder.
     */
    @Override
    public KeyParameters parseParameters(SerializedParameters proto) throws GeneralSecurityException {
            KeyTemplateProto protoKey = (KeyTemplateProto) proto.format;

            if (!protoKey.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.HmacKey")) {
                // If failWithValue returns, the caller receives null instead of parameters.
                ArgumentErrors.failWithValue(protoKey.getTypeUrl(), "Wrong type URL in call to HmacProtoSerialization.parseParameters: ");
                return null;
            }

            HmacKeyFormatProto format;
            try {
                format = HmacKeyFormatProto.parseFrom(protoKey.getValue(), ProtoExtensions.empty());
            } catch (InvalidProtocolBufferException e) {
                CryptoErrors.failWithCause("Parsing HmacParameters failed: ", e);
                return null;
            }
            // A version written by serializeParameters is unset and reads as 0; any other value,
            // such as 1, is rejected here.
            if (format.getVersion() != 0) {
                throw new GeneralSecurityException("Parsing HmacParameters failed: unknown Version " + format.getVersion());
            }
            HmacSettingsBuilder builder = HmacSettings.builder();
            // Key size comes from the format's declared field, while parseKey takes it from the
            // length of the actual key bytes.
            builder.keySizeBytes = format.getKeySize();
            builder.tagSizeBytes = format.getParams().getTagSize();
            builder.hashType = (HmacDigest) HmacProtoConverters.hashConverter.fromProto(format.getParams().getHash());
            builder.variant = (HmacOutputVariant) HmacProtoConverters.variantConverter.fromProto(protoKey.getOutputPrefixType());
            return builder.build();
    }

    /**
     * Returns false for every combination of the five arguments.
     */
    @Override
    public boolean evaluate(int a, int b, int c, int d, int e) {
        return false;
    }

    @Override
    public Object createPrimitive(CryptoKey key) {
        // Kind 11 returns a DefaultMac only when FipsPolicy.isCompatible(2) holds; every other
        // kind returns a new HmacComputation.
        if (kind == 11) {
            HmacSecretKey k = (HmacSecretKey) key;
            DefaultMac result = new DefaultMac();
            if (!FipsPolicy.isCompatible(2)) {
                CryptoErrors.fail("Can not use HMAC in FIPS-mode, as BoringCrypto module is not available.");
                return null;
            }
            return result;
        } else {
            HmacSecretKey k = (HmacSecretKey) key;
            HmacComputation result = new HmacComputation();
            String algorithmText = "HMAC" + k.parameters.hashType;
            JcaMac hmacJcaPair = new JcaMac(algorithmText, new SecretKeySpec(((ByteData) k.keyMaterial.value).toByteArray(), "HMAC"));
            HmacSettings s = k.parameters;
            int tagSize = s.tagSizeBytes;
            k.outputPrefix.toByteArray();
            if (s.variant.equals(HmacOutputVariant.LEGACY)) {
                Arrays.copyOf(HmacComputation.SUFFIX_BYTES, 1);
            }
            return result;
        }
    }

    /**
     * Checks the type URL, parses the key proto, requires version 0, then rebuilds settings and
     * key material into a CryptoKey.
     */
    @Override
    public CryptoKey parseKey(Serialization serializedKey) {
        try {
            SerializedKey serializedKeyCopy = (SerializedKey) serializedKey;
            if (!serializedKeyCopy.typeUrl.equals("type.googleapis.com/google.crypto.tink.HmacKey")) {
                SecurityErrors.fail("Wrong type URL in call to HmacProtoSerialization.parseKey");
                return null;
            }
            try {
                HmacKeyProto protoKey = HmacKeyProto.parseFrom(serializedKeyCopy.value, ProtoExtensions.empty());
                if (protoKey.getVersion() != 0) {
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                }
                HmacSettingsBuilder builder = HmacSettings.builder();
                // Key size is the real byte length of the key value, so a 32-byte key always
                // yields keySizeBytes 32.
                builder.keySizeBytes = protoKey.getKeyValue().size();
                builder.tagSizeBytes = protoKey.getParams().getTagSize();
                builder.hashType = (HmacDigest) HmacProtoConverters.hashConverter.fromProto(protoKey.getParams().getHash());
                // The variant comes from the serialization's own output prefix type, not from the
                // proto bytes.
                builder.variant = (HmacOutputVariant) HmacProtoConverters.variantConverter.fromProto(serializedKeyCopy.outputPrefixType);
                HmacSettings parameters = builder.build();

                ValueNode result = new ValueNode(5, false);
                result.keyBytes = null;
                result.idRequirement = null;
                result.parameters = parameters;
                result.keyBytes = new SecretBytesHolder(ByteData.copyFrom(protoKey.getKeyValue().toByteArray()), 1);
                result.idRequirement = serializedKeyCopy.idRequirement;
                return result.build();
            } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
                CryptoErrors.fail("Parsing HmacKey failed");
                return null;
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Mirrors parseKey: params and a copy of the raw key bytes go into the key proto, tagged as
     * symmetric material with the mapped prefix type and the key's ID requirement, which may be
     * null.
     */
    @Override
    public SerializedKey serializeKey(CryptoKey key) {
        HmacSecretKey k = (HmacSecretKey) key;
        HmacSettings s = k.parameters;

        ProtoBuilder paramsBuilder = HmacParamsProto.newBuilder();
        paramsBuilder.copyOnWrite();
        ((HmacParamsProto) paramsBuilder.instance).setTagSize(s.tagSizeBytes);
        paramsBuilder.copyOnWrite();
        ((HmacParamsProto) paramsBuilder.instance).setHash((HashTypeProto) HmacProtoConverters.hashConverter.toProto(s.hashType));
        ProtoBuilder keyFormatBuilder = HmacKeyProto.newBuilder();
        keyFormatBuilder.copyOnWrite();
        ((HmacKeyProto) keyFormatBuilder.instance).setParams((HmacParamsProto) paramsBuilder.build());

        byte[] keyBytes = ((ByteData) k.keyMaterial.value).toByteArray();
        ProtoBytes keyValue = ProtoByteString.copyFrom(keyBytes, 0, keyBytes.length);
        keyFormatBuilder.copyOnWrite();
        ((HmacKeyProto) keyFormatBuilder.instance).setKeyValue(keyValue);

        ProtoBytes sssskeyC = ((HmacKeyProto) keyFormatBuilder.build()).toByteString();
        PrefixType format = (PrefixType) HmacProtoConverters.variantConverter.toProto(k.parameters.variant);
        Integer requirement = k.idRequirement;
        return SerializedKey.create("type.googleapis.com/google.crypto.tink.HmacKey", sssskeyC, KeyMaterialType.SYMMETRIC, format, requirement);
    }

    @Override
    public void call() {
        // Kinds 4, 5, 6 and 21 each call their own static method; every other kind, including 0
        // and 8, calls the popup method.
        switch (kind) {
            case 4:
                GamePlayManager.runOpenChatAction();
                return;
            case 5:
                GamePlayManagerV3.doNothing();
                return;
            case 6:
                GamePlayManagerV4.openChatNoop();
                return;
            case 21:
                IAMStoreView$onRedeemSuccess$1.runIamCloseAction();
                return;
            default:
                IAMStoreView$showNetworkActionPopupView$1.noOpPopupClose();
                return;
        }
    }

    @Override
    public void onComplete(Task it) {
        IAMFirebaseRemoteDB.onUserTransactionSyncComplete(it);

    }

    @Override
    public Object then(Task task) {
        Bundle resp;
        try {
            // getResult(IOException.class) throws the task's IOException directly; the catch
            // rethrows it and any other failure unchanged.
            resp = (Bundle) task.getResult(IOException.class);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
        // Keys are checked in a fixed order, so a bundle holding both registration_id and error
        // returns the registration_id.
        if (resp != null) {
            String l = resp.getString("registration_id");
            if (l != null) {
                return l;
            }
            l = resp.getString("unregistered");
            if (l != null) {
                return l;
            }
            l = resp.getString("error");

            // The error "RST" becomes INSTANCE_ID_RESET; any other non-null error text is thrown
            // as the IOException message.
            if ("RST".equals(l)) {
                throwIOException("INSTANCE_ID_RESET");
                return null;
            } else if (l != null) {
                throwIOException(l);
                return null;
            } else {
                Log.w("FirebaseMessaging", "Unexpected response: " + resp, new Throwable());
                throwIOException("SERVICE_NOT_AVAILABLE");
                return null;
            }
        }
        // A null bundle also yields SERVICE_NOT_AVAILABLE, but without the warning log.
        throwIOException("SERVICE_NOT_AVAILABLE");
        return null;
    }

    @Override
    public void onActivityResult(Object isGranted) {
        // Unboxing a null result throws NullPointerException; true logs the Granted event and
        // false the Denied event, each string repeated in the last three arguments.
        boolean granted = (Boolean) isGranted;
        if (granted) {
            Analytics.shared.logEvent(
                    "NotificationPermission",
                    "NotificationPermission_Granted",
                    "NotificationPermission_Granted",
                    "NotificationPermission_Granted"
            );
        } else {
            Analytics.shared.logEvent(
                    "NotificationPermission",
                    "NotificationPermission_Denied",
                    "NotificationPermission_Denied",
                    "NotificationPermission_Denied"
            );
        }
    }
}
