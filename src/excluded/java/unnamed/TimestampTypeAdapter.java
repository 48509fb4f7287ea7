/*
 * Adapter that reuses a Date adapter. Reading turns the Date into a java.sql.Timestamp with the
 * same milliseconds. Writing hands the Timestamp straight to the Date adapter, since Timestamp
 * extends Date.
 */
package unnamed;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

public final class TimestampTypeAdapter extends JsonTypeAdapter {
    public static final TimestampAdapterFactory FACTORY = new TimestampAdapterFactory();

    public final JsonTypeAdapter dateAdapter;

    public TimestampTypeAdapter(JsonTypeAdapter dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        Date date = (Date) this.dateAdapter.read(in);
        // A null from the date adapter is returned as null.
        if (date != null) {
            return new Timestamp(date.getTime());
        }
        return null;
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        // A value that is not a Timestamp throws ClassCastException, while null is passed on to
        // the date adapter.
        Timestamp timestamp = (Timestamp) value;
        this.dateAdapter.write(out, timestamp);
    }
}
