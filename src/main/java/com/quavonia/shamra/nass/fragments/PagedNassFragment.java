/*
 * Provides a paged people search screen by overriding the hooks of PagedListFragment. Those hooks
 * supply the request, the result parsing, the adapter and the item listener. The search text
 * becomes current_query only when the search button's click handler accepts it. init_observable
 * sends that query with the page number, so every page request uses the last submitted query.
 * Typing at least two trimmed characters that differ from current_query submits automatically, and
 * emptying the field stops refreshing and clears disposable. Item actions open a public profile,
 * dial a phone, open a web page, or launch a separate chat app with a username.
 */
package com.quavonia.shamra.nass.fragments;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observable;

import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.fragments.PagedListFragment;
import com.quavonia.shamra.nass.adapter.SearchAdapter;
import com.quavonia.shamra.nass.data.PeopleSearchResult;
import com.quavonia.shamra.nass.data.SearchData;
import com.quavonia.shamra.tools.FragmentData;
import com.quavonia.shamra.tools.ItemListener;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.support.v4.content.ContextCompat;

public class PagedNassFragment extends PagedListFragment<SearchData,PeopleSearchResult> {

    // views
    private EditText edit_search;
    /**
     * The text watcher and the Enter key both click this button in code, so its click handler is
     * the one place where a query is checked and submitted.
     */
    private ImageView btn_search;

    // variables
    private String current_query = "";

    /**
     * After the base cancel, this clears disposable if it is set. The null check keeps cancel from
     * failing when disposable was never assigned.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (disposable!=null){
            disposable.clear();
        }
    }

    /**
     * Does nothing, so a user change leaves the current query and results as they are.
     */
    @Override
    public void change_user(User user) {

    }

    @Override
    public void configure_spinner() {

    }

    /**
     * Returns the result's search list as is; is_successful treats a null list as a failed result.
     */
    @Override
    public List<SearchData> get_list_from_result(PeopleSearchResult result) {
        return result.getSearchDataList();
    }

    /**
     * The result's getNumber value is reported as the total page count.
     */
    @Override
    public int get_pages_count(PeopleSearchResult result) {
        return result.getNumber();
    }

    @Override
    public void get_special_data(PeopleSearchResult result) {

    }

    @Override
    public void init_adapter() {
        // Passes listener as it is at this moment, so init_listener needs to have set it first, or
        // the adapter gets no item handler.
        adapter = new SearchAdapter(parent,listener);
    }

