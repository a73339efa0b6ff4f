/*
 * Handles Facebook login for native code. Login and session restore report success at once when an
 * access token already exists; otherwise login starts the SDK flow, and its callback reports
 * success or failure. Each report reaches native code through runWhenCppLoaded. initialize must
 * run before handleActivityResult can forward activity results to the SDK.
 */
package com.brivario.libs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brivario.utils.AndroidCppLoadedInfo;

import java.util.Collections;
import java.util.List;

public class AndroidFacebookAdapter
{
    /**
     * Login asks only for the public profile permission.
     */
    private static final List<String> readPermissions = Collections.singletonList("public_profile");
    private static FacebookCallback<LoginResult> loginCallback = null;
    private static CallbackManager callbackManager = null;

    public static void initialize(Context appContext)
    {
        // facebook handling
        callbackManager = CallbackManager.Factory.create();
        createLoginCallback();
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Does nothing until initialize has created the manager. The login callback is registered
        // again before each result is forwarded, so it receives that result.
        if (callbackManager != null)
        {
            LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Keep
    public static void nativeCallLogin(Activity activity)
    {
        // An existing token skips the login dialog, and success is reported with that token.
        if (hasAccessToken())
        {
            notifyLoginSuccess();
        }
        else
        {
            LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions);
        }
    }

    @Keep
    public static void nativeCallTryToRestoreSession()
    {
        if (hasAccessToken())
        {
            notifyLoginSuccess();
        }
        else
        {
            // Without a token, restoring reports failure and does not start a login.
            AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable()
            {
                @Override
                public void run()
                {
                    nativeFacebookRestoreLoginFail();
                }
            });
        }
    }

    @Keep
    public static void nativeCallLogout()
    {
        // Logging out sends no report to native code.
        LoginManager.getInstance().logOut();
    }

    private static void createLoginCallback()
    {
        loginCallback = new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult result)
            {
                onLoginSuccess();
            }

            @Override
            public void onCancel()
            {
                // Cancellation is reported as a failure with a null reason.
                notifyLoginFailure(null);
            }

            @Override
            public void onError(FacebookException error)
            {
                notifyLoginFailure(error.getLocalizedMessage());
            }
        };
    }

    static void onLoginSuccess()
    {
        notifyLoginSuccess();
    }

    private static void notifyLoginSuccess()
    {
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable()
        {
            @Override
            public void run()
            {
                // The token is checked again when the task runs, so no success is sent if the
                // token is gone by then.
                if (AccessToken.getCurrentAccessToken() != null)
                {
                    nativeFacebookLoginSuccessWithToken(AccessToken.getCurrentAccessToken().getToken());
                }
            }
        });
    }

    private static void notifyLoginFailure(final String reason)
    {
        AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable()
        {
            @Override
            public void run()
            {
                nativeFacebookLoginFail(reason);
            }
        });
    }

    private static boolean hasAccessToken()
    {
        return AccessToken.getCurrentAccessToken() != null;
    }

    @Keep
    private static native void nativeFacebookLoginFail(final String reason);

    @Keep
    private static native void nativeFacebookLoginSuccessWithToken(final String token);

    @Keep
    private static native void nativeFacebookRestoreLoginFail();
}
