/*
 * Runs a spin-to-win wheel backed by Firestore. getDetails first reads the shared "Data/main"
 * document (spin limit, banner and reward placement ids), then the user's "Users/<email>"
 * document, and only then shows the spin counter, the wallet amount and the spin button. Each
 * click re-reads the user's TotalSpin, decrements it, writes it back and rotates the wheel. When
 * the wheel stops, the listener either offers another spin or adds the won amount to the displayed
 * wallet and saves it. The fields time, total_chances, inters and email are shared between these
 * callbacks.
 */
package com.elmetro.SGD;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.adefruandta.spinningwheel.SpinningWheelView;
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
import java.util.Random;

public class Fragment_Spin extends Fragment {

    private SpinningWheelView spinningWheelView;
    private Button spin;
    private FirebaseFirestore db;
    private TextView times,amount;
    private String chances,wallet,total_chances;
    /**
     * Remaining spins as last read and decremented by the click handler; onStopRotation reads it
     * to decide whether the button comes back.
     */
    private int time=0;
    private View view;
    private ProgressDialog progressDialog;
    /**
     * Document id in the "Users" collection, taken from default SharedPreferences; stays empty
     * when no "email" preference exists.
     */
    private String email="";
    private String ads="";
    private String inters="";
    private OnFailureListener failed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

       view= inflater.inflate(R.layout.fragment__spin,container,false);
        times=view.findViewById(R.id.spin_time);
        amount=view.findViewById(R.id.spin_amount);
        spinningWheelView=view.findViewById(R.id.wheel);
        // The wheel is turned only by the rotate call in the spin click handler below.
        spinningWheelView.setEnabled(false);
        db=FirebaseFirestore.getInstance();
        UnityAds.initialize(getActivity(),HomeActivity.app_id,LeoAds.isTestMode);


