/*
 * Sends the user to store pages: the app's own listing, another listing by id, a publisher search,
 * or a fixed web page. Store links go through gotoAppDetailsOnGooglePlay, which prefers the Play
 * Store app and otherwise opens the web version. The rating link also records in preferences that
 * the user has commented, which makes CommentChecker's verifyStartCheck return false from then on.
 */
package com.lordavia.timerhelper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.lordavia.timerhelper.constant.AppConfig;
import com.lordavia.timerhelper.constant.PreferenceKey;

import java.util.Iterator;
import java.util.List;

/**
 *  @描述：    市场相关工具类
 */
public class MarketUtils {
	

	/**
	 * Opens prefix + queryName in the Play Store app when that app can handle it. Otherwise it
	 * opens the same page on the Play Store web site.
	 */
	public static final void gotoAppDetailsOnGooglePlay(Context context, String marketUrlPrefix, String queryName) {
		String str = marketUrlPrefix + queryName;
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse(str));
		PackageManager pm = context.getPackageManager();
		// Lists every activity that can view this URI; the loop stops at the first one from the
		// Play Store package.
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(marketIntent, 0);
		Iterator<ResolveInfo> iter = resolveInfos.iterator();
		while (iter.hasNext()) {
			ResolveInfo resolveInfo = iter.next();
			String pkName = resolveInfo.activityInfo.packageName;
			if (pkName.equals("com.android.vending")) {
				// Pinning the package keeps the chooser from appearing when other apps also handle
				// the link.
				marketIntent.setPackage("com.android.vending");
				context.startActivity(marketIntent);
				return;
			}
		}
		str = str.replace("market://details", "https://play.google.com/store/apps/details")
				.replace("market://", "https://play.google.com/store/");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str)); 
		context.startActivity(intent);
	}
	/**
	 * @描述：点评跳转
	 * 
	 * */
	public static void gotoAppMarketDetailsForComment(Activity act) {

	    SharedPreferences ps = PreferenceManager
	            .getDefaultSharedPreferences(act);
	    SharedPreferences.Editor editor = ps.edit();
	    // Stored synchronously before the store opens, so the flag is set even if the user never
	    // rates.
	    editor.putBoolean(PreferenceKey.KEY_IS_COMMENTED, true);
	    editor.commit();
	    gotoAppDetailsOnGooglePlay(act, AppConfig.APP_MARKET_URL_PERFIX, act.getPackageName());
	}
	
	public static void gotoProDetail(Context context) {
		gotoAppDetailsOnGooglePlay(context, AppConfig.APP_MARKET_URL_PERFIX, AppConfig.PRO_VERSION_ID);
	}

	public static void gotoCouponDetail(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://timer-helper.example/"));
		context.startActivity(intent);
	}

	public static void gotoDevelopDetail(Context context) {
		// Uses the search prefix, so the query is the publisher name rather than a package id.
		gotoAppDetailsOnGooglePlay(context, AppConfig.APP_MARKET_URL_PREFIX_SEARCH, "ExamplePublisher");
	}
	public static String getAppMarketURL(Context context) {
		// Same prefix as the rating link; ShareUtils embeds this URL in shared text.
		String marketUrl = AppConfig.APP_MARKET_URL_PERFIX + context.getPackageName();
		return marketUrl;
	}
}
