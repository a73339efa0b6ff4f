/*
 * Stand-in for Facebook sign-in's login result; the new token is AccessToken's current one.
 */
package com.facebook.login;

public class LoginResult {
}
