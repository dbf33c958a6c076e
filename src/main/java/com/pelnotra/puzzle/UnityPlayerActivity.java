/*
 * An Activity that hosts the Unity player as its whole content view. In onCreate it sets up the
 * SDK bridge, Flurry, payments and sharing. Lifecycle, memory, configuration, focus, key and touch
 * events are forwarded to the player. Lifecycle calls also go to TGSDK. Activity and permission
 * results are passed to payments, TGSDK and ShareClass.
 */
package com.pelnotra.puzzle;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.soulgame.sgsdk.tgsdklib.TGSDK;
import com.unity3d.player.UnityPlayer;
import com.pelnotra.puzzle.util.IabBroadcastReceiver;

public class UnityPlayerActivity extends Activity
		implements IabBroadcastReceiver.IabBroadcastListener
{
    protected UnityPlayer mUnityPlayer;

	private PaymentClass payment;
    // Setup activity layout
    @Override	
    protected void onCreate (Bundle savedInstanceState)
    {

		// Called before super.onCreate and setContentView, because a window feature must be
		// requested before any content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        // The player view fills the activity and takes focus so that key events reach it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
		SDKHandleClass.init(this, getApplicationContext());
		
		 new FlurryAgent.Builder()
         .withLogEnabled(true)
         .withListener(new FlurryAgentListener() {
             @Override
             public void onSessionStarted() {
                 System.out.println("Flurry set over");
             }
         })
         .build(this, "YOUR_FLURRY_API_KEY");
		// Flurry sessions are tagged with the device id, or with the random fallback when
		// ANDROID_ID is unavailable.
		FlurryAgent.setUserId(SDKHandleClass.GetDeviceId());

		payment = new PaymentClass();
		payment.init(this);
        ShareClass.Init(this);
    }
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Keep the latest intent available through getIntent()
        setIntent(intent);
    }
    // Quit Unity
    @Override protected void onDestroy ()
    {
		
		// Every TGSDK call is wrapped so that an exception from that SDK cannot abort the
		// lifecycle callback or skip the steps after it.
		try {
			TGSDK.onDestroy(this);
		} catch (Exception e) {
		}
        // The Unity player is shut down before payments are released and before super.onDestroy.
        mUnityPlayer.quit();
		payment.onDestroy();
        super.onDestroy();
    }


	@Override
	protected void onStart() {
		try {
			TGSDK.onStart(this);
			
		} catch (Exception e) {
		}
	    super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			TGSDK.onStop(this);
			
		} catch (Exception e) {
		}
	    super.onStop();
	}
	
	// Pause Unity
    @Override protected void onPause()
    {
		try {
			TGSDK.onPause(this);
		} catch (Exception e) {
		}
        super.onPause();
        // The player pauses after super.onPause here, and in onResume it resumes after
        // super.onResume.
        mUnityPlayer.pause();
    }
    @Override protected void onResume()
    {
		try {
			TGSDK.onResume(this);
		} catch (Exception e) {
		}
        super.onResume();
        mUnityPlayer.resume();
    }
	
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Lower trim levels are ignored. Only the running-critical level makes Unity free memory,
        // the same as onLowMemory.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) // 15
        {
            mUnityPlayer.lowMemory();
    	}
    }
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to Unity. All other keys take normal dispatch and
        // reach Unity through onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) {    return mUnityPlayer.injectEvent(event); }

    @Override
    public void receivedBroadcast() {
		payment.receivedBroadcast();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super.onActivityResult runs only when payment returns true. TGSDK and ShareClass receive
		// every result regardless.
		if(payment.onActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
		try {
			TGSDK.onActivityResult(this, requestCode, resultCode, data);
		} catch (Exception e) {
		}

        ShareClass.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // TGSDK sees permission results before the base Activity handling runs.
            TGSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        } catch (Exception e) {
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
