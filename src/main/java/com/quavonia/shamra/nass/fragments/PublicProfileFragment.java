/*
 * Shows another user's public profile, combining a search result handed in through onReceive with
 * a full profile fetched from the API. The search data (a SearchData) must arrive before
 * init_fragment runs. init_fragment reads the username and social links from it, then either
 * fetches the profile on an io thread with RxJava or re-renders the cached result. showProfile
 * fills the views from both sources: name, gender, city, birthdate and picture come from the
 * SearchData, while lists, phone, email, score and reaction state come from the fetched data. Both
 * API calls share one CompositeDisposable, which is cleared before each request and on cancel, so
 * at most one request is live at a time.
 */
package com.quavonia.shamra.nass.fragments;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.nass.adapter.CareerAdapter2;
import com.quavonia.shamra.nass.adapter.EducationAdapter2;
import com.quavonia.shamra.nass.data.NassResponse;
import com.quavonia.shamra.nass.data.PublicProfileData;
import com.quavonia.shamra.nass.data.SearchData;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.CircleImage;
import com.quavonia.shamra.tools.CompletionListener;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PublicProfileFragment extends BaseFragment implements View.OnClickListener, BroadcastListener{

    private CircleImage img_user_profile;
    private ImageView img_email;
    private ImageView img_phone;
    private ImageView img_facebook;
    private ImageView img_twitter;
    private ImageView img_google;
    private ImageView img_send_message;
    private ImageView img_profile_love;
    private ImageView img_retry;
    private ImageView img_nass_user_cover_photo;
    private TextView tv_fullname;
    private TextView tv_birthdate;
    private TextView tv_gender;
    private TextView tv_city;
    private TextView tv_last_seen;
    private TextView tv_like_count;
    private TextView tv_score;
    private TextView tv_not_for_public;
    private TextView tv_arabic_name;
    private ProgressBar pr_load_profile;
    private FrameLayout profile_layout;

    private RecyclerView recycler_nass_study_info;
    private RecyclerView recycler_nass_work_info;
    private LinearLayout root;
    private LinearLayout layout_job;
    private LinearLayout layout_education;
    private LinearLayoutManager career_layout_manager;
    private LinearLayoutManager education_layout_manager;
    /**
     * Whether the current user has loved this profile. showProfile sets it from the server's
     * reaction, a successful react toggles it, and on failure it picks which icon to restore.
     */
    private boolean isLoved = false;
    /**
     * Each contact string is "" when the profile has no such value, and onClick acts on a contact
     * only when its string is non-empty. load_contacts sets the three social links, and
     * showProfile sets phone and email.
     */
    private String facebook = "",twitter = "",google = "",email = "",phone = "";
    /**
     * The search result delivered through onReceive; it is dereferenced without a null check by
     * init_fragment, load_contacts, showProfile and the love and message clicks, so it must be set
     * first.
     */
    private SearchData profile_data;
    private String nass_user_name;
    private EducationAdapter2 educationsAdapter;
    private CareerAdapter2 careersAdapter;
    /**
     * Shared by both requests; clearing it disposes whatever request is pending, so starting a
     * reaction drops an unfinished profile load and vice versa.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Last fetched profile; while the fragment instance survives a view rebuild, init_fragment
     * re-renders from it instead of fetching again.
     */
    private PublicProfileData profileData;

    /**
     * Builds an authenticated client from the current user and protocol, then shows only the
     * progress bar by hiding both the profile and the retry button. The disposable is cleared
     * first so an earlier request cannot deliver into views after this one starts. Work runs on
     * the io scheduler and results arrive on the main thread, where the callbacks touch views.
     */
    private void loadProfileTask(String username){
        ShamraApi profile_task = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent)).create(ShamraApi.class);
        Observable<PublicProfileData> loadprofile = profile_task.getPublicProfile(username);
        pr_load_profile.setVisibility(View.VISIBLE);
        profile_layout.setVisibility(View.GONE);
        img_retry.setVisibility(View.GONE);
        disposable.clear();
        disposable.add(loadprofile
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<PublicProfileData>(parent) {
                    // The profile layout was already hidden when the request began, so failure
                    // leaves only the retry button visible.
                    @Override
                    public void onFailed(int reason) {
                        img_retry.setVisibility(View.VISIBLE);
                        pr_load_profile.setVisibility(View.GONE);
                    }

                    // Caches before rendering so a later init_fragment can reuse the result
                    // without a network call.
                    @Override
                    public void onSuccess(PublicProfileData profileData) {
                        PublicProfileFragment.this.profileData = profileData;
                        showProfile(PublicProfileFragment.this.profileData);
                    }
                }));
    }

    /**
     * For each social account, the icon is shown and the link stored only when the value is
     * non-null and non-empty. Otherwise the icon is hidden and the field reset to "", so a link
     * from an earlier profile cannot linger.
     */
    private void load_contacts() {
        if (profile_data.getGoogleAccount() != null && ! profile_data.getGoogleAccount().equals("")){
            img_google.setVisibility(View.VISIBLE);
            google = profile_data.getGoogleAccount();
        } else {
            img_google.setVisibility(View.GONE);
            google = "";
        }

        if (profile_data.getTwitterAccount() != null && ! profile_data.getTwitterAccount().equals("")){
            twitter = profile_data.getTwitterAccount();
            img_twitter.setVisibility(View.VISIBLE);
        } else {
            twitter = "";
            img_twitter.setVisibility(View.GONE);
        }

        if (profile_data.getFacebookAccount() != null && ! profile_data.getFacebookAccount().equals("")){
            facebook = profile_data.getFacebookAccount();
            img_facebook.setVisibility(View.VISIBLE);
        } else {
            img_facebook.setVisibility(View.GONE);
            facebook = "";
        }
    }

    /**
     * Sends reaction "2" for the given user, the same code showProfile treats as loved. The local
     * count and icon change only when the server answers reaction_code "0", and then they toggle
     * based on isLoved. Example: count shows 5 and isLoved is false; code "0" makes it 6, switches
     * to the liked icon and sets isLoved. A second press with code "0" returns it to 5. Any other
     * code changes nothing.
     */
    private void reactTask(String username){
        ShamraApi reactTask = ApiClient.getAuthenticatedRetrofit(parent.get_user(),ShamraUtils.getProtocol(parent)).create(ShamraApi.class);
        Map<String,String> params = new HashMap<>();
        params.put("user" , username);
        params.put("reaction" , "2");
        Observable<NassResponse> call = reactTask.do_react(params);
        disposable.clear();
        disposable.add(call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<NassResponse>(parent,true) {
                    // The state was not changed, so the icon is redrawn to match the current
                    // isLoved.
                    @Override
                    public void onFailed(int reason) {
                        if (isLoved){
                            img_profile_love.setImageDrawable(ShamraUtils.getDrawableCompat(parent,R.drawable.liked));

                        } else {
                            img_profile_love.setImageDrawable(ShamraUtils.getDrawableCompat(parent,R.drawable.like));
                        }
                    }

                    @Override
                    public void onSuccess(NassResponse nassResponse) {
                        if (nassResponse != null) {
                            // The new count is derived from the displayed text, which showProfile
                            // fills from the love count; a non-integer text would make
                            // Integer.valueOf throw.
                            int current_likes = Integer.valueOf(tv_like_count.getText().toString());
                            if (nassResponse.getReaction_code().equals("0") && !isLoved) {

                                current_likes ++;
                                tv_like_count.setText("" + current_likes);
                                img_profile_love.setImageDrawable(getContext().getResources().getDrawable(R.drawable.liked));
                                isLoved = true;
                            }
                            else if(nassResponse.getReaction_code().equals("0") && isLoved){

                                current_likes --;
                                tv_like_count.setText("" + current_likes);
                                img_profile_love.setImageDrawable(getContext().getResources().getDrawable(R.drawable.like));
                                isLoved = false;
                            }

                        }else {
                            if (isLoved){
                                img_profile_love.setImageDrawable(ShamraUtils.getDrawableCompat(parent,R.drawable.liked));

                            } else {
                                img_profile_love.setImageDrawable(ShamraUtils.getDrawableCompat(parent,R.drawable.like));
                            }
                        }
                    }
                }));
    }

    /**
     * A null profile brings back the retry button. A profile whose settings disable visibility
     * shows only the not-for-public notice. Otherwise every section is filled, with each settings
     * flag and value deciding what appears.
     */
    private void showProfile(PublicProfileData profileData){
        if (profileData != null){
            if (!profileData.getSettings().isProfileVisibilty()){
                pr_load_profile.setVisibility(View.GONE);
                profile_layout.setVisibility(View.GONE);
                tv_not_for_public.setVisibility(View.VISIBLE);

            }else {
                pr_load_profile.setVisibility(View.GONE);
                profile_layout.setVisibility(View.VISIBLE);
                // A null or empty list hides the whole section; otherwise a new adapter replaces
                // the empty placeholder set in onCreateView.
                if(profileData.getCareer_list() == null || profileData.getCareer_list().size() == 0){

                    layout_job.setVisibility(View.GONE);

                }else {
                    layout_job.setVisibility(View.VISIBLE);
                    careersAdapter = new CareerAdapter2(profileData.getCareer_list(), getContext());
                    recycler_nass_work_info.setAdapter(careersAdapter);
                }
                if(profileData.getEducation_list() == null || profileData.getEducation_list().size() == 0){
                    layout_education.setVisibility(View.GONE);
                }else {
                    layout_education.setVisibility(View.VISIBLE);
                    educationsAdapter = new EducationAdapter2(profileData.getEducation_list(), getContext());
                    recycler_nass_study_info.setAdapter(educationsAdapter);
                }
                // The phone icon needs both the settings flag and a non-empty number; the email
                // block below applies the same two checks.
                if (! profileData.getSettings().isPhoneNumber()){
                    img_phone.setVisibility(View.GONE);
                    phone = "";

                } else {


                    if (profileData.getData().getCell() != null && ! profileData.getData().getCell().equals("")){
                        img_phone.setVisibility(View.VISIBLE);
                        phone = profileData.getData().getCell();
                    } else {
                        img_phone.setVisibility(View.GONE);
                        phone = "";
                    }
                }
                if(!profileData.getSettings().isEmail()){
                    img_email.setVisibility(View.GONE);
                    email = "";

                } else {

                    if (profileData.getData().getEmail() != null && ! profileData.getData().getEmail().equals("")){
                        img_email.setVisibility(View.VISIBLE);
                        email = profileData.getData().getEmail();

                    } else {
                        img_email.setVisibility(View.GONE);
                        email = "";
                    }
                }

                // The profile picture URL joins the protocol, a fixed upload path and the image
                // name from the SearchData. The cover URL uses the sticker path from the fetched
                // data. Both completion callbacks ignore the result.
                ShamraUtils.loadImageCallback(ShamraUtils.getProtocol(parent.getApplicationContext())+"portal.example/uploads/profile/img/" + profile_data.getImage(), img_user_profile,
                        new CompletionListener() {
                            @Override
                            public void completed(boolean success) {

                            }
                        });
                        ShamraUtils.loadImageCallback(ShamraUtils.getProtocol(parent.getApplicationContext())+"portal.example" + profileData.getData().getStickerFile(), img_nass_user_cover_photo, new CompletionListener() {
                            @Override
                            public void completed(boolean success) {

                            }
                        });
                // Any gender value other than "m", including an empty one, is shown as female.
                if (profile_data.getGender().equals("m")){
                    tv_gender.setText(getContext().getResources().getString(R.string.male));
                }
                else {
                    tv_gender.setText(getContext().getResources().getString(R.string.female));
                }
                tv_city.setText(profile_data.getCity());
                tv_fullname.setText(profile_data.getFirstName() + " " + profile_data.getLastName());
                // Keeps the first ten characters of the birthdate string; a shorter string makes
                // substring throw StringIndexOutOfBoundsException.
                tv_birthdate.setText(profile_data.getBirthdate().substring(0,10));
                // Only null hides the Arabic name; an empty string still leaves the view visible
                // with no text.
                if (profileData.getData().getArName() != null){
                    tv_arabic_name.setText(profileData.getData().getArName());
                }else {
                    tv_arabic_name.setVisibility(View.GONE);
                }
                tv_like_count.setText(profileData.getReactions_count().getLove());
                // Reaction "2" is the code reactTask sends, so only that value marks the profile
                // as loved; null or any other code shows the plain icon.
                if (profileData.getReaction() != null){

                    if (profileData.getReaction().equals("2")){
                        isLoved = true;
                        img_profile_love.setImageDrawable(ShamraUtils.getDrawableCompat(parent,R.drawable.liked));
                    }
                    else {
                        isLoved = false;
                        img_profile_love.setImageDrawable(ShamraUtils.getDrawableCompat(parent,R.drawable.like));
                    }
                } else {
                    isLoved = false;
                    img_profile_love.setImageDrawable(ShamraUtils.getDrawableCompat(parent,R.drawable.like));
                }

                    tv_score.setText(profileData.getData().getScore());


            }

        }else {
            img_retry.setVisibility(View.VISIBLE);
            pr_load_profile.setVisibility(View.GONE);
        }
    }

    /**
     * Disposing pending requests here keeps their callbacks from touching views after the fragment
     * is left.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (disposable != null){
            disposable.clear();
        }
    }

    @Override
    public void change_user(User user) {

    }

    /**
     * Retry checks the network again before loading. Without a connection the retry button stays
     * visible and a snackbar explains why.
     */
    @Override
    public void init_events() {
        img_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShamraUtils.isNetworkAvailable(parent)){
                    loadProfileTask(nass_user_name);

                }else {
                    Snackbar.make(root,parent.getString(R.string.no_connection),Snackbar.LENGTH_SHORT).show();
                    img_retry.setVisibility(View.VISIBLE);
                    pr_load_profile.setVisibility(View.GONE);
                }
            }
        });
        img_profile_love.setOnClickListener(this);
        img_google.setOnClickListener(this);
        img_facebook.setOnClickListener(this);
        img_twitter.setOnClickListener(this);
        img_email.setOnClickListener(this);
        img_phone.setOnClickListener(this);
        img_send_message.setOnClickListener(this);
    }

    /**
     * Contacts are filled straight from the search data before any network call, so they appear
     * even when the fetch fails or there is no connection.
     */
    @Override
    public void init_fragment(Bundle savedInstanceState) {
        nass_user_name = profile_data.getUsername();
        load_contacts();
        if (profileData == null){
            if (ShamraUtils.isNetworkAvailable(parent)){
                loadProfileTask(nass_user_name);
            }
            else {
                Snackbar.make(root,parent.getString(R.string.no_connection),Snackbar.LENGTH_SHORT).show();
                img_retry.setVisibility(View.VISIBLE);
                pr_load_profile.setVisibility(View.GONE);

            }

        }else {
            showProfile(profileData);
        }
    }

    /**
     * Views are looked up on the parent activity, not on the fragment's own view, so the inflated
     * layout must already be attached to the activity when this runs. The two recycler views are
     * bound separately in onCreateView from the inflated view.
     */
    @Override
    public void init_views() {
        super.init_views();
        root = (LinearLayout)parent.findViewById(R.id.profile_root);
        img_nass_user_cover_photo = (ImageView)parent.findViewById(R.id.nass_user_cover_photo);
        img_retry = (ImageView)parent.findViewById(R.id.img_retry);
        img_profile_love = (ImageView)parent.findViewById(R.id.img_profile_love);
        img_send_message = (ImageView)parent.findViewById(R.id.img_send_message);
        img_email = (ImageView)parent.findViewById(R.id.img_user_email);
        img_phone = (ImageView)parent.findViewById(R.id.img_user_phone);
        img_facebook = (ImageView)parent.findViewById(R.id.img_facebook_account);
        img_twitter = (ImageView)parent.findViewById(R.id.img_twitter_account);
        img_google = (ImageView)parent.findViewById(R.id.img_google_account);
        img_user_profile = (CircleImage)parent.findViewById(R.id.naas_image);
        tv_fullname = (TextView)parent.findViewById(R.id.nass_user_fullname_tv);
        tv_like_count = (TextView)parent.findViewById(R.id.nass_like_tv);
        tv_score = (TextView)parent.findViewById(R.id.nass_score_tv);
        tv_city = (TextView)parent.findViewById(R.id.nass_city_tv);
        tv_last_seen = (TextView)parent.findViewById(R.id.nass_user_lastseen);
        tv_birthdate = (TextView)parent.findViewById(R.id.nass_birthdate_tv);
        tv_gender = (TextView)parent.findViewById(R.id.nass_gender_tv);
        tv_not_for_public = (TextView)parent.findViewById(R.id.tv_not_for_public);
        pr_load_profile = (ProgressBar)parent.findViewById(R.id.pr_load_profile);
        profile_layout = (FrameLayout)parent.findViewById(R.id.public_profile_layout);
        tv_arabic_name = (TextView)parent.findViewById(R.id.arabic_name_tv);
        layout_job = (LinearLayout)parent.findViewById(R.id.work_info_layout);
        layout_education = (LinearLayout)parent.findViewById(R.id.study_info_layout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_profile_love:
                // Proceeds only when ShamraUtils.requireLogin returns true; register_listener is
                // passed along and opens the activity's login dialog.
                if (ShamraUtils.requireLogin(parent,parent.get_user(),root,this,register_listener))
                {
                    if (ShamraUtils.isNetworkAvailable(parent)){
                        reactTask(profile_data.getUsername());
                    }
                    else {
                        Snackbar.make(root,parent.getString(R.string.no_connection),Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.img_send_message:
                if (ShamraUtils.requireLogin(parent,parent.get_user(),root,this,register_listener)){
                    // The launch intent only tests whether the chat app is installed. The intent
                    // actually started names an explicit component and passes the profile username
                    // and a source tag as extras.
                    Intent launchIntent = parent.getPackageManager().getLaunchIntentForPackage("com.quavonia.shamrachat");
                    if (launchIntent != null){
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.quavonia.shamrachat", "com.quavonia.shamrachat.activities.MainActivity"));
                        intent.putExtra("CHAT_USER",profile_data.getUsername());
                        intent.putExtra("APP","SHAMRA");
                        parent.startActivity(intent);

                    } else {
                        // Chat app not installed: offer download links
                        show_chat_dialog();
                    }

                }
                break;
            case R.id.img_google_account:
                if (google != null && ! google.equals("")){
                    ShamraUtils.openWebPage(google,parent);
                }

                break;
            case R.id.img_twitter_account:
                if (twitter != null && ! twitter.equals("")){
                    ShamraUtils.openWebPage(twitter,parent);
                }
                break;
            case R.id.img_facebook_account:
                if (facebook != null && ! facebook.equals("")){
                    ShamraUtils.openWebPage(facebook,parent);
                }
                break;
            case R.id.img_user_phone:
                if (phone != null && ! phone.equals("")){
                    ShamraUtils.dialPhone(parent,phone);
                }
                break;
            case R.id.img_user_email:
                if (email != null && ! email.equals("")){
                    // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; if starting
                    // it throws, a snackbar reports that no email program is available.
                    try {
                        Intent email_intent = new Intent(Intent.ACTION_SENDTO);
                        email_intent.setData(Uri.parse("mailto:"+email));
                        startActivity(Intent.createChooser(email_intent,null));
                    } catch (Exception error){
                        error.printStackTrace();
                        Snackbar.make(root,parent.getString(R.string.no_email_program),Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Both lists use vertical linear layout managers. Adapters that already exist are reused, so a
     * rebuilt view keeps the lists showProfile filled; otherwise empty placeholders are attached
     * until data arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.nass_activity_public_profile,container,false);
        recycler_nass_study_info = (RecyclerView)v.findViewById(R.id.nass_study_info_recycler);
        recycler_nass_work_info = (RecyclerView)v.findViewById(R.id.nass_work_info_recycler);
        career_layout_manager = new LinearLayoutManager(parent);
        education_layout_manager = new LinearLayoutManager(parent);
        career_layout_manager.setOrientation(LinearLayoutManager.VERTICAL);
        education_layout_manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_nass_study_info.setLayoutManager(education_layout_manager);
        recycler_nass_work_info.setLayoutManager(career_layout_manager);
        if (educationsAdapter == null){
            educationsAdapter = new EducationAdapter2(new ArrayList<>(),parent);
        }
        if (careersAdapter == null){
            careersAdapter = new CareerAdapter2(new ArrayList<>(),parent);
        }
        recycler_nass_work_info.setAdapter(careersAdapter);
        recycler_nass_study_info.setAdapter(educationsAdapter);
        return v;
    }

    @Override
    public void onReceive(Bundle bundle) {

    }

    /**
     * Only a SearchData is accepted; any other object is ignored and the previous profile_data
     * stays in place.
     */
    @Override
    public void onReceive(Object object) {
        if (object instanceof  SearchData){
            this.profile_data = (SearchData)object;
        }
    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }
    /**
     * Casts the host activity to MainActivity, so this fragment needs that activity as its parent
     * to show the login dialog.
     */
    private View.OnClickListener register_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((MainActivity)parent).show_login_dialog();
        }
    };

    /**
     * Builds the dialog's content in code: a centered message followed by one clickable line per
     * download URL. Linkify turns each URL into a link, and LinkMovementMethod makes the links
     * respond to taps. The dialog can be dismissed, and it has no buttons.
     */
    private void show_chat_dialog(){
        LinearLayout layout = new LinearLayout(parent);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(parent);
        message.setText(getResources().getString(R.string.download_chat));
        ShamraUtils.applyArabicFont(parent,message);
        ShamraUtils.setTextViewAppearance(parent, message, android.R.style.TextAppearance_DeviceDefault);
        message.setGravity(Gravity.CENTER);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        // padd first uses the full unit for the message; the loop then sets it to half a unit for
        // each link line.
        int padd = (int) getResources().getDimension(R.dimen.unit);
        message.setPadding(padd,padd,padd,padd);
        message.setTextColor(ContextCompat.getColor(parent,R.color.dark_gray));
        layout.addView(message);
        ArrayList<String> urls = new ArrayList<>();
        // This link has no scheme. Linkify detects it as a web URL and adds an https prefix to
        // the link target.
        urls.add("www.portal.example/uploads/files/chat.apk");
        urls.add("https://play.google.com/store/apps/details?id=com.quavonia.shamrachat");
        for (String urlLink : urls) {
            TextView url = new TextView(parent);
            SpannableString link_span = new SpannableString(urlLink);
            Linkify.addLinks(link_span, Patterns.WEB_URL, "https://");
            url.setText(link_span);
            ShamraUtils.applyArabicFont(parent,url);
            ShamraUtils.setTextViewAppearance(parent, url, android.R.style.TextAppearance_DeviceDefault);
            url.setGravity(Gravity.CENTER);
            url.setMovementMethod(LinkMovementMethod.getInstance());
            padd = (int) getResources().getDimension(R.dimen.half_a_unit);
            url.setPadding(padd, padd, padd, padd);
            layout.addView(url);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        builder.setTitle(getResources().getString(R.string.attention));
        builder.setCancelable(true);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(layout);
        builder.show();
    }
}
