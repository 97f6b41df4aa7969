/*
 * Checks two Stage rules against stages built by hand: which stage Stage.forTime picks for a
 * moment, read from the shared model's stage list, and the Roman numeral that names a stage
 * number.
 */
package com.drasatia.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drasatia.app.Drasatia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StageTest {
    /**
     * One hour in milliseconds, 3,600,000; every time below is a whole number of hours after zero.
     */
    private static final long HOUR = 60 * 60 * 1000;

    private static Stage stage(int number, long startTime, Long endTime) {
        Stage stage = new Stage();
        stage.number = number;
        stage.startTime = startTime;
        stage.endTime = endTime;
        return stage;
    }

    @Test
    public void forTimeChoosesTheStageNotYetEnded() {
        Stage first = stage(1, 100 * HOUR, null);
        Stage second = stage(2, 124 * HOUR, 132 * HOUR);
        // The first stage has no end time. At 105 h, five hours after its start, it is still
        // expected. At 107 h, seven hours after its start, the second stage is expected instead.
        Drasatia.model.stages.data = Arrays.asList(first, second);

        assertEquals("before the race", first, Stage.forTime(0));
        assertEquals("during the first, within the default duration", first, Stage.forTime(105 * HOUR));
        assertEquals("between stages", second, Stage.forTime(107 * HOUR));
        assertEquals("during the second, past the default duration but before its end", second, Stage.forTime(131 * HOUR));
        assertEquals("after the race", second, Stage.forTime(200 * HOUR));

        // With no stages there is nothing to pick.
        Drasatia.model.stages.data = Collections.emptyList();
        assertNull(Stage.forTime(0));
    }

    @Test
    public void stageNamesAreRomanNumbers() {
        // The cases cover a plain numeral, both subtractive forms and a combined one.
        assertEquals("I", stage(1, 0, null).name());
        assertEquals("IV", stage(4, 0, null).name());
        assertEquals("IX", stage(9, 0, null).name());
        assertEquals("XIV", stage(14, 0, null).name());
    }
}
