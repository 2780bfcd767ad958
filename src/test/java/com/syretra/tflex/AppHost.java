/*
 * Subclasses seed documents with put and user, start screens with launch, and read results back
 * through stored, texts, dialogTexts and interstitial; idle moves the main looper's clock so
 * posted and delayed work runs. startHost and stopHost bracket each test so no stored document,
 * sign-in or Firebase instance carries over.
 */
package com.syretra.tflex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part that a device does around the app: Firebase started by its provider, the app's
 * sounds playable, and the Firestore and Auth stand-ins empty and signed out.
 */
public abstract class AppHost {

    @Before
    public void startHost() {
        // Must come first: the getInstance calls below need the default FirebaseApp that this
        // provider creates.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.syretra.tflex.firebaseinitprovider");
        for (int sound : new int[] {R.raw.win_sound_effect, R.raw.spin_sound}) {
            // Without registered media info the shadow player cannot prepare these resource URIs;
            // each gets a 100 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.syretra.tflex/" + sound),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        FirebaseFirestore.getInstance().clearPersistence();
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void stopHost() {
        // Dropping the instances lets the next test's provider setup create a fresh default app.
        FirebaseApp.clearInstancesForTest();
    }

    /** Writes a document of name/value pairs. */
    protected static void put(String collection, String id, Object... fields) {
        Map<String, Object> data = new HashMap<>();
        // fields alternates names and values, e.g. ("userPoints", 60); an odd count throws
        // ArrayIndexOutOfBoundsException and a non-String name a ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            data.put((String) fields[i], fields[i + 1]);
        }
        // Merge keeps fields not named here, so put("Users", "u2", "userPoints", 60) changes only
        // the points.
        FirebaseFirestore.getInstance().collection(collection).document(id).set(data, SetOptions.merge());
    }

    /** A user's document, found by its phone number; name may be null, stamp the last reset. */
    protected static void user(String id, String phone, String name, int points, int spins, int scratches, Date stamp) {
        // captchaCount and videoCount are always written as 3 and userImage as empty, whatever the
        // arguments.
        put("Users", id, "userId", id, "userPhoneNumber", phone, "userName", name, "userImage", "",
                "userPoints", points, "spinCount", spins, "scratchCount", scratches,
                "captchaCount", 3, "videoCount", 3, "timestamp", stamp);
    }

    /** Where the app keeps a received invite. */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("share_prefs", Context.MODE_PRIVATE);
    }

    /** The stored user's document. */
    protected static DocumentSnapshot stored(String userId) {
        // getResult is read without waiting, so the query task must already be complete; with no
        // match next throws NoSuchElementException, and with several the first is taken.
        return FirebaseFirestore.getInstance().collection("Users").whereEqualTo("userId", userId).get()
                .getResult().iterator().next();
    }

    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup drives create, start and resume and makes the window visible; idle(0) then runs
        // the work those steps posted for now.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle(0);
        return activity;
    }

    /** The visible, non-empty texts under the view, each followed by '|'. */
    protected static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // A text view counts only if shown and non-empty; children of a hidden group are still
        // walked but, being hidden too, add nothing. A visible "A" beside a gone "B" gives "A|".
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The newest dialog's texts. */
    protected static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Clicks the button of the newest dialog that carries the text. */
    protected static void clickDialogButton(String text) {
        ArrayList<View> buttons = new ArrayList<>();
        // findViewsWithText matches a contained substring, ignoring case, and the first match is
        // clicked; no match throws IndexOutOfBoundsException.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(buttons, text, View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        idle(0);
    }

    /** The full-screen ad that the screen loaded last. */
    protected static InterstitialAd interstitial(Activity activity) throws ReflectiveOperationException {
        // getDeclaredField looks only at the screen's own class, so the field must be declared
        // there; the cast fails if it holds another type.
        Field field = activity.getClass().getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(activity);
    }

    /** Lets the main thread run what is due within the given time. */
    protected static void idle(long millis) {
        // Advances the looper's clock by millis and runs every task that comes due; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
