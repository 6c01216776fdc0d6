package com.elmetro.SGD;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Objects;

import test.jinesh.captchaimageviewlib.CaptchaImageView;

/**
 * Runs a captcha-solving screen that credits a fixed reward per correct answer. On creation it
 * reads the user's Wallet and c_count from Users/{email}, with email taken from default shared
 * preferences. Only after that succeeds does it read captcha_rate, captcha_total and bannerid from
 * Data/main, load a Unity banner and dismiss the progress dialog. count is the number of solves
 * left: each correct answer decrements it, adds the rate to the wallet, and writes both back as
 * strings. Back navigation opens HomeActivity and finishes this screen.
 */
public class CaptchaActivity extends AppCompatActivity {

    private CaptchaImageView captchaImageView;
    private FirebaseFirestore db;
    private EditText editText;
    private TextView rate_tv,wallet_tv,count_tv;
    /**
     * count starts at 0, so a click before the user document has loaded gets the limit message.
     */
    private int count = 0;
    /**
     * email is set only if the preference exists; otherwise it stays null when used as the
     * document ID.
     */
    private String wallet = "", rate = "", email, total ="" , banner ="";
    private ProgressDialog progressDialog;
    /**
     * true until the banner listener reports a loaded banner.
     */
    private boolean first = true;
    /**
     * One listener instance, built around the progress dialog, is attached to both Firestore
     * reads.
     */
    private OnFailureListener failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);

        db = FirebaseFirestore.getInstance();

        TextView captcha = findViewById(R.id.captcha_btn);
        editText = findViewById(R.id.captcha_edit_text);
        rate_tv =findViewById(R.id.captcha_rate);
        wallet_tv =findViewById(R.id.captcha_wallet);
        count_tv =findViewById(R.id.captcha_no);


        ImageView refreshCaptcha = findViewById(R.id.refresh);

        captchaImageView = findViewById(R.id.captcha_view);
        captchaImageView.setCaptchaType(2);

        // UnityAds is initialized here and again once the data document arrives.
        UnityAds.initialize(this, HomeActivity.app_id, LeoAds.isTestMode);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Retrieving Data...");
        // The dialog cannot be cancelled and is dismissed only at the end of the inner success
        // callback, so a failed read leaves dismissal to the failure listener.
        progressDialog.setCancelable(false);
        failed = new StoreFailure(progressDialog);

        final RelativeLayout ads_layout =findViewById(R.id.xxz);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if(prefs.contains("email")){
            email = prefs.getString("email","");
        }

        progressDialog.show();
        // The reads are nested, so rate, total and banner are fetched only after wallet and count
        // are set.
        db.collection("Users").document(email).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                wallet = documentSnapshot.getString("Wallet");
                // c_count is stored as a string; if it is missing, requireNonNull throws and the
                // inner read never starts.
                count = Integer.parseInt(Objects.requireNonNull(documentSnapshot.getString("c_count")));

                wallet_tv.setText(wallet);

                db.collection("Data").document("main").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        rate = documentSnapshot.getString("captcha_rate");
                        total = documentSnapshot.getString("captcha_total");
                        banner = documentSnapshot.getString("bannerid");

                        UnityAds.initialize(CaptchaActivity.this, HomeActivity.app_id, LeoAds.isTestMode);

                        // Loads a banner only while none has loaded yet, since the loaded callback
                        // clears first.
                        if (first)
                            UnityBanners.loadBanner(CaptchaActivity.this, banner);

                        UnityBanners.setBannerListener(new IUnityBannerListener() {
                            @Override
                            public void onUnityBannerLoaded(String s, View view) {
                                first = false;
                                // Clears the container so that a loaded banner replaces any
                                // earlier one instead of stacking.
                                ads_layout.removeAllViews();
                                ads_layout.addView(view);
                            }

                            @Override
                            public void onUnityBannerUnloaded(String s) {

                            }

                            @Override
                            public void onUnityBannerShow(String s) {

                            }

                            @Override
                            public void onUnityBannerClick(String s) {

                            }

                            @Override
                            public void onUnityBannerHide(String s) {

                            }

                            @Override
                            public void onUnityBannerError(String s) {
                                // On an error, the same banner ID is requested again.
                                UnityBanners.loadBanner(CaptchaActivity.this, banner);
                            }
                        });

                        rate_tv.setText("$"+rate);
                        // Shows solves left over the total, for example "7/10".
                        count_tv.setText(count+"/"+total);
                        progressDialog.dismiss();
                    }
                }).addOnFailureListener(failed);
            }
        }).addOnFailureListener(failed);


        refreshCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaImageView.regenerate();
            }
        });

        captcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A count of 0 blocks every attempt, whether the limit is used up or the data has
                // not loaded.
                if(count==0){
                    Toast.makeText(CaptchaActivity.this,"Captcha Limit is completed...",Toast.LENGTH_SHORT).show();
                }else{
                    String captcha = editText.getText().toString().trim();

                    if (captcha.isEmpty()) {
                        editText.requestFocus();
                        editText.setError("Captcha required");
                    } else {
                        // The input is cleared before checking, because the typed text is already
                        // held in the local captcha; the match uses equals, so it is
                        // case-sensitive.
                        editText.setText("");
                        if (captcha.equals(captchaImageView.getCaptchaCode())) {
                            new AlertDialog.Builder(CaptchaActivity.this)
                                    .setMessage("Congrats, you won $"+rate)
                                    .setCancelable(false)
                                    .setPositiveButton("Ok Cool", null)
                                    .show();

                            // Written back as a string, the same form that is parsed from c_count
                            // on load.
                            count --;
                            count_tv.setText(count+"/"+total);
                            db.collection("Users").document(email).update("c_count", String.valueOf(count));

                            // For example, wallet "0.125" plus rate "0.01" gives 0.135.
                            double wallet_value = Double.parseDouble(wallet) + Double.parseDouble(rate);

                            // "#.###" keeps at most three decimals and ROOT symbols force a '.'
                            // separator, so the stored string parses again on the next credit; 0.1
                            // + 0.2 (0.30000000000000004) is stored as "0.3".
                            DecimalFormat df = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.ROOT));

                            wallet = df.format(wallet_value);
                            wallet_tv.setText(wallet);

                            db.collection("Users").document(email).update("Wallet", wallet);


                        } else {
                            new AlertDialog.Builder(CaptchaActivity.this)
                                    .setMessage("Better luck next time")
                                    .setCancelable(false)
                                    .setPositiveButton("Try again", null)
                                    .show();


                        }
                        // A new code is generated after both a right and a wrong answer, so the
                        // same code cannot be submitted twice.
                        captchaImageView.regenerate();
                    }
                }

            }
        });
    }

    /**
     * Opens HomeActivity and finishes, rather than returning to whatever screen is below in the
     * back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
