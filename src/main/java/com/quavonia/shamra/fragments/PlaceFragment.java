/*
 * Shows one place in a three-page tabbed pager (images, comments, info) and fills it from place
 * details fetched over the network or handed in earlier. A Place, and optionally a PlaceInfo,
 * arrive through onReceive; init_fragment then either loads the details with loadPlaceInfo or
 * reuses the held info, and setPlaceInfo turns them into a PlaceExtra and a photo list for the
 * adapter. Adding a photo takes two steps: show_image_dialog stores the picked image Uri and
 * checks its type, dimensions and size, then the dialog's send_photo callback reaches sendImage,
 * which re-reads that Uri, encodes it and uploads it through addImageTask. All requests share one
 * CompositeDisposable, which both cancel methods clear.
 */
package com.quavonia.shamra.fragments;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.reactivex.Observable;
import android.support.v4.content.ContextCompat;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.GalleryActivity;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.adapters.PlacePagerAdapter;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.callback.GalleryListener;
import com.quavonia.shamra.callback.LocationListener2;
import com.quavonia.shamra.callback.PhotoSendListener;
import com.quavonia.shamra.callback.SiteOpenListener;
import com.quavonia.shamra.data.Cobon;
import com.quavonia.shamra.data.Contact;
import com.quavonia.shamra.data.Day;
import com.quavonia.shamra.data.EmailContact;
import com.quavonia.shamra.data.FacebookContact;
import com.quavonia.shamra.data.Images;
import com.quavonia.shamra.data.LandContact;
import com.quavonia.shamra.data.MobileContact;
import com.quavonia.shamra.data.Offer;
import com.quavonia.shamra.data.Place;
import com.quavonia.shamra.data.PlaceExtra;
import com.quavonia.shamra.data.PlaceInfo;
import com.quavonia.shamra.data.PlacePhoto;
import com.quavonia.shamra.data.SimpleCobon;
import com.quavonia.shamra.data.TwitterContact;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.data.WebsiteContact;
import com.quavonia.shamra.dialogs.PhotoDialog;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.BitmapUtils;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.PlaceConstants;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.SlidingTabLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaceFragment extends BaseFragment implements LocationListener2, BroadcastListener
{

    /**
     * Assigned in init_views and used as the anchor view for every Snackbar in this class.
     */
    private LinearLayout root;
    /**
     * Set from the activity in init_fragment, then replaced by DatabaseManager.openDatabase when
     * holiday day names have to be looked up.
     */
    private SQLiteDatabase db;
    private PlacePagerAdapter adapter;
    private Place place;
    private SlidingTabLayout tabs_layout;
    private ViewPager pager;
    private WaitDialog wait_dialog;
    private PhotoDialog photo_dialog;
    /**
     * Page titles in tab order: images, comments, info; the array length is also the page count
     * given to the adapter.
     */
    private CharSequence[] titles = new CharSequence[3];
    /**
     * Null until onReceive delivers one or loadPlaceInfo succeeds; init_fragment fetches from the
     * network only while it is null.
     */
    private PlaceInfo place_info;
    /**
     * Base64 text of the last JPEG built by sendImage.
     */
    private String encodedImage;
    /**
     * Picked image stored by show_image_dialog and decoded again by sendImage, so the check step
     * has to run before the upload.
     */
    private Uri new_image_uri;
    /**
     * One instance is passed to the adapter, the social and website contacts and both dialogs, so
     * all their callbacks end up in this fragment.
     */
    private PlaceListener listener = new PlaceListener();
    /**
     * Holds the info request and any photo uploads; clearing it disposes all of them at once.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Routes callbacks from child views and dialogs: cancel stops every pending request,
     * openGallery starts the gallery screen, open_site opens a page and send_photo starts the
     * upload.
     */
    private class PlaceListener implements  SiteOpenListener,CancelListener,PhotoSendListener,GalleryListener {

        @Override
        public void cancel() {
            // Clearing disposes both a pending info load and any upload in progress, not just one
            // of them.
            if(disposable!=null)
                disposable.clear();
        }

        @Override
        public void openGallery(List<PlacePhoto> images, int position) {
            Intent intent = new Intent(parent, GalleryActivity.class);
            Bundle bundle = new Bundle();
            // The photos are flattened into four parallel string lists with one entry per photo at
            // the same index, plus the index to start at; ids become strings by concatenation.
            ArrayList<String> ids = new ArrayList<>();
            ArrayList<String> paths = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> discs = new ArrayList<>();
            for(PlacePhoto photo:images) {
                ids.add(""+photo.getId());
                paths.add(photo.getPath());
                names.add(photo.getName());
                discs.add(photo.getDescription());
            }
            bundle.putStringArrayList("image_ids",ids);
            bundle.putStringArrayList("image_paths",paths);
            bundle.putStringArrayList("image_names",names);
            bundle.putStringArrayList("image_descs",discs);
            bundle.putInt("start_position",position);
            intent.putExtras(bundle);
            parent.startActivity(intent);
        }

        @Override
        public void open_site(String url) {
            // Opening the page is left to ShamraUtils with the activity as context.
            ShamraUtils.openWebPage(url,parent);
        }

        @Override
        public void send_photo(String disc) {
            // The description typed in the photo dialog goes to sendImage, which works on the Uri
            // stored earlier in new_image_uri.
            sendImage(disc);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_place, group, false);
        pager = (ViewPager)view.findViewById(R.id.place_pager);
        tabs_layout = (SlidingTabLayout)view.findViewById(R.id.place_tabs);

        // The titles are read from the activity's resources, so they follow its locale.
        titles[0] = parent.getResources().getString(R.string.images);
        titles[1] = parent.getResources().getString(R.string.comments);
        titles[2] = parent.getResources().getString(R.string.info);

        // The adapter gets the place held at this moment; a Place received later only replaces the
        // field here, not what the adapter was given.
        adapter = new PlacePagerAdapter(parent,getChildFragmentManager(),titles,titles.length,place,
                parent.get_user(),PlaceFragment.this,listener);

        pager.setAdapter(adapter);
        tabs_layout.setDistributeEvenly(true);

        tabs_layout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position)
            {
                // Every tab gets the same indicator colour whatever its position.
                return ContextCompat.getColor(parent,R.color.tabs_white);
            }
        });

        tabs_layout.setViewPager(pager);
        // Starts on the info tab rather than on the first page.
        pager.setCurrentItem(PlaceConstants.INFO_TAB);

        return view;
    }

    @Override
    public void init_events() {

    }

    @Override
    public void init_fragment(Bundle savedInstanceState) {
        db = parent.get_database();
        // Details already received through onReceive are shown without a request and with
        // parse_paths false, so their photo paths are left as they are; otherwise they are fetched
        // when online, and offline the adapter gets a null PlaceExtra after a no-connection
        // message.
        if(place_info==null) {
            // place.getId() is read here, so a Place must have arrived through onReceive by this
            // point.
            if(ShamraUtils.isNetworkAvailable(parent))
                loadPlaceInfo(place.getId()+"");
            else {
                Snackbar.make(root,parent.getString(R.string.no_connection),Snackbar.LENGTH_SHORT).show();
                setPlaceInfo(false,false);
            }
        }
        else
            setPlaceInfo(true,false);
    }

    @Override
    public void change_user(User user) {
        // The adapter exists only after onCreateView, so a user change before that is dropped.
        if(adapter!=null)
            adapter.updateUser(user);
    }

    @Override
    public void init_views() {
        super.init_views();
        // root is looked up on the activity's view hierarchy rather than on this fragment's view.
        root = (LinearLayout)parent.findViewById(R.id.place_root);
        ((MainActivity)parent).hide_options();
    }

    @Override
    public void askForLocation() {
        // Location requests are forwarded only once the adapter has been built.
        if(adapter!=null)
        adapter.askForLocation();
    }

    @Override
    public void stopLocation() {
        if(adapter!=null)
            adapter.stopLocation();
    }

    /**
     * Fetches the details for the given place id with an authenticated client; the request runs on
     * the io scheduler and its result is handled on the main thread.
     */
    private void loadPlaceInfo(String pl_id) {
        Observable<PlaceInfo> request = ApiClient
                .getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent))
                .create(ShamraApi.class).getPlaceInfo(pl_id);
        // Clearing first disposes every request still in the composite, including a photo upload
        // in progress, so only this load's callbacks can fire.
        disposable.clear();
        disposable.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<PlaceInfo>(parent) {
                    @Override
                    public void onFailed(int code) {
                        Snackbar.make(root,parent.getString(R.string.failed_to_connect),Snackbar.LENGTH_SHORT).show();
                        // A failed request and a null body both end with the adapter receiving a
                        // null PlaceExtra; the paths flag has no effect in that case.
                        setPlaceInfo(false,true);
                    }

                    @Override
                    public void onSuccess(PlaceInfo info) {
                        if(info!=null) {
                            // Stored so a later init_fragment reuses it without a new request;
                            // photo names and paths are rewritten only on this network path.
                            place_info = info;
                            setPlaceInfo(true,true);
                        }
                        else {
                            Snackbar.make(root,parent.getString(R.string.failed_to_connect),Snackbar.LENGTH_SHORT).show();
                            setPlaceInfo(false,true);
                        }
                    }
                }));
    }

    /**
     * With has_info true, builds a PlaceExtra from place_info and passes it and the photo list to
     * the adapter; with has_info false only a null PlaceExtra is sent. parse_paths turns on the
     * rewrite of each photo's name and path.
     */
    private void setPlaceInfo(boolean has_info,boolean parse_paths) {
        if(has_info) {
            // Only non-null, non-empty fields become contacts, in the fixed order land, mobile,
            // email, Facebook, Twitter, website; phone and email contacts get the activity, while
            // the social and website ones get the listener.
            List<Contact> contacts = new ArrayList<>();
            if(place_info.getLandNumber()!=null&&!place_info.getLandNumber().equals(""))
                contacts.add(new LandContact(parent,place_info.getLandNumber()));
            if(place_info.getMobileNumber()!=null&&!place_info.getMobileNumber().equals(""))
                contacts.add(new MobileContact(parent,place_info.getMobileNumber()));
            if(place_info.getEmail()!=null&&!place_info.getEmail().equals(""))
                contacts.add(new EmailContact(parent,place_info.getEmail()));
            if(place_info.getFacebook()!=null&&!place_info.getFacebook().equals(""))
                contacts.add(new FacebookContact(listener,place_info.getFacebook()));
            if(place_info.getTwitter()!=null&&!place_info.getTwitter().equals(""))
                contacts.add(new TwitterContact(listener,place_info.getTwitter()));
            if(place_info.getWebsite()!=null&&!place_info.getWebsite().equals(""))
                contacts.add(new WebsiteContact(listener,place_info.getWebsite()));
            // Missing opening and closing hours become empty strings.
            String open = place_info.getOpening_hour()!=null?place_info.getOpening_hour():"";
            String close = place_info.getClosing_hour()!=null?place_info.getClosing_hour():"";
            String holiday = "";
            // The holiday abbreviation is looked up in the local database and the day names are
            // joined with the localized "and", so two days give "Day1 and Day2"; with no matching
            // day, holiday stays empty.
            if(place_info.getHoliday()!=null) {
                db = DatabaseManager.openDatabase(parent);
                List<Day> days = ShamraDatabaseUtils.getDaysByAbbreviation(db,place_info.getHoliday());
                for(int i=0;i<days.size();i++) {
                    if(i==0)
                        holiday = days.get(i).getName();
                    else
                        holiday += " "+parent.getResources().getString(R.string.and)+" "+days.get(i).getName();
                }
            }
            // Owner is the first name plus, when present, a space and the last name; a null first
            // name with a last name gives a leading space.
            String owner = "";
            if(place_info.getFname()!=null) owner = place_info.getFname();
            if(place_info.getLname()!=null&&!place_info.getLname().equals(""))
                owner += " "+place_info.getLname();
            // A null or empty user rate gives 0, while a non-numeric one leaves -1: "" yields 0
            // but "abc" yields -1.
            int rating = -1;
            if(place_info.getUserRate()!=null&&!place_info.getUserRate().equals("")) {
                try {
                    rating = Integer.parseInt(place_info.getUserRate());
                }catch (Exception e) { e.printStackTrace(); }
            }
            else rating = 0;
            // An unparsable or null overall rating stays -1.0, and an unparsable rating count
            // stays 0.
            double overall_rating = -1.0;
            try {
                overall_rating = Double.parseDouble(place_info.getRating());
            }catch (Exception e) {
                e.printStackTrace();
            }
            int rating_number = 0;
            try {
                rating_number= Integer.parseInt(place_info.getRateNumber());
            }catch (Exception e) {
                e.printStackTrace();
            }
            Offer offer = null;
            Cobon code = null;
            // The offer is kept whenever present; a coupon is built only when the user also has a
            // code, with QR text made of QRPre, then the code, then QRPost.
            if(place_info.getAdvRPlOffer()!=null) {
                offer = place_info.getAdvRPlOffer();
                if(place_info.getUserCode()!=null) {
                    SimpleCobon temp_code = place_info.getUserCode();
                    code = new Cobon(place_info.getAdvRPlOffer().getOfferDescription(),offer.getDiscountPercent(),
                            temp_code.getCobonCode(),place_info.getQRPre()+temp_code.getCobonCode()+place_info.getQRPost(),
                            temp_code.getId(),offer.getId());
                }
            }
            // The PlaceExtra carries the id of the held place, not an id from place_info.
            PlaceExtra place_extra = new PlaceExtra(place.getId(), contacts, owner, open, close, holiday, rating,
                    overall_rating, place_info.getDescription(), rating_number, offer, code);
            adapter.updatePlaceExtra(place_extra);
            // A null media list becomes an empty one, so the loop and Images always get a list.
            List<PlacePhoto> media = new ArrayList<>();
            if(place_info.getMedia()!=null)
                media = place_info.getMedia();
            if(parse_paths) {
                for (PlacePhoto place_photo : media) {
                    // The name is the path before its last dot, so "a/b.jpg" gives "a/b"; a path
                    // with no dot is used whole.
                    int last_index = place_photo.getPath().lastIndexOf(".");
                    if(last_index<0||last_index>=place_photo.getPath().length())
                        place_photo.setName(place_photo.getPath());
                    else
                        place_photo.setName(place_photo.getPath().substring(0,last_index));
                    // The path is then prefixed with the protocol, a fixed media host segment and
                    // the info's src; the PlacePhoto objects in place_info are changed in place.
                    place_photo.setPath(
                            ShamraUtils.getProtocol(parent.getApplicationContext()) + "media.example/" + place_info.getSrc() + place_photo.getPath());
                }
            }
            // The photos go to the adapter together with the listener that handles opening the
            // gallery.
            adapter.updatePhotos(new Images(media),listener);
        }
        else
            adapter.updatePlaceExtra((PlaceExtra)null);
    }

    /**
     * Checks a picked image before offering the upload dialog: the Uri from the result Intent is
     * stored, the bitmap is decoded to read its dimensions, and the file size is read from the
     * provider's OpenableColumns.SIZE column.
     */
    public void show_image_dialog(Intent data) {
        new_image_uri = data.getData();
        try {
            // Decoding from the file path comes first; a null result falls back to a full decode
            // through MediaStore.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(ShamraUtils.getRealPathFromUri(parent, new_image_uri));
            if (bitmap == null) {
                bitmap = MediaStore.Images.Media.getBitmap(parent.getContentResolver(), new_image_uri);
                Log.e("EXIFUtils", "Failed");
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            ContentResolver cR = parent.getContentResolver();
            String type = cR.getType(new_image_uri);

            // get file size
            Cursor returnCursor =
                    cR.query(new_image_uri, null, null, null, null);
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            returnCursor.moveToFirst();
            long size = returnCursor.getLong(sizeIndex);
            returnCursor.close();
            Log.e("TYPE", type);
            Log.e("SIZE", size + "");
            Log.e("DIMENTION", bitmap.getWidth() + " x " + bitmap.getHeight());
            // The checks run in order: the MIME type must be GIF, PNG or JPEG; width and height
            // must each lie within 128 to 3500 pixels inclusive, so 100x2000 is rejected; the file
            // size comes last.
            if (!(type.equals("image/gif") || type.equals("image/png") || type.equals("image/jpeg")))
                Snackbar.make(root,parent.getString(R.string.image_mime_types), Snackbar.LENGTH_SHORT).show();
            else if (!(bitmap.getHeight() < 128 || bitmap.getHeight() > 3500 || bitmap.getWidth() < 128 || bitmap.getWidth() > 3500)) {
                // Sizes up to 5 MiB pass: 5242880 bytes gives 5.0 - 5 = 0, which is below the
                // tolerance, while 6 MiB gives 1.0 and shows the too-large message.
                if((size / (1024*1024.0)) - 5 < 1E-8)
                {
                    // The photo dialog opens only when a connection is available.
                    if(ShamraUtils.isNetworkAvailable(parent)) {
                        photo_dialog = new PhotoDialog(parent,listener,new_image_uri);
                        photo_dialog.show();
                    }
                    else
                        Snackbar.make(root,parent.getString(R.string.failed_to_connect),Snackbar.LENGTH_SHORT).show();
                }
                else
                    Snackbar.make(root,parent.getString(R.string.large_image_prefix)+" 5 "+parent.getString(R.string.mega),
                            Snackbar.LENGTH_LONG).show();
            } else
                Snackbar.make(root,parent.getString(R.string.image_dimensions_prefix)
                                +" 128x128 "+parent.getString(R.string.and)+" 3500x3500 "+parent.getString(R.string.pixel),
                        Snackbar.LENGTH_LONG).show();
        }
        catch (OutOfMemoryError on)
        {
            // An OutOfMemoryError is only logged here, with no message to the user.
            on.printStackTrace();
        }
        catch (Exception e) {
            // Any other failure, including a null MIME type or a null cursor, shows the
            // could-not-retrieve message.
            e.printStackTrace();
            Snackbar.make(root,parent.getString(R.string.failed_to_retrieve_file),Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Re-decodes new_image_uri the same way show_image_dialog does, compresses it to JPEG at
     * quality 50 and Base64-encodes it with the DEFAULT flags, which add line breaks, before
     * uploading it with the given description.
     */
    private void sendImage(String disc) {
        try {
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(ShamraUtils.getRealPathFromUri(parent, new_image_uri));
            if (bitmap == null) {
                bitmap = MediaStore.Images.Media.getBitmap(parent.getContentResolver(), new_image_uri);
                Log.e("EXIFUtils", "Failed");
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            byte[] imageBytes = baos.toByteArray();
            encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            if(ShamraUtils.isNetworkAvailable(parent)) {
                // The wait dialog gets the listener whose cancel clears the shared requests.
                wait_dialog = new WaitDialog(parent,listener,parent.getResources().getString(R.string.image_adding));
                addImageTask(place.getId(),encodedImage,disc);
            }
            else
                Snackbar.make(root,parent.getString(R.string.no_connection),Snackbar.LENGTH_SHORT).show();
        }
        catch (OutOfMemoryError on)
        {
            on.printStackTrace();
            // Unlike show_image_dialog, running out of memory here does show a message.
            Snackbar.make(root,parent.getString(R.string.failed_to_retrieve_file),Snackbar.LENGTH_LONG).show();
        }
        catch (Exception e) {
            e.printStackTrace();
            // Decode or encode errors offer a retry that calls sendImage again with the same
            // description, after checking the connection.
            snackbar = Snackbar.make(root,parent.getString(R.string.failed_to_retrieve_file),Snackbar.LENGTH_LONG);
            snackbar.setAction(parent.getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    if(ShamraUtils.isNetworkAvailable(parent))
                        sendImage(disc);
                    else
                        Snackbar.make(root,parent.getString(R.string.no_connection),Snackbar.LENGTH_SHORT).show();
                }
            });
            snackbar.show();
        }
    }

    /**
     * Posts the encoded image under "data" and the description under "disc" for the given place
     * id; unlike loadPlaceInfo it adds to the composite without clearing it first.
     */
    private void addImageTask(long pl_id,String code,String disc) {
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent)).create(ShamraApi.class);
        Map<String,String> body = new HashMap<>();
        body.put("data",code);
        body.put("disc",disc);
        Observable<String> request = api.addPlacePhoto(pl_id,body);
        disposable.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<String>(parent) {
                    @Override
                    public void onFailed(int code) {
                        // Both outcomes first dismiss the wait dialog if it is showing.
                        if (wait_dialog != null && wait_dialog.isShowing())
                            wait_dialog.dismiss();
                        Snackbar.make(root, parent.getString(R.string.failed_to_connect), Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (wait_dialog != null && wait_dialog.isShowing())
                            wait_dialog.dismiss();
                        if (response != null) {
                            // Only the exact body "success" counts as added; any other text shows
                            // the failure message and a null body shows the connection message.
                            if (response.equals("success"))
                                Snackbar.make(root, parent.getString(R.string.image_added), Snackbar.LENGTH_SHORT).show();
                            else
                                Snackbar.make(root, parent.getString(R.string.image_add_failed), Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(root, parent.getString(R.string.failed_to_connect), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Beyond the base handling, the request and result codes are only logged.
        Log.e("PlaceResult","Request code :"+requestCode+"    Result code :"+resultCode);
    }

    @Override
    public void onReceive(Object object) {
        // A Place and a PlaceInfo can arrive separately; any other object is ignored.
        if(object instanceof Place)
            place = (Place)object;
        else if(object instanceof PlaceInfo)
            place_info = (PlaceInfo)object;
    }

    @Override
    public void onReceive(Bundle bundle)
    {

    }

    @Override
    public boolean on_back_pressed() {
        // Returns false after shrinking a stretched map on the info tab, and true in every other
        // case.
        if(pager.getCurrentItem()== PlaceConstants.INFO_TAB&&adapter.isMapStretched())
            adapter.shrinkMap();
        else return true;
        return false;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Pending requests are disposed before the adapter cancels its own work.
        if(disposable!=null) disposable.clear();
        adapter.cancelAll();
    }
}
