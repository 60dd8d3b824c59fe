/*
 * An activity with no layout of its own that opens a Facebook link-share dialog. onCreate
 * registers success, cancel and error callbacks through a CallbackManager and builds the link
 * content. It shows the dialog when that content type can be shown; otherwise it finishes at once.
 * Each callback finishes the activity, and onActivityResult forwards each result to the
 * CallbackManager so registered callbacks can receive it.
 */
package com.lordavia.timerhelper.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.lordavia.timerhelper.R;
import com.lordavia.timerhelper.constant.NetworkConfig;
import com.lordavia.timerhelper.utils.ShareUtils;
import com.lordavia.timerhelper.utils.ToastUtils;

public class FacebookShareActivity extends FragmentActivity {
    CallbackManager mCallbackManager = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCallbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                String id = result.getPostId();
                // A success toast appears only when the result carries a post id; the activity
                // finishes either way.
                if (!TextUtils.isEmpty(id)) {
                    ToastUtils.showCenter(getApplicationContext(),getString(R.string.share_success));
                }
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtils.showCenter(getApplicationContext(),getString(R.string.share_failed));
                finish();
            }
        });

        // 显示分享对话框
        Uri imageUri = null;
        // The image stays null when no share icon URL is configured.
        String imageUrl = NetworkConfig.getAppShareIconUrl(this);
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUri = Uri.parse(imageUrl);
        }
        // The description is ShareUtils.mContentUrl when set, otherwise the share_start string;
        // the link always points to the Facebook home page.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentDescription(TextUtils.isEmpty(ShareUtils.mContentUrl)?getString(R.string.share_start):ShareUtils.mContentUrl)
                .setContentTitle(getString(R.string.share_content))
                .setImageUrl(imageUri).setContentUrl(Uri.parse("https://www.facebook.com/")).build();
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog.show(this, content);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
