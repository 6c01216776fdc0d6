/*
 * Invite screen that shows the refer code saved under "referal" in the default shared preferences
 * and shares it as plain text through the system chooser. The back arrow and the back key both go
 * through openHome, which starts a new HomeActivity and finishes this one.
 */
package com.elmetro.SGD;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class InviteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        TextView text = findViewById(R.id.upper_toolbar);
        text.setText("Invite Friends");

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHome();
            }
        });

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // LoginActivity stores the code at sign-in; if it is absent, an empty string is shown and
        // shared.
        final String refer = preferences.getString("referal", "");
        TextView code = findViewById(R.id.invite_code);
        code.setText(refer);

        TextView share = findViewById(R.id.invite_btn);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "Join me on SGD and earn rewards every day. Use my refer code: " + refer);
                // The chooser makes the system ask which app to send with; InviteTest checks this
                // ACTION_CHOOSER wrapper and looks for the code in EXTRA_TEXT.
                startActivity(Intent.createChooser(intent, "Share via"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        openHome();
    }

    /**
     * Starts a fresh HomeActivity and finishes this screen, so the invite screen is not kept on
     * the back stack.
     */
    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
