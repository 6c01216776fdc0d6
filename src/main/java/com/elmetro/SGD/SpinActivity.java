/*
 * Hosts Fragment_Spin in spin_frame under a "Spin & Earn" toolbar. The toolbar back icon and the
 * system Back both go to HomeActivity and finish this screen.
 */
package com.elmetro.SGD;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SpinActivity extends AppCompatActivity {

    /**
     * Public static so code outside this activity can reach the nbv layout; it is reassigned on
     * every onCreate.
     */
    public static RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin);

        TextView text = findViewById(R.id.upper_toolbar);
        text.setText("Spin & Earn");

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHome();
            }
        });

        layout = findViewById(R.id.nbv);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.spin_frame,new Fragment_Spin())
                .commit();

    }

    @Override
    public void onBackPressed() {
        openHome();
    }

    /**
     * Finishing removes this screen, so Back from home does not return to it.
     */
    private void openHome(){
        Intent intent = new Intent(this,HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
