/*
 * Holds a single PendingRequest. The constructor's getClass() call throws NullPointerException for
 * null.
 */
package unnamed;

public final class RequestHolder {

    public final PendingRequest request;

    public RequestHolder(PendingRequest request) {
        request.getClass();
        this.request = request;
    }
}
