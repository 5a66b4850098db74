package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancelling a page's JavaScript dialog answers its result, so the page goes on: kind 1 (confirm)
 * cancels it, kind 0 (alert) confirms it.
 */
public final class JsResultCancelListener implements DialogInterface.OnCancelListener {
    public final JsResult result;
    public final int kind;

    public JsResultCancelListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (kind == 1) {
            result.cancel();
        } else {
            result.confirm();
        }
    }
}
