/*
 * Builds and at once shows AndroidX alerts, taking the title and buttons from string resources and
 * the message from a resource or plain text. The resource-message overloads resolve the text
 * through the context and forward to the String overloads, so each dialog shape is built in one
 * place. Every button dismisses its alert, and a Listener, when one is given, hears which button
 * was pressed.
 */
package client.shop.sdk.main.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

/**
 * Alerts with a title, a message and one button, or positive and negative buttons that report to a Listener.
 */
public final class DialogUtils {

    /**
     * Callbacks for the alert buttons; the one-button alert only ever calls onPositive.
     */
    public interface Listener {
        void onPositive(DialogInterface dialog, int which);

        void onNegative(DialogInterface dialog, int which);
    }

    private DialogUtils() {
    }

    public static void show(Context context, @StringRes int title, String message, @StringRes int button) {
        show(context, title, message, button, null);
    }

    public static void show(Context context, @StringRes int title, @StringRes int message, @StringRes int button) {
        show(context, title, context.getString(message), button, null);
    }

    public static void show(Context context, @StringRes int title, String message, @StringRes int button,
                            final Listener listener) {
        // A null listener leaves the button with no callback; otherwise the button forwards the
        // dialog and the pressed button to onPositive.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, listener == null ? null : listener::onPositive)
                .show();
    }

    public static void showConfirmation(Context context, @StringRes int title, @StringRes int message,
                                        @StringRes int positive, @StringRes int negative, Listener listener) {
        showConfirmation(context, title, context.getString(message), positive, negative, listener);
    }

    /**
     * Both button callbacks are built from listener, so unlike show this overload needs a non-null
     * one.
     */
    public static void showConfirmation(Context context, @StringRes int title, String message,
                                        @StringRes int positive, @StringRes int negative, final Listener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener::onPositive)
                .setNegativeButton(negative, listener::onNegative)
                .show();
    }
}
