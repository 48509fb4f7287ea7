/*
 * Handles six navigation argument types in one class, picked by variant. The class reads values
 * from and writes values to a Bundle, names the type, parses string values, and serializes values
 * to strings. Every method switches on the same variant, so a given instance behaves the same way
 * in each of them. For the string variant, parseValue reads the text "null" back as null, and
 * serializeAsValue writes null as "null".
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public final class PrimitiveNavType extends ArgumentType {

    // 0 boolean, 1 float, 2 integer, 3 long, 4 reference, otherwise string
    public final int variant;

    /**
     * The flag is passed unchanged to ArgumentType; variant alone picks the behavior of every
     * method below.
     */
    public PrimitiveNavType(boolean z, int i) {
        super(z);
        this.variant = i;
    }

    @Override
    public final Object get(Bundle bundle, String str) {
        Object obj = null;
        switch (this.variant) {
            case 0:
                // A missing key or a null value gives null. Otherwise the value is read twice,
                // with defaults false and then true. A stored false returns false both times and
                // passes. If the key holds some other type, Bundle returns each default, so the
                // pair comes back false and true, and the argument is reported missing.
                if (ContextProvider.hasKey(str, str, bundle) && !BundleReader.isNullValue(bundle, str)) {
                    boolean z = bundle.getBoolean(str, false);
                    if (!z && bundle.getBoolean(str, true)) {
                        ArgumentErrors.missingArgument(str);
                        throw null;
                    }
                    obj = z;
                }
                return obj;
            case 1:
                bundle.getClass();
                str.getClass();
                float f = bundle.getFloat(str, Float.MIN_VALUE);
                // The same two-default test as for boolean. A stored Float.MIN_VALUE passes,
                // because the second read also returns MIN_VALUE.
                if (f == Float.MIN_VALUE && bundle.getFloat(str, Float.MAX_VALUE) == Float.MAX_VALUE) {
                    ArgumentErrors.missingArgument(str);
                    throw null;
                }
                return f;
            case 2:
                bundle.getClass();
                str.getClass();
                // Integer and reference values are both read through requireInt.
                return BundleReader.requireInt(bundle, str);
            case 3:
                bundle.getClass();
                str.getClass();
                long j = bundle.getLong(str, Long.MIN_VALUE);
                // A stored Long.MIN_VALUE passes, because the second read returns it again rather
                // than MAX_VALUE.
                if (j == Long.MIN_VALUE && bundle.getLong(str, Long.MAX_VALUE) == Long.MAX_VALUE) {
                    ArgumentErrors.missingArgument(str);
                    throw null;
                }
                return Long.valueOf(j);
            case 4:
                bundle.getClass();
                str.getClass();
                return BundleReader.requireInt(bundle, str);
            default:
                // A missing key or a null value gives null; otherwise the stored string is
                // returned.
                return ContextProvider.hasKey(str, str, bundle) && !BundleReader.isNullValue(bundle, str) ? BundleReader.getStringValue(bundle, str) : obj;
        }
    }

    @Override
    public final String getName() {
        switch (this.variant) {
            case 0:
                return "boolean";
            case 1:
                return "float";
            case 2:
                return "integer";
            case 3:
                return "long";
            case 4:
                return "reference";
            default:
                return "string";
        }
    }

    @Override
    public final Object parseValue(String str) {
        String str2 = str;
        boolean z = true;
        Boolean value = null;
        switch (this.variant) {
            case 0:
                str2.getClass();
                // Only the exact, case-sensitive texts "true" and "false" are accepted. Any other
                // text is reported through ErrorLog.illegalArgument, and null is returned if that
                // call returns.
                if (!str2.equals("true")) {
                    if (!str2.equals("false")) {
                        ErrorLog.illegalArgument("A boolean NavType only accepts \"true\" or \"false\" values.");
                        return value;
                    }
                    z = false;
                }
                value = z;
                return value;
            case 1:
                str2.getClass();
                return Float.valueOf(Float.parseFloat(str2));
            case 2:
                str2.getClass();
                // A "0x" prefix is removed and the rest is read as base 16, so "0x1F" gives 31.
                // Other text is read as decimal. Bad digits throw NumberFormatException.
                if (StringChecks.startsWith(str2, "0x", false)) {
                    String substring = str2.substring(2);
                    RadixChecks.checkRadix(16);
                    return Integer.valueOf(Integer.parseInt(substring, 16));
                }
                String str3 = str2;
                return Integer.valueOf(Integer.parseInt(str3));
            case 3:
                str2.getClass();
                String trimmed;
                // A trailing L is removed first. For example, "0x10L" becomes "0x10", then "10"
                // read as base 16 gives 16.
                if (StringChecks.endsWith(str2, "L", false)) {
                    trimmed = EnumConverters.dropLastChars(1, 0, str2);
                } else {
                    trimmed = str2;
                }
                if (StringChecks.startsWith(str2, "0x", false)) {
                    String substring2 = trimmed.substring(2);
                    RadixChecks.checkRadix(16);
                    return Long.valueOf(Long.parseLong(substring2, 16));
                }
                return Long.valueOf(Long.parseLong(trimmed));
            case 4:
                str2.getClass();
                // Parsed the same way as integer, including the "0x" base-16 form.
                if (StringChecks.startsWith(str2, "0x", false)) {
                    String substring3 = str2.substring(2);
                    RadixChecks.checkRadix(16);
                    return Integer.valueOf(Integer.parseInt(substring3, 16));
                }
                String str5 = str2;
                return Integer.valueOf(Integer.parseInt(str5));
            default:
                str2.getClass();
                // The text "null" maps back to null, mirroring how serializeAsValue writes a null
                // string.
                if (str2.equals("null")) {
                    return null;
                }
                return str2;
        }
    }

    @Override
    public final void put(Bundle bundle, String str, Object obj) {
        Object obj2 = obj;
        switch (this.variant) {
            case 0:
                // Boolean values need a real Boolean. The number variants accept any Number and
                // narrow it, so a Double 3.9 is stored as the int 3.
                boolean booleanValue = ((Boolean) obj2).booleanValue();
                str.getClass();
                bundle.putBoolean(str, booleanValue);
                return;
            case 1:
                float floatValue = ((Number) obj2).floatValue();
                str.getClass();
                bundle.putFloat(str, floatValue);
                return;
            case 2:
                int intValue = ((Number) obj2).intValue();
                str.getClass();
                bundle.putInt(str, intValue);
                return;
            case 3:
                long longValue = ((Number) obj2).longValue();
                str.getClass();
                bundle.putLong(str, longValue);
                return;
            case 4:
                int intValue2 = ((Number) obj2).intValue();
                str.getClass();
                bundle.putInt(str, intValue2);
                return;
            default:
                String str3 = (String) obj2;
                str.getClass();
                if (str3 != null) {
                    bundle.putString(str, str3);
                    return;
                } else {
                    bundle.putString(str, (String) null);
                    return;
                }
        }
    }

    @Override
    public String serializeAsValue(Object obj) {
        Object obj2 = obj;
        switch (this.variant) {
            // Only variant 5 is encoded here; every other variant uses the base class. Uri.encode
            // percent-encodes reserved characters, so "a b" becomes "a%20b".
            case 5:
                String str = (String) obj2;
                String encoded;
                if (str != null) {
                    encoded = Uri.encode(str, null);
                    encoded.getClass();
                } else {
                    encoded = "null";
                }
                return encoded;
            default:
                return super.serializeAsValue(obj2);
        }
    }
}
