/*
 * Stand-in for the Facebook Android SDK's dialog error (a sign-in service, not rebuilt here).
 */
package com.facebook.android;

public class DialogError extends Throwable {
}
