// Stand-in for Firebase Realtime Database (not served here): an immutable copy of the data at a path or query.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The data as Map, List, String, Long, Double, Boolean or null. */
    public Object getValue() {
        return CustomClassMapper.toPlainValue(value);
    }

    /** The data as an object of valueType (a POJO is filled through its setters and fields). */
    public <T> T getValue(Class<T> valueType) {
        return CustomClassMapper.convert(value, valueType);
    }

    /** The children in the order of the query (by key when there is none). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        Object childValue = value;
        String childKey = key;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            childValue = childValue instanceof Map ? ((Map<?, ?>) childValue).get(segment) : null;
            childKey = segment;
        }
        return new DataSnapshot(childKey, childValue);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}
