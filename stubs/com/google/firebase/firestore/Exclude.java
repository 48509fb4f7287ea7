// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore; not served here, Firebase is an
// outside service): marks a getter, setter or field that is not stored.
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}
