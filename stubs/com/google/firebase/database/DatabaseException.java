// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database; not served
// here, Firebase is an outside service): thrown for invalid paths and values that cannot be converted.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
