/*
 * Dialog showing one comment with its replies, loaded in pages of 10 from ShamraApi, and letting
 * the user post and delete replies. The constructor fills the header and starts the first load
 * through fetchReplies, which checks connectivity and asks loadReplies for page currentPage+1. A
 * page 0 result replaces the adapter, while later pages are appended. sendReply puts the new reply
 * at the top at once, then reloads page 0 on success or removes it on failure. Deletes go through
 * confirmDelete and deleteReply, which lower the count reported to RepliesCountListener. Loads
 * live in requestsDisposable, sends and deletes in removeDisposable, and both are cleared on
 * dismiss.
 */
package com.quavonia.shamra.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.ReplyListAdapter;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.RepliesCountListener;
import com.quavonia.shamra.callback.ReplyListener;
import com.quavonia.shamra.data.Comment;
import com.quavonia.shamra.data.MessageResult;
import com.quavonia.shamra.data.Replay;
import com.quavonia.shamra.data.ReplayResult;
import com.quavonia.shamra.data.ReplaysResult;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.CircleImage;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

/**
 * Implements ReplyListener so the adapter can hand back a reply the user chose to delete.
 */
public class RepliesDialog extends Dialog implements View.OnClickListener, ReplyListener {
    private Context context;
    private Comment comment;
    private TextView moreButton;
    private TextView emptyText;
    private ListView repliesList;
    private ImageView retryButton;
    private ProgressBar loadingBar;
    private ProgressBar moreLoadingBar;
    private ImageView fab;
    private EditText replyEdit;
    private ReplyListAdapter repliesAdapter;
    /**
     * Sent as the last argument of getReplies. Each successful delete adds one, and it goes back
     * to 0 in populateHeader and on retry.
     */
    private int repliesOffset=0;
    private TextView nameText;
    private TextView commentText;
    private TextView dateText;
    private CircleImage userImage;
    /**
     * Index of the last page shown, -1 before any page has loaded. fetchReplies always requests
     * the page after it, so -1 gives page 0.
     */
    private int currentPage=-1;
    private RepliesCountListener callback;
    private User user;
    private LinearLayout replyLayout;
    /**
     * True from the start of sendReply until its response or failure; while set, the fab ignores
     * further sends.
     */
    private boolean replying=false;
    private ScrollView scroller;
    /**
     * Holds only the current replies load; loadReplies clears it before each new request,
     * disposing any unfinished one.
     */
    private CompositeDisposable requestsDisposable=new CompositeDisposable();
    /**
     * Holds deletes and reply sends; only the dismiss listener clears it.
     */
    private CompositeDisposable removeDisposable=new CompositeDisposable();

