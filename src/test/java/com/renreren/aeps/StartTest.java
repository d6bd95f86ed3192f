/*
 * Checks the app's starting state. The application object must be MyApplication, and the
 * connectivity constant must match its string resource. The activity the manifest marks as
 * launcher must be LoginScreen. That screen is then launched with the launcher intent, and the
 * saved user name must be filled in with focus on the PIN field.
 */
package com.renreren.aeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.renreren.aeps.datacache.DataSource;
import com.renreren.aeps.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host starts the manifest's launcher activity under MyApplication. */
public class StartTest extends HostTest {

    @Test
    public void launcherShowsLoginWithLastUserPrefilled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertEquals(app.getString(R.string.device_connectivity), Constants.DEVICE_CONNECTIVITY);
        // The login screen reads this stored USERNAME back into the merchant id field.
        new DataSource(app).shardPreferences.set("USERNAME", "101");

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The package manager resolves the main launcher intent against the manifest, and the
        // first match is taken.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL).get(0);
        Class<?> start = Class.forName(launcher.activityInfo.name);
        assertEquals(LoginScreen.class, start);

        LoginScreen login = Robolectric.buildActivity(LoginScreen.class, main).setup().get();
        assertEquals("101", ((EditText) login.findViewById(R.id.et_merch_id)).getText().toString());
        // With the id already filled in, focus is expected on the PIN field.
        assertTrue(login.findViewById(R.id.et_merch_pin).hasFocus());
        assertTrue(login.findViewById(R.id.btn_login).isShown());
    }
}
