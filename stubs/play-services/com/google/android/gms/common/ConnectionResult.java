/*
 * Stand-in for Google Play services' ConnectionResult (app indexing is not served by any registry;
 * see README). Only what the app names: the type handed to OnConnectionFailedListener.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
