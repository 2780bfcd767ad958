/*
 * Runs the app's home screen: it shows the signed-in user's name, photo and points, fills two
 * sliders and five banner images from Firestore, and routes taps to the earning, profile, redeem
 * and info screens. Each onResume runs four independent Firestore reads. getUserInfo also fills
 * mScratchCount and mLoggedInUserId, which the scratch and share click handlers read later.
 * onStart pays a pending invite bonus stored in shared preferences. A connectivity receiver,
 * registered in onCreate and unregistered in onDestroy, shows an alert and a snackbar whenever the
 * network drops.
 */
package com.syretra.tflex.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.androidstudy.networkmanager.Tovuti;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.rahman.dialog.Activity.SmartDialog;
import com.rahman.dialog.ListenerCallBack.SmartDialogClickListener;
import com.rahman.dialog.Utilities.SmartDialogBuilder;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.syretra.tflex.R;
import com.syretra.tflex.adapter.AdvertisementSliderAdapter;
import com.syretra.tflex.adapter.OfferSliderAdapter;
import com.syretra.tflex.helper.DaysHelper;
import com.syretra.tflex.model.Advertisements;
import com.syretra.tflex.model.Banner;
import com.syretra.tflex.model.Offers;
import com.syretra.tflex.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import technolifestyle.com.imageslider.FlipperLayout;

public class DashboardActivity extends AppCompatActivity {

    /**
     * Log tag used by the empty-result messages in getOffers, getAdvertisement and getBanner.
     */
    private static final String TAG = "DashboardActivity";

    private User user = new User();
    private FlipperLayout mFlipperLayout;
    private FirebaseUser mFirebaseUser;
    private FirebaseFirestore mFirestore;

    private TextView nameTextView, vieAllAdvertisementTextView, viewAllOffersTextView, balanceTextView, myBalanceTextView;
    private CircleImageView profileCircleImageView;
    private SliderView imageSlider,advertisementImageSlider;

    private LinearLayout pastTransactionsLinearLayout, offersLinearLayout, videosLinearLayout;
    private LinearLayout spinLinearLayout, captchaLinearLayout, checkUpdateLinearLayout, rateUsLinearLayout, privacyPolicyLinearLayout, aboutUsLinearLayout;


    private RelativeLayout spinRelativeLayout, scratchRelativeLayout, captchaRelativeLayout, watchEarnRelativeLayout, shareBannerRelativeLayout;
    private RelativeLayout spinBannerRelativeLayout, scratchBannerRelativeLayout, captchaBannerRelativeLayout, watchBannerRelativeLayout;
    private LinearLayout myProfileLinearLayout, myBalanceLinearLayout;
    private RelativeLayout myBalanceRelativeLayout;
    private ImageView spinBannerImageView, scratchBannerImageView, captchaBannerImageView, watchBannerImageView, shareBannerImageView;

    /**
     * Starts at 0 and is overwritten from the user's "scratchCount" field once getUserInfo
     * succeeds; both scratch entry points send it as the "ScratchCount" extra, so a tap before the
     * read finishes sends 0.
     */
    private int mScratchCount = 0;
    /**
     * Empty until getUserInfo copies the "userId" field; the share banner ignores taps while it is
     * empty, so no invite link is built without an id.
     */
    private String mLoggedInUserId = "";
    private AppCompatButton redeemButton;

    /**
     * Stays null when the footer banner string is empty, which is why every lifecycle call on it
     * is null-checked.
     */
    private AdView mAdView;

