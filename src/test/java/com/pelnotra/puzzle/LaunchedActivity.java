/*
 * Base of the Robolectric tests. Before each test it clears the game object name held by
 * SDKHandleClass and runs UnityPlayerActivity through create, start and resume. The controller and
 * activity are left for subclasses, along with helpers to read log lines and advance the main
 * looper.
 */
package com.pelnotra.puzzle;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Launches UnityPlayerActivity as Android does before each test; the game has set no name yet. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedActivity {
    ActivityController<UnityPlayerActivity> controller;
    UnityPlayerActivity activity;

    @Before
    public void launch() {
        SDKHandleClass.sdkName = "";
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    static String log(String tag) {
        StringBuilder lines = new StringBuilder();
        // Only this tag's messages are included, each followed by a newline, so tests can match
        // whole lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.append(item.msg).append('\n');
        }
        return lines.toString();
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
}
