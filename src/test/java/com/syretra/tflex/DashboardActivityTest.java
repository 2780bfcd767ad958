/*
 * Drives the dashboard with three seeded users, u1 matching the signed-in phone, and checks what
 * it shows and writes: crediting an inviter, filling user details, sliders and banners, and
 * opening other screens, the drawer and outside links. open launches the screen into the dashboard
 * field and click presses a view on it and returns the Intent it started, so each check calls open
 * before click.
 */
package com.syretra.tflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.auth.FirebaseAuth;
import com.smarteist.autoimageslider.SliderView;
import com.syretra.tflex.activities.AdvertisementListActivity;
import com.syretra.tflex.activities.CaptchaActivity;
import com.syretra.tflex.activities.DashboardActivity;
import com.syretra.tflex.activities.OfferListActivity;
import com.syretra.tflex.activities.PastTransactionsActivity;
import com.syretra.tflex.activities.ProfileDetailsActivity;
import com.syretra.tflex.activities.RedeemDetailsActivity;
import com.syretra.tflex.activities.ScratchActivity;
import com.syretra.tflex.activities.SpinActivity;
import com.syretra.tflex.activities.WatchEarnActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest extends AppHost {

    private DashboardActivity dashboard;

    @Before
    public void signIn() {
        FirebaseAuth.getInstance().signInWithPhoneNumber("+15550100");
        // u1 is the signed-in user with 120 points and 7 scratches; u2 and u3 share 40 points so a
        // credit landing on the wrong one shows up.
        user("u1", "+15550100", "Asha", 120, 3, 7, new Date());
        user("u2", "+15550101", "Ravi", 40, 100, 100, new Date());
        user("u3", "+15550102", "Mina", 40, 100, 100, new Date());
    }

    private DashboardActivity open() {
        dashboard = launch(DashboardActivity.class, new Intent());
        return dashboard;
    }

    private Intent click(int viewId) {
        dashboard.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent it returns, so each click sees only its own
        // start; it is null when nothing started.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void creditsTheInviterOnceAndClearsTheInvite() {
        // The invite is in place before the screen opens.
        prefs().edit().putString("invitedby", "u2").commit();
        open();

        // u2 goes from 40 to 90, a 50-point credit, while u3 with the same 40 and the signed-in u1
        // stay as written, and the stored invite is emptied.
        assertEquals(90L, (long) stored("u2").getLong("userPoints"));
        assertEquals(40L, (long) stored("u3").getLong("userPoints"));
        assertEquals(120L, (long) stored("u1").getLong("userPoints"));
        assertEquals("", prefs().getString("invitedby", ""));
    }

    @Test
    public void creditsTheInviterOnceWhenTheScreenRestartsOrTheirPointsChangeMeanwhile() {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        open();
        // Here the invite appears only after the screen is open, and two stop/start cycles follow,
        // each a chance to credit again.
        prefs().edit().putString("invitedby", "u2").commit();
        for (int restart = 0; restart < 2; restart++) {
            host.callActivityOnStop(dashboard);
            host.callActivityOnStart(dashboard);
        }
        // u2's points change to 60 meanwhile; the expected 110 is that 60 plus a single 50, so a
        // second credit or a write of a stale total would both fail.
        put("Users", "u2", "userPoints", 60);
        idle(0);

        assertEquals(110L, (long) stored("u2").getLong("userPoints"));
    }

    @Test
    public void showsTheSignedInUser() {
        open();

        assertEquals("Asha", ((TextView) dashboard.findViewById(R.id.nameTextView)).getText().toString());
        // The label and the balance share one text, separated by a newline.
        assertEquals("My Balance\n120", ((TextView) dashboard.findViewById(R.id.myBalanceTextView)).getText().toString());
        // Any drawable passes, so a placeholder counts as shown.
        assertNotNull(((ImageView) dashboard.findViewById(R.id.profileCircleImageView)).getDrawable());
    }

    @Test
    public void fillsTheSlidersThatHaveItemsAndCyclesThem() {
        put("Offers", "o1", "offerImgUrl", "https://offers.example/1.png");
        put("Offers", "o2", "offerImgUrl", "https://offers.example/2.png");
        open();

        SliderView offers = dashboard.findViewById(R.id.imageSlider);
        // Two offers give two slider pages; the empty advertisement list further down gives none.
        assertEquals(2, offers.getChildCount());
        assertEquals(View.VISIBLE, offers.getChildAt(0).getVisibility());
        assertNotNull(((ImageView) offers.getChildAt(1)).getDrawable());
        // The second page must be showing after two seconds, so the slider's cycle interval may
        // not exceed that.
        idle(2000);
        assertEquals(View.VISIBLE, offers.getChildAt(1).getVisibility());
        assertEquals(0, ((SliderView) dashboard.findViewById(R.id.advertisementImageSlider)).getChildCount());
    }

    @Test
    public void putsEachBannerIntoTheBannerItNames() {
        put("Banners", "b1", "bannerName", "spin", "bannerImgUrl", "https://banners.example/spin.png");
        open();

        // The banner named "spin" fills only the spin banner; the scratch banner, with no matching
        // document, keeps no drawable.
        assertNotNull(((ImageView) dashboard.findViewById(R.id.spinBannerImageView)).getDrawable());
        assertNull(((ImageView) dashboard.findViewById(R.id.scratchBannerImageView)).getDrawable());
    }

    @Test
    public void opensEachScreenAndTheDrawer() {
        open();
        // Pairs of clicked view id and expected screen class; several views lead to the same
        // screen.
        Object[][] targets = {
                {R.id.redeemButton, RedeemDetailsActivity.class}, {R.id.myBalanceLinearLayout, RedeemDetailsActivity.class},
                {R.id.myProfileLinearLayout, ProfileDetailsActivity.class}, {R.id.myBalanceRelativeLayout, ProfileDetailsActivity.class},
                {R.id.pastTransactionsLinearLayout, PastTransactionsActivity.class},
                {R.id.watchEarnRelativeLayout, WatchEarnActivity.class}, {R.id.watchBannerRelativeLayout, WatchEarnActivity.class},
                {R.id.spinRelativeLayout, SpinActivity.class}, {R.id.spinLinearLayout, SpinActivity.class},
                {R.id.spinBannerRelativeLayout, SpinActivity.class},
                {R.id.scratchRelativeLayout, ScratchActivity.class}, {R.id.scratchBannerRelativeLayout, ScratchActivity.class},
                {R.id.captchaRelativeLayout, CaptchaActivity.class}, {R.id.captchaLinearLayout, CaptchaActivity.class},
                {R.id.captchaBannerRelativeLayout, CaptchaActivity.class},
                {R.id.viewAllOffersTextView, OfferListActivity.class}, {R.id.offersLinearLayout, OfferListActivity.class},
                {R.id.vieAllAdvertisementTextView, AdvertisementListActivity.class},
                {R.id.videosLinearLayout, AdvertisementListActivity.class}};
        for (Object[] target : targets) {
            Intent started = click((Integer) target[0]);
            assertEquals(((Class<?>) target[1]).getName(), started.getComponent().getClassName());
            if (target[1] == ScratchActivity.class) {
                // The scratch screen receives u1's stored scratch count, 7, as the ScratchCount
                // extra.
                assertEquals(7, started.getIntExtra("ScratchCount", 0));
            }
        }

        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        // Clicks each ImageButton in the toolbar, which is how the navigation toggle is reached
        // here.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Opening is animated, so the frames must run before the drawer reports open.
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer and leaves the screen running; the second
        // one finishes it.
        dashboard.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    /** The frames a device draws while the drawer slides. */
    private static void slide(DrawerLayout drawer) {
        // 60 frames of 16 ms, about a second, each computing the drawer's scroll and then letting
        // the looper run.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            idle(16);
        }
    }

    @Test
    public void opensTheOutsideLinks() {
        open();
        // Check-for-update and rate-us both lead to this same store page.
        String store = "https://play.google.com/store/apps/details?id=com.syretra.tflex&hl=en_IN";
        Object[][] links = {{R.id.aboutUsLinearLayout, "https://about.example/home"},
                {R.id.privacyPolicyLinearLayout, "https://privacy.example/home?read_current=1"},
                {R.id.checkUpdateLinearLayout, store}, {R.id.rateUsLinearLayout, store}};
        for (Object[] link : links) {
            Intent started = click((Integer) link[0]);
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            // Each link must open with ACTION_VIEW on exactly this URL, query included.
            assertEquals(link[1], started.getDataString());
        }
    }

    @Test
    public void sharesAnInviteLinkCarryingTheUserId() {
        ResolveInfo shareTarget = new ResolveInfo();
        shareTarget.activityInfo = new ActivityInfo();
        shareTarget.activityInfo.packageName = "com.example.share";
        shareTarget.activityInfo.name = "Share";
        // Registers an app that handles plain-text sends so the share intent has somewhere to
        // resolve.
        shadowOf(open().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), shareTarget);

        Intent started = click(R.id.shareBannerRelativeLayout);

        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("text/plain", started.getType());
        Uri link = Uri.parse(started.getStringExtra(Intent.EXTRA_TEXT));
        // The shared text is a link on this host whose link parameter carries the invite URL with
        // the signed-in user's id, u1.
        assertEquals("https://links.example", link.getScheme() + "://" + link.getHost());
        assertEquals("https://invite.example/?invitedby=u1", link.getQueryParameter("link"));
    }
}