        progressDialog=new ProgressDialog(view.getContext());
        progressDialog.setCancelable(false);
        // One failure listener, built around the same progress dialog, is attached to every
        // Firestore read in getDetails.
        failed = new StoreFailure(progressDialog);
        progressDialog.setMessage("Retrieving Data...");

        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getContext());
        if(preferences.contains("email"))
        {email=preferences.getString("email","");}

        // Called from onCreateView, so this runs at once on the UI thread. The reads it starts
        // complete asynchronously, and spin is only touched in those callbacks.
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getDetails();
            }
        });

         spin=view.findViewById(R.id.spin_btn);
         // Hidden until getDetails confirms the user still has spins left.
         spin.setVisibility(View.INVISIBLE);
         spin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the button during a spin blocks a second click until onStopRotation shows
                // it again.
                spin.setVisibility(View.INVISIBLE);
                db.collection("Users").document(email).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                        // The count is re-read from the server on every click, not taken from the
                        // label, and is stored as a string. For example, "3" gives time 2, the
                        // label "2/<limit>" and "2" written back.
                        time = Integer.parseInt(Objects.requireNonNull(documentSnapshot.getString("TotalSpin")));
                        if (time > 0) {
                            time = time - 1;
                            Random rand = new Random();
                            int random = rand.nextInt(100);
                            // The first argument is 50 to 149 depending on the random draw, so
                            // spins do not all stop at the same item.
                            spinningWheelView.rotate(random + 50, 3000, 50);
                            times.setText(time + "/" + total_chances);
                            db.collection("Users").document(email).update("TotalSpin", String.valueOf(time));

                            // After the last spin the button is removed, and onStopRotation will
                            // not show it because time is 0.
                            if (time == 0) {
                                spin.setVisibility(View.GONE);
                            }
                        }


                    }
                });
            }
        });


        spinningWheelView.setOnRotationListener(new SpinningWheelView.OnRotationListener() {
            @Override
            public void onRotation() {
            }

            @Override
            public void onStopRotation(Object item) {
                // Re-shows the button that the click handler hid, but only while spins remain.
                if(time>0) {
                    spin.setVisibility(View.VISIBLE);
                }

                // An item whose text is "free" pays nothing; any other item is treated as a prize
                // whose amount is parsed below.
                if(item.toString().trim().equals("free")) {
                    new AlertDialog.Builder(view.getContext())
                            .setTitle("Better luck next time...")
                            .setCancelable(false)
                            .setPositiveButton("Spin Again", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Shows the ad placement read from "rewardid" if it is ready;
                                // otherwise asks for a load so a later press can show it.
                                if(UnityAds.isReady(inters))
                                {
                                    UnityAds.show(getActivity());
                                }else{
                                    UnityAds.load(inters);
                                }

                            }
                        })
                            .show();

                }else{
                    new AlertDialog.Builder(view.getContext())
                            .setTitle("Congratulations, you won " + item.toString())
                            .setMessage("Click on Finish to add your Reward")
                            .setCancelable(false)
                            .setPositiveButton("Finish", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (UnityAds.isReady(inters)) {
                                        UnityAds.show(getActivity());

                                    } else {
                                        UnityAds.load(inters);
                                    }

                                    // the wheel label carries a 3-character prefix before the amount
                                    float spinvalue=Float.parseFloat(item.toString().substring(3).trim());
                                    // The balance is parsed back from the displayed text, which
                                    // convert wrote with '.' decimals. For example, an item "xx
                                    // 0.25" and a shown balance "1.5" give 1.75.
                                    float balance=Float.parseFloat(amount.getText().toString().trim());
                                    balance=spinvalue+balance;
                                    amount.setText(convert(String.valueOf(balance)));
                                    // The wallet is stored in the same formatted string form that
                                    // getDetails reads back into the label.
                                    db.collection("Users").document(email).update("Wallet",amount.getText().toString().trim());

                                }
                            }).show();
                }




            }
        });


        return view;
    }

    /**
     * Two chained reads: the config document first, then the user document inside its success
     * callback. As a result, total_chances and the ad ids are set before the counter label is
     * built.
     */
    private void getDetails() {
        progressDialog.show();
        db.collection("Data").document("main").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                total_chances = documentSnapshot.getString("spinlimit");
                ads=documentSnapshot.getString("bannerid");
                inters=documentSnapshot.getString("rewardid");
                UnityAds.initialize(getActivity(),HomeActivity.app_id,LeoAds.isTestMode);
                // The banner uses the "bannerid" placement. When it loads, the listener swaps it
                // into SpinActivity's static layout container.
                UnityBanners.loadBanner(getActivity(),ads );
                UnityBanners.setBannerListener(new IUnityBannerListener() {
                    @Override
                    public void onUnityBannerLoaded(String placementId, View view) {
                        // Clears any earlier banner so only the newly loaded one is shown.
                        SpinActivity.layout.removeAllViews();
                        SpinActivity.layout.addView(view);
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
                    public void onUnityBannerError(String message) {

                    }
                });

                db.collection("Users").document(email).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                        wallet = (String) documentSnapshot.get("Wallet");
                        chances = (String) documentSnapshot.get("TotalSpin");
                        times.setText(chances + "/" + total_chances);
                        amount.setText(convert(wallet));
                        // The comparison is on the stored string. Any value other than "0" shows
                        // the button.
                        if(chances.equals("0")){
                            spin.setVisibility(View.GONE);
                            Toast.makeText(view.getContext(),"Come back tomorrow for more Spins...",Toast.LENGTH_SHORT).show();

                        }else{
                            spin.setVisibility(View.VISIBLE);
                        }
                        // The dialog is dismissed only after both reads succeed; a failure in
                        // either goes to the shared failed listener.
                        progressDialog.dismiss();

                    }
                }).addOnFailureListener(failed);
            }
        }).addOnFailureListener(failed);
    }


    /**
     * Formats a numeric string with at most three decimals and no trailing zeros. Locale.ROOT
     * always gives a '.' separator. For example, "2.50" becomes "2.5", "1.23456" becomes "1.235"
     * and "3.0" becomes "3". Non-numeric input throws NumberFormatException.
     */
    private String convert(String s){
        DecimalFormat df = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.ROOT));
        return df.format(Double.parseDouble(s));
    }
}
