/*
 * Builds Android share-sheet intents for plain text, an image and a link message. Each one is
 * launched from the activity stored by Init with request code ShareRequestId, so Init must be
 * called first. Image bytes are decoded, rescaled to a fixed height that keeps the aspect ratio,
 * and re-encoded as JPEG. The result is written to the external cache directory and shared as a
 * file URI. Share results come back through onActivityResult, which does nothing with them.
 */
package com.pelnotra.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareClass {
    static Activity activity;
    /**
     * Passed to startActivityForResult. The activity hands the same code back when the chooser
     * closes.
     */
    final static int ShareRequestId = 12221;
    public static void Init(Activity act)
    {
        activity = act;
    }

    static byte[] getThumbImageData(byte[] imgbyte){
        byte[] ImageData  = null;
        Bitmap bmp = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
        Matrix matrix = new Matrix();
        int thumbSize = 300;
        // Scales both axes by the same factor so the height becomes 300. For example, 800×600
        // gives a scale of 0.5 and a 400×300 result. Images shorter than 300 are enlarged.
        final float scale = (float) thumbSize/bmp.getHeight();
        matrix.postScale(scale, scale);
        Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Uses JPEG quality 85. If encoding throws, the exception is swallowed and the method
            // returns null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            ImageData = baos.toByteArray();
            baos.close();
        }catch (Exception e){

        }
        return ImageData;
    }
    static byte[] getCompressImageData(byte[] imgbyte){
        byte[] ImageData = null;
        Bitmap bmp = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
        Matrix matrix = new Matrix();
        int height = 1136;
        // The height is normalised to 1136. A 1080×2272 screenshot gives a scale of 0.5 and a
        // 540×1136 result.
        final float scale = (float) height/bmp.getHeight();
        matrix.postScale(scale, scale);

        Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG,90, baos);
			ImageData = baos.toByteArray();
			baos.close();
		} catch (Exception e) {

		}
        return ImageData;
    }
    public static void SendTextToShareClass(String txt)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The subject is the app name and the body is txt unchanged. The chooser is titled with
        // the activity title.
        shareIntent.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name)).putExtra(Intent.EXTRA_TEXT, txt).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getTitle()), ShareRequestId);
    }

    public static void SendImageToShareClass(byte[] ImageByte, int height)
    {
        byte[] imageData = getCompressImageData(ImageByte);
        Uri uri;
        // try-with-resources closes the stream. If opening or writing fails, the method returns
        // without sharing anything.
        try (FileOutputStream fos = new FileOutputStream(activity.getExternalCacheDir().getPath() + "/flickbirdscreenshot.png")) {
            fos.write(imageData, 0, imageData.length);
            fos.flush();
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            return;
        }
        // Rebuilds the same path as the file just written, so the URI points at that file.
        uri = Uri.fromFile(new File(activity.getExternalCacheDir().getPath() + "/flickbirdscreenshot.png"));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*").putExtra(Intent.EXTRA_STREAM, uri).putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getTitle()), ShareRequestId);
    }

    public static void SendURLToShareClass(String Title, String shareKey, String shareMsg, byte[] ImageByte, int height) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The body is shareMsg immediately followed by Title with no separator. For example, "Try
        // this: " plus "Puzzle" gives "Try this: Puzzle". The subject is shareKey.
        shareIntent.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, shareKey).putExtra(Intent.EXTRA_TEXT, shareMsg + Title).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getTitle()), ShareRequestId);


    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
