/*
 * Runs a scratch-card screen. The card hides a random value from 0 to 10, and finishing a scratch
 * credits that value to the signed-in user when scratches remain. A win updates the local
 * counters, shows a dialog, plays a sound and sends confetti, and it also increments the user's
 * Firestore documents, which are matched by phone number. The card resets with a new value two
 * seconds after completion. getUserDetails reloads the points and the remaining count on every
 * resume and after every win, and it restores the daily counters when the stored timestamp falls
 * on an earlier calendar day. A connectivity receiver and interstitial ads run for the whole life
 * of the activity.
 */
package com.syretra.tflex.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.cooltechworks.views.ScratchTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.jackpocket.scratchoff.ScratchoffController;
import com.jackpocket.scratchoff.processors.ThresholdProcessor;
import com.rahman.dialog.Activity.SmartDialog;
import com.rahman.dialog.ListenerCallBack.SmartDialogClickListener;
import com.rahman.dialog.Utilities.SmartDialogBuilder;
import com.syretra.tflex.R;
import com.syretra.tflex.helper.DaysHelper;
import com.syretra.tflex.model.User;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * Added to the scratch controller as a touch observer in onResume and removed in onPause; onTouch
 * returns false, so it only observes and never consumes touch events.
 */
public class ScratchActivity extends AppCompatActivity implements ThresholdProcessor.ScratchValueChangedListener, View.OnTouchListener {

