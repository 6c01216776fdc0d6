/*
 * Offers ten website tiles, each unlocked by watching a rewarded Unity ad. When the ad completes,
 * the tapped site opens in a full-screen WebView dialog that cannot be dismissed until web_time
 * milliseconds have been counted. onCreate loads the ten URLs from Data/web, then the timing,
 * reward and ad ids from Data/main. The click field carries the tapped tile from the click
 * listener to the ad finish callback, and count tracks finished tiles. Back with every tile
 * finished adds web_reward to the user's Wallet and sets a website flag; otherwise it asks before
 * leaving with no reward.
 */
package com.elmetro.SGD;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WebsiteActivity extends AppCompatActivity {

    private ImageView imageViews[];
    /**
     * Tile ids in display order. The array's length of ten sizes urls and imageViews and is the
     * number of completions needed for the reward.
     */
    private int[] ids = {R.id.web1,R.id.web2, R.id.web3, R.id.web4, R.id.web5,
            R.id.web6, R.id.web7,R.id.web8, R.id.web9, R.id.web10};
    private String[] urls;
    /**
     * click is the index of the last tapped tile, read when an ad finishes; count is how many
     * tiles have completed their watch time.
     */
    private int click=0, count=0;
    private Dialog dialog;
    private Handler handler;
    private String web_sec,reward_point,email,reward_id,ads;
    private FirebaseFirestore db;
    private ProgressDialog progressDialog;
    private IUnityAdsListener adsListener;
    private OnFailureListener failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website);

        handler = new Handler();
        db = FirebaseFirestore.getInstance();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Retrieving Data...");
        progressDialog.setCancelable(false);
        failed = new StoreFailure(progressDialog);

        UnityAds.initialize(this, HomeActivity.app_id,LeoAds.isTestMode);

        urls = new String[ids.length];
        imageViews = new ImageView[ids.length];
        for (int i=0;i<ids.length;i++){
            imageViews[i] = findViewById(ids[i]);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.contains("email")) {
            email = preferences.getString("email","");
        }

        // Registered with UnityAds itself rather than with a view, which is why onDestroy removes
        // it.
        UnityAds.addListener(adsListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {

            }

            @Override
            public void onUnityAdsStart(String placementId) {

            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                // A completed ad opens the tile recorded in click. A skipped or failed ad only
                // closes the progress dialog and says why, leaving the tile enabled for another
                // try.
                if (finishState== UnityAds.FinishState.COMPLETED){
                    showWebsite(click);
                }else if (finishState== UnityAds.FinishState.SKIPPED){
                    progressDialog.dismiss();
                    showToast("You skipped the Ads...");
                }else {
                    progressDialog.dismiss();
                    showToast("Failed to Load Ads, Try after sometime...");
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

            }
        });

        progressDialog.show();
        db.collection("Data").document("web").get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // Fields url1 to url10 fill urls[0] to urls[9], so tile i opens url(i+1).
                        for (int i=1;i<=ids.length;i++){
                            urls[i-1]=documentSnapshot.getString("url"+i);
                        }

                        // Read only after Data/web succeeds, and the progress dialog closes only
                        // when this second read succeeds.
                        db.collection("Data")
                                .document("main")
                                .get()
                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                                        web_sec = documentSnapshot.getString("web_time");
                                        reward_point = documentSnapshot.getString("web_reward");
                                        reward_id = documentSnapshot.getString("rewardid");
                                        ads = documentSnapshot.getString("bannerid");

                                        UnityAds.initialize(WebsiteActivity.this, HomeActivity.app_id,LeoAds.isTestMode);
                                        UnityBanners.loadBanner(WebsiteActivity.this, ads);
                                        final RelativeLayout ads_layout = findViewById(R.id.lol);
                                        final RelativeLayout ads_layout_1 = findViewById(R.id.lol_1);
                                        UnityBanners.setBannerListener(new IUnityBannerListener() {
                                            @Override
                                            public void onUnityBannerLoaded(String placementId, View view) {
                                                // Both banner slots are cleared, but the banner view
                                                // is added only to lol.
                                                ads_layout.removeAllViews();
                                                ads_layout_1.removeAllViews();
                                                ads_layout.addView(view);
                                            }

                                            @Override
                                            public void onUnityBannerUnloaded(String placementId) {

                                            }

                                            @Override
                                            public void onUnityBannerShow(String placementId) {

                                            }

                                            @Override
                                            public void onUnityBannerClick(String placementId) {

                                            }

                                            @Override
                                            public void onUnityBannerHide(String placementId) {

                                            }

                                            @Override
                                            public void onUnityBannerError(String placementId) {

                                            }
                                        });

                                        progressDialog.dismiss();

                                    }
                                }).addOnFailureListener(failed);
                    }
                }).addOnFailureListener(failed);

        for (int i=0;i<ids.length;i++){
            // Copied to a final local so each listener keeps its own tile index.
            final int finalI = i;
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click = finalI;
                    // reward_id stays null until Data/main has loaded. If the ad is not ready,
                    // this tap only requests a load and shows nothing; a later tap plays it.
                    if (UnityAds.isReady(reward_id)) {
                        progressDialog.dismiss();
                        UnityAds.show(WebsiteActivity.this,reward_id);
                    }
                    else {
                        UnityAds.load(reward_id);
                    }
                }
            });
        }

    }

    private void showWebsite(int position){
        // web_sec holds milliseconds, so "30000" reads as 30sec here, with integer division
        // dropping any remainder.
        showToast("Watch video for "+Integer.parseInt(web_sec)/1000+"sec to earn reward...");
        dialog = new Dialog(this,android.R.style.Theme_Light_NoTitleBar);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        WebView web = new WebView(this);
        web.loadUrl(urls[position]);
        dialog.setContentView(web,params);
        // Kept uncancelable until countWatchTime reaches web_sec, so Back cannot close the site
        // early.
        dialog.setCancelable(false);
        dialog.show();
        countWatchTime(0);
    }

    /**
     * Counts watch time in 1000 ms steps by reposting itself on the main-thread handler. With
     * web_sec "30000" it runs at 0, 1000, up to 30000, so it finishes about 30 s after the dialog
     * opened, not after the page finished loading. On finishing it makes the dialog cancelable,
     * disables and dims the tile so further taps do nothing, and increments count.
     */
    private void countWatchTime(final int time){
        if (time>=Integer.parseInt(web_sec)){
            dialog.setCancelable(true);
            showToast("Task Completed...");
            imageViews[click].setEnabled(false);
            imageViews[click].setAlpha(0.5f);
            count++;

        }else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countWatchTime(time+1000);
                }
            },1000);
        }
    }

    private void showToast(String text){
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // The reward is paid only once count reaches ten; finished tiles are disabled against
        // repeat taps.
        if (count>=ids.length){
            progressDialog.show();
            db.collection("Users").document(email)
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            // Wallet is stored as a string. For example, "1.5" plus web_reward
                            // "0.25" gives 1.75, which is written back as "1.75".
                            double amount = Double.parseDouble(documentSnapshot.getString("Wallet"));
                            amount += Double.parseDouble(reward_point);
                            // "#.###" keeps at most three decimals, so 0.1+0.2 becomes "0.3".
                            // Locale.ROOT forces a '.' separator so Double.parseDouble can read
                            // the value back on the next reward.
                            final DecimalFormat format = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.ROOT));
                            db.collection("Users")
                                    .document(email)
                                    .update("Wallet",format.format(amount))
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // The website flag is written only after the Wallet
                                            // update succeeds, and home opens only after both
                                            // writes succeed.
                                            db.collection("Users")
                                                    .document(email)
                                                    .update("website","1")
                                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                        @Override
                                                        public void onSuccess(Void aVoid) {
                                                            progressDialog.dismiss();
                                                            openHome();

                                                        }
                                                    }).addOnFailureListener(failed);
                                        }
                                    }).addOnFailureListener(failed);

                        }
                    }).addOnFailureListener(failed);
        }else {
            // The remaining count is ids.length-count; with seven tiles done the message says 3
            // left.
            new AlertDialog.Builder(this)
                    .setTitle("Cancel")
                    .setMessage("If u go back now, you will not receive any reward, Total "+(ids.length-count)+" website left to watch...")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openHome();

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate, so this activity's ad callbacks stop once it is
        // destroyed.
        UnityAds.removeListener(adsListener);
    }

    private void openHome(){
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
