/*
 * Home screen: it shows the wallet view and loads Fragment_Home into home_frame. Tapping the
 * wallet starts WalletActivity and finishes this screen, so the home screen is not left under the
 * wallet on the back stack.
 */
package com.elmetro.SGD;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class HomeActivity extends AppCompatActivity {

    // Unity game id; the ads stand-in in stubs/ accepts any id
    public static String app_id = "1234567";
    /**
     * Static, so it always refers to the view of whichever HomeActivity ran onCreate last.
     */
    public static TextView wallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        wallet = findViewById(R.id.wallet);
        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, WalletActivity.class);
                startActivity(intent);
                finish();
            }
        });

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.home_frame, new Fragment_Home())
                .commit();
    }
}
