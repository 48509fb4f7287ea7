/*
 * Writes a value to a ValueSink as a string when kind is 0 and as a boolean otherwise. encode
 * takes the value first and the sink second.
 */
package unnamed;

import java.io.IOException;

public final class ValueWriter implements ValueEncoder {
    // 0 - string, otherwise - boolean
    public final int kind;

    public ValueWriter(int i) {
        this.kind = i;
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        int kind = this.kind;
        switch (kind) {
            case 0:
                ((ValueSink) obj2).writeString((String) obj);
                break;
            default:
                ((ValueSink) obj2).writeBoolean((Boolean) obj);
                break;
        }
    }
}
