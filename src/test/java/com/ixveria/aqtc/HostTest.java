package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The host loads the resources that aapt built from src/main/res. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostTest {
    @Test
    public void appResourcesLoad() {
        assertEquals("城市生活", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
