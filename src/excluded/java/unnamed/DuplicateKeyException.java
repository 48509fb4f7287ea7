/*
 * Records a key and the two values that collided under it, and turns them into an
 * IllegalArgumentException when asked. It is not a Throwable itself, so callers must throw the
 * exception it returns.
 */
package unnamed;

public final class DuplicateKeyException {
    public final Object key;
    public final Object firstValue;
    public final Object secondValue;

    public DuplicateKeyException(Object key, Object firstValue, Object secondValue) {
        this.key = key;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    public final IllegalArgumentException buildException() {
        // String.valueOf renders a null key or value as "null", so building the message never
        // fails on nulls.
        String keyText = String.valueOf(this.key);
        String firstText = String.valueOf(this.firstValue);
        Object key = this.key;
        String repeatedKeyText = String.valueOf(key);
        String secondText = String.valueOf(this.secondValue);
        String message = TextAppender.appendPair(repeatedKeyText, "=",
                StringFormatter.builderOf("Multiple entries with same key: ", keyText, "=", firstText, " and "), secondText);
        return new IllegalArgumentException(message);
    }
}
