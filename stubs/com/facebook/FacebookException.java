// Stand-in for Facebook login: an error reported by the Facebook stand-ins.
package com.facebook;

public class FacebookException extends RuntimeException {
    /**
     * Only a message constructor here; the real class also takes a cause.
     */
    public FacebookException(String message) {
        super(message);
    }
}
