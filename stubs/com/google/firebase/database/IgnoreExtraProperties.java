// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database; not served
// here, Firebase is an outside service): marks a model class; stored properties without a setter or field are ignored anyway.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
