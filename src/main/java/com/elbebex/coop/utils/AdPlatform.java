/*
 * These are ad providers, and BannerAdView.lookupName maps each one to a row of report names.
 */
package com.elbebex.coop.utils;

public enum AdPlatform {
	BaiduMob, EasouMads, GoapkFeiwo, QqGdt, Iflytek
}
