/*
 * Runs a points wheel. The signed-in user's points and remaining spins are read from the Firestore
 * "Users" document that matches their phone number. The play button spins the wheel to a randomly
 * chosen slice, and the value of the slice it lands on is added to the points and written back
 * with one spin removed. mUserPoints and mSpinCount carry this state between the load in
 * getUserDetails and the spin callback, so spins do nothing until the first load has filled them.
 * Banner and interstitial ads, sounds, confetti and a connectivity receiver surround this flow and
 * are released in onDestroy.
 */
package com.syretra.tflex.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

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
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.rahman.dialog.Activity.SmartDialog;
import com.rahman.dialog.ListenerCallBack.SmartDialogClickListener;
import com.rahman.dialog.Utilities.SmartDialogBuilder;
import com.syretra.tflex.R;
import com.syretra.tflex.helper.DaysHelper;
import com.syretra.tflex.model.User;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class SpinActivity extends AppCompatActivity {
    private static final String TAG = SpinActivity.class.getSimpleName();
    /**
     * Wheel slices in display order. The slice index chosen for a spin indexes this list, and each
     * topText is parsed with Integer.valueOf when the wheel stops, so every entry must hold a
     * plain integer string.
     */
    List<LuckyItem> data = new ArrayList<>();
    private TextView spinPointsTextView;
    private Button playButton;
    private FirebaseFirestore mFirestore;
    private FirebaseUser mFirebaseUser;

    /**
     * Local copies of the stored userPoints and spinCount. They start at 0 and are overwritten by
     * every successful getUserDetails; the spin callback adds to and decrements them before
     * writing both back.
     */
    private int mUserPoints = 0;
    private int mSpinCount = 0;
    private MediaPlayer winMediaPlayer;
    private MediaPlayer spinMediaPlayer;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Watches connectivity changes for the life of the activity; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
            boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
            NetworkInfo currentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            NetworkInfo otherNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

            // Uses the connected flag of the network info in the intent when one is present, and
            // falls back to the no-connectivity extra when it is absent.
            if (currentNetworkInfo != null ? !currentNetworkInfo.isConnected() : noConnectivity) {
                // The dialog is skipped while the activity is closing, but the snackbar below is
                // still shown in that case.
                if (!isFinishing()) {
                    internetAlertShow();
                }
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.activity_main), getString(R.string.noInternetConnStr), Snackbar.LENGTH_LONG)
                        .setActionTextColor(Color.RED);
                snackbar.show();
            }
        }
    };

    @Override
    protected void onStart() {
        // Requests a fresh interstitial every time the activity becomes visible; it is shown from
        // its load callback, not here.
        displayInterstitialAdd();
        super.onStart();
    }

    private void showInterstitial() {
        // Ensures show is only called once the ad has finished loading.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin);

        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver also runs once right away
        // with the current state.
        registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The banner is loaded only when the banner ad string is non-empty. Otherwise mAdView
        // stays null, which is why onResume, onPause and onDestroy all check it.
        if (!TextUtils.isEmpty(getString(R.string.banner_home_footer))) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        mFirestore = FirebaseFirestore.getInstance();

        // Captured once here; the spin callback and getUserDetails both skip all Firestore work
        // when no user is signed in.
        mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        final LuckyWheelView luckyWheelView = findViewById(R.id.luckyWheel);
        spinPointsTextView = findViewById(R.id.spinPointsTextView);
        playButton = findViewById(R.id.play);
        final KonfettiView viewKonfetti = findViewById(R.id.viewKonfetti);

        // Touch spinning is off, so the wheel only turns through the play button, whose target
        // slice comes from getRandomIndex.
        luckyWheelView.setTouchEnabled(false);

        // Twelve slices worth 0 to 5000 points; the last three reuse the same icon.
        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.topText = "0";
        luckyItem1.icon = R.drawable.test1;
        luckyItem1.color = 0xff5050f0;
        data.add(luckyItem1);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.topText = "1";
        luckyItem2.icon = R.drawable.test2;
        luckyItem2.color = 0xff4646e6;
        data.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.topText = "2";
        luckyItem3.icon = R.drawable.test3;
        luckyItem3.color = 0xff3c3cdc;
        data.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.topText = "5";
        luckyItem4.icon = R.drawable.test4;
        luckyItem4.color = 0xff3232d2;
        data.add(luckyItem4);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.topText = "10";
        luckyItem5.icon = R.drawable.test5;
        luckyItem5.color = 0xff2828c8;
        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.topText = "20";
        luckyItem6.icon = R.drawable.test6;
        luckyItem6.color = 0xff1e1ebe;
        data.add(luckyItem6);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.topText = "50";
        luckyItem7.icon = R.drawable.test7;
        luckyItem7.color = 0xff1414b4;
        data.add(luckyItem7);

        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.topText = "60";
        luckyItem8.icon = R.drawable.test8;
        luckyItem8.color = 0xff0a0aaa;
        data.add(luckyItem8);

        LuckyItem luckyItem9 = new LuckyItem();
        luckyItem9.topText = "100";
        luckyItem9.icon = R.drawable.test9;
        luckyItem9.color = 0xff000096;
        data.add(luckyItem9);

        LuckyItem luckyItem10 = new LuckyItem();
        luckyItem10.topText = "500";
        luckyItem10.icon = R.drawable.test10;
        luckyItem10.color = 0xff00008c;
        data.add(luckyItem10);

        LuckyItem luckyItem11 = new LuckyItem();
        luckyItem11.topText = "2000";
        luckyItem11.icon = R.drawable.test10;
        luckyItem11.color = 0xff000082;
        data.add(luckyItem11);

        LuckyItem luckyItem12 = new LuckyItem();
        luckyItem12.topText = "5000";
        luckyItem12.icon = R.drawable.test10;
        luckyItem12.color = 0xff000078;
        data.add(luckyItem12);

        luckyWheelView.setData(data);
        luckyWheelView.setRound(10);
        luckyWheelView.setLuckyWheelTextColor(Color.WHITE);

        // Both players are created once and released in onDestroy; alertMessage checks
        // winMediaPlayer for null before starting it.
        winMediaPlayer = MediaPlayer.create(this, R.raw.win_sound_effect);
        spinMediaPlayer = MediaPlayer.create(this, R.raw.spin_sound);

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no spins left the click is ignored; mSpinCount stays 0 until getUserDetails
                // has loaded it.
                if (mSpinCount > 0) {
                    spinMediaPlayer.start();
                    // getRandomIndex returns 0 to 4, so the wheel only lands on the first five
                    // slices, worth 0, 1, 2, 5 or 10 points.
                    int index = getRandomIndex();
                    luckyWheelView.startLuckyWheelWithTargetIndex(index);
                }
            }
        });
        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                // The landed slice's label is its point value; for example, index 4 gives topText
                // "10" and winPoints 10.
                int winPoints = Integer.valueOf(data.get(index).topText);

                alertMessage(winPoints);

                // Worked example: with 120 points and 7 spins, landing on index 3 makes
                // mUserPoints 125 and mSpinCount 6, and those are the values written below.
                mUserPoints = mUserPoints + winPoints;

                // Keeps the count from going below zero.
                if (mSpinCount > 0) {
                    mSpinCount = mSpinCount - 1;
                }

                if (mFirebaseUser != null) {
                    String phoneNumber = mFirebaseUser.getPhoneNumber();

                    final CollectionReference userReference = FirebaseFirestore.getInstance()
                            .collection("Users");

                    // Finds the user document by phone number, not by uid, and every matching
                    // document gets the same merged values.
                    userReference.whereEqualTo("userPhoneNumber", phoneNumber).get()
                            .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                    if (task.isSuccessful()) {
                                        for (QueryDocumentSnapshot document : task.getResult()) {
                                            Map<String, Object> spinSet = new HashMap<>();
                                            spinSet.put("userPoints", mUserPoints);
                                            spinSet.put("spinCount", mSpinCount);

                                            // A merge write replaces only userPoints and spinCount
                                            // and leaves the document's other fields as they are.
                                            // The write is not awaited before the refresh below.
                                            userReference.document(document.getId())
                                                    .set(spinSet, SetOptions.merge());
                                        }
                                        // Reloads the stored values to refresh the points label
                                        // and play button text, and runs the daily reset check
                                        // again.
                                        getUserDetails();
                                    }
                                }
                            });
                }

                // Confetti streams from a band just above the view's top edge, 50 pixels wider on
                // each side, for 5 seconds at 300 particles a second, each particle living 2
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
        });


    }

    private void displayInterstitialAdd() {
        // With an empty interstitial ad string no ad is created and mInterstitialAd keeps its
        // previous value.
        if (TextUtils.isEmpty(getString(R.string.interstitial_full_screen))) {
            return;
        }

        // A new InterstitialAd replaces the previous one on every call. The listener shows it as
        // soon as it loads, so each call from onStart or the win dialog leads to one full-screen
        // ad when loading succeeds.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns false both when there is no active network and when the active network is not
        // connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    private void internetAlertShow() {
        // Offline dialog: Try Again closes it and opens a new one while isNetworkConnected is
        // still false, so it keeps coming back until a connection exists.
        SmartDialogBuilder smartDialogBuilder = new SmartDialogBuilder(this);
        smartDialogBuilder.setTitle("Sorry!")
                .setSubTitle("Your internet connection is not working.")
                .setCancalable(false)
                .setNegativeButtonHide(true)
                .setPositiveButton("Try Again", new SmartDialogClickListener() {
                    @Override
                    public void onClick(SmartDialog smartDialog) {
                        smartDialog.dismiss();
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
                })
                .build().show();
    }

    private void alertMessage(int winPoints) {
        // The win sound starts before the dialog is shown.
        if (winMediaPlayer != null) {
            winMediaPlayer.start();
        }

        SmartDialogBuilder smartDialogBuilder = new SmartDialogBuilder(this);
        smartDialogBuilder.setTitle("Congratulations!")
                .setSubTitle("You have won " + winPoints)
                .setCancalable(false)
                .setNegativeButtonHide(true)
                .setPositiveButton("Okay", new SmartDialogClickListener() {
                    @Override
                    public void onClick(SmartDialog smartDialog) {
                        // Accepting the win requests a new interstitial, which appears once it
                        // loads.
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
                .build().show();
    }

    private int getRandomIndex() {
        int min = 0;
        // Bounds are inclusive: nextInt(5) yields 0 to 4, and a min of 0 shifts nothing.
        int max = 4;

        return new Random().nextInt((max - min) + 1) + min;
    }

    private int getRandomRound() {
        int min = 15;
        int max = 24;

        return new Random().nextInt((max - min) + 1) + min;
    }

    @Override
    protected void onResume() {
        // Resumes the banner only if it was created in onCreate.
        if (mAdView != null) {
            mAdView.resume();
        }
        // Reloads the user's points and spins every time the activity comes to the foreground, so
        // values changed elsewhere are picked up.
        getUserDetails();

        super.onResume();
    }

    private void getUserDetails() {
        // With no signed-in user there is no query, and the points label, button and counters keep
        // their current values.
        if (mFirebaseUser != null) {
            String phoneNumber = mFirebaseUser.getPhoneNumber();

            final CollectionReference userReference = mFirestore.collection("Users");
            userReference.whereEqualTo("userPhoneNumber", phoneNumber).get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                // Every document matching the phone number overwrites the label,
                                // button and counters in turn, so with several matches the last
                                // one wins.
                                for (QueryDocumentSnapshot document : task.getResult()) {

                                    spinPointsTextView.setText(String.valueOf(document.getLong("userPoints").intValue()));
                                    playButton.setText("PLAY - " + String.valueOf(document.getLong("spinCount").intValue()));

                                    mUserPoints = document.getLong("userPoints").intValue();
                                    mSpinCount = document.getLong("spinCount").intValue();

                                    // The document is also mapped to User, here only to read its
                                    // stored timestamp for the daily reset.
                                    User user = document.toObject(User.class);

                                    if (user.getTimestamp() != null) {

                                        // The stored timestamp and the current time are both
                                        // formatted to day strings and parsed back. This drops the
                                        // time of day, so the gap is measured between calendar
                                        // dates in the device's default time zone.
                                        @SuppressLint("SimpleDateFormat") String serverDate = new SimpleDateFormat("yyyy-MM-dd").format(user.getTimestamp());

                                        @SuppressLint("SimpleDateFormat") String systemDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

                                        Log.v("Server date: ", serverDate);
                                        Log.v("System date: ", systemDate);

                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                                        try {
                                            // Any positive day gap from DaysHelper.daysBetween
                                            // triggers the reset below; zero or a negative gap
                                            // leaves the document unchanged.
                                            long difference = DaysHelper.daysBetween(myFormat.parse(serverDate), myFormat.parse(systemDate));

                                            Log.e(TAG, "Gap Days: " + String.valueOf(difference));

                                            if (difference > 0) {
                                                // Daily reset: videoCount becomes 20 and the spin,
                                                // scratch and captcha counts become 100. The
                                                // timestamp is set to server time so the next check
                                                // measures from now; points are not touched.
                                                Map<String, Object> updateUser = new HashMap<>();
                                                updateUser.put("videoCount", 20);
                                                updateUser.put("spinCount", 100);
                                                updateUser.put("scratchCount", 100);
                                                updateUser.put("captchaCount", 100);
                                                updateUser.put("timestamp", FieldValue.serverTimestamp());

                                                userReference.document(document.getId())
                                                        .set(updateUser, SetOptions.merge());

                                                // Reads the document again so the reset counts reach
                                                // the label and button.
                                                getUserDetails();
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onPause() {
        // Pauses the banner only if it was created in onCreate.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {

        // Pairs with the registration in onCreate; the shown code never reassigns mConnReceiver.
        if (mConnReceiver != null) {
            unregisterReceiver(mConnReceiver);
        }

        if (mAdView != null) {
            mAdView.destroy();
        }
        // Releases both sound players created in onCreate.
        if (winMediaPlayer != null) {
            winMediaPlayer.release();
        }
        if (spinMediaPlayer != null) {
            spinMediaPlayer.release();
        }
        super.onDestroy();
    }

}
