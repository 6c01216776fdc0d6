/*
 * Shows the user's wallet balance and four checkboxes that act as tabs, each swapping the Paypal,
 * Bank, Bkash or History fragment into wallet_fragment. getDetails first reads the Data/main
 * document for the banner placement and withdraw limit. It then reads the Users document keyed by
 * the stored email for the Wallet balance, and only after that opens the Paypal tab. The amount,
 * limit and email fields are shared with showTab, which hands them to each fragment as arguments.
 * A tab opened before both reads finish therefore gets the empty-string defaults.
 */
package com.elmetro.SGD;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

public class WalletActivity extends AppCompatActivity {

    /**
     * Public static so the balance view can be reached from outside this activity; it is set again
     * on every onCreate.
     */
    public static TextView money;
    private CheckBox paypal;
    private FirebaseFirestore db;
    private ProgressDialog progressDialog;
    /**
     * Initialised to "" so bundles built before the Firestore reads return carry empty strings
     * instead of null.
     */
    private String email="",amount="" ,ads="", limit="";
    private OnFailureListener failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        money = findViewById(R.id.wallet_amount);
        paypal = findViewById(R.id.paypal_wallet);
        CheckBox bank = findViewById(R.id.bank_wallet);
        CheckBox bkash = findViewById(R.id.bkash_wallet);
        CheckBox history = findViewById(R.id.history_wallet);

        UnityAds.initialize(this,HomeActivity.app_id);
        db = FirebaseFirestore.getInstance();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Retrieving Data...");
        progressDialog.setCancelable(false);
        // One failure listener serves both nested reads and is given the progress dialog. On the
        // success path the dialog is dismissed only after the inner read.
        failed = new StoreFailure(progressDialog);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // email stays "" when none has been saved, and that value is used as the Users document
        // id.
        if (preferences.contains("email")) {
            email = preferences.getString("email","");
        }
        // onCreate already runs on the main thread, so runOnUiThread calls getDetails immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getDetails();
            }
        });
        // Indices line up: checkbox i shows fragments[i], and these same instances are reused on
        // every tap of that tab.
        final CheckBox[] arr = {paypal,bank,bkash,history};
        final Fragment[] fragments = {new Paypal(),new Bank(),new Bkash(),new History()};

        paypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(0,arr,fragments);
            }
        });
        bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(1,arr,fragments);
            }
        });
        bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(2,arr,fragments);
            }
        });
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(3,arr,fragments);
            }
        });

    }

    /**
     * Makes the checkboxes behave like radio buttons: only index k ends up checked, even when the
     * tap had just unchecked it. It then passes the latest amount, limit and email to fragments[k]
     * and swaps that fragment into the container.
     */
    private void showTab(int k, CheckBox[] arr, Fragment[] fragments){
        for (int i=0;i<arr.length;i++){
            if (i==k)
                arr[i].setChecked(true);
            else arr[i].setChecked(false);
        }
        Bundle bundle = new Bundle();
        bundle.putString("amount",amount);
        bundle.putString("limit",limit);
        bundle.putString("email",email);
        Fragment fragment = fragments[k];
        fragment.setArguments(bundle);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.wallet_fragment,fragment)
                .commit();

    }

    private void getDetails(){
        // Not cancelable, and only dismissed once the user's balance has arrived and the Paypal
        // tab is open.
        progressDialog.show();
        db.collection("Data").document("main")
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        ads = documentSnapshot.getString("bannerid");
                        limit = documentSnapshot.getString("withdrawlimit");

                        UnityAds.initialize(WalletActivity.this, HomeActivity.app_id);
                        UnityBanners.loadBanner(WalletActivity.this, ads);
                        final RelativeLayout ads_layout = findViewById(R.id.ads_cont);
                        // Clearing ads_cont before adding makes a reloaded banner replace the old
                        // one instead of stacking below it.
                        UnityBanners.setBannerListener(new IUnityBannerListener() {
                            @Override
                            public void onUnityBannerLoaded(String placementId, View view) {
                                ads_layout.removeAllViews();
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


                        // This read is nested in the first, so limit is already set when the
                        // bundle below is built.
                        db.collection("Users")
                                .document(email)
                                .get()
                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                                        amount = documentSnapshot.getString("Wallet");
                                        money.setText(amount);
                                        // Checks the Paypal box to match the fragment opened here.
                                        // This is a fresh Paypal instance, not the one held in
                                        // onCreate's array.
                                        paypal.setChecked(true);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("amount",amount);
                                        bundle.putString("limit",limit);
                                        bundle.putString("email",email);
                                        Fragment fragment = new Paypal();
                                        fragment.setArguments(bundle);
                                        getSupportFragmentManager()
                                                .beginTransaction()
                                                .replace(R.id.wallet_fragment,fragment)
                                                .commit();
                                        progressDialog.dismiss();
                                    }
                                }).addOnFailureListener(failed);
                    }
                }).addOnFailureListener(failed);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
