/*
 * Pages through a place's photos for editing. Each page loads its image behind a progress bar,
 * shows the caption when there is one, and offers a delete button that reports the page position
 * to an ImageDeleteListener. removePhoto edits the shared list. Because getItemPosition returns
 * POSITION_NONE, any data change rebuilds every page, so each delete button captures its new
 * position.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.PlacePhoto;
import com.quavonia.shamra.callback.ImageDeleteListener;
import com.quavonia.shamra.tools.CompletionListener;
import com.quavonia.shamra.tools.TouchImageView;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.List;

public class PhotoEditPagerAdapter extends PagerAdapter
{

    private Context context;
    private List<PlacePhoto> photos;
    private ImageDeleteListener listener;

    public PhotoEditPagerAdapter(Context context, List<PlacePhoto> photos, ImageDeleteListener listener)
    {
        this.context = context;
        this.photos = photos;
        this.listener = listener;
    }

    /**
     * Returns null for an index outside the list instead of throwing.
     */
    public PlacePhoto getPhoto(int index)
    {
        if (index >= 0 && index < photos.size())
            return photos.get(index);
        return null;
    }

    public List<PlacePhoto> getPhotos()
    {
        return photos;
    }

    /**
     * Ignores an out-of-range index. The pages are rebuilt only once notifyDataSetChanged is
     * called, which this method does not do.
     */
    public void removePhoto(int index)
    {
        if (index >= 0 && index < photos.size())
            photos.remove(index);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The cast requires pager_gallery_item to have a LinearLayout root; isViewFromObject
        // relies on the same root.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount()
    {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Marks every page as gone on a data change. After a removal, pages are therefore created
        // again, and the positions captured in instantiateItem stay in step with the list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.pager_gallery_item, container, false);
        container.addView(itemView);
        final TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.edit_images_image);
        ImageView deleteBtn = (ImageView) itemView.findViewById(R.id.edit_images_delete_btn);
        final TextView captionTxt = (TextView) itemView.findViewById(R.id.edit_images_caption);
        final ScrollView captionScroller = (ScrollView) itemView.findViewById(R.id.edit_images_caption_scroller);
        final ProgressBar prgrsBar = (ProgressBar) itemView.findViewById(R.id.edit_images_prgrs);
        PlacePhoto photo = photos.get(position);
        // A null or empty description hides the caption area. Both branches set the text and the
        // visibility because the layout is freshly inflated with its own defaults.
        if (photo.getDescription() != null && !photo.getDescription().equals(""))
        {
            captionTxt.setText(photo.getDescription());
            captionScroller.setVisibility(View.VISIBLE);
        } else
        {
            captionTxt.setText("");
            captionScroller.setVisibility(View.GONE);
        }
        prgrsBar.setVisibility(View.VISIBLE);
        // The spinner stays visible until the load callback fires; the zoom is then set to 0 and
        // back to 1 once the image is in place.
        ShamraUtils.loadImageCallback(photo.getPath(), imageView, new CompletionListener()
        {
            @Override
            public void completed(boolean val)
            {
                prgrsBar.setVisibility(View.GONE);
                imageView.setZoom(0);
                imageView.setZoom(1);
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Passes the position fixed when this page was built.
                listener.delete_image(position);
            }
        });
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == ((LinearLayout) object);
    }

}
