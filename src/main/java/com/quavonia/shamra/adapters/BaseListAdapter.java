/*
 * Generic RecyclerView adapter that inflates one layout for every row, caches each row's
 * id-bearing views in its holder, and leaves binding to subclasses through bindItem. Add, insert,
 * update and remove each post their list change and matching notify call together to the context's
 * main looper. The change therefore takes effect on the UI thread after the calling method
 * returns, and queued changes apply in posting order. setItems swaps the list at once and posts
 * only the notification.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavonia.shamra.callback.ListCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseListAdapter.ViewHolder> {

    /**
     * Walks the inflated row once and maps every view that has an id, at any depth, so bindItem
     * can fetch views without repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected HashMap<Integer, View> views = new HashMap<>();

        public ViewHolder(View itemView) {
            super(itemView);
            mapViews(itemView, views);
        }

        private void mapViews(View view, HashMap<Integer, View> views) {
            // -1 is View.NO_ID, so views without an id are not stored, but their children are
            // still walked; when two views share an id, the one visited later replaces the
            // earlier.
            if(view.getId() != -1) {
                views.put(new Integer(view.getId()), view);
            }
            if(view instanceof ViewGroup) {
                ViewGroup vgroup = (ViewGroup) view;
                for(int i = 0; i < vgroup.getChildCount(); i++) {
                    mapViews(vgroup.getChildAt(i), views);
                }
            }
        }

        /**
         * Returns null for an id not in the row. typeClass only fixes the return type and is never
         * checked, so a wrong class fails with ClassCastException where the caller uses the
         * result.
         */
        public <V> V findView(int id, Class<V> typeClass) {
            Integer integer = new Integer(id);
            return views.containsKey(integer) ? (V) views.get(integer) : null;
        }
    }

    protected List<T> items = new ArrayList<>();
    /**
     * Held for subclasses; nothing in this class applies it to items.
     */
    protected String filter = "";
    private int layoutRes;
    protected Context context;
    protected ListCallback callbacks;
    protected int extra;

    public BaseListAdapter(Context context, ListCallback callbacks, int layoutRes) {
        this.context = context;
        this.callbacks = callbacks;
        this.layoutRes = layoutRes;
    }

    public BaseListAdapter(Context context, ListCallback callbacks, int layoutRes, int extra) {
        this.context = context;
        this.callbacks = callbacks;
        this.layoutRes = layoutRes;
        this.extra = extra;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    public void bindHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public List<T> getItems() {
        return items;
    }

    public String getFilter() {
        return filter;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void addItemsAndScroll(final List<T> items, final LinearLayoutManager linearLayoutManager, final RecyclerView recyclerView) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The size before appending is the index of the first new item. With 10 existing
                // and 5 added, positions 10 to 14 are announced one by one and scroll receives 10.
                int current_position = BaseListAdapter.this.items.size();
                for (T item : items) {
                    BaseListAdapter.this.items.add(item);
                    BaseListAdapter.this.notifyItemInserted(BaseListAdapter.this.items.size() - 1);
                }
                // Scrolling is skipped only when both the old and the new lists were empty.
                if (BaseListAdapter.this.items.size() > 0) {
                    callbacks.scroll(current_position, linearLayoutManager, recyclerView);
                }

            }
        };
        new Handler(context.getMainLooper()).post(runnable);
    }

    public void setItems(final List<T> items) {
        // The reference is swapped at once while the notification waits for the main thread; the
        // adapter keeps the caller's list object, so later edits to it show in the adapter.
        this.items = items;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                BaseListAdapter.this.notifyDataSetChanged();
            }
        };
        new Handler(context.getMainLooper()).post(runnable);
    }

    public void insertItem(final T item, final int position) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A position at or past the end appends instead, so an insert beyond the current
                // size still lands at the tail.
                if (position < BaseListAdapter.this.items.size()) {
                    BaseListAdapter.this.items.add(position, item);
                    BaseListAdapter.this.notifyItemInserted(position);
                } else {
                    BaseListAdapter.this.items.add(item);
                    BaseListAdapter.this.notifyItemInserted(BaseListAdapter.this.items.size() - 1);
                }
            }
        };
        new Handler(context.getMainLooper()).post(runnable);
    }

    public void setItem(final T item, final int position) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Bounds are checked when the runnable runs rather than when setItem is called, so
                // a removal queued earlier can turn this update into a no-op.
                if (position >= 0 && position < BaseListAdapter.this.items.size()) {
                    BaseListAdapter.this.items.set(position, item);
                    BaseListAdapter.this.notifyItemChanged(position);
                }
            }
        };
        new Handler(context.getMainLooper()).post(runnable);
    }

    public void removeItem(final int position) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && position < BaseListAdapter.this.items.size()) {
                    BaseListAdapter.this.items.remove(position);
                    BaseListAdapter.this.notifyItemRemoved(position);
                    // Rebinding every row from the removed position onward keeps
                    // position-dependent state in those rows current; the callback is then told
                    // that the list changed.
                    BaseListAdapter.this.notifyItemRangeChanged(position, BaseListAdapter.this.items.size());
                    callbacks.refresh();
                }
            }
        };
        new Handler(context.getMainLooper()).post(runnable);
    }

    /**
     * Subclasses fill the holder's views from items.get(position); this runs on every bind,
     * including rebinds after notify calls.
     */
    public abstract void bindItem(ViewHolder holder, int position);
}
