// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database; not served
// here, Firebase is an outside service): subclass it anonymously to read generic values, e.g. new GenericTypeIndicator<List<String>>() {}.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GenericTypeIndicator<T> {
    Type type() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new DatabaseException("Not a direct subclass of GenericTypeIndicator: " + superclass);
        }
        return ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }
}
