/*
 * Maps each name to one list, created empty on its first request and returned on every later
 * request for that name, so callers using the same name share and mutate one list.
 */
package database;

import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListMultiMap {

    private final Map<String, List> map = new LinkedHashMap<>();

    public final List getList(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // Map.computeIfAbsent exists only from API level 24, so older devices take the
        // get-then-put path; both hold the map's lock and give the same result.
        return Build.VERSION.SDK_INT >= 24 ? this.computeListIfAbsent(name) : this.getOrCreateList(name);
    }

    private final List getOrCreateList(String key) {
        synchronized (this.map) {
            List list = this.map.get(key);
            if (list == null) {
                list = new ArrayList();
                this.map.put(key, list);
            }
            return list;
        }
    }

    private final List computeListIfAbsent(String key) {
        synchronized (this.map) {
            return this.map.computeIfAbsent(key, (k) -> {
                Intrinsics.checkNotNullParameter(k, "it");
                return new ArrayList();
            });
        }
    }
}
