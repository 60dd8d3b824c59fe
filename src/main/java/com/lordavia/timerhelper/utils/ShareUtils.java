/*
 * Starts a share of a content URL to Facebook, Twitter or Google Plus and logs each one as an
 * analytics event. share stores the URLs in static fields and then hands off. Facebook and Google
 * Plus open their own activities, started with the new-task flag and no extras, while Twitter
 * builds its text here through buildShareContent. For Twitter, the installed Twitter app is used
 * when it accepts a plain-text send. Otherwise the tweet-intent web URL goes to
 * TwitterShareActivity, and if an activity cannot be found the page opens in a browser.
 */
package com.lordavia.timerhelper.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.lordavia.timerhelper.R;
import com.lordavia.timerhelper.activity.FacebookShareActivity;
import com.lordavia.timerhelper.activity.GooglePlusShareActivity;
import com.lordavia.timerhelper.activity.TwitterShareActivity;
import com.lordavia.timerhelper.constant.DataAnalyticsConstant;
import com.lordavia.timerhelper.service.DataAnalyticsService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 资源分享的类
 **/

public class ShareUtils {
    /**
     * Static and overwritten by every share call, so buildShareContent reads the values from the
     * most recent call.
     */
    public static String mContentUrl;
    public static String mImageUrl;
    // 分享到哪个平台  
    public static final int SMS = 1;
    public static final int EMAIL = 2;
    public static final int FACEBOOK = 3;
    public static final int TWITTER = 4;
    public static final int GOOGLE_PLUS = 5;
    
    public static  final int REQUEST_SHARE_BY_TWITTER = 11;

    /**
     * Stores both URLs even for platforms not matched below; those values then return without
     * starting anything.
     */
    public static void share(Context context, int platform, String contentUrl, String imageUrl) {
        mContentUrl = contentUrl;
        mImageUrl = imageUrl;
        switch (platform) {
            case FACEBOOK:
                shareByFacebook(context);
                break;
            case TWITTER:
                 shareByTwitter(context);
                break;
            case GOOGLE_PLUS:
                shareByGooglePlus(context);
                break;
            default:
                break;
        }

    }

    /**
     * Builds newline-ended lines. With a content URL and withAppLink, the result is share_start
     * plus the URL, then share_content, then the market URL. With no content URL and no app link
     * it returns an empty string.
     */
    public static String buildShareContent(Context context, boolean withAppLink) {
        StringBuffer sb = new StringBuffer();

        if (mContentUrl != null) {
            sb.append(context.getString(R.string.share_start))
                    .append(mContentUrl)
                    .append("\n");
        }
        if (withAppLink) {
            sb.append(context.getString(R.string.share_content))
            .append("\n" + MarketUtils.getAppMarketURL(context))
            .append("\n");
        }
        return sb.toString();
    }

    // 调用Facebook的分享
    private static void shareByFacebook(Context context) {
        Intent intent = new Intent(context, FacebookShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        dataAnalytics(DataAnalyticsConstant.ACTION_SHARE_BY_FACEBOOK);
    }

    // 调用Google Plus的分享
    private static void shareByGooglePlus(Context context) {
        Intent intent = new Intent(context, GooglePlusShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        dataAnalytics(DataAnalyticsConstant.ACTION_SHARE_BY_GOOGLE_PLUS);
    }

    // 调用Twitter的分享
    private static void shareByTwitter(Context context) {

        // The native app gets the full text, including the store link, in the message body.
        String shareContent = buildShareContent(context, true);
        Intent intent;
        try {
           
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
       
            // Set only when the Twitter package is among the plain-text send handlers.
            boolean activityExists = false;
            // MATCH_DEFAULT_ONLY limits results to activities accepting the default category.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : list) {

                // Package names are compared in lower case against the Twitter app's package.
                if (resolveInfo.activityInfo.packageName.toLowerCase().equals("com.twitter.android")){
                    // Naming the exact activity skips the chooser and sends straight to Twitter.
                    shareIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    activityExists = true;
                    break;
                }
            }

            if (activityExists) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                context.startActivity(shareIntent);
            } else {
                // Web path: the text leaves out the app link because the market URL is passed
                // separately as the url parameter, and share_content is appended with no
                // separator.
                shareContent = buildShareContent(context, false);
                shareContent += context.getString(R.string.share_content);
                String url = String.format("https://twitter.com/intent/tweet?url=%s&text=%s",MarketUtils.getAppMarketURL(context),shareContent);

                // TwitterShareActivity receives the finished URL under its SHARE_URL key.
                intent = new Intent(context, TwitterShareActivity.class);
                intent.putExtra(TwitterShareActivity.SHARE_URL, url);
                if (context instanceof FragmentActivity) {
                    ((FragmentActivity) context).startActivity(intent);
                } else {
                    context.startActivity(intent);
                }

            }
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            // Encodes whichever text was built before the failure, so spaces become "+" and
            // newlines "%0A".
            String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s", urlEncode(shareContent));
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
            context.startActivity(intent);
        }

        // Logged after every path, including the browser path.
        dataAnalytics(DataAnalyticsConstant.ACTION_SHARE_BY_TWITTER);
    }

    public static String urlEncode(String str) {
        try {
            // Java platforms are required to support UTF-8, so the catch only wraps the checked
            // exception in an unchecked one.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("URLEncoder.encode() failed for " + str);
        }
    }

    private static void dataAnalytics(String type) {
        // Category and action are fixed; only the type tells the platforms apart.
        DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_SHARE, DataAnalyticsConstant.ACTION_SHARE, type);
    }
}
