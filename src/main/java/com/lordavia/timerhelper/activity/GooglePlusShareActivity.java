/*
 * Shares the app's text to the Google+ app after checking Google Play services. When services are
 * unavailable, onCreate shows a dialog built in onCreateDialog. That dialog is Play services' own
 * recovery dialog when the error is user-recoverable; otherwise it is a cancelable generic error
 * alert. When services are available, share() starts the Google+ share activity for a result. Any
 * activity result, or cancelling a dialog, finishes this activity.
 */
package com.lordavia.timerhelper.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ShareCompat;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lordavia.timerhelper.R;
import com.lordavia.timerhelper.utils.ShareUtils;

public class GooglePlusShareActivity extends FragmentActivity implements
        DialogInterface.OnCancelListener {

    /**
     * Request code for the recovery dialog; onActivityResult finishes on any code without checking
     * it.
     */
    private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 3;

    private static final String TAG = "GooglePlusShareActivity";

    private static final int REQ_START_SHARE = 1;
    private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (available != ConnectionResult.SUCCESS) {
            showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
        } else  {
            share();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id){
            case DIALOG_GET_GOOGLE_PLAY_SERVICES:
                // Checks availability again; if services are available, null is returned and this
                // id gets no dialog.
                int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
                if (available == ConnectionResult.SUCCESS) {
                    return null;
                }
                if (GooglePlayServicesUtil.isUserRecoverableError(available)) {
                    // Passing this activity as cancel listener makes cancelling the recovery
                    // dialog finish it; completed recovery comes back through onActivityResult.
                    return GooglePlayServicesUtil.getErrorDialog(available, this,
                            REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES, this);
                }
                dialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.plus_generic_error)
                        .setCancelable(true)
                        .setOnCancelListener(this)
                        .create();
                break;
            default:
                // Any other id falls back to the platform's handling.
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Finishes after any result, whether from the share (request 0) or from Play services
        // recovery.
        finish();
    }

    private void share() {
        try {
            String shareText = ShareUtils.buildShareContent(this, true);

            // ShareCompat builds a send intent carrying ShareUtils' share text. setClassName then
            // targets one activity in the Google+ package rather than letting the system choose.
            Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                    .setText(shareText)
                    .getIntent()
                    .setClassName("com.google.android.apps.plus",
                            "com.google.android.libraries.social.gateway.GatewayActivity");
            startActivityForResult(shareIntent, 0);
        } catch (ActivityNotFoundException e) {
            // When Google+ app is not installed, the call fails with ANFE.
            Toast.makeText(getApplicationContext(), R.string.plus_generic_error,
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

}
