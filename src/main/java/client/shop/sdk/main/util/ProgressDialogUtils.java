/*
 * Shows a ProgressDialog that cannot be cancelled and returns it, so the caller can later close it
 * through dismiss.
 */
package client.shop.sdk.main.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message that the user cannot cancel.
 */
public final class ProgressDialogUtils {

    private ProgressDialogUtils() {
    }

    public static ProgressDialog show(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * A null or already hidden dialog is left alone.
     */
    public static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
