/*
 * Checks behaviour the dashboard, spin and scratch screens share: resetting the daily counts when
 * the stored stamp falls on an earlier day, alerting when the network drops, and loading ads. Each
 * check loops over the screens and rebuilds the stored user first, so one screen's writes do not
 * decide the next screen's assertions.
 */
package com.syretra.tflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.syretra.tflex.activities.DashboardActivity;
import com.syretra.tflex.activities.ScratchActivity;
import com.syretra.tflex.activities.SpinActivity;
import com.syretra.tflex.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AcrossScreensTest extends AppHost {

    /**
     * Order matters: loadsTheBannerAndInterstitialAds picks banner ids by position in this list.
     */
    private static final List<Class<? extends Activity>> SCREENS =
            Arrays.asList(DashboardActivity.class, SpinActivity.class, ScratchActivity.class);

    @Before
    public void signIn() {
        // Runs after AppHost's startHost, which signs out, so every check starts signed in with
        // u1's phone.
        FirebaseAuth.getInstance().signInWithPhoneNumber("+15550100");
    }

    @Test
    public void resetsTheDailyCountsOnANewDayOnly() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        for (Class<? extends Activity> screen : Arrays.asList(SplashActivity.class, DashboardActivity.class,
                SpinActivity.class, ScratchActivity.class)) {
            // Clearing matters because put merges: without it, fields a previous screen wrote
            // beyond those user sets would survive into this iteration.
            FirebaseFirestore.getInstance().clearPersistence();
            user("u1", "+15550100", "Asha", 120, 3, 3, new Date());
            launch(screen, new Intent());
            idle(1000);
            // Stamped today, the counts must stay as written, spinCount 3 rather than the reset
            // value 100.
            assertEquals(screen.getName(), 3L, (long) stored("u1").getLong("spinCount"));

            // Stamping the document yesterday makes the next launch the first of a new day; the
            // merge rewrites every field user sets.
            user("u1", "+15550100", "Asha", 120, 3, 3, yesterday);
            launch(screen, new Intent());
            idle(1000);
            DocumentSnapshot reset = stored("u1");
            for (String count : new String[] {"spinCount", "scratchCount", "captchaCount"}) {
                // A reset raises spins, scratches and captchas from the 3 that user writes to 100
                // each, and videos from 3 to 20.
                assertEquals(screen.getName() + " " + count, 100L, (long) reset.getLong(count));
            }
            assertEquals(20L, (long) reset.getLong("videoCount"));
            // The stamp must move to today, compared by calendar day so the time within the day
            // does not matter.
            assertEquals(day.format(new Date()), day.format(reset.toObject(com.syretra.tflex.model.User.class).getTimestamp()));
        }
    }

    @Test
    public void alertsWhenOfflineAndTriesAgain() {
        user("u1", "+15550100", "Asha", 120, 3, 3, new Date());
        // Both infos describe Wi-Fi and differ only in connection state.
        NetworkInfo offline = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        NetworkInfo online = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        for (Class<? extends Activity> screen : SCREENS) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            Activity activity = controller.get();
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network is set before the broadcast, so a receiver that asks the service
            // rather than reading the extra also finds the device offline.
            shadowOf(connectivity).setActiveNetworkInfo(offline);

            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, offline));
            // idle(0) delivers the broadcast and runs what it posts before the dialog is looked
            // up.
            idle(0);

            Dialog alert = ShadowDialog.getLatestDialog();
            assertTrue(screen.getName(), alert.isShowing());
            assertTrue(dialogTexts().startsWith("Sorry!|"));
            assertTrue(texts(activity.getWindow().getDecorView()).contains("No internet connection|"));
            // Still offline, Try Again must dismiss the alert and raise a fresh dialog rather than
            // reuse it.
            clickDialogButton("Try Again");
            assertFalse(alert.isShowing());
            Dialog again = ShadowDialog.getLatestDialog();
            assertNotSame(alert, again);
            assertTrue(again.isShowing());

            // Once online, Try Again dismisses the dialog without opening another, so the latest
            // dialog stays the same object.
            shadowOf(connectivity).setActiveNetworkInfo(online);
            clickDialogButton("Try Again");
            assertSame(again, ShadowDialog.getLatestDialog());
            assertFalse(again.isShowing());
            // Destroying ends each screen's lifecycle before the next screen is built.
            controller.destroy();
        }
    }

    @Test
    public void loadsTheBannerAndInterstitialAds() throws Exception {
        user("u1", "+15550100", "Asha", 120, 3, 3, new Date());
        // Banner view ids in SCREENS order: the dashboard and spin screens use adView, the scratch
        // screen adViewBottom.
        int[] banners = {R.id.adView, R.id.adView, R.id.adViewBottom};
        for (int i = 0; i < SCREENS.size(); i++) {
            Activity activity = launch(SCREENS.get(i), new Intent());
            assertTrue(((AdView) activity.findViewById(banners[i])).isLoading());
            // The dashboard at index 0 is not checked for a full-screen ad; spin and scratch must
            // each be loading one with this ad unit id.
            if (i > 0) {
                assertEquals("ca-app-pub-3940256099942544/1033173712", interstitial(activity).getAdUnitId());
                assertTrue(interstitial(activity).isLoading());
            }
        }
    }
}
