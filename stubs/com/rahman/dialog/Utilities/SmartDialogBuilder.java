// Stand-in for the SmartDialog library (not served): collects what the dialog shows.
package com.rahman.dialog.Utilities;

import android.content.Context;

import com.rahman.dialog.Activity.SmartDialog;
import com.rahman.dialog.ListenerCallBack.SmartDialogClickListener;

public class SmartDialogBuilder {

    private final Context context;
    private String title;
    private String subTitle;
    private boolean cancelable = true;
    private boolean negativeButtonHidden;
    private String positiveText;
    private SmartDialogClickListener positiveListener;
    private String negativeText;
    private SmartDialogClickListener negativeListener;

    public SmartDialogBuilder(Context context) {
        this.context = context;
    }

    public SmartDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SmartDialogBuilder setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public SmartDialogBuilder setCancalable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public SmartDialogBuilder setNegativeButtonHide(boolean hide) {
        this.negativeButtonHidden = hide;
        return this;
    }

    public SmartDialogBuilder setPositiveButton(String text, SmartDialogClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public SmartDialogBuilder setNegativeButton(String text, SmartDialogClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public SmartDialog build() {
        SmartDialog dialog = new SmartDialog(context, title, subTitle);
        dialog.setCancelable(cancelable);
        dialog.addButton(positiveText, positiveListener);
        if (!negativeButtonHidden) {
            dialog.addButton(negativeText, negativeListener);
        }
        return dialog;
    }
}
