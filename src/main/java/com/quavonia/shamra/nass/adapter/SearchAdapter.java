/*
 * Binds SearchData results into cards held by BaseListAdapter, which supplies items, context and
 * callbacks. Each card shows the name, city, score and a profile image. Taps are routed to
 * ListCallback: the Twitter, Google and Facebook icons to go_to_account, the phone icon to call
 * and the message icon to chat with the username. The whole card goes to view_profile with its
 * position.
 */
package com.quavonia.shamra.nass.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.BaseListAdapter;
import com.quavonia.shamra.callback.ListCallback;
import com.quavonia.shamra.nass.data.SearchData;
import com.quavonia.shamra.tools.ShamraUtils;

public class SearchAdapter extends BaseListAdapter<SearchData> {
    public SearchAdapter(Context context, ListCallback callbacks) {
        super(context, callbacks, R.layout.nass_card_people_search);
    }

    @Override
    public void bindItem(ViewHolder holder, final int position) {
        final SearchData item = items.get(position);
        TextView place = holder.findView(R.id.nass_search_user_city_tv, TextView.class);
        TextView username = holder.findView(R.id.nass_serach_username_tv, TextView.class);
        ImageView imageView = holder.findView(R.id.nass_serach_user_img, ImageView.class);
        ImageView fb=holder.findView(R.id.fb,ImageView.class);
        ImageView tw=holder.findView(R.id.twitter,ImageView.class);
        ImageView gt=holder.findView(R.id.google,ImageView.class);
        ImageView msg=holder.findView(R.id.message,ImageView.class);
        ImageView call=holder.findView(R.id.call,ImageView.class);


        TextView score=holder.findView(R.id.nass_search_score_tv,TextView.class);
        ImageView score_bg=holder.findView(R.id.nass_search_score_bg,ImageView.class);
        username.setText(item.getFirstName()+" "+item.getLastName());
        place.setText(item.getCity());

        // A placeholder is set first. Exactly "f" picks the female drawable and any other value
        // picks the default one; a null gender throws.
        if (item.getGender().equals("f")){
            imageView.setImageResource(R.drawable.default_female);
        }else{
            imageView.setImageResource(R.drawable.default_profile);
        }

        // With an image name, the picture is loaded from the protocol returned by getProtocol plus
        // a fixed path, so "a.jpg" becomes protocol + "portal.example/uploads/profile/img/a.jpg".
        // Without one, the placeholder is set again.
        if(item.getImage()!=null && !item.getImage().equals("")) {
            ShamraUtils.loadImageCallback(ShamraUtils.getProtocol(context) + "portal.example/uploads/profile/img/" + item.getImage(), imageView, null);
        }
        else if (item.getGender().equals("f")){
            imageView.setImageResource(R.drawable.default_female);
        }else{
            imageView.setImageResource(R.drawable.default_profile);
        }
        score.setText(item.getScore());
        // Each optional icon is shown only for a non-null, non-empty value. Both branches set
        // visibility so a recycled holder never keeps another result's icon.
        if(item.getTwitterAccount()!=null && !item.getTwitterAccount().equals("")){
            tw.setVisibility(View.VISIBLE);
            tw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.go_to_account(item.getTwitterAccount());
                }
            });
        }
        else{
            tw.setVisibility(View.GONE);
        }
        if(item.getGoogleAccount()!=null && !item.getGoogleAccount().equals("")){
            gt.setVisibility(View.VISIBLE);
            gt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.go_to_account(item.getGoogleAccount());
                }
            });
        }
        else{
            gt.setVisibility(View.GONE);
        }
        if(item.getFacebookAccount()!=null && !item.getFacebookAccount().equals("")){
            fb.setVisibility(View.VISIBLE);
            fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.go_to_account(item.getFacebookAccount());
                }
            });
        }
        else{
            fb.setVisibility(View.GONE);
        }
        if(item.getCell()!=null && !item.getCell().equals("")){
            call.setVisibility(View.VISIBLE);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.call(item.getCell());
                }
            });
        }
        else{
            call.setVisibility(View.GONE);
        }
        // The message icon is always wired, with no check on the username.
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.chat(item.getUsername());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound position, so the callback resolves the item from its own index.
                callbacks.view_profile(position);
            }
        });
    }
}
