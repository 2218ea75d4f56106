/*
 * Renders navigation drawer rows in a RecyclerView from a list of DrawerItem objects. Each row
 * shows a label, then either an icon for top-level entries or a bullet for child entries, plus a
 * drop indicator for entries with children. Enabled rows are tinted green and disabled rows light
 * gray. The row whose id equals selectedId gets a highlighted background, while every other row
 * resets to the selectable background. onCreateViewHolder and onBindViewHolder only delegate to
 * buildViewHolder and bindItem.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.DrawerItem;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.Collections;
import java.util.List;

// custom adapter for rendering Drawer items
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder>{
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts as an immutable empty list, but the constructor and setItems replace it; getItemCount
     * also tolerates null.
     */
    List<DrawerItem> items = Collections.emptyList();
    /**
     * Compared with each item's getId while binding. While it stays 0, the item whose id is 0 is
     * the one highlighted.
     */
    private int selectedId = 0;
    public DrawerAdapter(Context context, List<DrawerItem> items){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(DrawerViewHolder drawerViewHolder, int i) {
        bindItem(drawerViewHolder,i);
    }

    @Override
    public int getItemCount() {
        return items == null? 0 : items.size();
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so callers must call a notify
     * method before the rows change.
     */
    public void setItems(List<DrawerItem> items){
        this.items = items;
    }

    public DrawerViewHolder buildViewHolder(ViewGroup viewGroup, int i){
        // The parent is passed only for layout parameters; attachToRoot is false because the
        // RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.drawer_item,viewGroup,false);
        DrawerViewHolder holder = new DrawerViewHolder(view);

        return holder;
    }

    public void bindItem(DrawerViewHolder holder, int i){
        DrawerItem item = items.get(i);
        holder.labelView.setText(item.getLabel());

        // apply relevant states
        if (item.isEnabled()){
            holder.imageView.setColorFilter(context.getResources().getColor(R.color.main_green));
            holder.bulletView.setColorFilter(context.getResources().getColor(R.color.main_green));
            holder.labelView.setTextColor(context.getResources().getColor(R.color.main_green));
        }
        else{
            holder.imageView.setColorFilter(context.getResources().getColor(R.color.light_gray));
            holder.bulletView.setColorFilter(context.getResources().getColor(R.color.light_gray));
            holder.labelView.setTextColor(context.getResources().getColor(R.color.light_gray));
        }

        // INVISIBLE keeps the icon's space in the layout for child rows, unlike the GONE used for
        // the bullet on top-level rows.
        if (item.is_child()){
            holder.bulletView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);
        }
        else{
            holder.bulletView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(item.getLogo());
        }

        // A null children list hides the drop button. Any non-null list, even an empty one, shows
        // it, with drop_down when expanded and drop_left when collapsed.
        if (item.getChildren() == null){
            holder.dropButton.setVisibility(View.GONE);
        }
        else{
            holder.dropButton.setVisibility(View.VISIBLE);

            if (item.isDropped_down()){
                holder.dropButton.setImageResource(R.drawable.drop_down);
            }
            else{
                holder.dropButton.setImageResource(R.drawable.drop_left);
            }
        }

        // mark selected item
        if (item.getId() == selectedId){
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimaryLight));
        }
        else{
            ShamraUtils.setSelectableBackground(context, holder.itemView);
        }
    }

    /**
     * Looks up the four row views once per holder, so binding does not repeat findViewById.
     */
    class DrawerViewHolder extends RecyclerView.ViewHolder{
        protected TextView labelView;
        protected ImageView bulletView;
        protected ImageView dropButton;
        protected ImageView imageView;

        public DrawerViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView)itemView.findViewById(R.id.drawe_item_label);
            bulletView = (ImageView)itemView.findViewById(R.id.drawer_item_bullet);
            dropButton = (ImageView)itemView.findViewById(R.id.drawer_item_drop_btn);
            imageView = (ImageView)itemView.findViewById(R.id.drawer_item_image);
        }
    }
}
