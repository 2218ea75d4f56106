/*
 * Shows the current user's saved news articles from the local database as a paged card list of
 * fifteen per page. init_views finds the progress, empty and retry views, and onCreateView builds
 * the RecyclerView with a vertical layout manager and an adapter. init_fragment reads the category
 * labels and runs the first load, and init_events wires the retry button plus a scroll listener
 * that loads the next page at the bottom. load, the scroll callback and the delete dialog all
 * share current_page, more, adapter and the db field. NewsListener turns card actions into opening
 * the article, toggling the empty text, or a confirmed delete.
 */
package com.quavonia.shamra.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.NewsCardAdapter;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.callback.ScrollEdgeListener;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.data.Category;
import com.quavonia.shamra.data.GeneralCategory;
import com.quavonia.shamra.data.LastNewsResult;
import com.quavonia.shamra.data.NewsItem;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ItemListener;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SavedNewsFragment extends BaseFragment implements View.OnClickListener, BroadcastListener {
    private RecyclerView recycler_view;
    private LinearLayoutManager layout_manager;
    private TextView tv_empty;
    private ProgressBar prgrs;
    private ProgressBar prgrs_more;
    private ImageView btn_retry;
    private SQLiteDatabase db;
    private NewsCardAdapter adapter;
    private HashMap<String, String> categories_map;
    private List<GeneralCategory> categories;

    /**
     * Number of pages already shown: 0 means nothing is loaded yet, so load asks for page
     * current_page + 1 and replaces the list rather than appending to it.
     */
    private int current_page = 0;
    /**
     * Set by load from the result's page count; the bottom-of-list handler fetches another page
     * only while this is true.
     */
    private boolean more = false;

    private NewsListener listener=new NewsListener();
    private LinearLayout root;

    // open the mobile AMP version of the article
    private String getNewsUrl(NewsItem item){
        String url=item.get_source().getUrl();
        // Adds the extra query parameters with the right separator: "/a?id=5" becomes
        // "/a?id=5&amp=1&ref=mobile", while "/a" becomes "/a?amp=1&ref=mobile".
        if (url.contains("?")){
            url=url+"&amp=1&ref=mobile";
        } else {
            url=url+"?amp=1&ref=mobile";
        }
        return url;
    }

    /**
     * Runs synchronously on the calling thread: it opens the database, reads one page, closes the
     * database, then updates the list and the spinners.
     */
    private void load() {
        if(current_page==0){
            prgrs.setVisibility(View.VISIBLE);
        } else{
            prgrs_more.setVisibility(View.VISIBLE);
        }
        tv_empty.setVisibility(View.GONE);

        db = DatabaseManager.openDatabase(parent);
        // load articles list from database
        int c_last_ids_count = 0;
        // The number of items already in the adapter is passed to the query along with the page
        // number and the page size of 15.
        if (adapter.getItems() != null) {
            c_last_ids_count = adapter.getItems().size();
        }
        LastNewsResult result = ShamraDatabaseUtils.getNews(db, null, current_page + 1, 15, c_last_ids_count,parent.get_user().getId());
        // src is read before the database is closed, and each branch below hands it to the adapter
        // as its filter.
        String src = result.getSrc();
        DatabaseManager.closeDatabase(db);

        if(result.getResult() != null && result.getResult().size() > 0) {
            for (int i = 0; i < result.getResult().size(); i++) {
                // Replaces the stored publish date with a relative time built from getTime, only
                // for non-null items that have a publish date.
                if(result.getResult().get(i)!=null && result.getResult().get(i).get_source().getPublish_date()!=null) {
                    result.getResult().get(i).get_source().setPublish_date(ShamraUtils.getRelativeTimeNow(parent, result.getResult().get(i).get_source().getTime()));
                }
            }
            if (adapter == null) {
                adapter = new NewsCardAdapter(parent, listener,2,categories_map);
                adapter.setFilter(src);
                adapter.setItems(result.getResult());
                recycler_view.setAdapter(adapter);
            } else {
                adapter.setFilter(src);
                // The first page replaces whatever the adapter holds; later pages are appended and
                // the list is scrolled to keep its position.
                if(current_page==0) {
                    adapter.setItems(result.getResult());
                } else {
                    adapter.addItemsAndScroll(result.getResult(), layout_manager, recycler_view);
                }
            }

            // With a page count of 3 and current_page 1, 3 > 2 sets more; current_page becomes 2,
            // and on the next call 3 > 3 clears it.
            if(result.getPageCount()>current_page+1){
                more=true;
            } else{
                more=false;
            }
            current_page++;

        } else {
            // An empty result on the first page shows the empty text; on later pages nothing
            // changes, so current_page and more keep their values.
            if (current_page == 0) {
                tv_empty.setVisibility(View.VISIBLE);
            }
        }
        // Both spinners are hidden on every path, whether or not rows came back.
        prgrs.setVisibility(View.GONE);
        prgrs_more.setVisibility(View.GONE);
    }

    /**
     * The dialog cannot be dismissed without choosing; on yes it deletes the saved row for this
     * item and user, and only if a row was removed does it also delete that item's HighLights rows
     * and drop the card at position.
     */
    private void remove_news(final int position, final NewsItem item,String confirm_msg){
        AlertDialog.Builder alert_builder = new AlertDialog.Builder(parent);
        alert_builder.setMessage(confirm_msg)
                .setCancelable(false)
                .setPositiveButton(parent.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        boolean is_deleted;
                        int affectedRows = 0;
                        db = DatabaseManager.openDatabase(parent.getApplicationContext());
                        // delete returns the number of rows removed, so 0 means no saved row
                        // matched this id and user, and the list is left unchanged.
                        affectedRows = db.delete("News", "Id=? AND UserId=" + parent.get_user().getId(), new String[]{String.valueOf(item.get_id())});
                        if (affectedRows > 0) {
                            is_deleted = true;
                            db.delete("HighLights", "ItemId=? AND UserId=" + parent.get_user().getId(), new String[]{String.valueOf(item.get_id())});
                        } else {
                            is_deleted = false;
                        }
                        DatabaseManager.closeDatabase(db);
                        Log.e("DELETED_POSITION",position+"");
                        if (is_deleted){
                            adapter.removeItem(position);
                        }
                        dialog.cancel();
                    }
                })
                .setNegativeButton(parent.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = alert_builder.create();
        alert11.show();
        // The message view is looked up after show() so that it exists when the font is applied.
        TextView textView = (TextView) alert11.findViewById(android.R.id.message);
        ShamraUtils.applyArabicFont(parent, textView);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void change_user(User user) {

    }

    @Override
    public void init_events() {
        //Add events handlers
        btn_retry.setOnClickListener(this);
        ShamraUtils.attachScrollListener(layout_manager, recycler_view, adapter, new ScrollEdgeListener() {
            @Override
            public void onReachBottom() {
                Log.e("BOTTOM",current_page+" "+more);
                // current_page > 0 keeps scrolling from starting the first page, which
                // init_fragment loads; more stops requests once the last page is shown.
                if(current_page>0 && more){
                    prgrs_more.setVisibility(View.VISIBLE);
                    load();
                }
            }

            @Override
            public void onScrolledUp() {
                // Scrolling up hides the footer spinner.
                prgrs_more.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Set after the first successful setup so that later calls to init_fragment do not reload the
     * list.
     */
    private boolean initiated=false;
    @Override
    public void init_fragment(Bundle savedInstanceState) {
        // The setup runs again if the adapter or its item list is missing, even after it has
        // already run once.
        if (!initiated || adapter==null || adapter.getItems()==null) {
            //Init fragment values
            db = parent.get_database();
            db = DatabaseManager.openDatabase(parent);
            List<Category> defaultCats = ShamraDatabaseUtils.getCategories(db);
            // The labels map is handed to each NewsCardAdapter built in this class.
            categories_map = ShamraDatabaseUtils.getCategoryLabels(db);
            categories = new ArrayList<GeneralCategory>();
            for (Category cc : defaultCats) {
                categories.add(cc);
            }
            DatabaseManager.closeDatabase(db);

            // A fresh adapter is set before load, so the first query is sent an item count of
            // zero.
            adapter = new NewsCardAdapter(parent, listener, 2, categories_map);
            recycler_view.setAdapter(adapter);
            load();
            initiated=true;
        }
    }

    @Override
    public void init_views() {
        super.init_views();
        //Find and assign views
        tv_empty=(TextView)parent.findViewById(R.id.saved_news_empty_tv);
        prgrs=(ProgressBar)parent.findViewById(R.id.saved_news_prgrs);
        prgrs_more=(ProgressBar)parent.findViewById(R.id.saved_news_more_prgrs);
        btn_retry=(ImageView)parent.findViewById(R.id.saved_news_retry_btn);
        root=(LinearLayout)parent.findViewById(R.id.saved_news_root);
        ((MainActivity)parent).show_search(2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Retry calls load again for page current_page + 1.
            case R.id.saved_news_retry_btn:
                load();
                break;
        }
    }

    /**
     * Passed to requireLogin as the click action that opens the host activity's login dialog.
     */
    private View.OnClickListener register_listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((MainActivity)parent).show_login_dialog();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Initialize the FragmentView
        View rootView = inflater.inflate(R.layout.fragment_saved_news, container, false);
        recycler_view = (RecyclerView) rootView.findViewById(R.id.saved_news_recycler);
        layout_manager = new LinearLayoutManager(parent);
        layout_manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layout_manager);
        // A new listener is made each time the view is built, but an adapter that already exists
        // is kept with the listener it was built with.
        listener = new NewsListener();
        if (adapter == null) {
            adapter = new NewsCardAdapter(parent, listener, 2, categories_map);
        }
        recycler_view.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onReceive(Object data) {

    }

    @Override
    public void onReceive(Bundle data) {

    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    /**
     * Receives card actions from the adapter by position and acts on the adapter's current item
     * list.
     */
    private class NewsListener extends ItemListener<NewsItem> {
        @Override
        public void move(final int position, int direction){
            // Positions outside the current list are ignored.
            if (position>=0 && position<adapter.getItems().size()) {
                NewsItem redirected_item = adapter.getItems().get(position);
                // The hit count is parsed, raised by one and stored back as text, so "41" becomes
                // "42"; the change is made only in memory and redrawn here, not written to the
                // database.
                adapter.getItems().get(position).get_source().setHits((ShamraUtils.parseLongSafe(adapter.getItems().get(position).get_source().getHits()) + 1) + "");
                adapter.notifyItemChanged(position);
                ShamraUtils.openWebPage(getNewsUrl(redirected_item), parent);
            }
        }

        @Override
        public void refresh(){
            // Shows the empty text once the last card has been removed, and hides it while any
            // card remains.
            if(adapter.getItems().size()==0){
                tv_empty.setVisibility(View.VISIBLE);
            } else{
                tv_empty.setVisibility(View.GONE);
            }
        }

        @Override
        public void delete_with_confirm(final int position, final NewsItem item, String confirm_msg) {
            // The delete dialog opens only when requireLogin returns true for the current user.
            if (ShamraUtils.requireLogin(parent,parent.get_user(),root,SavedNewsFragment.this,register_listener)) {
                remove_news(position, item, confirm_msg);
            }
        }
    }
}
