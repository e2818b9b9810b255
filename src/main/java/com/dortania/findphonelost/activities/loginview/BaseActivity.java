/*
 * Gives screens one progress dialog, built on the first showProgressDialog and reused after that.
 * hideProgressDialog dismisses it only while it is showing, so it is harmless before any show.
 * onStop hides it so it does not stay up after the screen leaves the foreground.
 */
package com.dortania.findphonelost.activities.loginview;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen with one progress dialog that is created on first use and reused.
 */
public class BaseActivity extends AppCompatActivity {

    ProgressDialog mProgressDialog;

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideProgressDialog();
    }
}