    private FirebaseFirestore mFirestore;
    private static final String TAG = "ScratchActivity";
    private ScratchoffController mController;
    private KonfettiView viewKonfetti;
    private TextView mSetPointTextView;
    private TextView mScratchPointsTextView;
    private TextView scratchMeTextView;
    private FirebaseUser mFirebaseUser;
    /**
     * Local mirror of the stored userPoints; a win adds to it, and each completed Firestore read
     * overwrites it.
     */
    private int mUserPoints = 0;
    /**
     * Remaining scratches. It starts from the "ScratchCount" intent extra (default 0), drops by
     * one per credited win, and is replaced by the stored scratchCount whenever getUserDetails
     * completes. updateInfo credits nothing once it reaches 0.
     */
    private int mScratchCount = 0;
    private MediaPlayer winMediaPlayer;
    private InterstitialAd mInterstitialAd;
    private AdView adViewBottom;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump interceptors apply to every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void showInterstitial() {
        // Called from the onAdLoaded callback, so the ad is normally ready; the check makes the
        // call do nothing if it is not.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; otherwise the active network must also report
        // itself connected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    private void internetAlertShow() {
        new SmartDialogBuilder(ScratchActivity.this)
                .setTitle("Sorry!")
                .setSubTitle("Your internet connection is not working.")
                .setCancalable(false)
                .setNegativeButtonHide(true)
                .setPositiveButton("Try Again", new SmartDialogClickListener() {
                    @Override
                    public void onClick(SmartDialog smartDialog) {
                        smartDialog.dismiss();
                        // Try Again dismisses and re-checks, reopening the same dialog until a
                        // connection is seen. Cancel only dismisses.
                        if (!isNetworkConnected()) {
                            internetAlertShow();
                        }
                    }
                })
                .setNegativeButton("Cancel", new SmartDialogClickListener() {
                    @Override
                    public void onClick(SmartDialog smartDialog) {
                        smartDialog.dismiss();
                    }
                }).build().show();
    }

    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
            boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);

            NetworkInfo currentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            NetworkInfo otherNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
            // Trusts the broadcast's current NetworkInfo when present and otherwise falls back to
            // the no-connectivity flag. For example, an intent with no network info and the flag
            // set to true counts as offline.
            if (currentNetworkInfo != null ? !currentNetworkInfo.isConnected() : noConnectivity) {
                // Skips the dialog while the activity is finishing, but the snackbar below is
                // still shown.
                if (!isFinishing()) {
                    internetAlertShow();
                }
                Snackbar snackbar = Snackbar.make(findViewById(R.id.parentRelativeLayout), getString(R.string.noInternetConnStr), Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(Color.RED);
                snackbar.show();
            }
        }
    };

    @Override
    protected void onStart() {
        // Requests a fresh interstitial each time the activity becomes visible; it is shown as
        // soon as it loads.
        displayInterstitialAdd();
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // With the default of 0, no win is credited until getUserDetails loads the stored count.
        mScratchCount = getIntent().getIntExtra("ScratchCount", 0);

        // An empty banner id skips the load and leaves adViewBottom null, which is why onPause and
        // onDestroy check it before use.
        if (!TextUtils.isEmpty(getString(R.string.banner_home_footer))) {
            adViewBottom = findViewById(R.id.adViewBottom);
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewBottom.loadAd(adRequest);
        }

        mFirestore = FirebaseFirestore.getInstance();
        mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        viewKonfetti = findViewById(R.id.viewKonfetti);
        scratchMeTextView = findViewById(R.id.scratchMeTextView);
        mScratchPointsTextView = findViewById(R.id.scratchPointsTextView);
        mSetPointTextView = findViewById(R.id.setPointTextView);
        ScratchTextView scratchTextView = findViewById(R.id.scratch_view);

        // The first hidden value is set before any scratching; later values are set by the delayed
        // reset.
        mSetPointTextView.setText(String.valueOf(getRandomPoints()));
        scratchMeTextView.setText("Scratch Me - " + mScratchCount);
        winMediaPlayer = MediaPlayer.create(this, R.raw.win_sound_effect);
        mController = new ScratchoffController(this)
                .setCompletionCallback(() -> {
                    findViewById(R.id.scratchView).setBackgroundColor(0xFF3C9ADF);

                    // updateInfo parses the value currently shown in mSetPointTextView, so it must
                    // run before the delayed task below replaces that text.
                    updateInfo();

                    // reset the card and show a new point value after a short delay
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // Resets the scratch layer first and then draws the next hidden value, so
                        // the new number sits under a fresh cover.
                        mController.reset();
                        mSetPointTextView.setText(String.valueOf(getRandomPoints()));
                    }, 2000);
                })
                .setScratchValueChangedListener(v -> {
                    // v represents the pixel clearance percent.
                    // 0-1 for 0-100%
                })
                .attach(findViewById(R.id.scratchView), findViewById(R.id.scratch_view_behind));
    }

    private void displayInterstitialAdd() {
        // With an empty ad-unit string, nothing is loaded and mInterstitialAd keeps any earlier
        // instance, or stays null.
        if (TextUtils.isEmpty(getString(R.string.interstitial_full_screen))) {
            return;
        }
        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Showing is tied to the load callback, so the ad appears as soon as it arrives
                // rather than at a fixed point.
                showInterstitial();
            }
        });
    }

    private void updateInfo() {
        // With no scratches left, the completed card credits nothing and shows no dialog or
        // confetti, but the card still resets and shows a new value.
        if (mScratchCount <= 0) {
            return;
        }
        // The text always comes from getRandomPoints, so it parses to a value from 0 to 10.
        final int winPoints = Integer.valueOf(mSetPointTextView.getText().toString());
        alertMessage(winPoints);
        // The local counters update at once. For example, a count of 5 and a win of 7 leave a
        // local count of 4 and points raised by 7, before the server write finishes.
        mUserPoints += winPoints;
        mScratchCount -= 1;
        if (mFirebaseUser != null) {
            String phoneNumber = mFirebaseUser.getPhoneNumber();
            FirebaseFirestore database = FirebaseFirestore.getInstance();
            CollectionReference usersCollectionRef = database.collection("Users");
            // Every document whose phone number matches is incremented separately, so duplicate
            // user documents would each be credited.
            usersCollectionRef.whereEqualTo("userPhoneNumber", phoneNumber)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                QuerySnapshot snapshot = task.getResult();
                                for (DocumentSnapshot documentSnapshot : snapshot) {
                                    Map<String, Object> data = new HashMap<>();
                                    // The increments are applied on the server, and the merge
                                    // leaves every other field of the document unchanged.
                                    data.put("userPoints", FieldValue.increment(winPoints));
                                    data.put("scratchCount", FieldValue.increment(-1));

                                    usersCollectionRef.document(documentSnapshot.getId())
                                            .set(data, SetOptions.merge());
                                }

                                // The re-read refreshes the display and replaces mUserPoints and
                                // mScratchCount with the stored values.
                                getUserDetails();
                            }
                        }
                    });
        }

        // Confetti falls from a line just above the top edge that runs 50 px past each side. It
        // emits 300 particles per second for 5 seconds, and each particle fades out within 2
        // seconds.
        viewKonfetti.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.BLUE, Color.RED)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, viewKonfetti.getWidth() + 50f, -50f, -50f)
                .streamFor(300, 5000L);
    }

    private int getRandomPoints() {
        Random rand = new Random();
        // nextInt(11) returns 0 through 10 inclusive, so a completed scratch can win 0 points.
        return rand.nextInt(11);
    }

    @Override
    protected void onResume() {
        // Reloads the stored counters on every return to the screen. The touch observer added here
        // is removed in onPause, so repeated resumes do not stack observers.
        getUserDetails();
        mController.onResume();
        mController.addTouchObserver(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mController.onPause();
        mController.removeTouchObservers();
        if (adViewBottom != null) {
            adViewBottom.pause();
        }
        super.onPause();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onDestroy() {
        if (mConnReceiver != null) {
            // mConnReceiver is assigned where it is declared, so this branch always runs and
            // matches the registration in onCreate.
            unregisterReceiver(mConnReceiver);
        }
        mController.onDestroy();
        if (adViewBottom != null) {
            adViewBottom.destroy();
        }
        if (winMediaPlayer != null) {
            // Releases the win-sound player created in onCreate; alertMessage checks for null
            // before starting it.
            winMediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onScratchPercentChanged(double percent) {

    }

    private void getUserDetails() {
        if (mFirebaseUser != null) {
            String phoneNumber = mFirebaseUser.getPhoneNumber();
            CollectionReference usersCollectionRef = mFirestore.collection("Users");
            usersCollectionRef.whereEqualTo("userPhoneNumber", phoneNumber)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                for (DocumentSnapshot document : task.getResult()) {
                                    // With several matching documents, each one overwrites the
                                    // same views and fields, so the last document in the result
                                    // wins.
                                    mScratchPointsTextView.setText(String.valueOf(document.getLong("userPoints").intValue()));
                                    scratchMeTextView.setText("Scratch Me - " + String.valueOf(document.getLong("scratchCount").intValue()));
                                    mUserPoints = document.getLong("userPoints").intValue();
                                    mScratchCount = document.getLong("scratchCount").intValue();

                                    User user = document.toObject(User.class);
                                    if (user.getTimestamp() != null) {
                                        // Formatting to year-month-day drops the time of day, so
                                        // the gap counts calendar days. For example, a timestamp
                                        // from late yesterday and a current time of early today
                                        // give a gap of 1.
                                        String serverDate = new SimpleDateFormat("yyyy-MM-dd").format(user.getTimestamp());
                                        String systemDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                                        Log.v("Server date: ", serverDate);
                                        Log.v("System date: ", systemDate);

                                        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");

                                        try {
                                            // a new day resets the daily counters
                                            long diff = DaysHelper.daysBetween(myFormat.parse(serverDate), myFormat.parse(systemDate));
                                            Log.e(TAG, "Gap Days: " + String.valueOf(diff));
                                            // Only a later system day triggers the reset; the same
                                            // day or a system clock set behind the stored date
                                            // gives 0 or less and changes nothing.
                                            if (diff > 0) {
                                                Map<String, Object> data = new HashMap<>();
                                                // The daily allowances are restored to fixed values,
                                                // and the timestamp becomes the server time of this
                                                // write.
                                                data.put("videoCount", 20);
                                                data.put("spinCount", 100);
                                                data.put("scratchCount", 100);
                                                data.put("captchaCount", 100);
                                                data.put("timestamp", FieldValue.serverTimestamp());
                                                usersCollectionRef.document(document.getId())
                                                        .set(data, SetOptions.merge());

                                                // Reads again so the restored counts appear. Once
                                                // the stored timestamp falls on today, the gap is 0
                                                // and no further reset is written.
                                                getUserDetails();
                                            }
                                        } catch (ParseException e) {
                                            // A parse failure is only logged, and the counters
                                            // keep their stored values.
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }
                        }
                    });
        }
    }

    private void alertMessage(int winPoints) {
        if (winMediaPlayer != null) {
            // Plays the win sound each time a win is credited, before the dialog appears.
            winMediaPlayer.start();
        }
        new SmartDialogBuilder(ScratchActivity.this)
                .setTitle("Congratulations!")
                .setSubTitle("You have won " + winPoints)
                .setCancalable(false)
                .setNegativeButtonHide(true)
                .setPositiveButton("Okay", new SmartDialogClickListener() {
                    @Override
                    public void onClick(SmartDialog smartDialog) {
                        // Only Okay requests another interstitial, which appears once it loads.
                        // The negative button is hidden, so Cancel is not offered.
                        displayInterstitialAdd();
                        smartDialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new SmartDialogClickListener() {
                    @Override
                    public void onClick(SmartDialog smartDialog) {
                        smartDialog.dismiss();
                    }
                })
                .build()
                .show();
    }
}
