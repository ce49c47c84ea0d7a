package com.valteren.presentation.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.valteren.domain.User;
import com.valteren.stub.ServerStub;

import java.io.File;
import java.util.function.Function;

import org.apache.http.HttpVersion;
import org.apache.http.client.ResponseHandler;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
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

    private static ServerStub server;

    /** Starts the server replacement on this machine once, and points the app at it. */
    public static void startServer() throws java.io.IOException {
        if (System.getProperty("valteren.http.host") == null) {
            server = ServerStub.start(0);
            System.setProperty("valteren.http.host", "http://127.0.0.1:" + server.getPort());
        }
    }

    /** Runs the steps while the server can't be reached, then starts a new, empty one on its port. */
    public static void whileServerDown(org.junit.function.ThrowingRunnable steps) throws Throwable {
        int port = server.getPort();
        server.stop();
        try {
            steps.run();
        } finally {
            server = ServerStub.start(port);
        }
    }

    /** Turns Wi-Fi off, as on a phone that has no mobile radio at all. */
    public static void cutNetwork(Activity screen) {
        ConnectivityManager connections = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connections).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(connections).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    /** What the response handler tells its screen about a reply of 200 with this body. */
    public static Bundle told(Function<Handler, ResponseHandler<User>> responseHandler, String body) throws Exception {
        Bundle[] told = new Bundle[1];
        Handler screen = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                told[0] = msg.getData();
            }
        };
        BasicHttpResponse reply = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        reply.setEntity(new StringEntity(body, "UTF-8"));
        responseHandler.apply(screen).handleResponse(reply);
        shadowOf(Looper.getMainLooper()).idle();
        return told[0];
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
