/*
 * Drives the spin screen under Robolectric through the AppHost helpers: each case seeds user u1
 * with the phone number signed in before it, launches SpinActivity, clicks Play and lets five
 * seconds of scheduled work run. One case checks a win against the stored record, the labels, the
 * confetti and the ad; the other checks that zero spins changes nothing.
 */
package com.syretra.tflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.syretra.tflex.activities.SpinActivity;

import nl.dionsegijn.konfetti.KonfettiView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SpinActivityTest extends AppHost {

    @Before
    public void signIn() {
        // FirebaseAuth is a single shared instance, so this sign-in holds for the whole case.
        FirebaseAuth.getInstance().signInWithPhoneNumber("+15550100");
    }

    @Test
    public void spinningWinsOneOfTheFirstFiveItemsAndSavesIt() throws Exception {
        user("u1", "+15550100", "Asha", 120, 3, 100, new Date());
        SpinActivity spin = launch(SpinActivity.class, new Intent());
        TextView points = spin.findViewById(R.id.spinPointsTextView);
        Button play = spin.findViewById(R.id.play);
        assertEquals("120", points.getText().toString());
        assertEquals("PLAY - 3", play.getText().toString());

        play.performClick();
        idle(5000);

        Matcher won = Pattern.compile("You have won (\\d+)").matcher(dialogTexts());
        assertTrue(won.find());
        int prize = Integer.parseInt(won.group(1));
        // The prize drawn varies, so later checks derive from it: a prize of 5 expects 125 points,
        // while spinCount goes from 3 to 2 whatever the prize.
        assertTrue(Arrays.asList(0, 1, 2, 5, 10).contains(prize));
        assertEquals(120L + prize, (long) stored("u1").getLong("userPoints"));
        assertEquals(2L, (long) stored("u1").getLong("spinCount"));
        assertEquals(String.valueOf(120 + prize), points.getText().toString());
        assertEquals("PLAY - 2", play.getText().toString());
        assertFalse(((KonfettiView) spin.findViewById(R.id.viewKonfetti)).getActiveSystems().isEmpty());
        // Kept to compare after Okay, which must swap in a new, already loading interstitial.
        InterstitialAd first = interstitial(spin);
        clickDialogButton("Okay");
        assertNotSame(first, interstitial(spin));
        assertTrue(interstitial(spin).isLoading());
    }

    @Test
    public void playDoesNothingWithoutSpinsLeft() {
        user("u1", "+15550100", "Asha", 120, 0, 100, new Date());
        SpinActivity spin = launch(SpinActivity.class, new Intent());

        spin.findViewById(R.id.play).performClick();
        idle(5000);

        // With zero spins the click opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(120L, (long) stored("u1").getLong("userPoints"));
        assertEquals(0L, (long) stored("u1").getLong("spinCount"));
    }
}
