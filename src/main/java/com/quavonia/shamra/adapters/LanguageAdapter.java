/*
 * Feeds a spinner with Language entries, showing each title in the platform's simple spinner item
 * layout. setLanguages swaps the list on the main thread through a Handler and then notifies the
 * spinner, so it may be called from a background thread.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonia.shamra.data.Language;

import java.util.List;

// A custom list-adapter used by spinner instances to show a list of available languages
public class LanguageAdapter extends BaseAdapter{
    private List<Language> languages;
    private Context context;

    /**
     * Has no bounds check: an index outside the list throws from List.get.
     */
    public Language getLanguage(int index){
        return languages.get(index);
    }

    // update list with new results
    public void setLanguages(final List<Language> languages){
        // Posting to the context's main looper means the swap happens later, not before this
        // method returns. getCount and getView keep using the old list until then.
        final Handler handler = new Handler(context.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //load new results
                LanguageAdapter.this.languages = languages;
                notifyDataSetChanged();
            }
        };
        handler.post(runnable);
    }

    public LanguageAdapter(List<Language> languages, Context context) {
        this.languages = languages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return languages == null? 0 : languages.size();
    }

    @Override
    public Object getItem(int i) {
        return getLanguage(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled view when one is given. The cast to TextView relies on the root of
        // simple_spinner_item being a TextView.
        if (view == null){
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item,viewGroup,false);
        }
        TextView textView = (TextView) view;
        textView.setText(languages.get(i).getTitle());
        return view;
    }
}
