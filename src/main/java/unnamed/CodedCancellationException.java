package unnamed;

import java.util.concurrent.CancellationException;

/**
 * A CancellationException carrying an integer code.
 */
public final class CodedCancellationException extends CancellationException {
    /**
     * The no-argument super constructor leaves getMessage() null, so code is the only detail
     * carried.
     */
    public final int code;

    public CodedCancellationException(int code) {
        this.code = code;
    }
}
