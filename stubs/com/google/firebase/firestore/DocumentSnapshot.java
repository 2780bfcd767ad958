// Stand-in for Cloud Firestore's DocumentSnapshot: a copy of one document's fields, read by name
// or into a bean through its setters (setUserName fills the property "userName").
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = new LinkedHashMap<>(data);
    }

    public String getId() {
        return id;
    }

    public Long getLong(String field) {
        Number number = (Number) data.get(field);
        return number == null ? null : number.longValue();
    }

    public String getString(String field) {
        return (String) data.get(field);
    }

    public <T> T toObject(Class<T> valueType) {
        try {
            T object = valueType.getConstructor().newInstance();
            for (Method method : valueType.getMethods()) {
                String name = method.getName();
                // Only public one-argument setters are filled; Firestore's mapper also fills
                // public fields.
                if (!name.startsWith("set") || name.length() == 3 || method.getParameterCount() != 1) {
                    continue;
                }
                String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                Object value = data.get(property);
                if (value != null) {
                    method.invoke(object, converted(value, method.getParameterTypes()[0]));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of " + valueType.getName(), e);
        }
    }

    private static Object converted(Object value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            // A long past int range wraps here; Firestore throws.
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
