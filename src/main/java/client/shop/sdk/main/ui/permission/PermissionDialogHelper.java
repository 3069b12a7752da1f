/*
 * Shows a two-button alert on the context given at construction; only the positive button reports
 * back, through the caller's listener.
 */
package client.shop.sdk.main.ui.permission;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The rationale shown before a runtime permission is asked for; without a listener both buttons only dismiss.
 */
public class PermissionDialogHelper {

    private final Context context;

    public PermissionDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * The negative button never gets a listener, so a caller learns of a refusal only because its
     * listener is not called.
     */
    public void show(String title, String message, String positive, String negative,
                     DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, null)
                .show();
    }
}
