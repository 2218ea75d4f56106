/*
 * Lists the replies held by one Comment, reading and editing the list returned by
 * comment.getReplies. Each row shows the author's name, a relative time, the text and a profile
 * picture, plus progress markers for replies still being posted or being deleted. A delete button
 * appears only on replies written by the given username, and a click is reported to
 * ReplyListener.selectComment along with the parent comment. The list is changed through
 * removeReply, setReplyDeleting and addReplies, and refresh posts notifyDataSetChanged to the main
 * looper.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.Comment;
import com.quavonia.shamra.data.Replay;
import com.quavonia.shamra.callback.ReplyListener;
import com.quavonia.shamra.tools.CircleImage;
import com.quavonia.shamra.tools.CompletionListener;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.List;

public class ReplyListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Source of all rows; every read goes back to getReplies, so changes made to that list
     * elsewhere show on the next refresh.
     */
    private Comment comment;                      // The comment object who holds replies
    private ReplyListener listener;               // Replies listener
    private String username;
    /**
     * Reference time passed to getRelativeTime; the value -1 selects getRelativeTimeNow instead.
     */
    private long timeFormat;                      // Default time format

    public ReplyListAdapter(Context context, Comment comment, String username, ReplyListener listener, long time_format) {
        this.context = context;
        this.comment = comment;
        this.username=username;
        this.listener=listener;
        this.timeFormat=time_format;
    }

    /**
     * Posting to the main looper lets background callers trigger a redraw without touching views
     * off the UI thread.
     */
    public void refresh()
    {
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        };
        new Handler(context.getMainLooper()).post(runnable);

    }

    /**
     * Removes only the first reply with a matching id, then refreshes; does nothing if none
     * matches, but throws if the reply list is null.
     */
    public void removeReply(long reply_id)
    {
        for(int i = 0; i< comment.getReplies().size(); i++)
        {
            if( comment.getReplies().get(i).getId()==reply_id)
            {
                comment.getReplies().remove(i);
                refresh();
                break;
            }
        }
    }

    /**
     * Only sets the flag and does not notify, so the spinner appears after the next refresh or
     * rebind; a null list or an unknown id is ignored.
     */
    public void setReplyDeleting(long reply_id,boolean isDeleting)
    {
        if( comment.getReplies()==null)
            return;
        for(int i = 0; i< comment.getReplies().size(); i++)
        {
            if( comment.getReplies().get(i).getId()==reply_id)
            {
                comment.getReplies().get(i).setDeleting(isDeleting);
                break;
            }
        }
    }

    /**
     * Appends without notifying, so call refresh afterwards for the new rows to appear.
     */
    public void addReplies(List<Replay> replies)
    {
        for (Replay r:replies) {
             comment.getReplies().add(r);
        }
    }

    @Override
    public int getCount() {
        return comment.getReplies() == null ? 0 : comment.getReplies().size();
    }

    @Override
    public Object getItem(int position) {
        return comment.getReplies() != null ? comment.getReplies().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return comment.getReplies().get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reply, parent, false);
        }
        final Replay reply = comment.getReplies().get(position);

        TextView name = (TextView) convertView.findViewById(R.id.item_replay_name);
        final TextView time = (TextView) convertView.findViewById(R.id.item_replay_time);
        TextView reply_txt = (TextView) convertView.findViewById(R.id.item_replay_reply);
        final CircleImage image = (CircleImage) convertView.findViewById(R.id.item_replay_image);
        final ProgressBar new_prgrs=(ProgressBar) convertView.findViewById(R.id.item_reply_new_prgrs);
        final ProgressBar removing_prgrs=(ProgressBar)convertView.findViewById(R.id.item_reply_remove_prgrs);
        final ImageView remove_btn=(ImageView) convertView.findViewById(R.id.item_reply_remove_btn);
        final View alpha_view=convertView.findViewById(R.id.item_reply_alpha_view);

        name.setText(reply.getFirstName() + " " + reply.getLastName());

        String utc=reply.getDatetime();

        if(timeFormat!=-1) {
            // The time text is relative to timeFormat unless that value is -1, in which case it is
            // relative to now.
            time.setText(ShamraUtils.getRelativeTime(context, utc,timeFormat));
        }
        else {
            time.setText(ShamraUtils.getRelativeTimeNow(context, utc));
        }

        reply_txt.setText(reply.getText());

        // Once a picture has loaded for this reply, later binds load it directly with no
        // placeholder or callback; before that, a default avatar is shown first.
        if(reply.isImage_loaded())
        {
            ShamraUtils.loadImageCallback(ShamraUtils.getProtocol(context) + "shamra.sy/uploads/profile/img/" + reply.getUser_pic(), image, null);

        }
        else {
            Drawable placeholder;
            // Any gender value other than "m" gets the female default image.
            if (reply.getGender().equals("m")) {
                image.setImageResource(R.drawable.default_profile);
                placeholder = ShamraUtils.getDrawableCompat(context, R.drawable.default_profile);
            } else {
                image.setImageResource(R.drawable.default_female);
                placeholder = ShamraUtils.getDrawableCompat(context, R.drawable.default_female);
            }

            // A null or empty picture name keeps the default avatar and starts no load.
            if (reply.getUser_pic() != null && !reply.getUser_pic().equals("")) {
                ShamraUtils.loadImageFull(ShamraUtils.getProtocol(context) + "shamra.sy/uploads/profile/img/" + reply.getUser_pic(), image, new CompletionListener() {
                    @Override
                    public void completed(boolean success) {
                        // The flag is set when loading completes, whatever the success value.
                        reply.setImage_loaded(true);
                    }
                }, placeholder);


            }
        }

        // A reply still being posted is dimmed by the overlay view and shows a spinner until
        // is_new turns false and the row is rebound.
        if(reply.is_new())
        {
            new_prgrs.setVisibility(View.VISIBLE);
            alpha_view.setVisibility(View.VISIBLE);

        }
        else {
            new_prgrs.setVisibility(View.GONE);
            alpha_view.setVisibility(View.GONE);
        }

        if(reply.getUsername().equals(username))
        {
            remove_btn.setVisibility(View.VISIBLE);

        }
        else {
            remove_btn.setVisibility(View.GONE);
        }
        // The listener is attached on every bind so a recycled row never reports an earlier reply;
        // it only fires where the button is visible.
        remove_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.selectComment(reply.getId(),comment);

            }
        });

        // This block decides the final button state: while deleting, the button is hidden but
        // keeps its space and a spinner shows; otherwise the author sees it and everyone else gets
        // INVISIBLE, which replaces the GONE set above.
        if(reply.isDeleting())
        {
            remove_btn.setVisibility(View.INVISIBLE);
            removing_prgrs.setVisibility(View.VISIBLE);
        }
        else {
            if(username.equals(reply.getUsername()))
            {
                remove_btn.setVisibility(View.VISIBLE);
            }
            else {
                remove_btn.setVisibility(View.INVISIBLE);
            }
            removing_prgrs.setVisibility(View.GONE);
        }

        return convertView;
    }
}
