/*
 * Stand-in for Google Play services' error when the services need an update that the user can
 * make.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
