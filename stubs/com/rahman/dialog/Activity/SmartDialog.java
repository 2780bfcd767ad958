// Stand-in for the SmartDialog library (not served): a dialog with a title, a subtitle and buttons
// whose listeners get the dialog.
package com.rahman.dialog.Activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rahman.dialog.ListenerCallBack.SmartDialogClickListener;

public class SmartDialog extends Dialog {

    private final LinearLayout content;

    public SmartDialog(Context context, String title, String subTitle) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(20);
        content.addView(titleView);
        TextView subTitleView = new TextView(context);
        subTitleView.setText(subTitle);
        content.addView(subTitleView);
        setContentView(content);
    }

    public void addButton(String text, SmartDialogClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            }
        });
        content.addView(button);
    }
}
