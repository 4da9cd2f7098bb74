/*
 * A title-less, transparent dialog showing only a spinning ProgressBar that the user cannot cancel
 * by back or outside touch. show does nothing if the dialog is already up or its Activity is
 * finishing, and dismiss does nothing if it is hidden and swallows any exception from the platform
 * call.
 */
package com.peltator.suiyixue.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中的转圈对话框
 */
public class SpinnerProgressDialoag extends Dialog {

    private Activity owner;

    public SpinnerProgressDialoag(Context context) {
        super(context);
        // Only an Activity context is remembered, so the finishing check in show applies only
        // then.
        if (context instanceof Activity) {
            owner = (Activity) context;
        }
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        if (owner != null && owner.isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
