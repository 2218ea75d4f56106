/*
 * Edits a place's logo and photo gallery against the server. onReceive supplies the place id and
 * logo path. init_fragment then shows the logo and fetches the place's photo list into a
 * ViewPager, and the buttons launch the system image picker. Picked images come back through
 * onActivityResult and are checked for type, pixel size and byte size. A logo is uploaded at once,
 * while a photo goes to PhotoDialog, whose send reaches addImageTask through PhotosListener.
 * Requests run on the io scheduler with callbacks on the main thread; the list load is held in
 * disposable, uploads and deletes in disposable_photos, and cancel clears both.
 */
package com.quavonia.shamra.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.PhotoEditPagerAdapter;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.callback.ImageDeleteListener;
import com.quavonia.shamra.callback.PhotoSendListener;
import com.quavonia.shamra.data.CommonResponse;
import com.quavonia.shamra.data.LogoResult;
import com.quavonia.shamra.data.PathSource;
import com.quavonia.shamra.data.PlaceInfo;
import com.quavonia.shamra.data.PlacePhoto;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.dialogs.PhotoDialog;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.BitmapUtils;
import com.quavonia.shamra.tools.CompletionListener;
import com.quavonia.shamra.tools.FragmentData;
import com.quavonia.shamra.tools.ShamraUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds both the click handling and the network callbacks, so all of them share the view fields
 * below, the current adapter and the current wait dialog.
 */
public class PlacePhotosFragment extends BaseFragment implements View.OnClickListener, BroadcastListener
{
    /**
     * Id of the place being edited, sent with every request; it stays 0 until onReceive sets it.
     */
    private long place_id;
    /**
     * Logo URL given by the caller, loaded at start and reloaded into the logo view whenever a
     * logo change does not succeed.
     */
    private String logo_path;
    private ImageView logo ;
    private ProgressBar prgrs_logo ;
    private TextView btn_add ;
    private TextView tv_empty ;
    private ViewPager pager ;
    private LinearLayout latout_waiting ;
    private TextView btn_change_logo;
    /**
     * One instance serves as cancel listener for every WaitDialog, as delete listener for each
     * pager adapter and as send listener for PhotoDialog.
     */
    private PlacePhotosFragment.PhotosListener listener = new PlacePhotosFragment.PhotosListener();
    /**
     * Replaced before each upload or delete; the callbacks dismiss whichever dialog is current
     * when they fire, and only if it is showing.
     */
    private WaitDialog wait_dialog;
    /**
     * Rebuilt on every list load and after each delete; delete_image reads photos from it by pager
     * index.
     */
    private PhotoEditPagerAdapter adapter ;
    /**
     * Holds only the photo-list request, so clearing the upload container does not stop a list
     * load.
     */
    private CompositeDisposable disposable = new CompositeDisposable() ;
    private TextView btn_send ;
    private ImageView btn_close ;
    private ImageView new_image ;
    private FrameLayout layout_add_image ;
    /**
     * URI from the last photo pick; send_photo decodes it again, so it must still be set when the
     * dialog sends.
     */
    private Uri new_image_uri ;
    private EditText edit_caption ;
    private ImageView btn_retry ;
    /**
     * Holds logo uploads, photo uploads and deletes, which PhotosListener.cancel clears when a
     * wait dialog is cancelled.
     */
    private CompositeDisposable disposable_photos = new CompositeDisposable() ;
    /**
     * Base64 JPEG written by send_photo and read again by the send button branch of onClick.
     */
    private String encodedImage ;
    private PhotoDialog photo_dialog ;

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    @Override
    public void onReceive(Object object) {

    }

    @Override
    public void onReceive(Bundle bundle){
        // init_fragment and the upload tasks read these two values, so this bundle has to arrive
        // before they run; getLong gives 0 when PLACE_ID is missing.
        place_id = bundle.getLong("PLACE_ID");
        logo_path = bundle.getString("LOGO_PATH");

        Log.e("PLACE_ID",""+place_id);
    }

