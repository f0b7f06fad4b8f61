// Stand-in for the Android support library's RecyclerView: a ScrollView that creates and binds a ViewHolder for
// every item of its adapter and lets its LayoutManager place the item views in a vertical LinearLayout.
// notifyDataSetChanged() on the adapter rebuilds the items. No recycling, animations or decorations.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    private final LinearLayout mItems;
    private Adapter<?> mAdapter;
    private LayoutManager mLayout;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        addView(mItems, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // A size hint for the real RecyclerView; every item is created here anyway.
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        showItems();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerViews.remove(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerViews.add(this);
        }
        showItems();
    }

    // Like the real one, shows nothing until both an adapter and a layout manager are set.
    void showItems() {
        mItems.removeAllViews();
        if (mAdapter == null || mLayout == null) {
            return;
        }
        mLayout.layoutItems(mItems, createItemViews(mAdapter));
    }

    private <VH extends ViewHolder> List<View> createItemViews(Adapter<VH> adapter) {
        List<View> itemViews = new ArrayList<View>();
        int count = adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            // The app's adapters have a single view type.
            VH holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, position);
            itemViews.add(holder.itemView);
        }
        return itemViews;
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        final List<RecyclerView> mRecyclerViews = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<RecyclerView>(mRecyclerViews)) {
                recyclerView.showItems();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {

        // Adds the item views, in adapter order, to the RecyclerView's vertical LinearLayout.
        abstract void layoutItems(LinearLayout items, List<View> itemViews);
    }
}