    // Credits the inviting user with bonus points, then clears the stored invite
    private void updateBonusPoints(String referedBy) {
        // Finds the inviter by the "userId" field, not by document id, so every document with that
        // field value gets the bonus. If none match, the loop does nothing but the preferences are
        // still cleared.
        CollectionReference userReference = FirebaseFirestore.getInstance().collection("Users");

        // Passing the activity as the first argument scopes the listener to it, so the callback is
        // dropped if the activity stops first; the preference then survives and the next onStart
        // tries again.
        userReference.whereEqualTo("userId", referedBy).get().addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                for (DocumentSnapshot document : task.getResult()) {
                    Map<String, Object> userPointsData = new HashMap<>();
                    // FieldValue.increment adds on the server, so concurrent credits do not
                    // overwrite each other. For example, 120 points becomes 170, and a missing
                    // field becomes 50. The merge keeps all other user fields.
                    userPointsData.put("userPoints", FieldValue.increment(50));
                    userReference.document(document.getId()).set(userPointsData, SetOptions.merge());
                }
                // Clears the whole "share_prefs" file, not only the "invitedby" key. This is what
                // stops onStart from paying the same bonus on the next start. It runs only when
                // the query succeeded.
                SharedPreferences sharedPreferences = getSharedPreferences("share_prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.clear();
                    editor.commit();
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStop() {
        Tovuti.from(this).stop();
        super.onStop();
    }

    @Override
    protected void onStart() {
        SharedPreferences sharedPreferences = getSharedPreferences("share_prefs", MODE_PRIVATE);
        String referredBy = sharedPreferences.getString("invitedby", "");
        if (referredBy != null && referredBy.length() > 0)
            updateBonusPoints(referredBy);
        super.onStart();
    }

    /**
     * Returns false when there is no active network or when it is not connected; the retry button
     * in internetAlertShow uses it to decide whether to show the alert again.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // The receiver field is set by its initializer before onCreate runs, so it is non-null
        // here; onDestroy unregisters it.
        registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The banner ad is only requested when the footer ad string resource is non-empty;
        // otherwise mAdView is never assigned.
        if (!TextUtils.isEmpty(getString(R.string.banner_home_footer))) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        mFirestore = FirebaseFirestore.getInstance();
        FirebaseAuth mFirebaseAuth = FirebaseAuth.getInstance();
        // Captured once; if no user is signed in this stays null and getUserInfo loads nothing,
        // leaving the header empty.
        mFirebaseUser = mFirebaseAuth.getCurrentUser();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's hamburger icon to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.getHeaderView(0);

        nameTextView = findViewById(R.id.nameTextView);
        profileCircleImageView = findViewById(R.id.profileCircleImageView);
        redeemButton = findViewById(R.id.redeemButton);

        // Several views lead to the same screen: redeem button and balance row go to
        // RedeemDetailsActivity, while profile row and balance card go to ProfileDetailsActivity.
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, RedeemDetailsActivity.class));
            }
        });
        pastTransactionsLinearLayout = findViewById(R.id.pastTransactionsLinearLayout);
        myProfileLinearLayout = findViewById(R.id.myProfileLinearLayout);
        myBalanceLinearLayout = findViewById(R.id.myBalanceLinearLayout);
        myBalanceRelativeLayout = findViewById(R.id.myBalanceRelativeLayout);
        myProfileLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, ProfileDetailsActivity.class));
            }
        });
        myBalanceLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, RedeemDetailsActivity.class));
            }
        });
        myBalanceRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, ProfileDetailsActivity.class));
            }
        });
        pastTransactionsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, PastTransactionsActivity.class));
            }
        });
        mFlipperLayout = findViewById(R.id.flipper_layout);
        imageSlider = findViewById(R.id.imageSlider);
        advertisementImageSlider = findViewById(R.id.advertisementImageSlider);

        spinRelativeLayout = findViewById(R.id.spinRelativeLayout);
        scratchRelativeLayout = findViewById(R.id.scratchRelativeLayout);
        captchaRelativeLayout = findViewById(R.id.captchaRelativeLayout);
        viewAllOffersTextView = findViewById(R.id.viewAllOffersTextView);
        balanceTextView = findViewById(R.id.balanceTextView);
        vieAllAdvertisementTextView = findViewById(R.id.vieAllAdvertisementTextView);
        myBalanceTextView = findViewById(R.id.myBalanceTextView);

        offersLinearLayout = findViewById(R.id.offersLinearLayout);
        videosLinearLayout = findViewById(R.id.videosLinearLayout);

        spinLinearLayout = findViewById(R.id.spinLinearLayout);
        captchaLinearLayout = findViewById(R.id.captchaLinearLayout);
        aboutUsLinearLayout = findViewById(R.id.aboutUsLinearLayout);
        privacyPolicyLinearLayout = findViewById(R.id.privacyPolicyLinearLayout);
        checkUpdateLinearLayout = findViewById(R.id.checkUpdateLinearLayout);
        rateUsLinearLayout = findViewById(R.id.rateUsLinearLayout);

        watchEarnRelativeLayout = findViewById(R.id.watchEarnRelativeLayout);
        spinBannerRelativeLayout = findViewById(R.id.spinBannerRelativeLayout);
        spinBannerImageView = findViewById(R.id.spinBannerImageView);
        scratchBannerRelativeLayout = findViewById(R.id.scratchBannerRelativeLayout);
        scratchBannerImageView = findViewById(R.id.scratchBannerImageView);

        captchaBannerRelativeLayout = findViewById(R.id.captchaBannerRelativeLayout);
        captchaBannerImageView = findViewById(R.id.captchaBannerImageView);
        watchBannerRelativeLayout = findViewById(R.id.watchBannerRelativeLayout);
        watchBannerImageView = findViewById(R.id.watchBannerImageView);

        shareBannerRelativeLayout = findViewById(R.id.shareBannerRelativeLayout);
        shareBannerImageView = findViewById(R.id.shareBannerImageView);

        // Builds and shares an invite link only after getUserInfo has set the logged-in id; until
        // then the tap is ignored.
        shareBannerRelativeLayout.setOnClickListener(v ->
        {
            if (mLoggedInUserId != null && mLoggedInUserId.length() > 0)
                getDynamicLink(mLoggedInUserId);
        });

        watchEarnRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, WatchEarnActivity.class));
            }
        });

        watchBannerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, WatchEarnActivity.class));
            }
        });

        aboutUsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://about.example/home");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browserIntent);
            }
        });

        privacyPolicyLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://privacy.example/home?read_current=1");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browserIntent);
            }
        });

        // Check-update and rate-us both open the same store listing in whatever app handles
        // ACTION_VIEW for that link.
        checkUpdateLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.syretra.tflex&hl=en_IN");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browserIntent);
            }
        });

        rateUsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.syretra.tflex&hl=en_IN");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browserIntent);
            }
        });

        spinRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, SpinActivity.class));
            }
        });

        spinLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, SpinActivity.class));
            }
        });

        spinBannerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, SpinActivity.class));
            }
        });

        // The scratch tile and scratch banner pass the same cached count, read from the user
        // document at the most recent getUserInfo success.
        scratchRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, ScratchActivity.class);
                intent.putExtra("ScratchCount", mScratchCount);
                startActivity(intent);

            }
        });

        scratchBannerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, ScratchActivity.class);
                intent.putExtra("ScratchCount", mScratchCount);
                startActivity(intent);
            }
        });

        captchaRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, CaptchaActivity.class));
            }
        });

        captchaLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, CaptchaActivity.class));
            }
        });

        captchaBannerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, CaptchaActivity.class));
            }
        });

        viewAllOffersTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, OfferListActivity.class));
            }
        });

        offersLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, OfferListActivity.class));
            }
        });

        vieAllAdvertisementTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, AdvertisementListActivity.class));
            }
        });

        videosLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, AdvertisementListActivity.class));
            }
        });

    }

    /**
     * Receives CONNECTIVITY_ACTION broadcasts while registered, which spans onCreate to onDestroy,
     * so it also fires while the activity is in the background.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
            boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);

            NetworkInfo currentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            NetworkInfo otherNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

            // Uses the network info extra when it is present and falls back to
            // EXTRA_NO_CONNECTIVITY when it is absent. For example, info present but not connected
            // means offline; no info and noConnectivity false means online, so nothing is shown.
            if (currentNetworkInfo != null ? !currentNetworkInfo.isConnected() : noConnectivity) {
                // The blocking dialog is skipped while the activity is finishing, but the snackbar
                // below is still shown.
                if (!isFinishing())
                    internetAlertShow();
                Snackbar snackbar = Snackbar.make(findViewById(R.id.parentRelativeLayout), getString(R.string.noInternetConnStr),
                        Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(Color.RED);
                snackbar.show();
            }
        }
    };

    /**
     * Builds a non-cancelable dialog with only the retry button visible. Retry closes it and calls
     * itself again while isNetworkConnected is false, so the dialog keeps coming back until a
     * connection exists.
     */
    private void internetAlertShow() {
        SmartDialogBuilder smartDialogBuilder = new SmartDialogBuilder(this)
                .setTitle("Sorry!")
                .setSubTitle("Your internet connection is not working.")
                .setCancalable(false)
                .setNegativeButtonHide(true) //hide cancel button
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
                });

        SmartDialog smartDialog = smartDialogBuilder.build();
        smartDialog.show();
    }

