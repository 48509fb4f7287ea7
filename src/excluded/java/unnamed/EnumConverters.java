package unnamed;

import com.inmobi.media.Z9;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Static helpers for enum number conversions and string building
public abstract class EnumConverters {

    /**
     * Converts an internal enum code to a protobuf-compatible value.
     *
     * @param internalCode The internal enum code.
     * @return The protobuf value, -1 for code 20.
     */
    public static int toProtoCode(int internalCode) {
        // The mapping is not contiguous: 4 maps to 4, 11 to 18 and 12 to 12, so values 3, 5 and 13
        // never appear.
        switch (internalCode) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            case 9:
                return 10;
            case 10:
                return 11;
            case 11:
                return 18;
            case 12:
                return 12;
            case 13:
                return 14;
            case 14:
                return 15;
            case 15:
                return 16;
            case 16:
                return 17;
            case 17:
                return 19;
            case 18:
                return 20;
            case 19:
                return 21;
            case 20:
                // Code 20 maps to -1.
                return -1;
            default:
                // Codes outside 1..20 throw a NullPointerException.
                throw null;
        }
    }

    /**
     * Converts a status enum code to an index.
     *
     * @param statusCode The status enum code.
     * @return The status index, -1 for code 4.
     */
    public static int toStatusIndex(int statusCode) {
        int result;
        // Codes 1 to 3 map to 0 to 2, 4 maps to -1, and anything else throws.
        if (statusCode == 1) {
            result = 0;
        } else if (statusCode == 2) {
            result = 1;
        } else if (statusCode == 3) {
            result = 2;
        } else {
            if (statusCode != 4) {
                throw null;
            }
            result = -1;
        }
        return result;
    }

    /**
     * Converts a type enum code to an index.
     *
     * @param typeCode The type enum code.
     * @return The type index, -1 for code 4.
     */
    public static int toTypeIndex(int typeCode) {
        int result;
        // Same shape as toStatusIndex: 1 to 3 map to 0 to 2, 4 maps to -1, and anything else
        // throws.
        if (typeCode == 1) {
            result = 0;
        } else if (typeCode == 2) {
            result = 1;
        } else if (typeCode == 3) {
            result = 2;
        } else {
            if (typeCode != 4) {
                throw null;
            }
            result = -1;
        }
        return result;
    }

    // Function to get the index of the enum value
    public static int indexFromValue(int value) {
        // Values 1 to 4 map to 0 to 3, 5 maps to -1, and anything else throws.
        if (value == 1) {
            return 0;
        } else if (value == 2) {
            return 1;
        } else if (value == 3) {
            return 2;
        } else if (value == 4) {
            return 3;
        } else if (value == 5) {
            return -1;
        } else {
            throw null;
        }
    }

    // Function to increment the value of the enum
    public static int incrementValue(int value) {
        // Values 0 to 12 return value + 1; anything else, 13 included, returns 0.
        switch (value) {
            case 0 -> {
                return 1;
            }
            case 1 -> {
                return 2;
            }
            case 2 -> {
                return 3;
            }
            case 3 -> {
                return 4;
            }
            case 4 -> {
                return 5;
            }
            case 5 -> {
                return 6;
            }
            case 6 -> {
                return 7;
            }
            case 7 -> {
                return 8;
            }
            case 8 -> {
                return 9;
            }
            case 9 -> {
                return 10;
            }
            case 10 -> {
                return 11;
            }
            case 11 -> {
                return 12;
            }
            case 12 -> {
                return 13;
            }
        }
        return 0;
    }

    // Function to get the offset value of the enum
    public static int toOffsetValue(int value) {
        // Subtracts 3 over the range 1 to 7, so 1 gives -2 and 7 gives 4; other values throw.
        if (value == 1) {
            return -2;
        } else if (value == 2) {
            return -1;
        } else if (value == 3) {
            return 0;
        } else if (value == 4) {
            return 1;
        } else if (value == 5) {
            return 2;
        } else if (value == 6) {
            return 3;
        } else if (value == 7) {
            return 4;
        } else {
            throw null;
        }
    }

    // Function to get the number of the enum
    public static final int getNumber(int value) {
        // 5 is the value whose index is -1; it is logged and reported as 0 instead.
        if (value == 5) {
            byte[] table = ads_mobile_sdk.yb1.a;
            ErrorLog.report("Can't get the number of an unknown enum value.");
            return 0;
        } else {
            return indexFromValue(value);
        }
    }

    // Function to get the number of the enum
    public static final int getNumberSecond(int value) {
        // 10 is logged and reported as 0, values 1 to 9 map to 0 to 8, and anything else throws.
        if (value == 10) {
            byte[] table = ads_mobile_sdk.yb1.a;
            ErrorLog.report("Can't get the number of an unknown enum value.");
            return 0;
        } else {
            int number;
            if (value != 1) {
                if (value == 2) {
                    number = 1;
                } else if (value == 3) {
                    number = 2;
                } else if (value == 4) {
                    number = 3;
                } else if (value == 5) {
                    number = 4;
                } else if (value == 6) {
                    number = 5;
                } else if (value == 7) {
                    number = 6;
                } else if (value == 8) {
                    number = 7;
                } else {
                    if (value != 9) {
                        throw null;
                    }
                    number = 8;
                }
            } else {
                number = 0;
            }
            return number;
        }
    }

    // Function to get the number of the enum
    public static final int getNumberThird(int value) {
        // 5 is logged and reported as 0, values 1 to 4 map to 0 to 3, and anything else throws.
        if (value == 5) {
            byte[] table = ads_mobile_sdk.yb1.a;
            ErrorLog.report("Can't get the number of an unknown enum value.");
            return 0;
        } else {
            int number;
            if (value != 1) {
                if (value == 2) {
                    number = 1;
                } else if (value == 3) {
                    number = 2;
                } else {
                    if (value != 4) {
                        throw null;
                    }
                    number = 3;
                }
            } else {
                number = 0;
            }
            return number;
        }
    }

    // Function to add an int's hash to a value and multiply the sum
    public static int combineHash(int count, int initial, int multiplier) {
        // For count 2, initial 3 and multiplier 31 this gives 31 * (2 + 3) = 155, since an int's
        // hash is itself.
        return multiplier * (Integer.hashCode(count) + initial);
    }

    // Function to scale and offset the count
    public static int scaleAndOffset(int count, int modulus, int scale, int offset) {
        // Integer division runs first: count 25, modulus 10, scale 4, offset 1 gives 2 * 4 + 1 =
        // 9.
        return (count / modulus) * scale + offset;
    }

    // Function to combine list elements' hash codes
    public static int combineListHash(int value, int multiplier, List list) {
        return (list.hashCode() + value) * multiplier;
    }

    // Function to create a class cast exception after consuming the next element
    public static ClassCastException unexpectedElementError(Iterator iterator) {
        // Advances the iterator by one element; an exhausted iterator throws before the exception
        // is built.
        iterator.next().getClass();
        return new ClassCastException();
    }

    // Function to trim the suffix length of a string
    public static String trimSuffixLength(int suffixLength, int startIndex, String str) {
        // Drops suffixLength characters from the end; "abcdef" with suffix 2 and start 1 gives
        // "bcd".
        int length = str.length() - suffixLength;
        return str.substring(startIndex, length);
    }

    // Function to format a string with an integer between two other strings
    public static String buildString(int value, String prefix, String delimiter, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(value);
        builder.append(delimiter);
        builder.append(suffix);
        return builder.toString();
    }

    // Function to append an integer to a StringBuilder
    public static String appendIntToBuilder(int value, String prefix, StringBuilder builder) {
        builder.append(prefix);
        builder.append(value);
        return builder.toString();
    }

    // Function to append a long to a string
    public static String longToString(long time, String sessionType) {
        StringBuilder builder = new StringBuilder(sessionType);
        builder.append(time);
        return builder.toString();
    }

    // Function to concatenate two strings
    public static String concat(String userId, String key) {
        return userId + key;
    }

    /**
     * Appends to and returns the contents of the given builder, so the caller's builder is changed
     * as well.
     */
    public static String appendAll(String str1, String str2, StringBuilder sb, String str3) {
        sb.append(str1);
        sb.append(str2);
        sb.append(str3);
        return sb.toString();
    }

    // Function to make a map unmodifiable
    public static Map unmodifiableCopy(HashMap map) {
        // Copies first, so later changes to the argument never show through the returned map.
        HashMap mutableCopy = new HashMap(map);
        return Collections.unmodifiableMap(mutableCopy);
    }

    // Function to append a string, an int, another string and another int to a StringBuilder
    public static void appendPair(int firstValue, int secondValue, String prefix, String separator, StringBuilder stringBuilder) {
        stringBuilder.append(prefix);
        stringBuilder.append(firstValue);
        stringBuilder.append(separator);
        stringBuilder.append(secondValue);
    }

    // Function to send a message built from a string and an object through Z9.a
    public static void logWithN1(String str, com.inmobi.media.n1 info, Z9 output, String level) {
        // The message is str followed by info's string form.
        String message = new StringBuilder(str).append(info).toString();
        output.a(level, message);
    }

    // Function to append three strings to a builder
    public static void appendStrings(String first, String second, StringBuilder sb, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
    }

    // Function to send a message built from a string and an object through Z9.c
    public static void logWithN1Alt(String key, com.inmobi.media.n1 item, Z9 z9, String append) {
        // The arguments go to z9.c in the reverse order of logWithN1: level first, then message.
        String left = new StringBuilder(key).append(item).toString();
        z9.c(append, left);
    }
}
