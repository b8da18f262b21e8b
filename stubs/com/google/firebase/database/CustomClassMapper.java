// Stand-in for Firebase Realtime Database (not served here): turns objects into the tree's values and back,
// as the real library does (a POJO is its public getters and fields; it is filled back through its setters
// and fields, numbers converted to their type).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class CustomClassMapper {
    private static final Map<Class<?>, BeanMapper> MAPPERS = new HashMap<>();

    private CustomClassMapper() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asTree(Object node) {
        return (Map<String, Object>) node;
    }

    /** A value as the tree stores it: null, String, Boolean, Long, Double or a TreeMap of children (never empty). */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            // Whole numbers come back from the server as Long.
            return number == Math.rint(number) && Math.abs(number) < 9.007199254740992E15 ? (Object) (long) number : (Object) number;
        }
        TreeMap<String, Object> children = new TreeMap<>(Repo.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) throw new DatabaseException("Maps with non-string keys are not supported");
                // Map keys are stored as given in this stub, while the real library rejects a key
                // containing '/', '.', '#', '$', '[' or ']' with a DatabaseException.
                putChild(children, (String) entry.getKey(), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) putChild(children, String.valueOf(i), list.get(i));
        } else if (value instanceof Collection) {
            throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
        } else if (value.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else {
            mapperFor(value.getClass()).serialize(value, children);
        }
        return children.isEmpty() ? null : children;
    }

    private static void putChild(TreeMap<String, Object> children, String key, Object value) {
        Object child = toTree(value);
        if (child != null) children.put(key, child);
    }

    /** What DataSnapshot.getValue() gives: HashMaps, and ArrayLists where the keys are the indexes 0..n. */
    static Object toPlainValue(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> children = asTree(node);
        Map<String, Object> result = new HashMap<>();
        boolean allIntegerKeys = true;
        int maxKey = 0;
        for (Map.Entry<String, Object> child : children.entrySet()) {
            result.put(child.getKey(), toPlainValue(child.getValue()));
            Integer index = Repo.intKey(child.getKey());
            if (index == null) allIntegerKeys = false;
            else maxKey = Math.max(maxKey, index);
        }
        if (allIntegerKeys && maxKey < 2 * children.size()) {
            List<Object> list = new ArrayList<>(maxKey + 1);
            for (int i = 0; i <= maxKey; i++) list.add(result.get(String.valueOf(i)));
            return list;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object node, Class<T> type) {
        if (node == null) return null;
        if (type == Object.class || Map.class.isAssignableFrom(type) || List.class.isAssignableFrom(type)) {
            return (T) toPlainValue(node);
        }
        if (type == String.class) {
            if (node instanceof String) return (T) node;
            throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to String");
        }
        if (type == Integer.class || type == int.class) return (T) convertInteger(node);
        if (type == Long.class || type == long.class) return (T) convertLong(node);
        if (type == Double.class || type == double.class) return (T) convertDouble(node);
        if (type == Float.class || type == float.class) return (T) (Float) convertDouble(node).floatValue();
        if (type == Boolean.class || type == boolean.class) {
            if (node instanceof Boolean) return (T) node;
            throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to boolean");
        }
        if (type.isEnum()) {
            // A name that no constant has gives IllegalArgumentException here, and a value that is
            // not a String gives ClassCastException, while the real library throws
            // DatabaseException in both cases.
            return (T) Enum.valueOf(type.asSubclass(Enum.class), (String) node);
        }
        if (!(node instanceof Map)) {
            throw new DatabaseException("Can't convert object of type " + node.getClass().getName() + " to type " + type.getName());
        }
        return (T) mapperFor(type).deserialize(asTree(node));
    }

    private static Integer convertInteger(Object node) {
        if (node instanceof Long || node instanceof Double) {
            double value = ((Number) node).doubleValue();
            if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) return ((Number) node).intValue();
            throw new DatabaseException("Numeric value out of 32-bit integer range: " + value + ". Did you mean to use a long or double instead of an int?");
        }
        throw new DatabaseException("Failed to convert a value of type " + node.getClass().getName() + " to int");
    }

    private static Long convertLong(Object node) {
        if (node instanceof Long) return (Long) node;
        if (node instanceof Double) {
            double value = (Double) node;
            if (value >= Long.MIN_VALUE && value <= Long.MAX_VALUE) return (long) value;
            throw new DatabaseException("Numeric value out of 64-bit long range: " + value + ". Did you mean to use a double instead of a long?");
        }
        throw new DatabaseException("Failed to convert a value of type " + node.getClass().getName() + " to long");
    }

    private static Double convertDouble(Object node) {
        if (node instanceof Number) return ((Number) node).doubleValue();
        throw new DatabaseException("Failed to convert a value of type " + node.getClass().getName() + " to double");
    }

    private static synchronized BeanMapper mapperFor(Class<?> type) {
        BeanMapper mapper = MAPPERS.get(type);
        if (mapper == null) {
            mapper = new BeanMapper(type);
            MAPPERS.put(type, mapper);
        }
        return mapper;
    }

    /** The properties of one class: its public getters and fields; setters and (also private) fields of those names fill them back. */
    private static final class BeanMapper {
        private final Class<?> type;
        private final Map<String, String> properties = new LinkedHashMap<>();
        private final Map<String, Method> getters = new HashMap<>();
        private final Map<String, Method> setters = new HashMap<>();
        private final Map<String, Field> fields = new HashMap<>();

        BeanMapper(Class<?> type) {
            this.type = type;
            for (Method method : type.getMethods()) {
                if (isGetter(method)) {
                    String name = propertyName(method.getName());
                    properties.put(name.toLowerCase(Locale.US), name);
                    getters.put(name, method);
                }
            }
            for (Field field : type.getFields()) {
                if (isProperty(field)) properties.put(field.getName().toLowerCase(Locale.US), field.getName());
            }
            for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
                for (Method method : current.getDeclaredMethods()) {
                    if (isSetter(method)) {
                        String name = propertyName(method.getName());
                        if (name.equals(properties.get(name.toLowerCase(Locale.US))) && !setters.containsKey(name)) {
                            method.setAccessible(true);
                            setters.put(name, method);
                        }
                    }
                }
                for (Field field : current.getDeclaredFields()) {
                    String name = field.getName();
                    if (name.equals(properties.get(name.toLowerCase(Locale.US))) && !fields.containsKey(name)
                            && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.put(name, field);
                    }
                }
            }
            if (properties.isEmpty()) throw new DatabaseException("No properties to serialize found on class " + type.getName());
        }

        private static boolean isGetter(Method method) {
            String name = method.getName();
            return (name.startsWith("get") || name.startsWith("is")) && method.getDeclaringClass() != Object.class
                    && Modifier.isPublic(method.getModifiers()) && !Modifier.isStatic(method.getModifiers())
                    && method.getReturnType() != void.class && method.getParameterTypes().length == 0 && !method.isBridge();
        }

        private static boolean isSetter(Method method) {
            return method.getName().startsWith("set") && !Modifier.isStatic(method.getModifiers())
                    && method.getReturnType() == void.class && method.getParameterTypes().length == 1 && !method.isBridge();
        }

        private static boolean isProperty(Field field) {
            int modifiers = field.getModifiers();
            return Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers);
        }

        /** getFooBar / isFooBar / setFooBar -> fooBar (leading capitals lowered, as the real library does). */
        private static String propertyName(String methodName) {
            String name = methodName.substring(methodName.startsWith("is") ? 2 : 3);
            char[] chars = name.toCharArray();
            for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
            return new String(chars);
        }

        void serialize(Object object, TreeMap<String, Object> children) {
            try {
                for (String name : properties.values()) {
                    Method getter = getters.get(name);
                    Object value = getter != null ? getter.invoke(object) : fields.get(name).get(object);
                    putChild(children, name, value);
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Failed to serialize " + type.getName() + ": " + e);
            }
        }

        Object deserialize(Map<String, Object> values) {
            try {
                Constructor<?> constructor;
                try {
                    constructor = type.getDeclaredConstructor();
                } catch (NoSuchMethodException e) {
                    throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
                }
                constructor.setAccessible(true);
                Object object = constructor.newInstance();
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    Method setter = setters.get(entry.getKey());
                    Field field = fields.get(entry.getKey());
                    if (setter != null) setter.invoke(object, convert(entry.getValue(), setter.getParameterTypes()[0]));
                    else if (field != null) field.set(object, convert(entry.getValue(), field.getType()));
                    // Other names have no setter or field on the class: ignored, as the real library does.
                }
                return object;
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Failed to deserialize " + type.getName() + ": " + e);
            }
        }
    }
}
