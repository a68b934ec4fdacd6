/*
 * Keeps one process-wide progress dialog in a static field. show() builds a new non-cancelable
 * dialog only when none is showing, so repeated calls do not stack dialogs. dismiss() closes it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * One global loading dialog, shown around requests and ad loads.
 */
public class LoadingDialog {
    private static Dialog dialog;

    public static void show(Context ctx) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(ctx);
        dialog.setContentView(new ProgressBar(ctx));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the next show() builds a
        // fresh dialog for the new Context.
        dialog = null;
    }
}
