// Stand-in for the Android support library's LinearLayoutManager: a vertical list, one item view under the other.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    @Override
    void layoutItems(LinearLayout items, List<View> itemViews) {
        // Adds every item view at once, unlike the library, which lays out only visible items and
        // recycles them.
        for (View itemView : itemViews) {
            items.addView(itemView);
        }
    }
}
