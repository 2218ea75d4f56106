/*
 * Shows a place's photos in a pager. Each page loads its image, toggles its caption when the
 * picture is tapped, and offers download and share buttons once loading has finished. Saving
 * writes the bitmap of the imageView field as a JPEG under external storage. Sharing saves a copy
 * into a Sent subfolder and hands its file URI to a chooser. The fields imageView, captionTxt and
 * fileName are shared by all pages and are overwritten as pages are built or buttons tapped, so
 * the button handlers point imageView at their own page again before saving.
 */
package com.quavonia.shamra.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.PlacePhoto;
import com.quavonia.shamra.tools.CompletionListener;
import com.quavonia.shamra.tools.TouchImageView;
import com.quavonia.shamra.tools.ShamraUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class PhotoGalleryPagerAdapter extends PagerAdapter
{

    private Activity activity;
    private List<PlacePhoto> photos;
    private TextView captionTxt;
    /**
     * Holds the image view of the page built or tapped most recently; saveImage reads its bitmap.
     */
    private TouchImageView imageView;
    /**
     * Name of the saved file. The download button replaces it with the photo's name, and sharing
     * uses whatever value it holds at that moment.
     */
    private String fileName = "sample_places.jpeg";
    private File storageDir;

    public PhotoGalleryPagerAdapter(Activity activity, List<PlacePhoto> photos)
    {
        this.activity = activity;
        this.photos = photos;
        // Root directory for saved files, read once at construction.
        storageDir = Environment.getExternalStorageDirectory();
    }

    /**
     * Returns the path written, or the empty string when anything fails. With share false the file
     * goes to <storage>/Sample_places/<fileName> and a toast confirms it. With share true it goes
     * to <storage>/Sample_places/Sent/<fileName> and no toast is shown.
     */
    public String saveImage(boolean share)
    {

        try
        {
            // The cast needs the drawable to be a BitmapDrawable. Any other drawable, or no page
            // built yet, throws here and the method ends with the empty-string result.
            Bitmap icon = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

            File myDir = new File(storageDir.toString() + (!share ? "/Sample_places" : "/Sample_places/Sent"));
            // mkdirs also creates Sample_places when only the Sent path is requested. Its result
            // is not checked, so a failure shows up as an exception from the stream below.
            myDir.mkdirs();

            String fName = fileName;
            String file = storageDir.toString() + (!share ? "/Sample_places/" + fName : "/Sample_places/Sent/" + fName);
            File f = new File(file);
            FileOutputStream out = new FileOutputStream(f);
            try
            {
                // Quality 100 is the highest JPEG setting; the finally block closes the file even
                // when flush throws.
                icon.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally
            {
                out.close();
            }

            // Asks the media scanner to index the new file so that gallery apps can see it.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));

            if (!share)
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.photo_saved), Toast.LENGTH_SHORT).show();

            return file;

        } catch (OutOfMemoryError e)
        {
            // OutOfMemoryError is an Error rather than an Exception, so it needs its own catch;
            // both catches fall through to the empty result.
            e.printStackTrace();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Saves a fresh copy into the Sent folder, then opens a share chooser for it; it stops without
     * sharing when saving returns the empty string.
     */
    public void shareImage()
    {
        try
        {
            String imagePath = saveImage(true);
            if (imagePath.equals(""))
                return;

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/jpeg");

            Uri uri = Uri.parse("file://" + new File(imagePath).getAbsolutePath());
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getString(R.string.choose_share_app)));

        } catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((CardView) object);
    }

    @Override
    public int getCount()
    {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = inflater.inflate(R.layout.gallery_item, container, false);
        container.addView(itemView);
        // Overwrites the shared fields with this page's views. The pager also builds neighbouring
        // pages, so these fields end up pointing at the last page built, which is not necessarily
        // the visible one.
        imageView = (TouchImageView) itemView.findViewById(R.id.image_image);
        captionTxt = (TextView) itemView.findViewById(R.id.image_caption_tv);
        final ProgressBar prgrs = (ProgressBar) itemView.findViewById(R.id.image_prgrs);
        final ImageView downloadBtn = (ImageView) itemView.findViewById(R.id.image_download_btn);
        final ImageView shareBtn = (ImageView) itemView.findViewById(R.id.image_share_btn);
        prgrs.setVisibility(View.VISIBLE);
        final String img = photos.get(position).getPath();
        // Download and share stay hidden until the image load completes, so neither can act on an
        // empty view.
        downloadBtn.setVisibility(View.GONE);
        shareBtn.setVisibility(View.GONE);

        prgrs.setVisibility(View.VISIBLE);
        if (photos.get(position).getDescription() != null && !photos.get(position).getDescription().equals(""))
        {
            captionTxt.setText(photos.get(position).getDescription());
            captionTxt.setVisibility(View.VISIBLE);
        } else
        {
            captionTxt.setText("");
            captionTxt.setVisibility(View.GONE);
        }

        // The callback runs for either load result. It hides the spinner, shows both buttons and
        // resets the zoom by setting 0 and then 1, finding the image through itemView so that it
        // targets this page and not the shared field.
        ShamraUtils.loadImageCallback(img, imageView, new CompletionListener()
        {
            @Override
            public void completed(boolean success)
            {
                prgrs.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.VISIBLE);
                shareBtn.setVisibility(View.VISIBLE);
                TouchImageView pageImage = (TouchImageView) itemView.findViewById(R.id.image_image);
                pageImage.setZoom(0);
                pageImage.setZoom(1);

                downloadBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Takes the file name from this photo and points the shared imageView at
                        // this page again before saving.
                        fileName = photos.get(position).getName();
                        imageView = (TouchImageView) itemView.findViewById(R.id.image_image);
                        // Saves only when ShamraUtils.checkPermission returns true. Otherwise this tap
                        // does nothing more.
                        if (ShamraUtils.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 6547))
                            saveImage(false);
                    }
                });

                shareBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Points imageView back at this page, as download does; fileName is left
                        // unchanged.
                        imageView = (TouchImageView) itemView.findViewById(R.id.image_image);
                        if (ShamraUtils.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 8521))
                            shareImage();
                    }
                });

            }
        });
        // Tap-to-toggle is wired only when a caption exists; otherwise any listener is cleared.
        if (photos.get(position).getDescription() != null && !photos.get(position).getDescription().equals(""))
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Looks the caption up through itemView because captionTxt may belong to
                    // another page by now.
                    TextView pageCaption = (TextView) itemView.findViewById(R.id.image_caption_tv);
                    if (pageCaption.getVisibility() == View.VISIBLE)
                        pageCaption.setVisibility(View.GONE);
                    else
                    {
                        if (photos.get(position).getDescription() != null && !photos.get(position).getDescription().equals(""))
                            pageCaption.setVisibility(View.VISIBLE);
                    }
                }
            });
        else
            imageView.setOnClickListener(null);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Requires gallery_item to have a CardView root, which destroyItem also assumes.
        return view == ((CardView) object);
    }

}
