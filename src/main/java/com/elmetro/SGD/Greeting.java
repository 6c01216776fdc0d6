/*
 * Shows a non-cancelable dialog with the app logo and a payment confirmation message. Its single
 * button starts HomeActivity and finishes the activity passed in, so the constructor's context
 * must be an Activity.
 */
package com.elmetro.SGD;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

public class Greeting {

    private final Context context;

    public Greeting(Context context)
    {
        this.context = context;
    }

    public void  popup()
    {
        ImageView imageView = new ImageView(context);
        FrameLayout frameLayout=new FrameLayout(context);
        // 300 by 300 pixels, centered horizontally inside the frame given to the dialog as its
        // custom view.
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(300,300);
        layoutParams.gravity= Gravity.CENTER_HORIZONTAL;
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.logo));
        imageView.setLayoutParams(layoutParams);
        frameLayout.addView(imageView);



        new AlertDialog.Builder(context)
                .setTitle("Congratulations")
                .setMessage("Your Payment will be send within 3 Business days...")
                .setCancelable(false)
                .setView(frameLayout)
                .setPositiveButton("OK Cool", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Starts the home screen and then finishes the current activity; the cast
                        // throws ClassCastException if the context is not an Activity.
                        Intent i = new Intent(context, HomeActivity.class);
                        context.startActivity(i);
                        ((Activity)context).finish();

                    }
                })
                .show();

    }
}
