package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The dialog builder factory the web page screens hand to their WebViewHelper, tagged by screen.
 * Every screen uses the plain builder.
 */
public final class ErrorHandler implements DialogBuilderFactory {
    public final int kind;

    public ErrorHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
