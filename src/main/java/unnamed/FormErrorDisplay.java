/*
 * Every public method is an overload that ends in the List form of showErrors. The String[] forms
 * wrap their array with Arrays.asList first. showErrors finds the first TextView in the error view
 * depth-first, joins the messages into it, makes the error view visible, and then scrolls
 * scrollView and each extra view back to the top. A null error view skips the text and the
 * visibility step, but the scrolling still happens.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * Shows a form's validation or server error messages: the messages go, one a line, into the
 * error view (a TextView, or the first TextView inside it), which is made visible, and the
 * scrolling views are scrolled back to the top so that the messages are seen.
 */
public final class FormErrorDisplay {
    private FormErrorDisplay() {
    }

    /**
     * An empty list still makes the error view visible, with empty text.
     */
    public static void showErrors(List<String> messages, View errorView, View scrollView, View... extraViews) {
        // A null errorView fails both instanceof tests in findTextView, so textView is null.
        TextView textView = findTextView(errorView);
        if (textView != null) {
            textView.setText(TextUtils.join("\n", messages));
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        scrollToTop(scrollView);
        // With no extra views the varargs array is empty and the loop does nothing.
        for (View view : extraViews) {
            scrollToTop(view);
        }
    }

    public static void showErrors(String[] messages, View errorView, View scrollView, View... extraViews) {
        showErrors(Arrays.asList(messages), errorView, scrollView, extraViews);
    }

    public static void showErrorMessages(List<String> messages, View errorView, View scrollView, View... extraViews) {
        showErrors(messages, errorView, scrollView, extraViews);
    }

    public static void showErrorMessages(String[] messages, View errorView, View scrollView, View... extraViews) {
        showErrors(Arrays.asList(messages), errorView, scrollView, extraViews);
    }

    public static void showValidationErrors(List<String> messages, View errorView, View scrollView, View... extraViews) {
        showErrors(messages, errorView, scrollView, extraViews);
    }

    public static void showValidationErrors(String[] messages, View errorView, View scrollView, View... extraViews) {
        showErrors(Arrays.asList(messages), errorView, scrollView, extraViews);
    }

    public static void showErrorArray(List<String> messages, View errorView, View scrollView, View... extraViews) {
        showErrors(messages, errorView, scrollView, extraViews);
    }

    public static void showErrorArray(String[] messages, View errorView, View scrollView, View... extraViews) {
        showErrors(Arrays.asList(messages), errorView, scrollView, extraViews);
    }

    public static void showErrorList(List<String> messages, View errorView, View scrollView, View... extraViews) {
        showErrors(messages, errorView, scrollView, extraViews);
    }

    public static void showErrorList(String[] messages, View errorView, View scrollView, View... extraViews) {
        showErrors(Arrays.asList(messages), errorView, scrollView, extraViews);
    }

    public static void showMessages(List<String> messages, View errorView, View scrollView, View... extraViews) {
        showErrors(messages, errorView, scrollView, extraViews);
    }

    public static void showMessages(String[] messages, View errorView, View scrollView, View... extraViews) {
        showErrors(Arrays.asList(messages), errorView, scrollView, extraViews);
    }

    /**
     * The search is depth-first: the view itself, then each child in order, with a nested group
     * searched completely before its later siblings. For example, a layout holding an icon and
     * then a label yields the label. Button and EditText are TextView subclasses, so they match
     * too.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Returned when neither this view nor any view below it is a TextView.
        return null;
    }

    /**
     * A ScrollView scrolls there with an animation, any other view jumps there at once, and null
     * is ignored.
     */
    private static void scrollToTop(View view) {
        if (view instanceof ScrollView) {
            ((ScrollView) view).smoothScrollTo(0, 0);
        } else if (view != null) {
            // scrollTo sets this view's own content offset, not the offset of its parent.
            view.scrollTo(0, 0);
        }
    }
}
