package com.pelnotra.puzzle;

import static org.junit.Assert.*;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;

public class UnityPlayerActivityTest extends LaunchedActivity {
    @Test
    public void showsUnityAndForwardsLifecycleToUnityAndTGSDK() {
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        controller.configurationChange(new Configuration()).windowFocusChanged(true);
        activity.onRequestPermissionsResult(7, new String[0], new int[0]);
        controller.pause().stop().destroy();
        // Creation and resume come from setup. Unity gets a single pause for both pause and stop,
        // and destroy ends with quit.
        assertEquals("UnityPlayer created\nresume\nconfigurationChanged\nwindowFocusChanged true\npause\nquit\n", log("Unity"));
        assertEquals("onStart\nonResume\nonRequestPermissionsResult 7\nonPause\nonStop\nonDestroy\n", log("TGSDK"));
    }

    @Test
    public void onlyCriticalTrimReachesUnity() {
        // RUNNING_LOW is a lower trim level than RUNNING_CRITICAL, so only the second call reaches
        // lowMemory.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertFalse(log("Unity").contains("lowMemory"));
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertTrue(log("Unity").contains("lowMemory"));
    }

    @Test
    public void multiKeyAndTouchEventsReachUnity() {
        // This KeyEvent constructor builds an ACTION_MULTIPLE event carrying the characters ab.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
        assertTrue(log("Unity").contains("action=ACTION_MULTIPLE"));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(log("Unity").contains("MotionEvent { action=ACTION_DOWN"));
    }
}
