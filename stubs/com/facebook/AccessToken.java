/*
 * Stand-in for Facebook sign-in's access token: the token string, and the current one that a
 * login sets and a logout clears.
 */
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken = null;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
