/*
 * Checks where SplashActivity sends the user: routeOnLaunch starts it, lets one second of
 * scheduled work run and reads the class of the next activity it started. The first case adds
 * sign-in, then a nameless record, then a named one, and checks the route after each step; the
 * second feeds a dynamic link in the launch intent and reads the stored inviter.
 */
package com.syretra.tflex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.syretra.tflex.activities.DashboardActivity;
import com.syretra.tflex.activities.LoginActivity;
import com.syretra.tflex.activities.RegistrationActivity;
import com.syretra.tflex.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppHost {

    /** The screen that the splash opens a second after launch. */
    private static String routeOnLaunch() {
        SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        idle(1000);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void routesByUserAndClearsTheInviteOfAKnownUser() {
        // Expected while nobody is signed in.
        assertEquals(LoginActivity.class.getName(), routeOnLaunch());

        FirebaseAuth.getInstance().signInWithPhoneNumber("+15550100");
        assertEquals(RegistrationActivity.class.getName(), routeOnLaunch());
        user("u1", "+15550100", null, 0, 100, 100, new Date());
        // A record whose name is null still routes to registration.
        assertEquals(RegistrationActivity.class.getName(), routeOnLaunch());

        // The inviter is stored first so the check below can see the dashboard route blank it.
        prefs().edit().putString("invitedby", "u9").commit();
        user("u1", "+15550100", "Asha", 0, 100, 100, new Date());
        assertEquals(DashboardActivity.class.getName(), routeOnLaunch());
        assertEquals("", prefs().getString("invitedby", ""));
    }

    @Test
    public void storesTheInviterOfADynamicLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        DynamicLinkData link = new DynamicLinkData(null, "https://invite.example/?invitedby=u9", 0, 0L, null, Uri.EMPTY);
        SafeParcelableSerializer.serializeToIntentExtra(link, intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");

        launch(SplashActivity.class, intent);

        // Checked with no idle, so the inviter must be stored during the launch itself.
        assertEquals("u9", prefs().getString("invitedby", ""));
    }
}
