package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Button of a page's JavaScript alert or confirm dialog: kind 1 (the confirm's negative button)
 * cancels the result, kinds 0 (the alert's OK) and 2 (the confirm's positive button) confirm it.
 */
public final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public JsResultClickListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            result.cancel();
        } else {
            result.confirm();
        }
    }
}
