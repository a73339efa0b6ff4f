/*
 * Tests how AndroidFacebookAdapter's native calls turn login results into entries of nativeCalls
 * and keep AccessToken's current token. Each test starts the activity, sets the loaded flag and
 * then empties nativeCalls, so only calls made inside the test are compared. logInAndReturn starts
 * the login screen and hands back a chosen result code and intent.
 */
package com.brivario.libs;

import android.app.Activity;
import android.content.Intent;

import com.brivario.AppTestCase;
import com.brivario.HeadsupPokerActivity;
import com.brivario.utils.AndroidCppLoadedInfo;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AndroidFacebookAdapterTest extends AppTestCase {

    private HeadsupPokerActivity activity;

    @Before
    public void start() {
        activity = startActivity();
        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        nativeCalls.clear();
    }

    private void logInAndReturn(int resultCode, Intent data) {
        AndroidFacebookAdapter.nativeCallLogin(activity);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // Checks that the screen was started with LoginManager's request code before receiveResult
        // feeds that same intent back with the given result.
        assertEquals(LoginManager.REQUEST_CODE, login.requestCode);
        shadowOf(activity).receiveResult(login.intent, resultCode, data);
    }

    @Test
    public void firstLoginSucceedsWithItsToken() {
        logInAndReturn(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token"));

        assertEquals("[loginSuccess fb-token]", nativeCalls.toString());
        assertEquals("fb-token", AccessToken.getCurrentAccessToken().getToken());
    }

    @Test
    public void cancelAndErrorFailTheLogin() {
        logInAndReturn(Activity.RESULT_CANCELED, null);
        logInAndReturn(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));

        // A cancel gives loginFail null, as it carries no error extra, while an OK result that
        // carries EXTRA_ERROR still fails, with its text.
        assertEquals("[loginFail null, loginFail denied]", nativeCalls.toString());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void restoreAndLoginUseTheKeptTokenAndLogoutClearsIt() {
        AndroidFacebookAdapter.nativeCallTryToRestoreSession();
        AccessToken.setCurrentAccessToken(new AccessToken("kept"));
        AndroidFacebookAdapter.nativeCallTryToRestoreSession();
        AndroidFacebookAdapter.nativeCallLogin(activity);
        // With a kept token, login reports loginSuccess directly and starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        AndroidFacebookAdapter.nativeCallLogout();
        // Logout clears the token, so this last restore fails again.
        AndroidFacebookAdapter.nativeCallTryToRestoreSession();

        assertEquals("[restoreFail, loginSuccess kept, loginSuccess kept, restoreFail]", nativeCalls.toString());
    }
}
