/*
 * A title-less Dialog whose content is dialog_default. The setters fill its title, message and
 * image from resource ids. Each of the two buttons gets its text and a click handler that calls
 * the given listener with BUTTON_POSITIVE or BUTTON_NEGATIVE and then closes the dialog.
 */
package com.lordavia.timerhelper.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.timerhelper.R;

/**
 * 通用对话框：标题、图片、内容和两个按钮，点按钮后关闭
 */
public class DefaultDialog extends Dialog {
    private TextView mTitle;
    private TextView mMessage;
    private ImageView mImage;

    public DefaultDialog(Context context) {
        super(context);
        // The platform requires window features before setContentView, so this call must come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_default);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mMessage = (TextView) findViewById(R.id.dialog_message);
        mImage = (ImageView) findViewById(R.id.dialog_image);
    }

    /**
     * Overridden so the title goes into the layout's own title view, because the window title is
     * removed.
     */
    @Override
    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }

    public void setMessage(int messageId) {
        mMessage.setText(messageId);
    }

    public void setImage(int resId) {
        mImage.setImageResource(resId);
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(R.id.btn_positive, textId, listener, BUTTON_POSITIVE);
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(R.id.btn_negative, textId, listener, BUTTON_NEGATIVE);
    }

    private void setButton(int id, int textId, final DialogInterface.OnClickListener listener, final int which) {
        Button button = (Button) findViewById(id);
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must not be null. It runs before dismiss, so it still sees the dialog
                // showing.
                listener.onClick(DefaultDialog.this, which);
                dismiss();
            }
        });
    }
}
