package com.drasatia.app.util;

import com.drasatia.app.model.PeletonLocation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PeletonLocationUtils {

    private PeletonLocationUtils() {
    }

    /**
     * Keys each group by its name, in list order. A null list (the service clearing its locations)
     * gives an empty map, so every peloton marker is removed.
     */
    public static Map<String, PeletonLocation> toMap(List<PeletonLocation> peletonLocations) {
        Map<String, PeletonLocation> map = new LinkedHashMap<>();
        if (peletonLocations != null) {
            for (PeletonLocation location : peletonLocations) {
                // For duplicate names the last location wins but keeps the first one's position,
                // since re-inserting a key does not change LinkedHashMap order.
                map.put(location.getName(), location);
            }
        }
        return map;
    }
}
