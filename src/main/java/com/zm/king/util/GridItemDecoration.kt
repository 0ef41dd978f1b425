/*
 * Insets grid cells so that columns stay equal in width; it needs a GridLayoutManager, or the cast
 * throws.
 */
package com.zm.king.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Puts spacing pixels between the items of a grid, spread evenly over the columns. */
class GridItemDecoration(private val spacing: Float) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // With spacing 30 and 3 columns, left/right come to 0/20, 10/10 and 20/0, so each gap
        // between neighbours totals 30.
        outRect.left = (column * spacing / spanCount).toInt()
        outRect.right = (spacing - (column + 1) * spacing / spanCount).toInt()
        // Rows after the first get the spacing above them.
        if (position >= spanCount) outRect.top = spacing.toInt()
    }
}
