/*
 * Immutable description of a data request: a URI, an HTTP method, a body and headers, and a byte
 * range. The constructor validates the range and normalizes the body and headers. buildUpon copies
 * every field into a DataSpecBuilder so a changed copy can be made, and toString renders the
 * method name with the main fields. Loading the class registers a library name with
 * LibraryRegistry once.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines a range of data located at a {@link Uri}.
 */
public final class DataSpec {
    public final Uri uri;

    public final long absolutePosition;

    public final int httpMethod;

    public final byte[] httpBody;

    public final Map httpRequestHeaders;

    public final long position;

    public final long length;

    public final String key;

    public final int flags;

    /**
     * Default value of {@code flags}.
     */
    public static final int DEFAULT_FLAGS = 0;

    static {
        LibraryRegistry.register("media3.datasource");
    }

    public DataSpec(
            Uri uri,
            long absolutePosition,
            int httpMethod,
            byte[] httpBody,
            Map httpRequestHeaders,
            long position,
            long length,
            String key,
            int flags) {
        // Only the sum must be non-negative, so a negative absolutePosition is allowed: -10 with
        // position 10 passes.
        Checks.checkArgument(absolutePosition + position >= 0L);
        Checks.checkArgument(position >= 0L);
        // Length must be positive or exactly -1, so zero and every other negative value are
        // rejected.
        Checks.checkArgument(length > 0L || length == -1L);
        // getClass() throws NullPointerException for a null uri before any field is assigned.
        uri.getClass();
        this.uri = uri;
        this.absolutePosition = absolutePosition;
        this.httpMethod = httpMethod;
        // An empty body is stored as null, so readers see either null or a non-empty array.
        this.httpBody = (httpBody != null && httpBody.length != 0) ? httpBody : null;
        // Headers are copied into a new map and wrapped read-only, so later changes to the
        // caller's map do not show here. A null map throws.
        this.httpRequestHeaders = Collections.unmodifiableMap(new HashMap(httpRequestHeaders));
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }

    /**
     * Returns a builder initialized with the values of this instance.
     */
    public DataSpecBuilder buildUpon() {
        DataSpecBuilder builder = new DataSpecBuilder();
        builder.uri = uri;
        builder.absolutePosition = absolutePosition;
        builder.httpMethod = httpMethod;
        // The builder receives this same array and read-only map, not copies of them.
        builder.httpBody = httpBody;
        builder.httpRequestHeaders = httpRequestHeaders;
        builder.position = position;
        builder.length = length;
        builder.key = key;
        builder.flags = flags;
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("DataSpec[");
        // Method codes 1, 2 and 3 map to GET, POST and HEAD. Any other code goes to Failures.fail,
        // and then null is returned.
        switch (this.httpMethod) {
            case 1:
                builder.append("GET");
                break;
            case 2:
                builder.append("POST");
                break;
            case 3:
                builder.append("HEAD");
                break;
            default:
                Failures.fail();
                return null;
        }
        StringBuilder details = builder.append(" ")
                .append(uri)
                .append(", ")
                .append(position)
                .append(", ")
                .append(length)
                .append(", ")
                .append(key)
                .append(", ");
        // The result reads like "DataSpec[GET <uri>, 0, -1, null, 0]".
        return StringBuilderUtil.appendAndBuild(flags, "]", details);
    }
}
