/*
 * Fragment that files a PayPal payout request. Its arguments carry the wallet balance, the minimum
 * payout and the user's store email. On a tap it checks the entered PayPal address and the
 * minimum, sets the user's Wallet to "0", and writes a History record with status "0". It then
 * zeroes the balance that WalletActivity shows.
 */
package com.elmetro.SGD;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Paypal extends Fragment {

    private FirebaseFirestore db;
    private String wallet = "", limit = "", email = "", def_email = "";

    public Paypal() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_paypal, container, false);

        // getArguments() is used directly, so the fragment must be created with an arguments
        // Bundle; a missing key keeps the empty-string default.
        if (getArguments().containsKey("amount")) {
            wallet = getArguments().getString("amount");
        }
        if (getArguments().containsKey("limit")) {
            limit = getArguments().getString("limit");
        }

        if (getArguments().containsKey("email")) {
            def_email = getArguments().getString("email");
        }

        db = FirebaseFirestore.getInstance();
        final EditText em = view.findViewById(R.id.paypal_email);
        final TextView btn = view.findViewById(R.id.paypal_btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                email = em.getText().toString().trim();

                if(email.isEmpty()){
                    Toast.makeText(view.getContext(), "All fields are required...", Toast.LENGTH_SHORT).show();
                }else{
                    // Both arguments must be numeric strings, or parseDouble throws
                    // NumberFormatException; for example, wallet "4.2" with limit "5" shows the
                    // minimum message and writes nothing.
                    if(Double.parseDouble(wallet)<Double.parseDouble(limit)){
                        Toast.makeText(view.getContext(), "Minimum "+limit+" SGD is required...", Toast.LENGTH_SHORT).show();
                    }else{

                        Date currentTime = Calendar.getInstance().getTime();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                        Map<String, Object> map = new HashMap<>();
                        map.put("date", formatter.format(currentTime));
                        map.put("mode", "PayPal");
                        map.put("data", email);
                        map.put("amount", wallet);
                        map.put("status", "0");
                        // The map already holds the old balance, so the request records the whole
                        // wallet before the balance is zeroed; each request pays out everything.
                        wallet ="0";
                        db.collection("Users").document(def_email).update("Wallet", wallet);
                        // The History document id is the timestamp to the second, so two requests
                        // in the same second write to the same document and the second replaces
                        // the first.
                        db.collection("Users").document(def_email).collection("History").
                                document(formatter.format(currentTime)).set(map);

                        // Sets WalletActivity's static money view directly, so this fragment
                        // expects to run after that screen has created the view; the store writes
                        // are not awaited before the popup.
                        WalletActivity.money.setText("0");
                        new Greeting(view.getContext()).popup();
                    }
                }
            }
        });

        return view;
    }
}
