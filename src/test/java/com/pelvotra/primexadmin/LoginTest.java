package com.pelvotra.primexadmin;

import android.content.Intent;

import com.pelvotra.primexadmin.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestSupport {

    private Login launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(Login.class.getName(), name);
        return Robolectric.buildActivity(Login.class, launcher).setup().get();
    }

    private Intent signIn(Login login, String user, String password) {
        ((android.widget.EditText) login.findViewById(R.id.ElgnUserName)).setText(user);
        ((android.widget.EditText) login.findViewById(R.id.ElgnPassw)).setText(password);
        login.findViewById(R.id.BLgn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                || ((android.widget.EditText) login.findViewById(R.id.ElgnPassw)).getError() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void launcherOpensLoginWithItsViews() {
        Login login = launch();
        assertNotNull(login.findViewById(R.id.ElgnUserName));
        assertNotNull(login.findViewById(R.id.BLgn));
        assertNotNull(login.findViewById(R.id.TvLgnCheckResi));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
