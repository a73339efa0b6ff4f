/*
 * Stand-in for Facebook sign-in, a service that can't be had here. A login starts the sign-in
 * screen for result, which the device would show; that result, handed to the callback manager,
 * ends the login: RESULT_OK with EXTRA_TOKEN sets the current AccessToken and succeeds, an
 * EXTRA_ERROR fails with that message, anything else is a cancel. A logout clears the token.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 7301;
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ERROR = "error";

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent login = new Intent("com.facebook.login.LOGIN");
        login.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(login, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String token = data != null ? data.getStringExtra(EXTRA_TOKEN) : null;
                String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK && token != null) {
                    AccessToken.setCurrentAccessToken(new AccessToken(token));
                    callback.onSuccess(new LoginResult());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
