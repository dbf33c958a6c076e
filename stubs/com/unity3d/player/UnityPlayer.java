// Plain stand-in for the Unity engine's player view, which is not rebuilt here: it only logs what
// reaches Unity, so a run shows it.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;

public class UnityPlayer extends View {
    private static final String TAG = "Unity";
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        Log.i(TAG, "UnityPlayer created");
    }

    /**
     * Unity delivers this to the named GameObject's method; this stub only logs the three
     * arguments.
     */
    public static void UnitySendMessage(String object, String method, String arg) {
        Log.i(TAG, "UnitySendMessage " + object + " " + method + " " + arg);
    }

    public void quit() { Log.i(TAG, "quit"); }
    public void pause() { Log.i(TAG, "pause"); }
    public void resume() { Log.i(TAG, "resume"); }
    public void lowMemory() { Log.i(TAG, "lowMemory"); }
    public void configurationChanged(Configuration config) { Log.i(TAG, "configurationChanged"); }
    public void windowFocusChanged(boolean hasFocus) { Log.i(TAG, "windowFocusChanged " + hasFocus); }

    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }
}
