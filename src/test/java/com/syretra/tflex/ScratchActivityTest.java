/*
 * Checks the scratch screen: scratching the whole card reveals its value, adds it to the stored
 * points, uses up one scratch and deals a new card after a delay; with no scratches left nothing
 * is credited; and a user document that arrives after launch still receives the prize. scratchAway
 * does the scratching for all three.
 */
package com.syretra.tflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.syretra.tflex.activities.ScratchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ScratchActivityTest extends AppHost {

    /** A finger drawn over the whole card. */
    private static void scratchAway(View card) {
        // Touches a grid every 10 pixels across the card's laid-out size, with move events only
        // and no down or up.
        for (int y = 0; y < card.getHeight(); y += 10) {
            for (int x = 0; x < card.getWidth(); x += 10) {
                card.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        idle(0);
    }

    @Test
    public void scratchingTheCardAwayWinsItsValueAndDealsANewCard() throws Exception {
        FirebaseAuth.getInstance().signInWithPhoneNumber("+15550100");
        user("u1", "+15550100", "Asha", 120, 100, 2, new Date());
        ScratchActivity scratch = launch(ScratchActivity.class, new Intent().putExtra("ScratchCount", 2));
        TextView scratchMe = scratch.findViewById(R.id.scratchMeTextView);
        TextView value = scratch.findViewById(R.id.setPointTextView);
        // The label shows the ScratchCount extra, 2, and the points text the stored 120.
        assertEquals("Scratch Me - 2", scratchMe.getText().toString());
        assertEquals("120", ((TextView) scratch.findViewById(R.id.scratchPointsTextView)).getText().toString());
        int prize = Integer.parseInt(value.getText().toString());
        // The value is drawn before any scratching and lies between 0 and 10 inclusive.
        assertTrue(prize >= 0 && prize <= 10);

        View card = scratch.findViewById(R.id.scratchView);
        scratchAway(card);

        assertTrue(dialogTexts().contains("You have won " + prize + "|"));
        // For a prize of 7, points go from 120 to 127 and scratchCount from 2 to 1.
        assertEquals(120L + prize, (long) stored("u1").getLong("userPoints"));
        assertEquals(1L, (long) stored("u1").getLong("scratchCount"));
        assertEquals("Scratch Me - 1", scratchMe.getText().toString());
        assertEquals(View.INVISIBLE, card.getVisibility());
        // Keeping the first ad lets the check below see that Okay loads a new one rather than
        // reusing it.
        InterstitialAd first = interstitial(scratch);
        clickDialogButton("Okay");
        assertNotSame(first, interstitial(scratch));
        assertTrue(interstitial(scratch).isLoading());
        // After the delay the card is back with a new numeric value.
        idle(2000);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(value.getText().toString().matches("\\d+"));
    }

    @Test
    public void aCardScratchedWithNoScratchesLeftWinsNothing() {
        FirebaseAuth.getInstance().signInWithPhoneNumber("+15550100");
        user("u1", "+15550100", "Asha", 120, 100, 0, new Date());
        // Zero scratches left: the card can still be scratched, but no win dialog appears and
        // neither points nor count change.
        ScratchActivity scratch = launch(ScratchActivity.class, new Intent().putExtra("ScratchCount", 0));

        scratchAway(scratch.findViewById(R.id.scratchView));

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(120L, (long) stored("u1").getLong("userPoints"));
        assertEquals(0L, (long) stored("u1").getLong("scratchCount"));
    }

    @Test
    public void aCardScratchedBeforeTheUserLoadsAddsToTheStoredPoints() {
        FirebaseAuth.getInstance().signInWithPhoneNumber("+15550100");
        // Launched before the user document exists; the document is written afterwards, yet the
        // prize must land on the stored 120.
        ScratchActivity scratch = launch(ScratchActivity.class, new Intent().putExtra("ScratchCount", 2));
        user("u1", "+15550100", "Asha", 120, 100, 2, new Date());
        int prize = Integer.parseInt(((TextView) scratch.findViewById(R.id.setPointTextView)).getText().toString());

        scratchAway(scratch.findViewById(R.id.scratchView));

        assertEquals(120L + prize, (long) stored("u1").getLong("userPoints"));
        assertEquals(1L, (long) stored("u1").getLong("scratchCount"));
    }
}
