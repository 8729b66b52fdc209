/*
 * Stand-in for the Facebook Android SDK's error (a sign-in and posting service, not rebuilt here).
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
