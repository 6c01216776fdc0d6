/*
 * Entry screen that routes by saved preferences. Without the "first" flag it sends the user to
 * SliderActivity; with a saved email it goes straight home; otherwise it asks for an email.
 * Signing in reads the Users document keyed by that email and creates it with zeroed string fields
 * if absent. It then saves the email and a refer code and opens HomeActivity. Both store calls
 * share one StoreFailure, which closes the progress dialog and shows the error.
 */
package com.elmetro.SGD;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {

    private SharedPreferences preferences;
    private EditText emailText;
    private ProgressDialog progressDialog;
    private OnFailureListener failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The "first" check runs before the email check, so without that flag the slider is shown
        // whatever else is stored; returning before setContentView leaves the layout and fields
        // unset.
        if (!preferences.contains("first")) {
            startActivity(new Intent(this, SliderActivity.class));
            finish();
            return;
        }
        if (preferences.contains("email")) {
            openHome();
            return;
        }

        setContentView(R.layout.activity_login);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Signing in...");
        progressDialog.setCancelable(false);
        // Set only on the path that shows the login form, so signIn, which is reachable only from
        // that form's button, always finds it initialised.
        failed = new StoreFailure(progressDialog);

        emailText = findViewById(R.id.login_email);
        Button login = findViewById(R.id.login_btn);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
    }

    private void signIn() {
        final String email = emailText.getText().toString().trim();
        if (email.isEmpty()) {
            emailText.requestFocus();
            emailText.setError("Email required");
            return;
        }
        progressDialog.show();
        // The trimmed email is the document id, so the same address always maps to the same user
        // record; an existing document is used as it is and not reset.
        final DocumentReference user = FirebaseFirestore.getInstance().collection("Users").document(email);
        user.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()) {
                    signedIn(email);
                    return;
                }
                // every field the screens read, as strings
                Map<String, Object> map = new HashMap<>();
                // Values are strings because readers such as QuizActivity fetch them with
                // getString and parse them; a new user starts with Wallet "0" and c_count "0".
                for (String field : new String[]{"Wallet", "TotalSpin", "lastvisit", "youtubeearn", "quiz", "website", "captcha", "c_count"}) {
                    map.put(field, "0");
                }
                user.set(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        signedIn(email);
                    }
                }).addOnFailureListener(failed);
            }
        }).addOnFailureListener(failed);
    }

    private void signedIn(String email) {
        progressDialog.dismiss();
        // the refer code is made from the e-mail, so it is the same on every sign-in
        String refer = String.format(Locale.ROOT, "%08X", email.hashCode());
        // The saved email is what makes the next onCreate skip the form and go straight to
        // openHome.
        preferences.edit().putString("email", email).putString("referal", refer).apply();
        openHome();
    }

    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
