package jp.dradetro.designkit.app.activity.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** What a view shows: the texts of its text views, one a line. */
final class TestViews {
    private TestViews() {
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
