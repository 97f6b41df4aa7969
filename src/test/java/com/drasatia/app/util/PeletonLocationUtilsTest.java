package com.drasatia.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drasatia.app.model.PeletonLocation;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PeletonLocationUtilsTest {

    private static PeletonLocation group(String name, double distance) {
        return new Gson().fromJson("{name: '" + name + "', type: 'PELETON', distance: " + distance + "}", PeletonLocation.class);
    }

    @Test
    public void groupsAreKeyedByNameInListOrderTheLastReportOfANameWinningAndNullClearsThem() {
        Map<String, PeletonLocation> map = PeletonLocationUtils.toMap(Arrays.asList(
                group("Ucieczka", 121.4), group("Peleton", 118.9), group("Ucieczka", 122.0)));
        assertEquals(Arrays.asList("Ucieczka", "Peleton"), new ArrayList<>(map.keySet()));
        assertEquals(122.0, map.get("Ucieczka").getDistance(), 1e-9);
        assertTrue(PeletonLocationUtils.toMap((List<PeletonLocation>) null).isEmpty());
    }
}
