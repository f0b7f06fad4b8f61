package com.meldemex.mypa;

import android.content.Intent;

import com.meldemex.mypa.util.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

// The start job: the launcher opens splashActivity, which leads on by who is signed in.
@RunWith(RobolectricTestRunner.class)
public class startTest {

    private static String startFrom() {
        // The splash picks its next screen from the saved sign-in state, so each test sets that
        // state first.
        appHost.launch(new Intent(RuntimeEnvironment.getApplication(), splashActivity.class));
        return appHost.next().getClass().getSimpleName();
    }

    private static void signedIn(String userType) {
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
        PrefHelper.setString(PrefHelper.PREF_USER_TYPE, userType);
    }

    @Test
    public void freshInstallAsksForTheUserType() {
        assertEquals("userTypeSelectActivity", startFrom());
    }

    @Test
    public void signedInRoleSeesLetsStartOnceThenItsHome() {
        signedIn("admin");
        assertEquals("letsStartNowActivity", startFrom());
        // Once the flag is off, the splash goes past lets-start to the role's home.
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_ADMIN_LETS_START_SCREEN, false);
        assertEquals("adminHomeActivity", startFrom());
    }

    @Test
    public void eachRoleHasItsHome() {
        signedIn("customer");
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_CUSTOMER_LETS_START_SCREEN, false);
        assertEquals("customerDashBoardActivity", startFrom());
        signedIn("technician");
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_TECHNICIAN_LETS_START_SCREEN, false);
        assertEquals("technicianHomeActivity", startFrom());
    }

    // Left before its three seconds, the splash opens nothing; the user-type screen, once left, is not held.
    @Test
    public void screensLeftEarlyOpenAndHoldNothing() {
        // The splash is destroyed within one pass, well before three seconds, so no next screen
        // may be started.
        Robolectric.buildActivity(splashActivity.class).setup().pause().stop().destroy();
        assertNull(appHost.next());
        Robolectric.buildActivity(userTypeSelectActivity.class).setup().pause().stop().destroy();
        // The static context is cleared on destroy, so a closed screen is not kept alive.
        assertNull(userTypeSelectActivity.mContext);
    }

    @Test
    public void unknownRoleAsksForTheUserType() {
        // A saved role the splash does not know sends the user back to choose one.
        signedIn("guest");
        assertEquals("userTypeSelectActivity", startFrom());
    }
}
