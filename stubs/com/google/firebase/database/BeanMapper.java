// Stand-in for Firebase Realtime Database's object mapping (server not reachable here): app values to tree nodes and back.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A bean's properties are its public getters and setters and its public fields. A getter or setter stands for the property
 * named by its name without get/is/set and with its leading capitals lowered (getDeviceToken and setDeviceToken: deviceToken;
 * getuSername: uSername; getNick_Name: nick_Name); a field stands for its own name, and a getter and a field of one name are
 * one property. Reading converts only where the types match (String from String, numbers from numbers, boolean, Map, bean).
 */
final class BeanMapper {

    private static final String TAG = "BeanMapper";

    private BeanMapper() {
    }

    /** The node for a value: String, Boolean, Long for a whole number, Double, TreeMap, or null for nothing. */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9e18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        // Lists and enums also take this path and are stored as their getters, unlike Firebase,
        // which stores a List by index and an enum by its name.
        if (!(value instanceof Map)) return toNode(properties(value));
        Map<?, ?> map = (Map<?, ?>) value;
        // Turned into this device's clock at once, where Firebase lets its server fill in the
        // time.
        if (ServerValue.TIMESTAMP.equals(map)) return System.currentTimeMillis();
        TreeMap<String, Object> node = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<?, ?> e : map.entrySet()) {
            Object child = toNode(e.getValue());
            if (child != null) node.put(String.valueOf(e.getKey()), child);
        }
        // An object with no properties ends here as null and removes the node, where Firebase
        // throws a DatabaseException.
        return node.isEmpty() ? null : node;
    }

    /** A node as the app sees it from getValue(): maps copied into HashMaps. */
    static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) copy.put((String) e.getKey(), plain(e.getValue()));
        return copy;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromNode(Object node, Class<T> type) {
        return (T) convert(node, type);
    }

    private static Object convert(Object node, Class<?> type) {
        if (node == null) return null;
        if (type == Object.class) return plain(node);
        if (type == String.class && node instanceof String) return node;
        if ((type == Boolean.class || type == boolean.class) && node instanceof Boolean) return node;
        if (node instanceof Number) {
            Number n = (Number) node;
            if (type == Long.class || type == long.class) return n.longValue();
            // A value outside int range wraps without warning, where Firebase throws a
            // DatabaseException.
            if (type == Integer.class || type == int.class) return n.intValue();
            if (type == Double.class || type == double.class) return n.doubleValue();
            if (type == Float.class || type == float.class) return n.floatValue();
        }
        if (node instanceof Map) {
            if (type.isAssignableFrom(HashMap.class)) return plain(node);
            if (!type.isPrimitive() && !type.isInterface() && !type.getName().startsWith("java.")) return bean((Map<?, ?>) node, type);
        }
        // Enum targets fail here too, where Firebase reads an enum from its name.
        throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to type " + type.getName());
    }

    private static Object bean(Map<?, ?> node, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            Map<String, Method> setters = new HashMap<>();
            for (Method m : type.getMethods()) {
                if (!Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("set") && m.getName().length() > 3
                        && m.getParameterTypes().length == 1) {
                    setters.put(propertyName(m.getName().substring(3)), m);
                }
            }
            Map<String, Field> fields = publicFields(type);
            for (Map.Entry<?, ?> e : node.entrySet()) {
                Method setter = setters.get(e.getKey());
                Field field = fields.get(e.getKey());
                if (setter != null) {
                    Object value = convert(e.getValue(), setter.getParameterTypes()[0]);
                    setter.invoke(bean, value);
                } else if (field != null) {
                    field.set(bean, convert(e.getValue(), field.getType()));
                } else if (!type.isAnnotationPresent(IgnoreExtraProperties.class)) {
                    Log.w(TAG, "No setter/field for " + e.getKey() + " found on class " + type.getName());
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize object of type " + type.getName(), e);
        }
    }

    /** The properties of a bean by name; a getter wins over a field of the same name. */
    private static Map<String, Object> properties(Object bean) {
        Map<String, Object> values = new HashMap<>();
        try {
            for (Field f : publicFields(bean.getClass()).values()) values.put(f.getName(), f.get(bean));
            for (Method m : bean.getClass().getMethods()) {
                String n = m.getName();
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0 || m.getDeclaringClass() == Object.class) continue;
                if (n.startsWith("get") && n.length() > 3) values.put(propertyName(n.substring(3)), m.invoke(bean));
                else if (n.startsWith("is") && n.length() > 2 && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                    values.put(propertyName(n.substring(2)), m.invoke(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize object of type " + bean.getClass().getName(), e);
        }
        return values;
    }

    private static Map<String, Field> publicFields(Class<?> type) {
        Map<String, Field> fields = new HashMap<>();
        for (Field f : type.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) fields.put(f.getName(), f);
        }
        return fields;
    }

    /** "DeviceToken" -> "deviceToken", "uSername" -> "uSername", "URL" -> "url". */
    private static String propertyName(String rest) {
        char[] chars = rest.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }
}
