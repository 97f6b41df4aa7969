package com.drasatia.app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.drasatia.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlagUtilsTest {

    @Test
    public void aCodeInAnyCaseFindsItsFlagAndAnUnknownOrMissingCodeNone() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.drawable.flag_it, FlagUtils.getResId("it", context));
        assertEquals(R.drawable.flag_be, FlagUtils.getResId(" Be ", context));
        assertEquals(0, FlagUtils.getResId("XX", context));
        assertEquals(0, FlagUtils.getResId(null, context));
    }
}
