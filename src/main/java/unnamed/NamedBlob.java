/*
 * Holds a name and a byte array in final fields, and stores the array reference exactly as passed.
 */
package unnamed;

public final class NamedBlob {
    public final byte[] data;
    public final String name;

    public NamedBlob(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
