/*
 * Holds one UTF-8 Charset, looked up once at class load.
 */
package unnamed;

import java.nio.charset.Charset;

public abstract class DefaultCharsets {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
}
