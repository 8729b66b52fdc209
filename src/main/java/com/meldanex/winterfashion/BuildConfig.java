package com.meldanex.winterfashion;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