    @Override
    public void change_user(User user) {

    }

    @Override
    public void cancel() {
        // clear disposes the current subscriptions but leaves both containers usable, so requests
        // can start again after a cancel.
        super.cancel() ;
        if (disposable != null)
        {
            disposable.clear();
        }
        if (disposable_photos != null)
        {
            disposable_photos.clear();
        }
    }

    @Override
    public void init_views()
    {
        super.init_views();
        // Every view is looked up through parent rather than through this fragment's own root
        // view.
        btn_add = parent.findViewById(R.id.edit_images_add_btn) ;
        tv_empty = parent.findViewById(R.id.edit_images_empty_tv) ;
        pager = parent.findViewById(R.id.edit_images_pager) ;
        latout_waiting = parent.findViewById(R.id.edit_images_prgrs_layout) ;
        logo = parent.findViewById(R.id.edit_images_logo) ;
        prgrs_logo = parent.findViewById(R.id.edit_images_logo_prgrs) ;
        btn_change_logo = parent.findViewById(R.id.edit_images_logo_btn) ;
        btn_send = parent.findViewById(R.id.edit_images_send_btn) ;
        btn_close = parent.findViewById(R.id.edit_images_close_dialog) ;
        btn_retry = parent.findViewById(R.id.edit_images_retry_btn) ;
        new_image = parent.findViewById(R.id.edit_images_new_image) ;
        edit_caption = parent.findViewById(R.id.edit_images_caption_edit) ;
        layout_add_image = parent.findViewById(R.id.edit_images_new_image_layout) ;
    }

    @Override
    public void init_events() {
        // Only these five views get clicks; any other id falls into the default branch of onClick.
        btn_add.setOnClickListener(this);
        btn_change_logo.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_retry.setOnClickListener(this);
    }

    @Override
    public void init_fragment(Bundle savedInstanceState) {
        // The default image is set first, so a place with a null or empty logo path still shows
        // something, and a slow load shows it until it finishes.
        logo.setImageResource(R.drawable.place_default);
        if (logo_path != null && !logo_path.equals(""))
        {
            load_logo();
        }
        // The photo list loads whether or not a logo path was given.
        load_images();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only inflates the layout; the views are looked up later in init_views.
        return inflater.inflate(R.layout.fragment_photos_editor, container, false);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.edit_images_logo_btn:
                // Picking starts only when checkPermission returns true; otherwise nothing is
                // picked in this tap, and the two request codes keep the logo and photo requests
                // apart.
                if (ShamraUtils.checkPermission(parent,Manifest.permission.READ_EXTERNAL_STORAGE,5546))
                {
                    pickPlaceLogo();
                }
                break;
            case R.id.edit_images_add_btn:
                if (ShamraUtils.checkPermission(parent,Manifest.permission.READ_EXTERNAL_STORAGE,5528))
                {
                    pickPlacePhoto();
                }
                break;
            case R.id.edit_images_send_btn:
                // Network is checked first, so an offline tap only shows a toast and leaves the
                // panel open.
                if (ShamraUtils.isNetworkAvailable(parent))
                {
                    // The caption is trimmed; this branch never encodes a picture, so encodedImage
                    // must already hold the one written by send_photo.
                    String caption = edit_caption.getText().toString().trim();
                    wait_dialog = new WaitDialog(parent,listener,parent.getResources().getString(R.string.image_adding));
                    // Hides the inline add-image panel before the request starts.
                    close_dialog();
                    addImageTask(place_id,encodedImage,caption);
                }
                else {
                    Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.edit_images_close_dialog:
                close_dialog();
                break;
            case R.id.edit_images_retry_btn:
                // The retry button hides itself and comes back only if the reload fails again.
                btn_retry.setVisibility(View.GONE);
                load_images();
                break;
            default:
                break;
        }
    }

