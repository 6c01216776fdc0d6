/*
 * Hosts Fragment_Youtube under a "YouTube & Earn" toolbar and decides, when the user leaves,
 * whether to pay a reward. goBack counts entries equal to 1 in Fragment_Youtube.ischecked. If all
 * are 1 it calls openHome(true), which reads videopoint from Data/main, adds it to the Wallet in
 * the user's document and sets youtubeearn to "1". Otherwise a dialog offers to leave with no
 * reward through openHome(false). Both the toolbar back icon and the system Back go through
 * goBack.
 */
package com.elmetro.SGD;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class YoutubeActivity extends AppCompatActivity {

    /**
     * Static, so it keeps its last value across instances and is overwritten only when the
     * launching intent carries a "from" extra.
     */
    public static int from;
    private FirebaseFirestore db;
    private ProgressDialog progressDialog;
    /**
     * Stays "" when no email has been saved, and is used as the Users document id.
     */
    private String email = "";
    private OnFailureListener failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);

        TextView textView = findViewById(R.id.upper_toolbar);
        textView.setText("YouTube & Earn");

        db = FirebaseFirestore.getInstance();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Retrieving Data...");
        progressDialog.setCancelable(false);
        // Shared by both nested reads in openHome; it receives the progress dialog, which the
        // success path dismisses itself.
        failed = new StoreFailure(progressDialog);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.contains("email")) {
            email = preferences.getString("email","");
        }

        if (getIntent().hasExtra("from")){
            from = getIntent().getIntExtra("from",0);
        }
        ImageView imageView = findViewById(R.id.back);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.youtube_frame,new Fragment_Youtube())
                .commit();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Always shows the progress dialog first. The unrewarded path dismisses it at once and goes
     * straight to HomeActivity.
     */
    private void openHome(final boolean rewarded){
        progressDialog.show();
        if (rewarded) {
            db.collection("Data").document("main")
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            // The user read is nested here, so points is known before the new
                            // balance is computed.
                            final String points = documentSnapshot.getString("videopoint");
                            db.collection("Users")
                                    .document(email)
                                    .get()
                                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                        @Override
                                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                                            // Wallet "2" plus videopoint "0.5" gives 2.5. It is
                                            // stored as "2.5", with at most three decimals and a
                                            // '.' separator from Locale.ROOT.
                                            double amount = Double.parseDouble(documentSnapshot.getString("Wallet"));
                                            amount += Double.parseDouble(points);
                                            final DecimalFormat df = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.ROOT));

                                            // Both updates are started without listeners, so the
                                            // toast and navigation below run immediately rather
                                            // than after the writes complete.
                                            db.collection("Users")
                                                    .document(email)
                                                    .update("Wallet",df.format(amount));

                                            db.collection("Users")
                                                    .document(email)
                                                    .update("youtubeearn","1");

                                            Toast.makeText(YoutubeActivity.this,"Congrats, you got youtube watch points...",Toast.LENGTH_SHORT).show();

                                            progressDialog.dismiss();

                                            Intent intent = new Intent(YoutubeActivity.this,HomeActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).addOnFailureListener(failed);

                        }
                    }).addOnFailureListener(failed);
        }
        else {
            progressDialog.dismiss();
            Intent intent = new Intent(YoutubeActivity.this,HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void goBack(){
        // Every slot must equal 1 for the reward. With five slots and three done, the dialog says
        // "Total 2 ads left". An empty array gives count 0, equal to length 0, and so counts as
        // all done.
        int count = 0;
        for (int i=0;i<Fragment_Youtube.ischecked.length;i++){
            if (Fragment_Youtube.ischecked[i]==1)
                count++;
        }
        if (count==Fragment_Youtube.ischecked.length){
            openHome(true);
        }
        else {
            // Only "Yes" leaves, and it leaves unrewarded; "Cancel" keeps the user on this screen
            // to finish the remaining items.
            new AlertDialog.Builder(YoutubeActivity.this)
                    .setTitle("Back")
                    .setIcon(R.drawable.back)
                    .setMessage("Total "+(Fragment_Youtube.ischecked.length-count)+" ads left to watch. You will not receive any Rewards.\nWant to go back...")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openHome(false);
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
}
