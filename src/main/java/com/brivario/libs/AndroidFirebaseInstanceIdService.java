/*
 * On each token refresh, passes the new Firebase instance id token to AppsFlyer uninstall
 * tracking, which ignores it while AppsFlyer is disabled.
 */
package com.brivario.libs;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class AndroidFirebaseInstanceIdService extends FirebaseInstanceIdService
{
    @Override
    public void onTokenRefresh()
    {
        super.onTokenRefresh();

        final FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        if (instanceId != null)
        {
            final String refreshedToken = instanceId.getToken();

            AndroidAppsFlyerAdapter.updateUninstallToken(getApplicationContext(), refreshedToken);
        }
    }
}
