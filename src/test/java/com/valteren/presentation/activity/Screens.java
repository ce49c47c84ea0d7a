package com.valteren.presentation.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.valteren.stub.ServerStub;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens the app's screens the way the app itself opens them, for the tests.
 */
public final class Screens {

    private Screens() {
    }

    /** Clicks the view and starts the activity that the click asked for. */
    public static <T extends Activity> ActivityController<T> open(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        return follow(from, expected);
    }

    /** Starts the activity that the given one asked for last, as Android would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("opened " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Hands the finished child's result back to its parent. */
    public static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /**
     * The phone's media scanner, which Android asks about a camera's output file: it hands back
     * the file's own address, so the camera writes the file that the app named.
     */
    public static class MediaScanner extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Starts the server replacement on this machine once, and points the app at it. */
    public static void startServer() throws java.io.IOException {
        if (System.getProperty("valteren.http.host") == null) {
            ServerStub stub = ServerStub.start(0);
            System.setProperty("valteren.http.host", "http://127.0.0.1:" + stub.getPort());
        }
    }

    /** Asserts that the form refused the field: marked yellow, with the toast given. */
    public static void assertRefused(Activity form, int fieldId, int toastId) {
        org.junit.Assert.assertEquals(form.getString(toastId), ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertEquals(R.drawable.input_yellow,
                shadowOf(form.findViewById(fieldId).getBackground()).getCreatedFromResId());
    }

    /** Removes the photos that earlier tests left on the sdcard. */
    public static void clearPhotos() {
        File[] photos = new File("/sdcard/ValteRen/").listFiles();
        for (int i = 0; photos != null && i < photos.length; i++) {
            photos[i].delete();
        }
    }

    public static void type(Activity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    /** Runs the main looper until the condition holds, while worker threads answer. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
