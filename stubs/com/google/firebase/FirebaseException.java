// Stand-in for Firebase Common (com.google.firebase:firebase-common; not served here, Firebase is an
// outside service): the base class of the stand-ins' exceptions.
package com.google.firebase;

/**
 * Empty messages pass here, while Firebase Common rejects them.
 */
public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }

    public FirebaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