    /**
     * Only hides the panel; new_image_uri and encodedImage keep their values.
     */
    private void close_dialog() {
        layout_add_image.setVisibility(View.GONE);
    }

    /**
     * Request code 127 routes the picker result to the logo branch of onActivityResult.
     */
    public void pickPlaceLogo() {
        Intent intent;
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 127);
    }

    /**
     * Request code 154 routes the picker result to the photo branch of onActivityResult, which
     * validates the image before PhotoDialog opens.
     */
    public void pickPlacePhoto() {
        Intent intent;
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 154);
    }

    /**
     * Offline, the spinner is hidden and retry shown, the same end state as a failed request.
     */
    private void load_images(){
        if (ShamraUtils.isNetworkAvailable(parent))
        {
            getPlaceInfoTask(""+place_id);
        }
        else{
            latout_waiting.setVisibility(View.GONE);
            Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.no_connection), Toast.LENGTH_LONG).show();
            btn_retry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks from the wait dialogs, the pager adapter and PhotoDialog land here, and each one
     * works on the outer fragment's fields.
     */
    private class PhotosListener implements CancelListener, ImageDeleteListener, PhotoSendListener {

        @Override
        public void cancel() {
            // Clears only uploads and deletes, so a photo list load keeps going when a wait dialog
            // is cancelled.
            if (disposable_photos != null)
            {
                disposable_photos.clear();
            }
        }

        @Override
        public void delete_image(int index) {
            // index is the pager position; the photo id goes to the server and the index is kept
            // so the local copy can be removed after a successful delete.
            PlacePhoto photo = adapter.getPhoto(index);
            ensure_delete(photo.getId(),index);
        }

        @Override
        public void send_photo(String disc) {
            try
            {
                // Decodes from the file path first and falls back to the MediaStore decode of the
                // URI when that gives null.
                Bitmap bm = BitmapUtils.decodeSampledBitmap(ShamraUtils.getRealPathFromUri(parent, new_image_uri));
                if (bm == null)
                {
                    bm = MediaStore.Images.Media.getBitmap(parent.getContentResolver(), new_image_uri);
                    Log.e("EXIFUtils","Failed");
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Always JPEG at quality 50 whatever the picked format, so a PNG or GIF is sent as
                // a JPEG; Base64.DEFAULT then inserts line breaks into the text.
                bm.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream .toByteArray();

                // Kept in the field so the send button branch of onClick can send the same encoded
                // image.
                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                if (ShamraUtils.isNetworkAvailable(parent))
                {
                    wait_dialog = new WaitDialog(parent, listener,
                            parent.getResources().getString(R.string.image_adding));
                    // The description from the dialog travels as the caption field of the upload.
                    addImageTask(place_id,encodedImage,disc);
                }
                else {
                    Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
            }catch (OutOfMemoryError e) {
                e.printStackTrace();
                Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.failed_to_retrieve_file), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.failed_to_retrieve_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks before deleting; setCancelable(false) means only Yes or No closes the dialog, not the
     * back key or a tap outside.
     */
    private void ensure_delete(long photo_id,int pos)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        builder.setMessage(parent.getResources().getString(R.string.delete_image_question))
                .setCancelable(false)
                .setPositiveButton(parent.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Network is checked when Yes is tapped, not when the dialog opened.
                        if (ShamraUtils.isNetworkAvailable(parent))
                        {
                            wait_dialog = new WaitDialog(parent, listener,
                                    parent.getResources().getString(R.string.image_deleting));
                            removePhotoTask(photo_id,pos);
                        }
                        else {
                            Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(parent.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // No only closes the dialog; nothing is sent and the photo stays in the
                        // pager.
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
        // The AlertDialog builds its message view when shown, so the lookup and the font change
        // come after show.
        final TextView message = alert.findViewById(android.R.id.message);
        ShamraUtils.applyArabicFont(parent, message);
    }

    /**
     * Fetches the place's photos and rebuilds the pager from them; also called after a successful
     * photo upload to refresh the list.
     */
    private void getPlaceInfoTask(String id)
    {
        ShamraApi shamraApi = ApiClient.getAuthenticatedRetrofit(parent.get_user(),ShamraUtils.getProtocol(parent)).create(ShamraApi.class);
        Observable<PlaceInfo> observable = shamraApi.getPlaceInfo(id);

        // The spinner stays up until success or failure hides it.
        latout_waiting.setVisibility(View.VISIBLE);

        // Clearing first drops any earlier list request, so only the latest response rebuilds the
        // pager.
        disposable.clear();
        // The request runs on the io scheduler and the callbacks on the main thread, since they
        // touch views.
        disposable.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new
                ApiSubscriber<PlaceInfo>(parent)
        {
            @Override
            public void onSuccess(PlaceInfo info)
            {
                if (info != null)
                {
                    latout_waiting.setVisibility(View.GONE);
                    List<PlacePhoto> photos = new ArrayList<>();
                    // With no media the list stays empty instead of null, so the loop and the
                    // adapter still work.
                    if (info.getMedia() != null)
                    {
                        photos = info.getMedia();
                    }
                    for (PlacePhoto photo : photos)
                    {
                        // Each path gets the protocol, the fixed host and the place's src in
                        // front, and the result is stored back into the PlacePhoto, so the adapter
                        // only sees full URLs.
                        photo.setPath(ShamraUtils.getProtocol(parent.getApplicationContext())
                                +"media-host.example/" + info.getSrc() +photo.getPath());
                    }
                    // A new adapter is built for each load instead of updating the old one.
                    adapter = new PhotoEditPagerAdapter(parent,photos,listener);
                    pager.setAdapter(adapter);
                    // Opens at the last page: with three photos the pager selects index 2.
                    pager.setCurrentItem(adapter.getCount() - 1);
                    // The empty label is shown only when the list has no photos and hidden
                    // otherwise.
                    if (photos == null || photos.size() == 0)
                    {
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                    else {
                        tv_empty.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // A null body is treated like a failure: spinner off, retry on, with the
                    // connect-failed message.
                    latout_waiting.setVisibility(View.GONE);
                    btn_retry.setVisibility(View.VISIBLE);
                    Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.failed_to_connect), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int i)
            {
                latout_waiting.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
                Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.failed_to_connect), Toast.LENGTH_LONG).show();
            }
        }));
    }

    private void load_logo(){
        prgrs_logo.setVisibility(View.VISIBLE);
        // The logo spinner is hidden once loading completes, whatever the flag reports.
        ShamraUtils.loadImageFull(logo_path, logo, new CompletionListener() {
            @Override
            public void completed(boolean flag) {
                prgrs_logo.setVisibility(View.GONE);
            }
        },new ColorDrawable(parent.getResources().getColor(android.R.color.transparent)));
    }

    /**
     * Uploads a Base64 logo for place pid. The caller has already put the preview in the view, so
     * each path that does not succeed reloads logo_path to put the old logo back.
     */
    private void addLogoTask(long pid, String data)
    {
        ShamraApi shamraApi = ApiClient.getAuthenticatedRetrofit(parent.get_user(),ShamraUtils.getProtocol(parent)).create(ShamraApi.class);

        Map<String,String> map = new HashMap<>();
        // The encoded image is the only entry, under the key data.
        map.put("data",data);

        Observable<LogoResult> observable = shamraApi.changePlaceLogo(pid,map);
        // Clearing first disposes any unfinished upload or delete held in disposable_photos, so
        // their callbacks will not run.
        disposable_photos.clear();
        disposable_photos.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new
                ApiSubscriber<LogoResult>(parent)
        {
            @Override
            public void onSuccess(LogoResult result)
            {
                try
                {
                    if (result != null)
                    {
                        if (wait_dialog != null && wait_dialog.isShowing())
                        {
                            wait_dialog.dismiss();
                        }
                        // Success needs the exact status string success; any other status, null
                        // included, counts as failure.
                        if (result.getStatus() != null && result.getStatus().equals("success"))
                        {
                            // The list the screen was opened from, if any, shows the new path.
                            if (result.getSrc() != null && !result.getSrc().equals("") && getTargetFragment() != null)
                            {
                                // The target fragment receives the place id with the new src
                                // wrapped in a PathSource; logo_path here is left as it was.
                                parent.send_data(new FragmentData((BaseFragment) getTargetFragment(), new PathSource(place_id, result.getSrc())));
                            }
                            Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.logo_changed), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // Puts the old logo back over the preview, as the network-failure
                            // paths below also do.
                            ShamraUtils.loadImageCallback(logo_path, logo, null);
                            Toast.makeText(parent.getApplicationContext(),parent.getResources().getString(R.string
                                    .logo_change_failed),Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        if (wait_dialog != null && wait_dialog.isShowing())
                        {
                            wait_dialog.dismiss();
                        }
                        ShamraUtils.loadImageCallback(logo_path, logo, null);
                        Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.failed_to_connect), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex)
                {
                    // Exceptions raised while updating the views are only printed.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailed(int i)
            {
                try
                {
                    if (wait_dialog != null && wait_dialog.isShowing())
                    {
                        wait_dialog.dismiss();
                    }
                    ShamraUtils.loadImageCallback(logo_path, logo, null);
                    Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.failed_to_connect), Toast.LENGTH_SHORT).show();
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }));
    }

    /**
     * Uploads one photo with its caption for place pid; the API answers with a bare string rather
     * than a status object.
     */
    private void addImageTask(long pid, String data,String disc)
    {
        ShamraApi shamraApi = ApiClient.getAuthenticatedRetrofit(parent.get_user(),ShamraUtils.getProtocol(parent)).create(ShamraApi.class);

        Map<String,String> map = new HashMap<>();
        map.put("data",data);
        // disc carries the caption text next to the encoded image.
        map.put("disc",disc);

        Observable<String> observable = shamraApi.addPlacePhoto(pid,map);
        // Clearing first disposes any unfinished logo upload, photo upload or delete, so only this
        // request reports back.
        disposable_photos.clear();
        disposable_photos.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new
                ApiSubscriber<String>(parent)
        {
            @Override
            public void onSuccess(String s)
            {
                if (wait_dialog != null && wait_dialog.isShowing())
                {
                    wait_dialog.dismiss();
                }
                if (s != null)
                {
                    // Only the exact answer success counts; any other text shows the add-failed
                    // message.
                    if (s.equals("success"))
                    {
                        Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.image_added), Toast.LENGTH_SHORT).show();
                        // Reloads the whole list from the server instead of inserting locally, so
                        // the new photo appears with a path built the same way as the others.
                        getPlaceInfoTask(""+pid);
                    }
                    else {
                        Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.image_add_failed), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.failed_to_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int i)
            {
                if (wait_dialog != null && wait_dialog.isShowing())
                {
                    wait_dialog.dismiss();
                }
                Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.failed_to_connect), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Deletes photo pic_id on the server and, on success, removes position pos from the local
     * list.
     */
    private void removePhotoTask(long pic_id,int pos)
    {
        ShamraApi shamraApi = ApiClient.getAuthenticatedRetrofit(parent.get_user(),ShamraUtils.getProtocol(parent)).create(ShamraApi.class);

        Observable<CommonResponse> observable = shamraApi.deletePlacePhoto(pic_id);
        // Added without clearing first, unlike the two upload tasks, so a delete does not cancel a
        // pending upload.
        disposable_photos.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new
                ApiSubscriber<CommonResponse>(parent)
        {
            @Override
            public void onSuccess(CommonResponse commonResponse)
            {
                if (wait_dialog != null && wait_dialog.isShowing())
                {
                    wait_dialog.dismiss();
                }
                if (commonResponse != null)
                {
                    if (commonResponse.getStatus().equals("success"))
                    {
                        // A non-empty server message takes priority over the local text, both here
                        // and in the failure branch below.
                        if (commonResponse.getMessage() != null && !commonResponse.getMessage().equals(""))
                        {
                            Toast.makeText(parent.getApplicationContext(), commonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        else {

                            Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.photo_deleted), Toast.LENGTH_SHORT).show();
                        }
                        // Removes by the position captured when Yes was tapped.
                        adapter.removePhoto(pos);
                        List<PlacePhoto> photos = adapter.getPhotos();
                        // A new adapter over the shortened list makes the pager rebuild its pages;
                        // the selected page is not set again here.
                        adapter = new PhotoEditPagerAdapter(parent,photos,listener);
                        pager.setAdapter(adapter);
                        // After the last photo is removed the empty label comes back.
                        if (photos.size() == 0)
                        {
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                        else {
                            tv_empty.setVisibility(View.GONE);
                        }
                    }
                    else {
                        if (commonResponse.getMessage() != null && !commonResponse.getMessage().equals(""))
                        {
                            Toast.makeText(parent.getApplicationContext(), commonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        else {

                            Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string
                                    .photo_not_deleted), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else {

                    Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string
                            .failed_to_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int i)
            {
                if (wait_dialog != null && wait_dialog.isShowing())
                {
                    wait_dialog.dismiss();
                }
                Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string
                        .failed_to_connect), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Handles both picker results: 154 validates a photo and opens PhotoDialog, 127 validates a
     * logo and uploads it at once. Any result other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int request_code, int result_code, Intent data) {
        super.onActivityResult(request_code, result_code, data);
        if (request_code == 154)
        {
            if (result_code == parent.RESULT_OK)
            {
                // Kept in the field because send_photo decodes this same URI again once the dialog
                // sends.
                new_image_uri = data.getData();
                try
                {
                    // This decode is used for the dimension check; the image that is uploaded
                    // comes from the second decode in send_photo.
                    Bitmap bm = BitmapUtils.decodeSampledBitmap(ShamraUtils.getRealPathFromUri(parent, new_image_uri));
                    if (bm == null)
                    {
                        bm = MediaStore.Images.Media.getBitmap(parent.getContentResolver(), new_image_uri);
                        Log.e("EXIFUtils","Failed");
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                    ContentResolver cr = parent.getContentResolver();
                    String mime_type = cr.getType(new_image_uri);
                    // The byte size comes from the provider's SIZE column in the first row of the
                    // query.
                    Cursor cursor = cr.query(new_image_uri, null, null, null, null);
                    int size_index = cursor.getColumnIndex(OpenableColumns.SIZE);
                    cursor.moveToFirst();
                    long file_size = cursor.getLong(size_index);
                    cursor.close();

                    Log.e("TYPE",mime_type);
                    Log.e("SIZE",file_size+"");
                    Log.e("DIMENTION",bm.getWidth()+" x "+bm.getHeight());

                    // Exact MIME match: only GIF, PNG and JPEG pass. Checks run in the order type,
                    // pixel size, bytes, and each failure shows its own message.
                    if (mime_type.equals("image/gif") || mime_type.equals("image/png") || mime_type.equals("image/jpeg"))
                    {
                        // Both sides must lie between 128 and 3500 inclusive, measured on the
                        // decoded bitmap: 128x3500 passes, 127x500 fails.
                        if (bm.getHeight() >= 128 && bm.getHeight() <= 3500 && bm.getWidth() >= 128 && bm.getWidth() <= 3500)
                        {
                            // file size must not exceed 5 MB
                            if ((((double) file_size/(double)(1024 * 1024)) - 5) < 0.00000001)
                            {
                                // The size test above passes 5,242,880 bytes, which is exactly 5.0
                                // MB; one byte more is about 0.00000095 MB over, above the
                                // 0.00000001 tolerance, so it fails.
                                if (ShamraUtils.isNetworkAvailable(parent))
                                {
                                    // The dialog gets the URI and the shared listener; its send
                                    // reaches send_photo.
                                    photo_dialog = new PhotoDialog(parent,listener,new_image_uri);
                                    photo_dialog.show();
                                }
                                else {
                                    Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(parent.getApplicationContext(), parent.getResources()
                                        .getString(R.string.large_image_prefix) +" 5 "+parent.getResources().getString(R.string.mega), Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.image_dimensions_prefix)+" 128x128 "+parent.getResources().getString(R.string.and)+" 3500x3500 "+parent.getResources().getString(R.string.pixel), Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.image_mime_types), Toast.LENGTH_LONG).show();
                    }
                }
                catch (OutOfMemoryError e) {
                    // Errors here are only printed and the user sees no message.
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        else if (request_code == 127)
        {
            if (result_code == parent.RESULT_OK)
            {
                Uri selected_img = data.getData();
                try
                {
                    Uri image_uri = Uri.parse(selected_img.toString());
                    // Unlike the photo branch, this decoded bitmap is also the one compressed and
                    // uploaded.
                    Bitmap bm = BitmapUtils.decodeSampledBitmap(ShamraUtils.getRealPathFromUri(parent, image_uri));
                    if (bm == null)
                    {
                        bm = MediaStore.Images.Media.getBitmap(parent.getContentResolver(), image_uri);
                        Log.e("EXIFUtils","Failed");
                    }
                    ContentResolver cr = parent.getContentResolver();
                    String mime_type = cr.getType(image_uri);
                    Cursor cursor = cr.query(image_uri, null, null, null, null);
                    int size_index = cursor.getColumnIndex(OpenableColumns.SIZE);
                    cursor.moveToFirst();
                    long file_size = cursor.getLong(size_index);
                    cursor.close();

                    Log.e("TYPE",mime_type);
                    Log.e("SIZE",file_size+"");
                    Log.e("DIMENTION",bm.getWidth()+" x "+bm.getHeight());

                    // Same type, pixel and byte checks as the photo branch, with the same limits
                    // and messages.
                    if (mime_type.equals("image/gif") || mime_type.equals("image/png") || mime_type.equals("image/jpeg"))
                    {
                        if (bm.getHeight() >= 128 && bm.getHeight() <= 3500 && bm.getWidth() >= 128 && bm.getWidth() <= 3500)
                        {
                            // file size must not exceed 5 MB
                            if ((((double) file_size/(double)(1024 * 1024)) - 5) < 0.00000001)
                            {
                                if (ShamraUtils.isNetworkAvailable(parent))
                                {
                                    // JPEG at quality 50, then Base64 with DEFAULT flags, the same
                                    // encoding send_photo uses.
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    bm.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                                    byte[] byteArray = byteArrayOutputStream .toByteArray();
                                    String encoded_image = Base64.encodeToString(byteArray, Base64.DEFAULT);
                                    // The new logo is shown before the server answers. addLogoTask
                                    // reloads logo_path into the view when the result is null, not
                                    // a success or the request fails, which undoes this preview in
                                    // those cases.
                                    logo.setImageBitmap(bm);
                                    wait_dialog = new WaitDialog(parent,listener,
                                            parent.getResources().getString(R.string.logo_changing));
                                    // wait_dialog was replaced just before this call, so
                                    // addLogoTask's callbacks dismiss this one.
                                    addLogoTask(place_id,encoded_image);
                                }
                                else {
                                    Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(parent.getApplicationContext(), parent.getResources()
                                        .getString(R.string.large_image_prefix) +" 5 "+parent.getResources().getString(R.string.mega), Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.image_dimensions_prefix)+" 128x128 "+parent.getResources().getString(R.string.and)+" 3500x3500 "+parent.getResources().getString(R.string.pixel), Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.image_mime_types), Toast.LENGTH_LONG).show();
                    }
                }
                catch (OutOfMemoryError e)
                {
                    // As in the photo branch, errors are only printed, and the logo view keeps
                    // whatever it showed before.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
