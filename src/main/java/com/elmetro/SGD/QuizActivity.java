/*
 * Quiz screen that loads numbered question/answer pairs from the Data/quiz document, then the
 * reward from Data/main, and shows the first question. Each correct answer advances current. After
 * the last one, addReward adds the reward to the user's Wallet, marks quiz as done and returns
 * home. A wrong answer shows a dialog and keeps the question. Store failures go to a shared
 * StoreFailure that hides the progress dialog.
 */
package com.elmetro.SGD;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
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
import java.util.ArrayList;
import java.util.Locale;

public class QuizActivity extends AppCompatActivity {

    private FirebaseFirestore db;
    private ProgressDialog progressDialog;
    private TextView question;
    private EditText answer;
    // each entry is {question, answer}
    private final ArrayList<String[]> quiz = new ArrayList<>();
    /**
     * Index of the question on screen; it only moves forward, and reaching quiz.size() ends the
     * quiz.
     */
    private int current = 0;
    /**
     * email is the one saved at sign-in; reward is the quiz_reward string from Data/main and is
     * parsed only when the quiz is finished.
     */
    private String email = "", reward = "";
    private OnFailureListener failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        TextView text = findViewById(R.id.upper_toolbar);
        text.setText("Quiz & Earn");

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHome();
            }
        });

        db = FirebaseFirestore.getInstance();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Retrieving Data...");
        progressDialog.setCancelable(false);
        failed = new StoreFailure(progressDialog);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.contains("email")) {
            email = preferences.getString("email", "");
        }

        question = findViewById(R.id.quiz_question);
        answer = findViewById(R.id.quiz_answer);
        TextView submit = findViewById(R.id.quiz_btn);

        progressDialog.show();
        // The reads are chained, so the first question appears only after both the questions and
        // the reward have arrived; the non-cancelable dialog stays up until then.
        db.collection("Data").document("quiz").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // fields "1", "2", ... hold "question---answer"
                for (int i = 1; documentSnapshot.getString(String.valueOf(i)) != null; i++) {
                    // The loop stops at the first missing number, so fields must run from "1"
                    // without gaps; with "1" and "2" but no "3", two pairs load. split("---")
                    // yields {question, answer}.
                    quiz.add(documentSnapshot.getString(String.valueOf(i)).split("---"));
                }
                db.collection("Data").document("main").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        reward = documentSnapshot.getString("quiz_reward");
                        // Reads quiz.get(0), so the quiz document must hold at least field "1".
                        question.setText(quiz.get(0)[0]);
                        progressDialog.dismiss();
                    }
                }).addOnFailureListener(failed);
            }
        }).addOnFailureListener(failed);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = answer.getText().toString().trim();
                if (text.isEmpty()) {
                    answer.requestFocus();
                    answer.setError("Answer required");
                } else if (!text.equalsIgnoreCase(quiz.get(current)[1].trim())) {
                    new AlertDialog.Builder(QuizActivity.this)
                            .setMessage("Better luck next time")
                            .setCancelable(false)
                            .setPositiveButton("Try again", null)
                            .show();
                } else {
                    // Clearing the field before the next question keeps the previous answer from
                    // being sent again.
                    answer.setText("");
                    current++;
                    if (current < quiz.size()) {
                        question.setText(quiz.get(current)[0]);
                    } else {
                        addReward();
                    }
                }
            }
        });
    }

    private void addReward() {
        progressDialog.show();
        db.collection("Users").document(email).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // Wallet is read fresh from the store; for example, Wallet "0.5" plus reward "1"
                // gives 1.5.
                double amount = Double.parseDouble(documentSnapshot.getString("Wallet"));
                amount += Double.parseDouble(reward);
                // Locale.ROOT forces a '.' separator even on a de-DE device; "#.###" keeps at most
                // three decimals and drops trailing zeros, so 1.50 is written as "1.5" and 2.0 as
                // "2".
                DecimalFormat df = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.ROOT));
                // Neither update is awaited; the toast and the return home follow as soon as the
                // read has come back.
                db.collection("Users").document(email).update("Wallet", df.format(amount));
                db.collection("Users").document(email).update("quiz", "1");
                Toast.makeText(QuizActivity.this, "Congrats, you got quiz reward...", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                openHome();
            }
        }).addOnFailureListener(failed);
    }

    @Override
    public void onBackPressed() {
        openHome();
    }

    /**
     * Starts a fresh HomeActivity and finishes this screen, so leaving the quiz by back or arrow
     * never pays the reward.
     */
    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
