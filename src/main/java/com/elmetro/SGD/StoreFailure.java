package com.elmetro.SGD;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

/** When a store call fails: closes the screen's progress dialog and shows why. */
class StoreFailure implements OnFailureListener {

    private final ProgressDialog progressDialog;

    StoreFailure(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        progressDialog.dismiss();
        Toast.makeText(progressDialog.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
