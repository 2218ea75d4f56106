/*
 * Shows translated texts as cards in a RecyclerView, and tapping a card opens a
 * SimilarTranslationDialog for that translation. One dialog is created on the first tap and then
 * reused, with only its translation swapped. setTranslations replaces the list contents on the
 * main looper, so results produced on another thread can be handed over directly.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.TranslatedText;
import com.quavonia.shamra.dialogs.SimilarTranslationDialog;

import java.util.List;

public class TranslationAdapter extends RecyclerView.Adapter<TranslationAdapter.TranslationViewHolder> {

    private Context context;
    private List<TranslatedText> translations;
    /**
     * Created by the first click and kept, so later clicks reuse it and call setTranslation
     * instead of building a new dialog.
     */
    private SimilarTranslationDialog dialog;


    public TranslationAdapter(Context context, List<TranslatedText> translations) {
        this.context = context;
        this.translations = translations;
    }

    @Override
    public int getItemCount() {
        return translations == null ? 0 : translations.size();
    }

    @Override
    public TranslationViewHolder onCreateViewHolder(ViewGroup viewGroup, int executeInt) {
        return inflateViewHolder(viewGroup, executeInt);
    }

    @Override
    public void onBindViewHolder(TranslationViewHolder translationViewHolder, int position) {
        bindTranslation(translationViewHolder, position);
    }

    /**
     * The click listener captures the translation at this position when the row is bound, and a
     * rebind replaces it for recycled holders.
     */
    public void bindTranslation(TranslationViewHolder holder, int position) {
        final TranslatedText translation = translations.get(position);

        holder.text.setText(translation.getText());
        holder.text.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog == null)
                            dialog = new SimilarTranslationDialog(context, translation);
                        else
                            dialog.setTranslation(translation);
                        dialog.show();
                    }
                });
    }

    /**
     * Clears and refills the adapter's own list instead of swapping the reference, so the list
     * given to the constructor must be non-null and mutable; the argument is read later on the
     * main thread and should stay unchanged until then.
     */
    public void setTranslations(final List<TranslatedText> translations) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TranslationAdapter.this.translations.clear();
                for (TranslatedText s : translations) {
                    TranslationAdapter.this.translations.add(s);
                }
                notifyDataSetChanged();
            }
        };
        new Handler(context.getMainLooper()).post(runnable);

    }

    /**
     * The view type is ignored; every row uses the same card layout.
     */
    public TranslationViewHolder inflateViewHolder(ViewGroup layout, int unRelativeType) {
        View v = LayoutInflater.from(layout.getContext()).inflate(R.layout.card_similar_translation, layout, false);
        return new TranslationViewHolder(v);
    }

    /**
     * Looks up both text views once per inflated card so that binding does not repeat
     * findViewById.
     */
    public static class TranslationViewHolder extends RecyclerView.ViewHolder {
        protected TextView text;
        protected TextView score;

        public TranslationViewHolder(View itemView) {
            super(itemView);
            this.text = (TextView) itemView.findViewById(R.id.tv_translated_text);
            this.score = (TextView) itemView.findViewById(R.id.tv_translated_score);
        }
    }
}
