package com.pelnotra.puzzle;

import org.junit.Test;

/**
 * The start: does Android's part under Robolectric, launching UnityPlayerActivity (create, start,
 * resume) and then pausing, stopping and destroying it. Not a test; the README says how to run it.
 */
public class LaunchActivity extends LaunchedActivity {
    @Test
    public void start() {
        idle(2000);
        controller.pause().stop().destroy();
    }
}
