/*
 * Acts as a window-insets callback that pushes a view clear of insets by writing its margins.
 * invoke reads the insets for a fixed type mask, then sets the top margin, the bottom margin or
 * all four margins according to target. Each margin becomes the inset plus the matching offset in
 * margins, and the insets are returned unchanged.
 */
package jp.dradetro.designkit.utils

import android.view.View
import android.view.ViewGroup.MarginLayoutParams

import androidx.core.view.WindowInsetsCompat

import unnamed.MarginOffsets

class MarginApplier(val target: MarginTarget,
                    val margins: MarginOffsets) : (View, WindowInsetsCompat) -> WindowInsetsCompat {
    override fun invoke(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // inset type mask whose insets the margins make room for
        val bounds = insets.getInsets(519)
        when (target) {
            MarginTarget.ALL -> {
                // The cast throws if layoutParams is null or is not a MarginLayoutParams.
                val params = view.layoutParams as MarginLayoutParams
                // Margins are assigned, not added to, so repeated calls don't accumulate; a 24px
                // top inset with margins.top of 16 gives a topMargin of 40.
                params.topMargin = bounds.top + margins.top
                params.bottomMargin = bounds.bottom + margins.bottom
                params.leftMargin = bounds.left + margins.left
                params.rightMargin = bounds.right + margins.right
                // Setting layoutParams again makes the view request a new layout, which changing
                // the fields alone would not do.
                view.layoutParams = params
            }
            // Only the bottom margin changes here; the top, left and right margins keep whatever
            // values they already had.
            MarginTarget.BOTTOM -> {

                val params = view.layoutParams as MarginLayoutParams
                params.bottomMargin = bounds.bottom + margins.bottom
                view.layoutParams = params
            }
            MarginTarget.TOP -> {
                val params = view.layoutParams as MarginLayoutParams
                params.topMargin = bounds.top + margins.top
                view.layoutParams = params
            }
        }
        return insets
    }
}
