/*
 * Binds comment cards: author name, text, relative time, counters, vote state, deletion progress
 * and avatar, and routes taps on remove, replies, like and dislike to the ListCallback. The user
 * field decides who may delete a card and whether voting is allowed, and setUser rebinds every
 * card when it changes. removeById, markDeleting and unmarkDeleting find a comment by id, so a
 * delete can show progress and then either drop the row or restore it.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.ListCallback;
import com.quavonia.shamra.data.Comment;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.CircleImage;
import com.quavonia.shamra.tools.CompletionListener;
import com.quavonia.shamra.tools.ShamraUtils;

public class CommentsAdapter extends BaseListAdapter<Comment> {

    /**
     * Viewer whose username is compared with each comment's author to decide whether the remove
     * button shows; null hides the button on every card.
     */
    private User user;

    public CommentsAdapter(Context context, ListCallback callbacks, User user) {
        super(context, callbacks, R.layout.card_comments);
        this.user = user;
    }

    @Override
    public void bindItem(ViewHolder holder, final int position) {

        CircleImage cimg = holder.findView(R.id.comment_card_image, CircleImage.class);
        TextView nameTV = holder.findView(R.id.comment_card_name_tv, TextView.class);
        TextView commentTV = holder.findView(R.id.comment_card_comment_tv, TextView.class);
        TextView likesTV = holder.findView(R.id.comment_card_likes_tv, TextView.class);
        TextView dislikesTV = holder.findView(R.id.comment_card_dislikes_tv, TextView.class);
        TextView repliesTV = holder.findView(R.id.comment_card_replies_tv, TextView.class);
        TextView dateTV = holder.findView(R.id.comment_card_date_tv, TextView.class);
        ProgressBar repliesPrgrs = holder.findView(R.id.replies_more_prgrs, ProgressBar.class);
        ProgressBar removePrgrs = holder.findView(R.id.comment_card_remove_prgrs, ProgressBar.class);
        ImageView removeBtn = holder.findView(R.id.comment_card_remove_btn, ImageView.class);
        ImageView likeBtn = holder.findView(R.id.comment_card_like_btn, ImageView.class);
        ImageView dislikeBtn = holder.findView(R.id.comment_card_dislike_btn, ImageView.class);
        ImageView replyBtn = holder.findView(R.id.comment_card_replies_btn, ImageView.class);
        final ProgressBar new_prgrs_bar = holder.findView(R.id.comment_card_new_prgrs, ProgressBar.class);
        View alphaView = holder.findView(R.id.comment_card_alpha_view, View.class);

        final Comment comment = items.get(position);

        nameTV.setText(comment.getFirst_name() + " " + comment.getLast_name());
        commentTV.setText(comment.getText());

        String datetime =comment.getDatetime();
        dateTV.setText(ShamraUtils.getRelativeTimeNow(context, datetime));
        repliesTV.setText(comment.getReplays_count());
        likesTV.setText(comment.getYes());
        dislikesTV.setText(comment.getNo());

        // A new comment is covered by the overlay view and a spinner until it is rebound with
        // is_new false.
        if(comment.is_new()) {
            alphaView.setVisibility(View.VISIBLE);
            new_prgrs_bar.setVisibility(View.VISIBLE);
        } else {
            alphaView.setVisibility(View.GONE);
            new_prgrs_bar.setVisibility(View.GONE);
        }

        // my_vote "1" means liked and "-1" means disliked; null or any other value shows both
        // buttons unselected.
        if (comment.getMy_vote() != null) {
            if (comment.getMy_vote().equals("1")){
                likeBtn.setImageResource(R.drawable.like_selector_liked);
                dislikeBtn.setImageResource(R.drawable.dislike_selector);
            } else if (comment.getMy_vote().equals("-1")) {
                likeBtn.setImageResource(R.drawable.like_selector);
                dislikeBtn.setImageResource(R.drawable.dislike_selector_disliked);
            } else {
                likeBtn.setImageResource(R.drawable.like_selector);
                dislikeBtn.setImageResource(R.drawable.dislike_selector);
            }
        } else {
            likeBtn.setImageResource(R.drawable.like_selector);
            dislikeBtn.setImageResource(R.drawable.dislike_selector);
        }

        // While a delete is pending, the remove button becomes INVISIBLE rather than GONE, so it
        // keeps its space in the layout while the spinner shows.
        if (comment.isDeleting()) {
            removeBtn.setVisibility(View.INVISIBLE);
            removePrgrs.setVisibility(View.VISIBLE);
        } else {
            removePrgrs.setVisibility(View.GONE);
            // Only the comment's own author sees the remove button.
            if (user != null && user.getUsername().equals(comment.getUsername())) {
                removeBtn.setVisibility(View.VISIBLE);
            } else {
                removeBtn.setVisibility(View.INVISIBLE);
            }
        }

        // Once an earlier load has reported completion, rebinding skips the default avatar and
        // calls loadImageCallback directly.
        if (comment.isImage_loaded()) {
            ShamraUtils.loadImageCallback(ShamraUtils.getProtocol(context)+"portal.example/uploads/profile/img/" + comment.getUser_pic(), cimg, null);
        } else {
            Drawable defaultDraw;
            // Any gender value other than "m" gets the female default; the chosen drawable is also
            // passed to the loader as its fallback.
            if (comment.getGender().equals("m")) {
                cimg.setImageResource(R.drawable.default_profile);
                defaultDraw = ShamraUtils.getDrawableCompat(context, R.drawable.default_profile);
            } else {
                cimg.setImageResource(R.drawable.default_female);
                defaultDraw = ShamraUtils.getDrawableCompat(context, R.drawable.default_female);
            }

            // No request is made for a null or empty picture name, so the default image stays.
            if (comment.getUser_pic() != null && !comment.getUser_pic().equals("")) {
                ShamraUtils.loadImageFull(ShamraUtils.getProtocol(context)+"portal.example/uploads/profile/img/" + comment.getUser_pic(), cimg, new CompletionListener() {
                    @Override
                    public void completed(boolean success) {
                        // Set whatever success reports, so even a failed load moves later binds
                        // onto the loadImageCallback path.
                        comment.setImage_loaded(true);
                    }
                }, defaultDraw);
            }
        }

        // One listener serves all four buttons and tells them apart by view id; it captures this
        // row's comment, so a recycled holder gets a new listener on each bind.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.comment_card_remove_btn :
                        callbacks.delete_comment(comment.getId());
                        break;
                    case R.id.comment_card_replies_btn :
                        callbacks.open_replies(comment, user);
                        break;
                    case R.id.comment_card_like_btn :
                        // Lazy users are sent to log in instead of voting; the break leaves the
                        // switch without voting.
                        if (ShamraUtils.isLazyUser(user)) {
                            callbacks.login_first();
                            break;
                        }
                        // Tapping like when already liked sends "0" to clear the vote; any other
                        // state, including null or "-1", sends "1". Example: my_vote "-1" becomes
                        // a like, and "1" becomes "0".
                        if (comment.getMy_vote() != null) {
                            if (!comment.getMy_vote().equals("1")) {
                                callbacks.vote("1", comment);
                            } else {
                                callbacks.vote("0", comment);
                            }
                        } else {
                            callbacks.vote("1", comment);
                        }
                        break;
                    case R.id.comment_card_dislike_btn :
                        if (ShamraUtils.isLazyUser(user)) {
                            callbacks.login_first();
                            break;
                        }
                        // Mirrors like: disliking an already disliked comment sends "0", and every
                        // other state sends "-1".
                        if (comment.getMy_vote() != null) {
                            if (!comment.getMy_vote().equals("-1")) {
                                callbacks.vote("-1", comment);
                            } else {
                                callbacks.vote("0", comment);
                            }
                        } else {
                            callbacks.vote("-1", comment);
                        }
                        break;
                }
            }
        };

        replyBtn.setOnClickListener(clickListener);
        removeBtn.setOnClickListener(clickListener);
        likeBtn.setOnClickListener(clickListener);
        dislikeBtn.setOnClickListener(clickListener);
    }

    /**
     * Rebinding every row lets the remove buttons and vote handling pick up the new user.
     */
    public void setUser(User user) {
        this.user = user;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        };
        new Handler(context.getMainLooper()).post(runnable);
    }

    /**
     * Finds the first comment with this id on the calling thread and passes its index to
     * removeItem, which checks the bounds again when the posted removal runs; an unknown id does
     * nothing.
     */
    public void removeById(long id) {
        if (items != null) {
            int position = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == id) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                removeItem(position);
            }
        }
    }

    public void markDeleting(long id) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == id) {
                    // The flag changes right away and only the redraw waits for the main thread,
                    // where bindItem swaps the remove button for the spinner.
                    items.get(i).setDeleting(true);
                    final int position = i;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(position);
                        }
                    };
                    new Handler(context.getMainLooper()).post(runnable);
                    break;
                }
            }
        }
    }

    public void unmarkDeleting(long id) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == id) {
                    // Reverses markDeleting for the first comment with this id; on rebind the
                    // spinner hides and the remove button shows again for the author.
                    items.get(i).setDeleting(false);
                    final int position = i;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(position);
                        }
                    };
                    new Handler(context.getMainLooper()).post(runnable);
                    break;
                }
            }
        }
    }
}
