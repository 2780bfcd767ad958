/*
 * Shows a splash screen for one second, then sends the user to the right screen. With no signed-in
 * user it goes to login; otherwise it looks up the Firestore "Users" document matching the phone
 * number on the user's first provider profile. A failed lookup goes to login, no match or a blank
 * user name goes to registration, and a named user goes to the dashboard. Meanwhile, an invite
 * link that opened the app stores its invitedby value in "share_prefs", and that file is cleared
 * when a named user reaches the dashboard. The same lookup also applies the daily count reset when
 * the stored timestamp is from an earlier day.
 */
package com.syretra.tflex.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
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

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Delay in milliseconds before the routing Runnable runs.
     */
    private final int SPLASH_DISPLAY_LENGTH = 1000;
    private FirebaseFirestore mFirestore;
    private FirebaseUser mFirebaseUser;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to views inflated here.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Resolves a Firebase Dynamic Link from the launch intent. The listeners are bound to this
        // activity, so they are dropped when it stops.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        // pendingDynamicLinkData is null when the app was opened without a link,
                        // and then nothing is stored.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            if (deepLink != null) {
                                // The referrer uid is saved only when getBooleanQueryParameter
                                // reports invitedby as present and not "false" or "0".
                                if (deepLink.getBooleanQueryParameter("invitedby", false)) {
                                    String referrerUid = deepLink.getQueryParameter("invitedby");
                                    SharedPreferences.Editor editor = getSharedPreferences("share_prefs", MODE_PRIVATE).edit();
                                    editor.putString("invitedby", referrerUid);
                                    // apply writes in the background. The value lasts until a
                                    // named user reaches the dashboard, where the whole file is
                                    // cleared, so it survives for users routed to registration or
                                    // login.
                                    editor.apply();
                                }
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "getDynamicLink:onFailure", e);
                    }
                });

        mFirestore = FirebaseFirestore.getInstance();
        mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // The Handler is created on the main thread in onCreate, so run executes on the UI thread
        // after SPLASH_DISPLAY_LENGTH milliseconds.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                // Route to dashboard, registration or login depending on the signed-in user
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                if (firebaseUser != null) {
                    // Only the first provider profile is used, because the loop breaks right after
                    // starting one query.
                    for (UserInfo profile : firebaseUser.getProviderData()) {
                        String phoneNumber = profile.getPhoneNumber();

                        final CollectionReference userReference = mFirestore.collection("Users");
                        userReference.whereEqualTo("userPhoneNumber", phoneNumber).get()
                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                        // A failed query sends the user to login; an empty result
                                        // sends them to registration.
                                        if (!task.isSuccessful()) {
                                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                            finish();
                                        } else if (task.getResult().isEmpty()) {
                                            startActivity(new Intent(SplashActivity.this, RegistrationActivity.class));
                                            finish();
                                        } else {
                                            for (QueryDocumentSnapshot document : task.getResult()) {
                                                User user = document.toObject(User.class);

                                                String userName = user.getUserName();

                                                // A missing or empty user name is routed to
                                                // registration, and any stored invitedby value is
                                                // kept.
                                                if (userName == null || userName.length() <= 0) {
                                                    Intent registrationIntent = new Intent(SplashActivity.this, RegistrationActivity.class);
                                                    startActivity(registrationIntent);
                                                    finish();

                                                } else {
                                                    // Clearing the whole preferences file removes the
                                                    // invitedby value saved from a dynamic link; commit
                                                    // writes synchronously before navigating.
                                                    SharedPreferences.Editor editor = getSharedPreferences("share_prefs", MODE_PRIVATE).edit();
                                                    if (editor != null) {
                                                        editor.clear();
                                                        editor.commit();
                                                    }
                                                    Intent mainIntent = new Intent(SplashActivity.this,DashboardActivity.class);
                                                    startActivity(mainIntent);
                                                    finish();
                                                }

                                                // finish() only schedules the end of the activity,
                                                // so this reset check still runs after navigation
                                                // has been started.
                                                if (user.getTimestamp() != null) {
                                                    // Formatting to day strings and parsing back drops
                                                    // the time of day, so only calendar dates in the
                                                    // default time zone are compared.
                                                    @SuppressLint("SimpleDateFormat") String serverDate = new SimpleDateFormat("yyyy-MM-dd").format(user.getTimestamp());

                                                    @SuppressLint("SimpleDateFormat") String systemDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

                                                    Log.v("Server date: ", serverDate);
                                                    Log.v("System date: ", systemDate);

                                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                    try {
                                                        long difference = DaysHelper.daysBetween(myFormat.parse(serverDate), myFormat.parse(systemDate));

                                                        Log.e(TAG, "Gap Days: " + String.valueOf(difference));

                                                        // A positive day gap resets the counts to the daily
                                                        // values and stamps server time; no re-read follows
                                                        // here.
                                                        if (difference > 0) {
                                                            Map<String, Object> updateUser = new HashMap<>();
                                                            updateUser.put("spinCount", 100);
                                                            updateUser.put("videoCount", 20);
                                                            updateUser.put("scratchCount", 100);
                                                            updateUser.put("captchaCount", 100);
                                                            updateUser.put("timestamp", FieldValue.serverTimestamp());

                                                            userReference.document(document.getId())
                                                                    .set(updateUser, SetOptions.merge());
                                                        }
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                        }
                                    }
                                });
                        break;
                    }
                } else {
                    // With no signed-in user, Firestore is skipped and the user goes straight to
                    // login.
                    Intent mainIntent = new Intent(SplashActivity.this,LoginActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }
}
