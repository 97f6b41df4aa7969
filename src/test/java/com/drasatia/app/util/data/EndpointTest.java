package com.drasatia.app.util.data;

import static org.junit.Assert.assertEquals;

import com.drasatia.app.Drasatia;
import com.drasatia.app.TestBackend;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EndpointTest {
    private final List<DataReadyEvent> events = new ArrayList<>();

    @Subscribe
    public void onDataReady(DataReadyEvent event) {
        events.add(event);
    }

    @Test
    public void refreshedStagesArePostedAndComeBackFromLoad() throws Exception {
        TestBackend.start();
        Drasatia.bus.register(this);

        Drasatia.model.refreshAll();
        TestBackend.await(() -> !events.isEmpty());

        assertEquals(1, events.size());
        assertEquals(4, Drasatia.model.stages.data.size());
        assertEquals("12.08.2024", Drasatia.model.stages.data.get(0).dateString);
        Model fresh = new Model(Drasatia.app);
        assertEquals(4, fresh.stages.data.size());
        assertEquals("KARPACZ", fresh.stages.data.get(0).finish);
        assertEquals(5, fresh.stages.data.get(0).stagePoints.size());
    }
}
