package com.pelvotra.primexadmin;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvotra.primexadmin.utils.SessionManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.PrimexStubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the job tests: the stub server, freshly seeded, and ways to wait for Retrofit's
 * callbacks on the main looper and to read what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    static final String GUDANG_TOKEN = "tok-gudang-7f3a9c";
    static final String DRIVER_TOKEN = "tok-driver-4b8e21";

    @Before
    public void startServer() {
        PrimexStubServer.start();
        PrimexStubServer.reset();
    }

    /** The session that a sign-in of the seed's GUDANG user leaves. */
    static void signInGudang() {
        signInGudang(GUDANG_TOKEN);
    }

    /** The GUDANG session with another api token: a wrong one makes the server answer 401. */
    static void signInGudang(String token) {
        new SessionManager(RuntimeEnvironment.getApplication()).setUpdateUser(101, 1, "Budi Santoso", "GUDANG", token);
    }

    /** The session that a sign-in of the seed's DRIVER user leaves. */
    static void signInDriver() {
        signInDriver(DRIVER_TOKEN);
    }

    /** The DRIVER session with another api token. */
    static void signInDriver(String token) {
        new SessionManager(RuntimeEnvironment.getApplication()).setUpdateUser(201, 2, "Agus Salim", "DRIVER", token);
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive. */
    static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                last = null;
            } catch (Exception e) {
                last = e;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting", last);
    }

    /** Lays out a list so its rows exist, as it would on screen. */
    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, or null. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
