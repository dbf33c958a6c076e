package com.pelnotra.puzzle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start: does Android's part under Robolectric, launching UnityPlayerActivity through its
 * lifecycle with Android's log on standard output. Not a test; the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivity {
    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        ActivityController<UnityPlayerActivity> app = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        app.pause().stop().destroy();
    }
}
