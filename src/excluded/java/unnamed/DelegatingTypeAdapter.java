/*
 * The read path b and the write path c each check their own flag first; otherwise they share one
 * delegate that is cached in a volatile field.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Skips reads or writes as configured; otherwise hands off to a delegate adapter that is
 * looked up lazily on first use.
 */
public final class DelegatingTypeAdapter extends cw6 {

    public final x02 gson;
    public final boolean skipReads;
    public final boolean writeNulls;
    public final eq2 factory;
    public final TypeToken typeToken;
    /**
     * Filled on first use by whichever of b or c runs first, and volatile makes that write visible
     * to other threads. Two threads can both find null and both call factory.f, and the last write
     * stays.
     */
    public volatile cw6 delegate;

    public DelegatingTypeAdapter(x02 gson, boolean skipReads, boolean writeNulls, eq2 factory, TypeToken typeToken) {
        this.gson = gson;
        this.skipReads = skipReads;
        this.writeNulls = writeNulls;
        this.factory = factory;
        this.typeToken = typeToken;
    }

    @Override
    public final Object b(JsonReader in) throws IOException {
        if (skipReads) {
            in.skipValue();
            return null;
        }
        cw6 delegate = this.delegate;
        if (delegate == null) {
            delegate = factory.f(gson, typeToken);
            this.delegate = delegate;
        }
        return delegate.b(in);
    }

    @Override public final void c(JsonWriter out, Object value) throws IOException {
        // When writeNulls is set, every value, null or not, is written as a JSON null and the
        // delegate is never looked up.
        if (writeNulls) {
            out.nullValue();
            return;
        }

        cw6 delegate = this.delegate;
        if (delegate == null) {
            delegate = factory.f(gson, typeToken);
            this.delegate = delegate;
        }
        delegate.c(out, value);
    }
}
