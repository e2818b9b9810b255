/*
 * Runs the sign-in screen and hands a signed-in user on to SplashActivity. onStart checks for an
 * existing Firebase user, and updateUI either leaves the screen or shows the sign-in button. A
 * click on that button launches the Google account picker. onActivityResult takes the returned
 * account, and firebaseAuthWithGoogle exchanges its ID token for a Firebase session. On success
 * the photo URL and display name go into shared preferences before navigation. Separately, an
 * AdMob banner loads on create, and a StartApp banner replaces it if the load fails.
 */
package com.dortania.findphonelost.activities.loginview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dortania.findphonelost.R;
import com.dortania.findphonelost.activities.activities.SplashActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.startapp.android.publish.ads.banner.Banner;

public class GoogleSignInActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Assigned in onCreate and first read in onStart, which the lifecycle runs afterwards, so it
     * is non-null whenever a callback uses it.
     */
    private FirebaseAuth mAuth;

    /**
     * Built from the options in onCreate; signIn takes the account-picker intent from it.
     */
    private GoogleSignInClient mGoogleSignInClient;

    private static final String TAG = "GoogleActivity";
    /**
     * onActivityResult ignores every other request code, so signIn must pass this same value to
     * startActivityForResult.
     */
    private static final int RC_SIGN_IN = 9001;
    AdView mAdView1;

     Banner bannerStart;

     SharedPreferences sharedPreferences;
     SharedPreferences.Editor editor;
     String mphotouri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google);

        // StartApp fallback banner, shown only from onAdFailedToLoad.
        bannerStart=findViewById(R.id.startAppBanner);
        // Views
        mAdView1 = findViewById(R.id.adView_current);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);

        // Show the StartApp banner only when the AdMob banner fails to load
        mAdView1.setAdListener(new AdListener() {
            // The two listener branches each make one banner visible and hide the other, so at
            // most one ad shows after the load settles.
            @Override public void onAdLoaded() {
                bannerStart.setVisibility(View.GONE);  mAdView1.setVisibility(View.VISIBLE);
            }

            @Override public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView1.setVisibility(View.GONE);
                bannerStart.setVisibility(View.VISIBLE);
                bannerStart.showBanner();

                // The base class is called only after the views are swapped.
                super.onAdFailedToLoad(errorCode);
            }
        });

        // The "photourl" and "username" keys written after a successful sign-in are kept in this
        // file.
        sharedPreferences=getSharedPreferences("Najaf",Context.MODE_PRIVATE);

        // Button listeners
        findViewById(R.id.signInButton).setOnClickListener(this);


        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // requestIdToken in the options is what makes acct.getIdToken() non-null later in
        // firebaseAuthWithGoogle.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        mAuth = FirebaseAuth.getInstance();

    }

    @Override
    public void onStart() {
        super.onStart();

        // Null when no Firebase session exists, and updateUI then reveals the sign-in button
        // instead of navigating.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the picker returned no account, for example
                // after a cancel, and the catch then reshows the button.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);

           } catch (ApiException e) {

                Log.w(TAG, "Google sign in failed", e);
                updateUI(null);
            }
        }
    }


    /**
     * Called only from onActivityResult with a non-null account. The progress dialog opened here
     * is closed in the completion callback on both the success and failure paths.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        showProgressDialog();

        // The null second argument means no access token, so the credential rests only on the ID
        // token.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            // Read after a successful task, so a user is present here.
                            FirebaseUser us = mAuth.getCurrentUser();
                            // An account with no profile photo saves an empty URL; the tracker
                            // uploads the own position only once a photo URL is saved.
                            mphotouri = us.getPhotoUrl() != null ? us.getPhotoUrl().toString() : "";
                            editor = sharedPreferences.edit();
                            editor.putString("photourl", mphotouri);
                            editor.putString("username",us.getDisplayName());
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so the next screen can read both keys right after
                            // navigation.
                            editor.apply();
                            updateUI(us);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            // R.id.main_layout must exist in activity_google, because Snackbar
                            // needs a view to attach to.
                            Snackbar.make(findViewById(R.id.main_layout), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
                            updateUI(null);
                        }

                        // Runs after both branches, so the dialog is dismissed whatever the
                        // outcome.
                        hideProgressDialog();
                    }
                });
    }

    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void NextActivity() {
        Intent nextact = new Intent(GoogleSignInActivity.this, SplashActivity.class);
        startActivity(nextact);
        // finish removes this screen from the back stack, so Back from the splash screen does not
        // return to sign-in.
        finish();
    }

    /**
     * This is the only decision point after every auth outcome. A non-null user leaves the screen,
     * and null keeps it open with the button visible.
     */
    private void updateUI(FirebaseUser user) {
        hideProgressDialog();
        if (user != null) {
            NextActivity();

        } else {
            findViewById(R.id.signInButton).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the sign-in button registers this listener, so other ids fall through without
        // action.
        int i = v.getId();
        if (i == R.id.signInButton) {
            signIn();
        }
    }
}
