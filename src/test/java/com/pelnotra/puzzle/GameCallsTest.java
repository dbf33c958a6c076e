/*
 * Calls SDKHandleClass and ShareClass the way the game does, then checks what reaches Flurry, the
 * Unity log, the package manager and the started activities. FlurryObserver replaces FlurryAgent's
 * two methods with ones that store their arguments in one static string, so each Flurry assertion
 * reads the latest call. Helpers add fake installed apps, read the data of the next started
 * activity, unwrap the share chooser, and build or measure PNG images.
 */
package com.pelnotra.puzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** The static calls that the game's scripts make on SDKHandleClass and ShareClass. */
@Config(shadows = GameCallsTest.FlurryObserver.class, instrumentedPackages = "com.flurry.android")
public class GameCallsTest extends LaunchedActivity {
    /** Records what reaches the Flurry SDK. */
    @Implements(FlurryAgent.class)
    public static class FlurryObserver {
        /**
         * Each recorded call overwrites this and nothing clears it, so an assertion must follow
         * the call it checks.
         */
        static String reached;

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String name, Map<String, String> params) {
            // The map's toString shows how the event JSON was parsed, for example {level=3}.
            reached = name + " " + params;
            return FlurryEventRecordStatus.kFlurryEventRecorded;
        }

        @Implementation
        protected static void onError(String errorId, String message, String errorClass) {
            reached = errorId + " " + message + " [" + errorClass + "]";
        }
    }

    @Test
    public void flurryGetsEventsAsStringMapsAndErrors() {
        SDKHandleClass.FlurryLogEvent("Won", "{\"level\":3}");
        assertEquals("Won {level=3}", FlurryObserver.reached);
        // Malformed JSON still logs the event, with an empty map.
        SDKHandleClass.FlurryLogEvent("Lost", "{\"level\":");
        assertEquals("Lost {}", FlurryObserver.reached);
        // An error given only an id and a message reaches Flurry with an empty error class, shown
        // as [].
        SDKHandleClass.FlurryLogError("E1", "boom");
        assertEquals("E1 boom []", FlurryObserver.reached);
    }

    @Test
    public void messageWaitsForTheGameObjectName() {
        SDKHandleClass.UnitySendMessage("OnShare", "done");
        // Before the game sets an object name, the message is not sent even after 3 seconds. Once
        // init gives the name Game, it goes out within a second, addressed to Game.
        idle(3000);
        assertFalse(log("Unity").contains("OnShare"));
        SDKHandleClass.SDKHandleClassCallInit("Game");
        idle(1000);
        assertTrue(log("Unity").contains("UnitySendMessage Game OnShare done"));
    }

    @Test
    public void deviceIdIsAndroidIdElseACachedRandomId() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // The id is cached in a static field, so it is cleared before each read to make the new
        // setting count.
        SDKHandleClass.androidId = null;
        assertEquals("a1b2", SDKHandleClass.GetDeviceId());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        SDKHandleClass.androidId = null;
        // With no Android id a random id is made, and the second call returns the same one from
        // the cache.
        String random = SDKHandleClass.GetDeviceId();
        assertTrue(random.startsWith("DeviceIdRandom"));
        assertEquals(random, SDKHandleClass.GetDeviceId());
    }

    @Test
    public void storePageOpensOnlyWithAStoreApp() {
        // With activity checks on, an intent that no app resolves fails as it would on a device,
        // so launchMarket starts nothing. With checks off, it opens the store page for this
        // package.
        shadowOf(activity.getApplication()).checkActivities(true);
        SDKHandleClass.launchMarket();
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        shadowOf(activity.getApplication()).checkActivities(false);
        SDKHandleClass.launchMarket();
        assertEquals("market://details?id=com.pelnotra.puzzle", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    /**
     * Adds the package to Robolectric's package manager, or replaces it, with the given version
     * code and enabled flag.
     */
    private void install(String packageName, int versionCode, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.enabled = enabled;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Returns the URI that AppOpenUrl actually opened, which may differ from the one it was given.
     */
    private String opened(String url) {
        SDKHandleClass.AppOpenUrl(url);
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void facebookLinkOpensItsAppFromVersion3002850() {
        String url = "https://www.facebook.com/puzzle";
        install("com.facebook.katana", 3002849, true);
        assertEquals(url, opened(url));
        install("com.facebook.katana", 3002850, true);
        assertEquals("fb://page/puzzle", opened(url));
    }

    @Test
    public void twitterLinkAndIsAppInstalledNeedAnEnabledApp() {
        String url = "https://twitter.com/puzzle";
        // A disabled app counts as not installed, both for opening its link and for
        // IsAppInstalled.
        install("com.twitter.android", 1, false);
        assertEquals(url, opened(url));
        assertFalse(SDKHandleClass.IsAppInstalled("com.twitter.android"));
        install("com.twitter.android", 1, true);
        assertEquals("twitter://user?screen_name=puzzle", opened(url));
        assertTrue(SDKHandleClass.IsAppInstalled("com.twitter.android"));
        assertFalse(SDKHandleClass.IsAppInstalled("com.missing.app"));
    }

    private Intent shared() {
        // Shares are wrapped in a chooser started for result with request code 12221. This returns
        // the intent inside it.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(12221, chooser.requestCode);
        return chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void textAndLinkSharesCarryTheirTextAndSubject() {
        ShareClass.SendTextToShareClass("Solved it");
        Intent text = shared();
        assertEquals("Solved it", text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Puzzle", text.getStringExtra(Intent.EXTRA_SUBJECT));
        // The third argument goes before the URL in the text, and the second becomes the subject.
        ShareClass.SendURLToShareClass("https://pelnotra.com", "key", "Play ", null, 0);
        Intent link = shared();
        assertEquals("Play https://pelnotra.com", link.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("key", link.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private static byte[] image(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank PNG of the given size; the PNG format ignores the quality value.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private static String size(byte[] image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void imagesAreScaledByHeight() throws Exception {
        // A 640x1280 image is saved as a 568x1136 JPEG, which keeps the 1:2 ratio, and is shared
        // by file URI from the external cache. A 600x1200 image gives a 150x300 thumbnail.
        ShareClass.SendImageToShareClass(image(640, 1280), 1280);
        File file = new File(activity.getExternalCacheDir(), "flickbirdscreenshot.png");
        assertEquals(Uri.fromFile(file), shared().getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] saved = Files.readAllBytes(file.toPath());
        assertEquals((byte) 0xD8, saved[1]); // JPEG's start of image
        assertEquals("568x1136", size(saved));
        assertEquals("150x300", size(ShareClass.getThumbImageData(image(600, 1200))));
        file.delete();
        file.mkdir(); // the write fails: nothing is shared
        ShareClass.SendImageToShareClass(image(640, 1280), 1280);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