    public RepliesDialog(Context context, RepliesCountListener callback, Comment comment, User user) {
        super(context);
        this.context=context;
        this.callback=callback;
        this.user=user;
        this.comment=comment;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_replies);
        bindViews();
        setupListeners();
        populateHeader();
        // Disposing pending requests on dismiss means none of their handlers touches the views of
        // a closed dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (requestsDisposable!=null){
                    requestsDisposable.clear();
                }
                if (removeDisposable!=null){
                    removeDisposable.clear();
                }
            }
        });
        setCancelable(false);
    }

    private void populateHeader() {
        // Puts paging back to before the first page, so fetchReplies below requests page 0.
        currentPage = -1;
        moreButton.setVisibility(View.GONE);
        nameText.setText(comment.getFirst_name()+" "+comment.getLast_name());
        commentText.setText(comment.getText());
        dateText.setText(ShamraUtils.getRelativeTimeNow(context,comment.getDatetime()));

        Drawable defaultImage=null;
        // Gender "m" picks default_profile and any other value picks default_female. That picture
        // is the fallback for the remote image, or is shown alone when the comment has no picture
        // name.
        if (comment.getGender().equals("m")){
            defaultImage= ShamraUtils.getDrawableCompat(context,R.drawable.default_profile);
        }else {
            defaultImage= ShamraUtils.getDrawableCompat(context,R.drawable.default_female);
        }

        if (comment.getUser_pic()!=null && !comment.getUser_pic().equals("")){
            // The picture address is the protocol from ShamraUtils, a fixed uploads path, and the
            // picture name.
            ShamraUtils.loadImageFull(ShamraUtils.getProtocol(context) + "service.example/uploads/profile/img/" + comment.getUser_pic(), userImage, null, defaultImage);
        }else {
            userImage.setImageDrawable(defaultImage);
        }

        repliesOffset=0;
        fetchReplies();
        // Keeps the keyboard hidden when the dialog opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Requests one page of replies for the comment, with page as the page number, 10 as the page
     * size and repliesOffset as the offset argument. page decides which progress bar shows and
     * whether the list is replaced or extended. clearInput empties the reply box on success.
     */
    private void loadReplies(final Comment comment, final int page, final boolean clearInput){
        final Observable<ReplaysResult> replies = ApiClient.getAuthenticatedRetrofit(user, ShamraUtils.getProtocol(context)).create(ShamraApi.class).getReplies(comment.getId(),page,10,repliesOffset);
        if (page == 0) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            moreLoadingBar.setVisibility(View.VISIBLE);
        }
        // More, retry and the reply box stay hidden while a load runs; the handlers below show
        // them again as the outcome allows.
        moreButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
        // Disposes an earlier unfinished load so only the newest request updates the list; without
        // it, a slow older page could land after a newer one.
        requestsDisposable.clear();
        requestsDisposable.add(replies.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber(context) {

                    public void handleResult(ReplaysResult result) {
                        loadingBar.setVisibility(View.GONE);
                        moreLoadingBar.setVisibility(View.GONE);
                        if (result!=null){
                            if (result.getData()!=null){
                                // The server's reply count is forwarded on every successful load,
                                // keeping the caller's count in step.
                                callback.set_replies_count(comment.getId(),result.getReplays_count());
                                if (clearInput){
                                    replyEdit.setText("");
                                }
                                if (page==0){
                                    // Page 0 replaces the comment's reply list and builds a fresh
                                    // adapter, which also drops the optimistic reply added by
                                    // sendReply in favour of the server's list.
                                    comment.setReplies(result.getData());
                                    repliesAdapter=new ReplyListAdapter(context,comment,user.getUsername(),RepliesDialog.this,-1);
                                    repliesList.setAdapter(repliesAdapter);
                                    if (result.getData().size()==0){
                                        emptyText.setVisibility(View.VISIBLE);
                                    }else {
                                        emptyText.setVisibility(View.GONE);
                                    }
                                }else {
                                    // Later pages are appended to the adapter that an earlier page
                                    // 0 load created.
                                    repliesAdapter.addReplies(result.getData());
                                    repliesAdapter.notifyDataSetChanged();
                                }
                                ShamraUtils.fitListViewHeight(repliesList);
                                // pages_num counts from 1 while page counts from 0: with pages_num
                                // 3, page 1 shows More (3 > 2) and page 2 hides it.
                                if (result.getPages_num()>page+1){
                                    moreButton.setVisibility(View.VISIBLE);
                                }else {
                                    moreButton.setVisibility(View.GONE);
                                }
                                replyLayout.setVisibility(View.VISIBLE);
                                // currentPage advances only on success, so after a failed load the
                                // next fetch asks for the same page again.
                                currentPage=page;
                            }else {
                                // A response without data is handled as a failure: retry appears,
                                // and the reply box returns only if an adapter and a reply list
                                // already exist.
                                Toast.makeText(context.getApplicationContext(),context.getResources().getString(R.string.replies_failed),Toast.LENGTH_SHORT).show();
                                retryButton.setVisibility(View.VISIBLE);
                                if (repliesAdapter!=null){
                                    if (comment!=null){
                                        if (comment.getReplies()!=null){
                                            replyLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(int status_code) {
                        // Network or HTTP failures get the same handling as a response without
                        // data.
                        Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.replies_failed), Toast.LENGTH_SHORT).show();
                        retryButton.setVisibility(View.VISIBLE);
                        if (repliesAdapter != null) {
                            if (comment != null) {
                                if (comment.getReplies() != null) {
                                    replyLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // ApiSubscriber delivers an untyped result, and this cast relies on
                        // getReplies emitting ReplaysResult.
                        handleResult((ReplaysResult) result);
                    }
                }));

    }

    /**
     * Sends the delete for one reply that confirmDelete has already marked as deleting. Every
     * outcome other than a "done" message clears that mark again and shows the failure toast.
     */
    private void deleteReply(final Comment comment, final long replyId){
        final Observable<MessageResult> deleteRequest = ApiClient.getAuthenticatedRetrofit(user, ShamraUtils.getProtocol(context)).create(ShamraApi.class).removeReply(replyId);
        removeDisposable.add(deleteRequest.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber(context) {
                    public void handleResult(MessageResult result) {
                        if (result!=null){
                            if (result.getMessage().equals("done")){
                                repliesAdapter.removeReply(replyId);
                                repliesAdapter.notifyDataSetChanged();
                                // Counts the removed reply, so the next page request passes an
                                // offset one larger.
                                repliesOffset++;
                                Toast.makeText(context.getApplicationContext(),context.getResources().getString(R.string.delete_reply_success),Toast.LENGTH_SHORT).show();
                                // replays_count is stored as a string, so it is parsed here, and
                                // only a positive count is lowered. For example, "3" becomes 2 for
                                // the listener and "2" on the comment, while "0" stays unchanged.
                                long count=Long.parseLong(comment.getReplays_count());
                                if (count>0){
                                    callback.set_replies_count(comment.getId(),count-1);
                                    comment.setReplays_count((count-1)+"");
                                }
                            }else {
                                Toast.makeText(context.getApplicationContext(),context.getResources().getString(R.string.delete_reply_failed),Toast.LENGTH_SHORT).show();
                                repliesAdapter.setReplyDeleting(replyId,false);
                                repliesAdapter.notifyDataSetChanged();
                            }
                        }else {
                            Toast.makeText(context.getApplicationContext(),context.getResources().getString(R.string.delete_reply_failed),Toast.LENGTH_SHORT).show();
                            repliesAdapter.setReplyDeleting(replyId,false);
                            repliesAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed(int status_code) {
                        Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.delete_reply_failed), Toast.LENGTH_SHORT).show();
                        repliesAdapter.setReplyDeleting(replyId, false);
                        repliesAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((MessageResult) result);
                    }
                }));

    }

    /**
     * Posts text as a reply, with the comment id as parent_id, and shows it at the top of the list
     * before the server answers.
     */
    private void sendReply(final Comment comment,final String text){
        final ShamraApi api=ApiClient.getAuthenticatedRetrofit(user, ShamraUtils.getProtocol(context)).create(ShamraApi.class);
        Map<String ,String > params=new HashMap<>();
        params.put("text",text);
        params.put("parent_id",comment.getId()+"");
        final Observable<ReplayResult> doRequest=api.addReply(params);
        replying=true;
        // Before any page has loaded there is no adapter, so an empty reply list and an adapter
        // are made for the optimistic reply to go into.
        if (repliesAdapter==null){
            comment.setReplies(new ArrayList<Replay>());
            repliesAdapter=new ReplyListAdapter(context,comment,user.getUsername(),this,-1);
        }
        String temp="";
        if (user.getImage()!=null){
            if (!user.getImage().equals("")){
                // Keeps only the file name after the last slash: "img/p.png" gives index 3 and
                // "p.png". No slash, a leading slash or a trailing slash leaves temp empty.
                int index=user.getImage().lastIndexOf("/");
                if (index>0 && index<user.getImage().length()-1){
                    temp=user.getImage().substring(index+1);
                }
            }
        }
        // show the reply right away; it is removed again if sending fails
        Replay replay=new Replay(0,text, context.getResources().getString(R.string.just_now),user.getUsername(),temp,user.getFirstName(),user.getLastName(),user.getGender());
        // The is_new flag lets the failure paths remove this entry, and only while it is still
        // first in the list.
        replay.setIs_new(true);
        comment.getReplies().add(0,replay);
        repliesAdapter.notifyDataSetChanged();
        ShamraUtils.fitListViewHeight(repliesList);
        // Scrolls up so the new first reply is in view.
        scroller.fullScroll(ScrollView.FOCUS_UP);
        // Registered in removeDisposable, the holder shared with deletes, so the clear() call at the
        // start of loadReplies does not touch it.
        removeDisposable.add(doRequest.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber(context) {
                    public void handleResult(ReplayResult result) {
                        replying=false;
                        if (result!=null){
                            // A non-null result reloads page 0 with clearInput true, replacing the
                            // optimistic entry with the server's list.
                            loadReplies(comment,0,true);
                            // Empties the box at once only if it still holds the sent text,
                            // compared after trimming.
                            if (replyEdit.getText().toString().trim().equals(text)){
                                replyEdit.setText("");
                            }
                        }else {
                            // A null result counts as a failed send: the optimistic reply is
                            // removed if it is still first and flagged new.
                            Toast.makeText(context.getApplicationContext(),context.getResources().getString(R.string.reply_failed),Toast.LENGTH_LONG).show();
                            if (comment.getReplies()!=null){
                                if (comment.getReplies().size()>0){
                                    if (comment.getReplies().get(0).is_new()){
                                        comment.getReplies().remove(0);
                                        repliesAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(int status_code) {
                        // Same undo as for a null result, after releasing the send guard.
                        replying=false;
                        Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.reply_failed), Toast.LENGTH_LONG).show();
                        if (comment.getReplies()!=null){
                            if (comment.getReplies().size()>0){
                                if (comment.getReplies().get(0).is_new()){
                                    comment.getReplies().remove(0);
                                    repliesAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((ReplayResult) result);
                    }
                }));
    }

    private void bindViews(){
        moreButton=(TextView)findViewById(R.id.replies_dialog_more_btn);
        emptyText=(TextView)findViewById(R.id.replies_dialog_empty_tv);
        repliesList=(ListView)findViewById(R.id.replies_dialog_list_view);
        loadingBar=(ProgressBar)findViewById(R.id.replies_dialog_prgrs);
        moreLoadingBar=(ProgressBar)findViewById(R.id.replies_dialog_more_prgrs);
        fab=(ImageView)findViewById(R.id.replies_dialog_fab);
        replyEdit=(EditText)findViewById(R.id.replies_dialog_reply_edit);
        userImage=(CircleImage)findViewById(R.id.replies_dialog_image);
        retryButton=(ImageView)findViewById(R.id.replies_dialog_retry_btn);
        nameText=(TextView)findViewById(R.id.replies_dialog_name_tv);
        commentText=(TextView)findViewById(R.id.replies_dialog_comment_tv);
        dateText=(TextView)findViewById(R.id.replies_dialog_date_tv);
        scroller=(ScrollView)findViewById(R.id.replies_dialog_scroller);
        replyLayout=(LinearLayout)findViewById(R.id.replies_reply_layout);

    }

    /**
     * Asks before deleting. Yes marks the reply as deleting and sends the delete only when a
     * network is available; No clears the deleting mark.
     */
    private void confirmDelete(final long replyId, final Comment comment){
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.delete_reply_question))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (ShamraUtils.isNetworkAvailable(context)){
                            repliesAdapter.setReplyDeleting(replyId,true);
                            repliesAdapter.notifyDataSetChanged();
                            deleteReply(comment,replyId);
                        }else {
                            // Offline, nothing is sent and the reply is not marked as deleting.
                            Toast.makeText(context.getApplicationContext(),context.getResources().getString(R.string.no_connection),Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        repliesAdapter.setReplyDeleting(replyId,false);
                        repliesAdapter.notifyDataSetChanged();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Requests the page after currentPage when online. Offline it shows a toast, and shows retry
     * only if no page has loaded yet.
     */
    private void fetchReplies() {
        if (ShamraUtils.isNetworkAvailable(context)){
            loadReplies(comment,currentPage+1,false);
        }else {
            Toast.makeText(context.getApplicationContext(),context.getResources().getString(R.string.no_connection),Toast.LENGTH_SHORT).show();
            if (currentPage==-1){
                retryButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupListeners(){
        moreButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        fab.setOnClickListener(this);
        // Enter in the reply box acts as the send button; returning true consumes the key so it is
        // not passed on to the text field.
        replyEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER) {
                    fab.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void selectComment(long id, Comment comment) {
        confirmDelete(id,comment);
    }

    @Override
    public void onBackPressed() {
        // The dialog is not cancelable, so the base call does not close it; dismiss does.
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.replies_dialog_fab:
                // Ignored while a send is in progress, so repeated taps or Enter presses do not
                // post twice.
                if (!replying){
                    // Users for whom ShamraUtils.isLazyUser is true get the not_logged toast
                    // instead of sending.
                    if (!ShamraUtils.isLazyUser(user)) {
                        String reply=replyEdit.getText().toString().trim();
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // The text is trimmed first, so whitespace alone counts as empty and is
                        // not sent.
                        if (reply.equals("")){
                            Toast.makeText(context.getApplicationContext(),context.getResources().getString(R.string.fill_reply),Toast.LENGTH_SHORT).show();
                        }else {
                            if (ShamraUtils.isNetworkAvailable(context)){
                                sendReply(comment,reply);
                            }else {
                                Toast.makeText(context.getApplicationContext(),context.getResources().getString(R.string.no_connection),Toast.LENGTH_LONG).show();
                            }

                        }
                    }else {
                        Toast.makeText(context.getApplicationContext(),context.getResources().getString(R.string.not_logged),Toast.LENGTH_SHORT).show();
                    }

                }
            break;

            case R.id.replies_dialog_more_btn:
                scroller.fullScroll(ScrollView.FOCUS_DOWN);
                fetchReplies();
                break;
            case R.id.replies_dialog_retry_btn:
                // Retry restarts paging: currentPage -1 and offset 0 make fetchReplies load page 0
                // afresh, which replaces the list.
                currentPage=-1;
                repliesOffset=0;
                moreButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                fetchReplies();
                break;
        }
    }
}
