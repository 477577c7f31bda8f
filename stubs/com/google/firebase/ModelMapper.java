/*
 * Sets declared fields only, converting just longs; Firebase also fills inherited properties and
 * converts int or double fields.
 */
package com.google.firebase;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Part of the stand-ins for the Firebase clients (the realtime database and Firestore), which no
 * registry here serves: maps a stored node onto a model's fields by name, as both clients do.
 */
public final class ModelMapper {
    private ModelMapper() {
    }

    public static <T> T toObject(Map<String, Object> data, Class<T> modelClass) {
        try {
            T model = modelClass.getDeclaredConstructor().newInstance();
            for (Field field : modelClass.getDeclaredFields()) {
                Object value = data.get(field.getName());
                if (value == null) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (type == long.class || type == Long.class) {
                    value = ((Number) value).longValue();
                }
                field.set(model, value);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not map onto " + modelClass.getName(), e);
        }
    }
}
