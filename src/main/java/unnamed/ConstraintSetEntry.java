/*
 * Holds a view id, a layout resource id and a payload, built one of three ways: from State
 * attributes read off an XML parser, from a view, or from a byte array with two ints.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public final class ConstraintSetEntry {

    public int layoutResId;
    public int viewId;
    public final Object payload;

    public ConstraintSetEntry(Context c, XmlResourceParser layoutRef) {
        payload = new ArrayList();
        // -1 stands for no layout reference until attribute index 1 supplies one.
        layoutResId = -1;
        TypedArray a = c.obtainStyledAttributes(
            Xml.asAttributeSet(layoutRef),
            R.styleable.State
        );
        // Only attributes present in the XML are visited; index 0 sets the view id, index 1 the
        // layout reference, and the rest are skipped.
        int count = a.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int v4 = a.getIndex(i);
            if (v4 == 0) {
                viewId = a.getResourceId(v4, this.viewId);
                continue;
            }
            if (v4 != 1) {
                continue;
            }
            layoutResId = a.getResourceId(v4, layoutResId);
            String resourceTypeName = c.getResources().getResourceTypeName(layoutResId);
            c.getResources().getResourceName(layoutResId);
            // a layout reference is inflated and its constraints copied
            if ("layout".equals(resourceTypeName)) {
                ConstraintSet cs = new ConstraintSet();
                cs.clone((ConstraintLayout)LayoutInflater.from((Context)c).inflate(layoutResId, null));
            }
        }
        // Recycling after the loop returns the TypedArray to the pool; reading from it afterwards
        // would fail.
        a.recycle();
    }

    public ConstraintSetEntry(View view) {
        super();
        payload = view;
    }

    /**
     * In this form viewId and layoutResId hold the left and top values rather than resource ids.
     */
    public ConstraintSetEntry(byte[] bytes, int left, int top) {
        super();
        payload = bytes;
        viewId = left;
        layoutResId = top;
    }
}
