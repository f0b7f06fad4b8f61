// Stand-in for the Android support library's GridLayoutManager: item views in rows of spanCount equal-width cells.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class GridLayoutManager extends LinearLayoutManager {

    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
    }

    @Override
    void layoutItems(LinearLayout items, List<View> itemViews) {
        LinearLayout row = null;
        for (int i = 0; i < itemViews.size(); i++) {
            if (i % mSpanCount == 0) {
                row = new LinearLayout(items.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                // a short last row keeps the same cell width
                row.setWeightSum(mSpanCount);
                items.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            View itemView = itemViews.get(i);
            ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
            int height = itemParams != null && itemParams.height >= 0
                    ? itemParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            // Every item takes exactly one cell. The library's SpanSizeLookup, which can widen an
            // item, has no counterpart here.
            LinearLayout.LayoutParams cell = new LinearLayout.LayoutParams(0, height, 1f);
            if (itemParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) itemParams;
                cell.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
            row.addView(itemView, cell);
        }
    }
}
