/*
 * Shows a loading dialog with a spinner and a message. A static field keeps the dialog last shown,
 * so any code can close it through dismissLoading without holding a reference.
 */
package com.oblezo.baocms.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message, shown while a page loads; Utils.delay closes it.
 */
public class ProgressHUD extends Dialog {

    /**
     * At most one dialog is tracked; showLoadingMessage replaces it.
     */
    private static ProgressHUD loading;

    private ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD showLoadingMessage(Context context, String message, boolean cancelable) {
        // Closes any earlier dialog first, so two page loads never stack two dialogs.
        dismissLoading();
        ProgressHUD dialog = new ProgressHUD(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        // Called with false, the back key cannot close the dialog, so it stays until
        // dismissLoading.
        dialog.setCancelable(cancelable);
        dialog.show();
        loading = dialog;
        return dialog;
    }

    /** Closes the dialog that showLoadingMessage showed last, if it is still open. */
    public static void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // Cleared even when the dialog was already closed, so a second call does nothing.
        loading = null;
    }
}