    @Override
    public void init_events() {
        // The base events are wired first, and the search controls after them. btn_search and
        // edit_search must already be found by init_views, or these calls fail.
        super.init_events();
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is refused with a snackbar, and current_query
                // stays unchanged. For example, "  " trims to "" and shows the fill-query message.
                if (edit_search.getText().toString().trim().equals("")){
                    Snackbar.make(refresh_layout,parent.getString(R.string.fill_query),Snackbar.LENGTH_SHORT).show();
                }else{
                    // The trimmed text becomes the query that init_observable sends for every
                    // page; load(false) then starts loading with it.
                    current_query = edit_search.getText().toString().trim();
                    load(false);
                }
            }
        });

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the field is emptied, the refresh indicator stops and disposable is
                // cleared, with no new request made.
                if (edit_search.getText().toString().trim().equals("")){
                    refresh_layout.setRefreshing(false);
                    disposable.clear();
                }else{
                    // Auto-search needs at least two trimmed characters that differ from
                    // current_query. For example, typing "a" does nothing and "ab" submits "ab".
                    // Adding a trailing space trims back to "ab", which equals current_query, so
                    // no repeat request is made.
                    if (edit_search.getText().toString().trim().length()>=2){
                        if (!edit_search.getText().toString().trim().equals(current_query)){
                            // Goes through the click handler, so the same trim and query update
                            // happen as for a manual click.
                            btn_search.performClick();
                        }
                    }
                }
            }
        });

        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the key-down of Enter submits, so the matching key-up does not run a second
                // search. Any other key returns false and is left to the default handling.
                if ((event.getAction()== KeyEvent.ACTION_DOWN)&&(keyCode==KeyEvent.KEYCODE_ENTER)){
                    btn_search.performClick();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void init_fragment(Bundle savedInstance) {
        super.init_fragment(savedInstance);
    }

    @Override
    public void init_listener() {
        // NassListener is an inner class, so its handlers use parent, adapter and refresh_layout
        // of this fragment.
        listener = new NassListener();
    }

    @Override
    public Observable<PeopleSearchResult> init_observable(int page) {
        // Each page request builds an authenticated service from the current user and the protocol
        // setting, so a later login is used from the next request on.
        ShamraApi service = ApiClient.getAuthenticatedRetrofit(parent.get_user(),ShamraUtils.getProtocol(parent.getApplicationContext())).create(ShamraApi.class);
        Map<String, String> data = new HashMap<>();
        // Parameter n carries current_query and p the page number as text. For example, query "ab"
        // on page 2 sends n=ab and p=2.
        data.put("n",current_query);
        data.put("p",""+page);
        return service.serachForPeople(data);
    }

    @Override
    public void init_spinner() {

    }

    @Override
    public void init_views() {
        super.init_views();

        // Both views are looked up through parent rather than this fragment's own view, so the
        // parent's layout must contain these ids.
        edit_search = (EditText)parent.findViewById(R.id.nass_search_edit);
        btn_search = (ImageView)parent.findViewById(R.id.nass_search_btn);
    }

    @Override
    public boolean is_successful(PeopleSearchResult search_result) {
        // A result counts as successful when it and its search list are non-null; an empty list
        // still counts as success.
        return search_result != null && search_result.getSearchDataList()!=null;
    }

    @Override
    public void onReceive(Bundle bundle) {

    }

    @Override
    public void onReceive(Object object) {

    }

    @Override
    public boolean on_back_pressed() {
        // Returns true with no other action.
        return true;
    }

    @Override
    public int set_layout() {
        return R.layout.fragment_paged_nass;
    }

    @Override
    public void store_in_db(List<SearchData> list) {

    }

    private class NassListener extends ItemListener<SearchData>{
        @Override
        public void call(String phone) {
            // Dialing is handed to ShamraUtils.dialPhone, with parent as the context.
            ShamraUtils.dialPhone(parent,phone);
        }

        @Override
        public void chat(String username) {
            // Chat goes ahead only when requireLogin returns true. register_listener, which opens
            // the login dialog, is passed in together with refresh_layout and this fragment.
            if (ShamraUtils.requireLogin(parent,parent.get_user(),refresh_layout,PagedNassFragment.this,register_listener)){
                // check whether the chat app is installed or not
                boolean is_installed = (parent.getPackageManager().getLaunchIntentForPackage("com.quavonia.shamrachat")!=null);
                // A null launch intent for the chat package means the app is not installed, so the
                // download dialog is shown instead of starting it.
                if (!is_installed){
                    // show install dialog
                    show_chat_dialog();
                }else{
                    Intent i = new Intent();
                    // An explicit component names the chat app's activity class directly. The
                    // launch depends on that package and class name existing on the device.
                    i.setComponent(new ComponentName("com.quavonia.shamrachat","com.quavonia.shamrachat.activities.MainActivity"));
                    i.putExtra("CHAT_USER",username);
                    i.putExtra("APP","SHAMRA");
                    parent.startActivity(i);
                }
            }
        }

        @Override
        public void go_to_account(String username) {
            // The parameter is passed unchanged to ShamraUtils.openWebPage.
            ShamraUtils.openWebPage(username,parent);
        }

        @Override
        public void move(int from, int to) {

        }

        @Override
        public void view_profile(int position) {
            // position indexes adapter.getItems(), so it must lie within the current list. The
            // chosen SearchData goes to send_data with the new fragment before show_fragment
            // displays it.
            SearchData data = adapter.getItems().get(position);
            PublicProfileFragment fragment = new PublicProfileFragment();
            parent.send_data(new FragmentData(fragment,data));
            parent.show_fragment(fragment);
        }
    }

    /**
     * Casts parent to MainActivity, so this listener only works while the fragment is hosted by
     * that activity.
     */
    private View.OnClickListener register_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity)parent).show_login_dialog();
        }
    };

    /**
     * Builds the install dialog in code: a centered message, then one clickable line for each
     * entry in links, all stacked in a vertical LinearLayout.
     */
    private void show_chat_dialog(){
        LinearLayout layout = new LinearLayout(parent);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView txt_info = new TextView(parent);
        txt_info.setText(getResources().getString(R.string.download_chat));
        ShamraUtils.applyArabicFont(parent,txt_info);
        ShamraUtils.setTextViewAppearance(parent,txt_info,android.R.style.TextAppearance_DeviceDefault);
        txt_info.setGravity(Gravity.CENTER);
        // LinkMovementMethod lets links in this text respond to taps.
        txt_info.setMovementMethod(LinkMovementMethod.getInstance());
        // The message padding is the unit dimension cut to whole pixels; the link rows use
        // half_a_unit instead.
        int info_padding = (int)getResources().getDimension(R.dimen.unit);
        txt_info.setPadding(info_padding,info_padding,info_padding,info_padding);
        txt_info.setTextColor(ContextCompat.getColor(parent,R.color.dark_gray));
        layout.addView(txt_info);

        // add links to this message
        ArrayList<String> links = new ArrayList<>();
        links.add("www.downloads.example/uploads/files/messenger.apk");
        links.add("https://play.google.com/store/apps/details?id=com.quavonia.shamrachat");

        for (String link : links){
            TextView txt_link = new TextView(parent);
            SpannableString ssription = new SpannableString(link);
            // Linkify turns web addresses in the span into URL spans. They respond to taps only
            // because the movement method is set a few steps below.
            Linkify.addLinks(ssription, Linkify.WEB_URLS);
            txt_link.setText(ssription);
            ShamraUtils.applyArabicFont(parent,txt_link);
            ShamraUtils.setTextViewAppearance(parent,txt_link,android.R.style.TextAppearance_DeviceDefault);
            txt_link.setGravity(Gravity.CENTER);
            txt_link.setMovementMethod(LinkMovementMethod.getInstance());
            int link_padding = (int)getResources().getDimension(R.dimen.half_a_unit);
            txt_link.setPadding(link_padding,link_padding,link_padding,link_padding);
            layout.addView(txt_link);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        builder.setTitle(getResources().getString(R.string.attention));
        // The dialog has no buttons and is cancelable, so it is dismissed with back.
        builder.setCancelable(true);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(layout);
        builder.show();
    }

}
