/*
 * Hosts the SDK sign-in popup, shown only when validate() passes. After a successful sign-in it
 * returns RESULT_OK and closes.
 */
package com.selrivio.sdk.client.signin;

import android.os.Bundle;

import com.selrivio.sdk.R;
import com.selrivio.sdk.client.SDKActivity;

public class SignInActivity extends SDKActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk);
        if (validate()) {
            showSignInOptionPopup(false);
        }
    }

    @Override
    public void onSignInSuccess() {
        setResult(RESULT_OK);
        finish();
    }
}
