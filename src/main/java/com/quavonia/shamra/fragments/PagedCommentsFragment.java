/*
 * Shows the paged comments of one item, chosen by type and itemID, and lets the user post, vote
 * on, delete and open replies for comments. setType and setItemID must be called before
 * init_fragment runs its first load, because init_observable and every request here read them. A
 * post is shown at the top of the list at once; on success updateCommentsTask reloads as many
 * comments as are on screen, and on failure the shown comment is taken out again. Posting and
 * deleting run on disposable_comment, while reloads and votes share the inherited disposable, so
 * clearing one set does not cancel the other.
 */
package com.quavonia.shamra.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.adapters.CommentsAdapter;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.dialogs.RepliesDialog;
import com.quavonia.shamra.data.Comment;
import com.quavonia.shamra.data.CommentingResult;
import com.quavonia.shamra.data.CommentsResult;
import com.quavonia.shamra.data.MessageResult;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.ItemListener;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.HashMap;
import java.util.List;

public class PagedCommentsFragment extends PagedListFragment<Comment, CommentsResult> {
    /**
     * Opens the activity's login dialog; used as the action of login snackbars and handed to
     * requireLogin.
     */
    private View.OnClickListener register_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) parent).show_login_dialog();
        }
    };

    private EditText edit_comment;
    private ImageView btn_send;

    private String type;
    private long itemID;

    /**
     * True from the moment a post is sent until its request succeeds or fails; onClick ignores the
     * send button while it is set, so a double tap cannot post twice.
     */
    private boolean posting = false;
    private RepliesDialog repliesDialog;
    /**
     * Holds only the post and delete requests, so cancel can drop them together with the inherited
     * ones.
     */
    private CompositeDisposable disposable_comment = new CompositeDisposable();
    /**
     * Counts deletions the server has confirmed since the last load. It is sent with every
     * getComments request and reset to 0 by beforeLoading and updateCommentsTask.
     */
    private int deletedItems = 0;
    private boolean initiated = false;

    public void setItemID(long itemID) {
        this.itemID = itemID;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Clearing disposes pending post and delete requests, so none of their callbacks will run
        // after this.
        if (disposable_comment != null)
            disposable_comment.clear();
        updating = false;
    }

    @Override
    public int set_layout() {
        return R.layout.fragment_paged_comments;
    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    @Override
    public void init_views() {
        super.init_views();
        edit_comment = parent.findViewById(R.id.comments_comment_edit);
        btn_send = parent.findViewById(R.id.comments_comment_fab);

        tv_empty.setText(parent.getString(R.string.no_comments));
    }

    @Override
    public void init_listener() {
        listener = new CommentsListener();
    }

    /**
     * Receives item actions from the adapter and from RepliesDialog, which gets this same
     * listener.
     */
    private class CommentsListener extends ItemListener<Comment> {
        @Override
        public void open_replies(Comment comment, User user) {
            // Only one replies dialog is kept: one that is still showing is dismissed before the
            // new one replaces it.
            if (repliesDialog != null && repliesDialog.isShowing())
                repliesDialog.dismiss();
            repliesDialog = new RepliesDialog(parent, listener, comment, user);
            repliesDialog.show();
        }

        @Override
        public void set_replies_count(long comment_id, long count) {
            // Finds the first comment with a matching id, stores the count as a string, refreshes
            // only that row and stops. An unknown id changes nothing.
            if (adapter != null && adapter.getItems() != null) {
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (adapter.getItems().get(i).getId() == comment_id) {
                        adapter.getItems().get(i).setReplays_count("" + count);
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }

        @Override
        public void move(int from, int to) {
        }

        @Override
        public void vote(String vote, Comment comment) {
            if (ShamraUtils.isNetworkAvailable(parent))
                voteTask(comment, vote);
            else {
                Snackbar.make(refresh_layout, parent.getString(R.string.no_connection), Snackbar.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public void delete_comment(final long comment_id) {
            // The question cannot be dismissed by tapping outside it, so the user must answer yes
            // or no.
            AlertDialog.Builder builder = new AlertDialog.Builder(parent);
            builder.setMessage(parent.getResources().getString(R.string.delete_comment_question));
            builder.setCancelable(false);

            builder.setPositiveButton(
                    parent.getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The comment is marked as being deleted only when a request is
                            // actually sent. removeCommentTask clears the mark again if the server
                            // does not confirm.
                            if (ShamraUtils.isNetworkAvailable(parent)) {
                                ((CommentsAdapter) adapter).markDeleting(comment_id);
                                removeCommentTask(comment_id);
                            } else {
                                Snackbar.make(refresh_layout, parent.getString(R.string.no_connection), Snackbar.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });

            builder.setNegativeButton(
                    parent.getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ((CommentsAdapter) adapter).unmarkDeleting(comment_id);
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
            // The message view is looked up only after show(), because before that the dialog's
            // content has not been created and the font could not be applied.
            TextView textView = alert.findViewById(android.R.id.message);
            ShamraUtils.applyArabicFont(parent, textView);
        }

        @Override
        public void login_first() {
            snackbar = Snackbar.make(refresh_layout, parent.getString(R.string.not_logged),
                    Snackbar.LENGTH_LONG);
            snackbar.setAction(parent.getString(R.string.login), register_listener);
            snackbar.show();
        }
    }

    @Override
    public void init_fragment(Bundle extras) {
        super.init_fragment(extras);
        // A fresh load happens only on first use or when no list is held. A fragment that is shown
        // again with its items in place keeps them and its scroll position.
        if (adapter == null || adapter.getItems() == null || !initiated) {
            // -1 keeps the scroll listener from paging before page 0 has loaded.
            current_page = -1;
            first_page = 0;
            load(false);
            initiated = true;
        }
    }

    @Override
    public void get_special_data(CommentsResult object) {

    }

    @Override
    public boolean is_successful(CommentsResult object) {
        return object != null && object.getComments() != null;
    }

    @Override
    public void init_adapter() {
        adapter = new CommentsAdapter(parent, listener, parent.get_user());
    }

    @Override
    public void change_user(User user) {
        if (adapter != null) {
            ((CommentsAdapter) adapter).setUser(user);
            // Reloads from the first page, because the adapter now draws comments for the new
            // user.
            load(false);
        }
    }

    @Override
    public void init_spinner() {

    }

    @Override
    public void configure_spinner() {

    }

    @Override
    public void init_events() {
        super.init_events();
        edit_comment.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                boolean ret_val = false;
                // Only the key-down of Enter is consumed, and it acts like tapping send. Every
                // other key event falls through to the EditText.
                if ((event.getAction() == android.view.KeyEvent.ACTION_DOWN) &&
                        (keyCode == android.view.KeyEvent.KEYCODE_ENTER)) {
                    btn_send.performClick();
                    ret_val = true;
                }
                return ret_val;
            }
        });
        btn_send.setOnClickListener(this);
    }

    @Override
    public void beforeLoading() {
        deletedItems = 0;
    }

    @Override
    public List<Comment> get_list_from_result(CommentsResult object) {
        return object.getComments();
    }

    @Override
    public void store_in_db(List<Comment> list) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comments_comment_fab:
                // requireLogin is checked before the text is read. When it returns false, nothing
                // else in this branch runs.
                if (!posting && ShamraUtils.requireLogin(parent, parent.get_user(),
                        refresh_layout, this, register_listener)) {
                    String comment = edit_comment.getText().toString().trim();
                    if (comment.equals(""))
                        Snackbar.make(refresh_layout, parent.getString(R.string.fill_comment),
                                Snackbar.LENGTH_SHORT).show();
                    else if (ShamraUtils.isNetworkAvailable(parent)) {
                        String image = "";
                        // Keeps only the part after the last slash of the user's image path. For
                        // example, "a/b/pic.png" gives index 3 and "pic.png". A path with no
                        // slash, a slash only at index 0, or a trailing slash leaves image as "".
                        if (parent.get_user().getImage() != null && !parent.get_user().getImage().equals("")) {
                            int index = parent.get_user().getImage().lastIndexOf("/");
                            if (index > 0 && index < parent.get_user().getImage().length() - 1)
                                image = parent.get_user().getImage().substring(index + 1);
                        }
                        // The local comment has id 0 and the "just now" time. It is marked new so
                        // that later callbacks can tell it apart from comments loaded from the
                        // server.
                        Comment new_comment = new Comment(0, comment, parent.getResources().getString(R.string.just_now),
                                image, parent.get_user().getUsername(), 0, "0", "", "0", "0", "",
                                parent.get_user().getFirstName(), parent.get_user().getLastName(), parent.get_user().getGender());
                        new_comment.setIs_new(true);
                        sendCommentTask(new_comment, type, itemID);
                    } else
                        Snackbar.make(refresh_layout, parent.getString(R.string.no_connection), Snackbar.LENGTH_LONG)
                                .show();
                }
                break;
        }
    }

    private void sendCommentTask(Comment new_comment, String type, long typeId) {
        ShamraApi api_interface = ApiClient.getAuthenticatedRetrofit(parent.get_user(),
                ShamraUtils.getProtocol(parent.getApplicationContext())).create(ShamraApi.class);
        // The request body is the comment's text plus the item's type and its id as a decimal
        // string.
        HashMap<String, String> map = new HashMap<>();
        map.put("text", new_comment.getText());
        map.put("type", type);
        map.put("typeId", typeId + "");
        Observable<CommentingResult> observable =
                api_interface.addComment(map);
        ShamraUtils.hideKeyboard(parent);
        // The flag is set before the request is subscribed, so a second click made while the
        // request is still in flight is ignored.
        posting = true;
        // The new comment is shown at the top right away and removed again if posting fails
        if (adapter != null) {
            adapter.insertItem(new_comment, 0);
            recycler_view.scrollToPosition(0);
        }
        disposable_comment.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<CommentingResult>(parent) {
                    @Override
                    public void onSuccess(CommentingResult object) {
                        posting = false;
                        // An id of 0 in the answer is treated as a failed post, the same as no
                        // answer at all.
                        if (object == null || object.getId() == 0) {
                            // The top item is removed only if it is still the local new comment.
                            // If a reload has replaced the list in the meantime, a real comment
                            // stays.
                            if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0
                                    && adapter.getItems().get(0).is_new()) {
                                adapter.removeItem(0);
                            }
                            Snackbar.make(refresh_layout, parent.getString(R.string.try_commenting_again),
                                    Snackbar.LENGTH_LONG).show();
                        } else {
                            if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 1
                                    && adapter.getItems().get(0).is_new()) {
                                adapter.getItems().get(0).setIs_new(false);
                                adapter.notifyItemChanged(0);
                            }
                            // The box is cleared only if it still holds exactly what was sent. For
                            // example, if the user typed more while the post was in flight, the
                            // new text is kept.
                            if (edit_comment.getText().toString().trim().equals(new_comment.getText()))
                                edit_comment.setText("");
                            if (adapter != null && adapter.getItems() != null) {
                                // Reloads the current number of shown items, now including the
                                // posted one, so the list is replaced by the server's version.
                                updateCommentsTask(adapter.getItems().size());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int error) {
                        posting = false;
                        if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0
                                && adapter.getItems().get(0).is_new()) {
                            adapter.removeItem(0);
                        }
                        Snackbar.make(refresh_layout, parent.getString(R.string.try_commenting_again),
                                Snackbar.LENGTH_LONG).show();
                    }
                }));
    }

    /**
     * Fetches len comments starting at first_page in a single request and replaces the whole list
     * with them. For example, with 21 items shown it calls getComments(type, itemID, 0, 21, 0).
     */
    private void updateCommentsTask(int len) {
        // This runs before the request is built, so the deletion count sent here is always 0.
        deletedItems = 0;
        ShamraApi api_interface = ApiClient.getAuthenticatedRetrofit(parent.get_user(),
                ShamraUtils.getProtocol(parent.getApplicationContext())).create(ShamraApi.class);
        Observable<CommentsResult> observable =
                api_interface.getComments(type, itemID, first_page, len, deletedItems);
        // Clearing cancels any page load or vote still running on the shared disposable before the
        // reload starts.
        disposable.clear();
        updating = true;
        disposable.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<CommentsResult>(parent, true) {
                    @Override
                    public void onSuccess(final CommentsResult object) {
                        updating = false;
                        if (is_successful(object)) {
                            get_special_data(object);
                            // If no adapter exists yet, one is created and attached to the
                            // recycler view before the items are set.
                            if (adapter == null) {
                                init_adapter();
                                adapter.setItems(get_list_from_result(object));
                                recycler_view.setAdapter(adapter);
                            } else
                                adapter.setItems(get_list_from_result(object));
                            store_in_db(adapter.getItems());
                        }
                    }

                    @Override
                    public void onFailed(int error) {
                        updating = false;
                    }
                }));
    }

    private void voteTask(final Comment comment, final String vote) {
        ShamraApi api_interface = ApiClient.getAuthenticatedRetrofit(parent.get_user(),
                ShamraUtils.getProtocol(parent.getApplicationContext())).create(ShamraApi.class);
        HashMap<String, String> param = new HashMap<>();
        param.put("vote", vote);
        Observable<MessageResult> observable =
                api_interface.addVote(comment.getId(), param);
        disposable.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<MessageResult>(parent, true) {
                    @Override
                    public void onSuccess(final MessageResult object) {
                        if (object != null) {
                            // The counts start at 0. If either stored count cannot be parsed, the
                            // tally is rebuilt from 0 for that count.
                            long yes = 0, no = 0;
                            try {
                                yes = Long.parseLong(comment.getYes());
                                no = Long.parseLong(comment.getNo());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Adjusts the local tally from the old vote to the new one, with "1"
                            // meaning yes, "-1" meaning no and "0" or null meaning no vote. For
                            // example, with my_vote "1", yes 5 and no 2, a new vote of "-1" gives
                            // yes 4 and no 3. A repeated identical vote leaves the counts
                            // unchanged.
                            if (comment.getMy_vote() == null || comment.getMy_vote().equals("0")) {
                                if (vote.equals("1"))
                                    comment.setYes((yes + 1) + "");
                                else if (vote.equals("-1"))
                                    comment.setNo((no + 1) + "");
                            } else if (comment.getMy_vote().equals("1")) {
                                if (vote.equals("0"))
                                    comment.setYes((yes - 1) + "");
                                else if (vote.equals("-1")) {
                                    comment.setYes((yes - 1) + "");
                                    comment.setNo((no + 1) + "");
                                }
                            } else if (comment.getMy_vote().equals("-1")) {
                                if (vote.equals("0"))
                                    comment.setNo((no - 1) + "");
                                else if (vote.equals("1")) {
                                    comment.setNo((no - 1) + "");
                                    comment.setYes((yes + 1) + "");
                                }
                            }

                            // The new vote is stored after the counts, because the branches above
                            // compare against the old value.
                            comment.setMy_vote(vote);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed(int error) {
                    }
                }));
    }

    private void removeCommentTask(final long comment_id) {
        ShamraApi api_interface = ApiClient.getAuthenticatedRetrofit(parent.get_user(),
                ShamraUtils.getProtocol(parent.getApplicationContext())).create(ShamraApi.class);
        Observable<MessageResult> observable =
                api_interface.removeComment(comment_id);
        disposable_comment.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<MessageResult>(parent) {
                    @Override
                    public void onSuccess(final MessageResult object) {
                        if (object != null) {
                            // Only the answer message "done" counts as a deletion. Any other
                            // answer, no answer or a failed request removes the deleting mark
                            // again.
                            if (object.getMessage().equals("done")) {
                                if (adapter != null) {
                                    ((CommentsAdapter) adapter).removeById(comment_id);
                                    // The count goes up only when the comment was removed from the
                                    // adapter, so it matches what is on screen.
                                    deletedItems++;
                                }
                            } else
                                ((CommentsAdapter) adapter).unmarkDeleting(comment_id);
                        } else
                            ((CommentsAdapter) adapter).unmarkDeleting(comment_id);
                    }

                    @Override
                    public void onFailed(int error) {
                        ((CommentsAdapter) adapter).unmarkDeleting(comment_id);
                    }
                }));
    }

    @Override
    public Observable<CommentsResult> init_observable(int page) {
        return ApiClient.getAuthenticatedRetrofit(parent.get_user(),
                ShamraUtils.getProtocol(parent.getApplicationContext())).create(ShamraApi.class)
                .getComments(type, itemID, page, 10, deletedItems);
    }

    @Override
    public int get_pages_count(CommentsResult object) {
        // Pages are numbered from 0 here (first_page is 0), so a result reporting 3 pages yields
        // 2.
        return object.getPages_num() - 1;
    }

    @Override
    public void onReceive(Bundle bundle) {
    }

    @Override
    public void onReceive(Object o) {
    }
}
