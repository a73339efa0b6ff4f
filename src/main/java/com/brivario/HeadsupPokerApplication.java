/*
 * Application subclass that initializes the Firebase and Facebook adapters after the Qt base
 * setup.
 */
package com.brivario;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.brivario.libs.AndroidFacebookAdapter;
import com.brivario.libs.AndroidFirebaseAdapter;

import org.qtproject.qt5.android.bindings.QtApplication;

public final class HeadsupPokerApplication extends QtApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidFirebaseAdapter.initialize(this);
        AndroidFacebookAdapter.initialize(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex installs during attachBaseContext, before onCreate, so classes in secondary dex
        // files can load there.
        MultiDex.install(this);
    }
}