    /**
     * Puts the user id in the link's "invitedby" query parameter, the same name as the preference
     * key onStart reads. buildDynamicLink assembles the long link on the device without a network
     * call.
     */
    private void getDynamicLink(String invitedby) {
        String BASE_URI = "https://invite.example/?invitedby=" + invitedby;

        Uri uri = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(BASE_URI))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                .buildDynamicLink()
                .getUri();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_TEXT, uri.toString());
        sendIntent.setType("text/plain");

        // Shares as plain text only when some app handles ACTION_SEND; without the check,
        // startActivity would throw ActivityNotFoundException.
        if (sendIntent.resolveActivity(getPackageManager()) != null)
            startActivity(sendIntent);
    }

    /**
     * Runs on every successful offers read, so each resume replaces the slider's adapter with a
     * new one over the fresh list and restarts auto-cycling.
     */
    private void setOffersLayout(List<Offers> list) {
        OfferSliderAdapter adapter = new OfferSliderAdapter(DashboardActivity.this, list);

        imageSlider.setSliderAdapter(adapter);

        imageSlider.setIndicatorAnimation(IndicatorAnimations.SLIDE); //set indicator animation by using SliderLayout.IndicatorAnimations. :WORM or THIN_WORM or COLOR or DROP or FILL or NONE or SCALE or SCALE_DOWN or SLIDE and SWAP!!
        imageSlider.setSliderTransformAnimation(SliderAnimations.CUBEINROTATIONTRANSFORMATION);
        imageSlider.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        imageSlider.setIndicatorSelectedColor(Color.WHITE);
        imageSlider.setIndicatorUnselectedColor(Color.GRAY);
        imageSlider.startAutoCycle();

        // Tapping an indicator dot jumps the slider straight to that page.
        imageSlider.setOnIndicatorClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position) {
                imageSlider.setCurrentPagePosition(position);
            }
        });
    }

    /**
     * Same setup as setOffersLayout, applied to the advertisement slider with its own adapter
     * type.
     */
    private void setAdvertisementSetLayout(List<Advertisements> list) {
        AdvertisementSliderAdapter adapter = new AdvertisementSliderAdapter(DashboardActivity.this, list);

        advertisementImageSlider.setSliderAdapter(adapter);

        advertisementImageSlider.setIndicatorAnimation(IndicatorAnimations.SLIDE); //set indicator animation by using SliderLayout.IndicatorAnimations. :WORM or THIN_WORM or COLOR or DROP or FILL or NONE or SCALE or SCALE_DOWN or SLIDE and SWAP!!
        advertisementImageSlider.setSliderTransformAnimation(SliderAnimations.CUBEINROTATIONTRANSFORMATION);
        advertisementImageSlider.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        advertisementImageSlider.setIndicatorSelectedColor(Color.WHITE);
        advertisementImageSlider.setIndicatorUnselectedColor(Color.GRAY);
        advertisementImageSlider.startAutoCycle();

        advertisementImageSlider.setOnIndicatorClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position) {
                advertisementImageSlider.setCurrentPagePosition(position);
            }
        });
    }

    /**
     * An empty collection only logs and leaves whatever the slider showed before. A failure shows
     * a toast and also leaves the slider unchanged.
     */
    private void getOffers() {

        FirebaseFirestore.getInstance().collection("Offers").get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        if (queryDocumentSnapshots.isEmpty()) {
                            Log.d(TAG, "onSuccess: LIST EMPTY");
                            return;
                        } else {


                            // toObjects maps each document onto an Offers instance in query order,
                            // and the slider shows them in that order.
                            List<Offers> list = queryDocumentSnapshots.toObjects(Offers.class);

                            if (list != null && list.size() > 0) {

                                setOffersLayout(list);
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(getApplicationContext(), "Error getting data!!!", Toast.LENGTH_LONG).show();
                    }
                });

    }

    private void getAdvertisement() {
        // Same flow as getOffers, for the "Advertisements" collection and the advertisement
        // slider.
        FirebaseFirestore.getInstance().collection("Advertisements").get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    if (queryDocumentSnapshots.isEmpty()) {
                        Log.d(TAG, "onSuccess: LIST EMPTY");
                        return;
                    } else {


                        List<Advertisements> list = queryDocumentSnapshots.toObjects(Advertisements.class);

                        if (list != null && list.size() > 0) {
                            setAdvertisementSetLayout(list);
                        }
                    }
                })
                .addOnFailureListener(e ->
                        Toast.makeText(getApplicationContext(), "Error getting data!!!", Toast.LENGTH_LONG).show());
    }

    /**
     * Loads each banner image by matching its "bannerName" to one of five fixed views. Names
     * outside invite, watch, captcha, spin and scratch are ignored. If two documents share a name,
     * the later one in the result wins.
     */
    private void getBanner() {
        FirebaseFirestore.getInstance().collection("Banners").get()
        .addOnSuccessListener(queryDocumentSnapshots -> {
            if (queryDocumentSnapshots.isEmpty()) {
                Log.d(TAG, "onSuccess: LIST EMPTY");
            } else {
                List<Banner> list = queryDocumentSnapshots.toObjects(Banner.class);
                if (list != null && list.size() > 0) {
                    for(Banner banner : list) {

                        final String bannerName = banner.getBannerName();
                        switch (bannerName){
                            case "invite":{
                                // Glide shows the placeholder drawable until the image arrives,
                                // and center-crops the result to fill the view.
                                Glide.with(DashboardActivity.this).load(banner.getBannerImgUrl()).centerCrop()
                                        .placeholder(R.drawable.user).into(shareBannerImageView);
                                break;
                            }
                            case "watch":{
                                Glide.with(DashboardActivity.this).load(banner.getBannerImgUrl()).centerCrop()
                                        .placeholder(R.drawable.user).into(watchBannerImageView);
                                break;
                            }
                            case "captcha":{
                                Glide.with(DashboardActivity.this).load(banner.getBannerImgUrl()).centerCrop()
                                        .placeholder(R.drawable.user).into(captchaBannerImageView);
                                break;
                            }
                            case "spin":{
                                Glide.with(DashboardActivity.this).load(banner.getBannerImgUrl()).centerCrop()
                                        .placeholder(R.drawable.user).into(spinBannerImageView);
                                break;
                            }
                            case "scratch":{
                                Glide.with(DashboardActivity.this).load(banner.getBannerImgUrl()).centerCrop()
                                        .placeholder(R.drawable.user).into(scratchBannerImageView);
                                break;
                            }
                        }
                    }
                }
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(getApplicationContext(), "Error getting data!!!", Toast.LENGTH_LONG).show();
                    }
                });
    }


    @Override
    public void onPause() {
        // Pauses the ad's refresh while the screen is not in the foreground; onResume resumes it.
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onDestroy() {

        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mConnReceiver != null)
            unregisterReceiver(mConnReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        if (mAdView != null) {
            mAdView.resume();
        }
        getUserInfo();
        getOffers();
        getAdvertisement();
        getBanner();
        super.onResume();
    }

    /**
     * Finds the user document by the signed-in phone number and fills the header, the balance text
     * and the cached scratch count and user id. It then checks whether the daily counters need a
     * reset.
     */
    private void getUserInfo() {
        if (mFirebaseUser != null) {
            String phoneNumber = mFirebaseUser.getPhoneNumber();
            CollectionReference userReference = mFirestore.collection("Users");

            userReference.whereEqualTo("userPhoneNumber", phoneNumber).get().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    for (DocumentSnapshot document : task.getResult()) {

                        // Points and scratch count come back from Firestore as Long and are
                        // narrowed to int for display and for the intent extra.
                        mScratchCount = document.getLong("scratchCount").intValue();
                        myBalanceTextView.setText("My Balance" + "\n" + String.valueOf(document.getLong("userPoints").intValue()));
                        mLoggedInUserId = document.getString("userId");
                        nameTextView.setText(document.getString("userName"));

                        Glide.with(DashboardActivity.this).load(document.getString("userImage")).centerCrop()
                                .placeholder(R.drawable.user).into(profileCircleImageView);

                        // Maps the same document onto User only to read its timestamp, the time of
                        // the last counter reset.
                        User user = document.toObject(User.class);
                        if (user.getTimestamp() != null) {

                            // Both dates are cut down to yyyy-MM-dd and parsed back to midnight,
                            // so only the calendar day counts. For example, a reset at 23:50
                            // yesterday checked at 00:10 today gives a gap of 1 and triggers a
                            // reset; a reset earlier today gives 0 and leaves the counters as they
                            // are.
                            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            final String serverDate = sdf.format(user.getTimestamp());
                            final String systemDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

                            Log.v("Server date: ", serverDate);
                            Log.v("System date: ", systemDate);
                            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                // The day gap comes from DaysHelper.daysBetween; a ParseException
                                // is only printed, so a bad date skips the reset.
                                long differ = DaysHelper.daysBetween(myFormat.parse(serverDate), myFormat.parse(systemDate));
                                Log.e("DashboardActivity", "Gap Days: " + String.valueOf(differ));
                                // A new day has started since the last reset: restore the daily counters
                                if (differ > 0) {
                                    Map<String, Object> videoCountData = new HashMap<>();
                                    videoCountData.put("videoCount", 20);
                                    videoCountData.put("spinCount", 100);
                                    videoCountData.put("scratchCount", 100);
                                    videoCountData.put("captchaCount", 100);
                                    // Storing the server time as the new timestamp makes the next
                                    // check compare against today, so the reset happens at most
                                    // once per calendar day. The merge keeps points and profile
                                    // fields.
                                    videoCountData.put("timestamp", FieldValue.serverTimestamp());
                                    userReference.document(document.getId()).set(videoCountData, SetOptions.merge());
                                    // Re-runs the lookup right after sending the merge, without
                                    // waiting for it to finish, so the views are filled again from
                                    // the user document.
                                    getUserInfo();
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }





}
