// Stand-in for the SmartDialog library (not served): a dialog button's listener.
package com.rahman.dialog.ListenerCallBack;

import com.rahman.dialog.Activity.SmartDialog;

public interface SmartDialogClickListener {

    void onClick(SmartDialog smartDialog);
}
