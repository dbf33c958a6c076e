/*
 * A static bridge between the Unity game and Android services. init stores the activity, the
 * application context and the device id that the device-id, store, URL and install-check methods
 * read, so it must run before them. Analytics events and errors go to Flurry. Messages back to
 * Unity go to the object named through SDKHandleClassCallInit. Notification calls are passed on to
 * UnityNotificationManager.
 */
package com.pelnotra.puzzle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import net.agasper.unitynotification.UnityNotificationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKHandleClass {
	public static Activity activity;
	public static Context context;
	public static String androidId;
	/**
	 * Turns a JSON object string into a flat key/value map for Flurry. For example,
	 * {"level":"3","mode":"easy"} becomes level→3 and mode→easy.
	 */
	public static void FlurryLogEvent(String name, String properties) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(properties);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.getString(key));
			}
		} catch (JSONException e) {
		}
		// This still runs after a JSONException. Malformed properties log the event with the pairs
		// gathered so far, or with none if the text did not parse at all.
		FlurryAgent.logEvent(name, map);
	}
	public static void FlurryLogError(String errorID, String message) {
		FlurryAgent.onError(errorID, message, "");
	}
	/**
	 * This stays empty until Unity calls SDKHandleClassCallInit. While it is empty,
	 * UnitySendMessage defers its messages instead of sending them.
	 */
	public static String sdkName = "";
	public static void SDKHandleClassCallInit(String name){
		sdkName = name;
	}
	public static void init(Activity act, Context context_){
		context = context_;
		activity = act;
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	/**
	 * Uses the cached ANDROID_ID and queries it again only if init left it null, which needs
	 * context to be set.
	 */
	public static String GetDeviceId(){
		if(androidId == null){
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if(androidId == null){
			// The random fallback is stored in androidId, so later calls in the same process
			// return the same value. A new process gets a new value.
			androidId = "DeviceIdRandom"+ new Random().nextDouble();
		}
		return androidId;
	}
	public static void UnitySendMessage(final String handlename, final String msg) 
	{
		// Retry later until the Unity receiver object name has been set
		if (sdkName == null || sdkName.isEmpty()) {
			// Handler() binds to the calling thread's Looper, so the caller needs one. The call
			// retries every 1000 ms for as long as the name stays empty.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					UnitySendMessage(handlename, msg);
				}
			}, 1000);
			return;
		} 
		UnityPlayer.UnitySendMessage(sdkName, handlename, msg);
	}
	public static void launchMarket() {
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// The flag is needed because the activity is started from the application context, not
		// from an Activity.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		}
	}
	/**
	 * Forwards its 13 arguments unchanged and in order. The repeating variant has a long repeatMs
	 * in sixth place, which selects a different overload.
	 */
	public static void SetNotification(int smallIconId, 
			long triggerMs, 
			String title, 
			String ticker, 
			String msg,
			int Id, 
			int bigIcon,
			int bgColor,
			String soundName,
			String subText,
			int AndroidNotificationPriority,
			int AndroidNotificationVisibility,
			String category) {
		UnityNotificationManager.a(smallIconId, triggerMs, title, ticker, msg, Id, bigIcon, bgColor, soundName, subText, AndroidNotificationPriority, AndroidNotificationVisibility, category);	
	}
	public static void SetRepeatingNotification(int smallIconId,
			long triggerMs,
			String title,
			String messageToDisplay,
			String subText,
			long repeatMs,
			int Id,
			int bigIcon,
			int bgColor,
			String soundName,
			String color,
			int AndroidNotificationPriority,
			String category) {
		UnityNotificationManager.a(smallIconId, triggerMs, title, messageToDisplay, subText, repeatMs, Id, bigIcon, bgColor, soundName, color, AndroidNotificationPriority, category);
	}
	public static void CancelNotification(int notificationID) {
		UnityNotificationManager.a(notificationID);
	}
	public static void CancelAll() {
		UnityNotificationManager.a();
	}
	public static void AppOpenUrl(String url) {
		String pageId;
		Uri uri = Uri.parse(url);
		if(url.contains("facebook.com"))
		{
			pageId = url.replaceAll("https://", "").replaceAll("http://", "").replaceAll("www.facebook.com/", "").replaceAll("facebook.com/", "");
			boolean facebookAppFound = false;
			try {
				PackageInfo info = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
				if (info.applicationInfo.enabled) {
					// The app link is used only when the installed Facebook app is enabled and its
					// versionCode reaches this threshold.
					facebookAppFound = (info.versionCode >= 3002850);
				}
				// If the app is missing, disabled or too old, uri keeps the original web URL.
				if(facebookAppFound) uri = Uri.parse("fb://page/"+pageId);
			} catch (PackageManager.NameNotFoundException e) {}
		}
		else if(url.contains("twitter.com"))
		{
			pageId = url.replaceAll("https://", "").replaceAll("http://", "").replaceAll("www.twitter.com/", "").replaceAll("twitter.com/", "");
			try {
				boolean twitterAppFound = false;
				ApplicationInfo info = activity.getPackageManager().getApplicationInfo("com.twitter.android", 0);
				if(info.enabled) {
					twitterAppFound = true;
				}
				if(twitterAppFound) uri = Uri.parse("twitter://user?screen_name="+pageId);
			} catch (PackageManager.NameNotFoundException e) {}
		}
		// Opens either the app-specific URI or the original URL.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
	public static boolean IsAppInstalled(String packageName) {
		boolean installed = false;
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(packageName, 0);
			// A package that is installed but disabled counts as not installed.
			if(info.enabled){installed = true;}
		} catch (PackageManager.NameNotFoundException e) {}
		return installed;
	}

}
