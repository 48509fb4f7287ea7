// Stand-in for the Firebase Realtime Database and Firestore clients (not served here, Firebase is
// an outside service): maps model objects to plain values and back the way those clients do, by bean
// properties. Written: public getX()/isX() getters and public fields; read: setX(..) setters, else a
// field of that name. @Exclude (database or firestore) on a getter, setter or same-named field drops
// the property; database @PropertyName renames it. Plain values are Map (String keys), List, String,
// Long, Double, Boolean and null.
package com.google.firebase;

import com.google.firebase.database.PropertyName;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class BeanMapper {
    private BeanMapper() {
    }

    /** Converts a model object (bean, map, collection, enum, boxed value) to a plain value. */
    public static Object toPlain(Object value) {
        return toPlain(value, 0);
    }

    private static Object toPlain(Object v, int depth) {
        if (depth > 500) {
            throw new IllegalArgumentException("Exceeded maximum depth of 500, which likely indicates an object cycle");
        }
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        // A Character is written as a one-letter string, unlike the Firebase clients, which reject
        // Character values.
        if (v instanceof Character) return v.toString();
        if (v instanceof Double || v instanceof Float) return ((Number) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Maps with non-string keys are not supported");
                }
                out.put((String) e.getKey(), toPlain(e.getValue(), depth + 1));
            }
            return out;
        }
        if (v instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) v) out.add(toPlain(o, depth + 1));
            return out;
        }
        // Arrays are written as lists, unlike the Firebase clients, which reject arrays and ask
        // for lists.
        if (v.getClass().isArray()) {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < Array.getLength(v); i++) out.add(toPlain(Array.get(v, i), depth + 1));
            return out;
        }
        // Any other object, java.util.Date included, becomes a map of its getters and public
        // fields; the Firestore client instead stores a Date as a timestamp.
        Map<String, Object> out = new HashMap<>();
        Class<?> c = v.getClass();
        for (Method m : c.getMethods()) {
            String name = getterProperty(m);
            // A second getter that maps to a name already written is skipped, so the one met first
            // wins; the Firebase clients throw on conflicting getters instead.
            if (name == null || excluded(m) || excluded(field(c, name)) || out.containsKey(rename(c, name, m))) continue;
            try {
                out.put(rename(c, name, m), toPlain(m.invoke(v), depth + 1));
            } catch (InvocationTargetException e) {
                throw new IllegalArgumentException("Getter " + m.getName() + " of " + c.getName() + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Getter " + m.getName() + " of " + c.getName() + " is not accessible", e);
            }
        }
        for (Field f : c.getFields()) {
            int mod = f.getModifiers();
            String name = rename(c, f.getName(), f);
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || excluded(f) || out.containsKey(name)) continue;
            try {
                out.put(name, toPlain(f.get(v), depth + 1));
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Field " + f.getName() + " of " + c.getName() + " is not accessible", e);
            }
        }
        return out;
    }

    /** Converts a plain value to the given type (a Class, or a generic type such as List&lt;Foo&gt;). */
    public static Object fromPlain(Object v, Type type) {
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            if (v == null) return null;
            if (Map.class.isAssignableFrom(raw)) {
                if (!(v instanceof Map)) throw cannotConvert(v, raw);
                Map<Object, Object> out = raw.isAssignableFrom(HashMap.class) ? new HashMap<>() : (Map<Object, Object>) newInstance(raw);
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    out.put(e.getKey(), fromPlain(e.getValue(), p.getActualTypeArguments()[1]));
                }
                return out;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                Collection<Object> out = Set.class.isAssignableFrom(raw) ? new HashSet<>() : new ArrayList<>();
                for (Object o : asList(v)) out.add(fromPlain(o, p.getActualTypeArguments()[0]));
                return out;
            }
            return fromPlain(v, raw);
        }
        if (type instanceof WildcardType) return fromPlain(v, ((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof TypeVariable) return fromPlain(v, Object.class);
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            Class<?> rawComponent = component instanceof ParameterizedType
                    ? (Class<?>) ((ParameterizedType) component).getRawType() : Object.class;
            return toArray(v, component, rawComponent);
        }
        Class<?> c = (Class<?>) type;
        if (v == null) return c.isPrimitive() ? Array.get(Array.newInstance(c, 1), 0) : null;
        if (c == Object.class) return copy(v);
        if (c == String.class) {
            if (v instanceof String) return v;
            throw cannotConvert(v, c);
        }
        if (c == Boolean.class || c == boolean.class) {
            if (v instanceof Boolean) return v;
            throw cannotConvert(v, c);
        }
        if (c == Character.class || c == char.class) {
            if (v instanceof String && ((String) v).length() == 1) return ((String) v).charAt(0);
            throw cannotConvert(v, c);
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            if (!(v instanceof Number)) throw cannotConvert(v, c);
            Number n = (Number) v;
            if (c == Integer.class || c == int.class) {
                if (n.doubleValue() > Integer.MAX_VALUE || n.doubleValue() < Integer.MIN_VALUE) {
                    throw new IllegalArgumentException("Numeric value out of 32-bit integer range: " + n);
                }
                return n.intValue();
            }
            if (c == Long.class || c == long.class) return n.longValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
            if (c == Short.class || c == short.class) return n.shortValue();
            if (c == Byte.class || c == byte.class) return n.byteValue();
            if (c.isInstance(v)) return v;
            throw cannotConvert(v, c);
        }
        if (c.isEnum()) {
            if (v instanceof String) {
                for (Object constant : c.getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(v)) return constant;
                }
                throw new IllegalArgumentException("Could not find enum value of " + c.getName() + " for value \"" + v + "\"");
            }
            throw cannotConvert(v, c);
        }
        if (Map.class.isAssignableFrom(c) || Collection.class.isAssignableFrom(c)) {
            Object copied = copy(v);
            if (Collection.class.isAssignableFrom(c) && copied instanceof Map) copied = asList(v);
            if (!c.isInstance(copied)) throw cannotConvert(v, c);
            return copied;
        }
        // Reading into an array works here, unlike the Firebase clients, which reject array
        // targets and ask for lists.
        if (c.isArray()) return toArray(v, c.getComponentType(), c.getComponentType());
        if (!(v instanceof Map)) throw cannotConvert(v, c);
        return toBean((Map<?, ?>) v, c);
    }

    private static Object toBean(Map<?, ?> values, Class<?> c) {
        if (c.isInterface() || Modifier.isAbstract(c.getModifiers())) {
            throw new IllegalArgumentException("Class " + c.getName() + " is abstract or an interface and cannot be instantiated");
        }
        Object bean = newInstance(c);
        Map<String, List<Method>> setters = new HashMap<>();
        for (Method m : c.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 1 || m.isBridge()
                    || !m.getName().startsWith("set") || m.getName().length() <= 3 || excluded(m)) continue;
            String name = rename(c, decapitalize(m.getName().substring(3)), m);
            if (excluded(field(c, name))) continue;
            List<Method> list = setters.get(name);
            if (list == null) setters.put(name, list = new ArrayList<>());
            list.add(m);
        }
        for (Map.Entry<?, ?> e : values.entrySet()) {
            String name = String.valueOf(e.getKey());
            List<Method> candidates = setters.get(name);
            if (candidates != null) {
                IllegalArgumentException failure = null;
                // Overloaded setters are tried in turn until one accepts the value, unlike the
                // Firebase clients, which reject setter overloads sharing a name.
                for (Method m : candidates) {
                    try {
                        m.invoke(bean, fromPlain(e.getValue(), m.getGenericParameterTypes()[0]));
                        failure = null;
                        break;
                    } catch (IllegalArgumentException ex) {
                        failure = ex;
                    } catch (InvocationTargetException ex) {
                        throw new IllegalArgumentException("Setter " + m.getName() + " of " + c.getName() + " failed", ex.getCause());
                    } catch (IllegalAccessException ex) {
                        throw new IllegalArgumentException("Setter " + m.getName() + " of " + c.getName() + " is not accessible", ex);
                    }
                }
                if (failure != null) throw failure;
                continue;
            }
            Field f = field(c, name);
            if (f == null || excluded(f) || Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) {
                // Dropped without notice, unlike the Firebase clients, which by default log a
                // warning about the missing setter or field.
                continue; // unknown properties are ignored
            }
            try {
                f.setAccessible(true);
                f.set(bean, fromPlain(e.getValue(), f.getGenericType()));
            } catch (IllegalAccessException ex) {
                throw new IllegalArgumentException("Field " + name + " of " + c.getName() + " cannot be set", ex);
            }
        }
        return bean;
    }

    private static Object newInstance(Class<?> c) {
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class " + c.getName() + " does not define a no-argument constructor.", e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Constructor of " + c.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + c.getName() + " cannot be instantiated", e);
        }
    }

    private static Object toArray(Object v, Type componentType, Class<?> rawComponent) {
        List<Object> list = asList(v);
        Object array = Array.newInstance(rawComponent, list.size());
        for (int i = 0; i < list.size(); i++) Array.set(array, i, fromPlain(list.get(i), componentType));
        return array;
    }

    /** A list, or a map keyed by indexes ("0", "1", ...) as the Realtime Database stores lists. */
    private static List<Object> asList(Object v) {
        if (v instanceof List) return (List<Object>) v;
        if (v instanceof Map) {
            TreeMap<Integer, Object> byIndex = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                try {
                    byIndex.put(Integer.parseInt(String.valueOf(e.getKey())), e.getValue());
                } catch (NumberFormatException ex) {
                    throw new IllegalArgumentException("Expected a List, but got a Map with key " + e.getKey());
                }
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, Object> e : byIndex.entrySet()) {
                while (out.size() < e.getKey()) out.add(null);
                out.add(e.getValue());
            }
            return out;
        }
        throw new IllegalArgumentException("Expected a List, but got a " + v.getClass().getName());
    }

    /** Deep copy of a plain value, so callers never hold the stored maps and lists. */
    public static Object copy(Object v) {
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) out.put(String.valueOf(e.getKey()), copy(e.getValue()));
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) v) out.add(copy(o));
            return out;
        }
        return v;
    }

    private static IllegalArgumentException cannotConvert(Object v, Class<?> c) {
        return new IllegalArgumentException("Failed to convert value of type " + v.getClass().getName() + " to " + c.getSimpleName());
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0 || m.isBridge()
                || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) return null;
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3) return decapitalize(n.substring(3));
        if (n.startsWith("is") && n.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return decapitalize(n.substring(2));
        }
        return null;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    /** The stored name: @PropertyName on the member, else on the same-named field, else the bean name. */
    private static String rename(Class<?> c, String name, AnnotatedElement member) {
        // Only the database PropertyName is read, so a firestore PropertyName leaves the name as
        // it is, unlike the Firestore client.
        PropertyName p = member.getAnnotation(PropertyName.class);
        if (p == null) {
            Field f = field(c, name);
            if (f != null) p = f.getAnnotation(PropertyName.class);
        }
        return p != null ? p.value() : name;
    }

    private static boolean excluded(AnnotatedElement e) {
        return e != null && (e.isAnnotationPresent(com.google.firebase.database.Exclude.class)
                || e.isAnnotationPresent(com.google.firebase.firestore.Exclude.class));
    }

    private static Field field(Class<?> c, String name) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            try {
                return k.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }
}
