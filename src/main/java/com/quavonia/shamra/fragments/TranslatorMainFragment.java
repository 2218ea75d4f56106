/*
 * Runs a translation screen where the user types text, picks a source and a target language from
 * two spinners that share one language list, and sends the text to the translation API. Requests
 * run on an RxJava io thread and deliver to the main thread, where the reply fills the destination
 * field and a list of alternative choices that a toggle button swaps with the main result. The
 * last reply is kept in `translation` and drives the like, dislike and suggest actions. The
 * spinner listeners and the adapter observer keep `selected_from_lang` and `selected_to_lang`
 * pointing at two different languages. Every pending request sits in one of two disposables that
 * `cancel()` clears.
 */
package com.quavonia.shamra.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.LanguageAdapter;
import com.quavonia.shamra.adapters.TranslationAdapter;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.Language;
import com.quavonia.shamra.data.SupportedLangResponse;
import com.quavonia.shamra.data.TranslateResponse;
import com.quavonia.shamra.data.TranslationAfterMapping;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.dialogs.SuggestionDialog;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every button listed in `init_events` is routed through the single `onClick` below, which tells
 * them apart by view id.
 */
public class TranslatorMainFragment extends BaseFragment implements View.OnClickListener {

    //attributes
    private Spinner sp_lang_from;
    private Spinner sp_lang_to;
    private ImageView btn_switch;
    private ImageButton btn_translate;
    private TextView et_source_lang;
    private TextView et_dest_lang;
    private ProgressBar pb_translate;
    private ImageView btn_copy;
    /**
     * Index of the source language in the current language list, starting at 0. It is updated
     * alongside `selected_to_lang` so that the two never hold the same value after a listener
     * runs.
     */
    private int selected_from_lang;
    private int selected_to_lang;
    private LanguageAdapter languageAdapter;
    private TextView et_char_left;
    /**
     * The language list the spinners show. It starts as the cached copy and is replaced by the
     * server reply, and translation looks up language codes in it by spinner position.
     */
    private SupportedLangResponse supportedLangResponse;
    /**
     * Assigned only in `init_fragment`, so the data-set observer resolves the stored indexes
     * against the list that was current when the screen was set up.
     */
    private List<Language> oldLanguages;
    private LinearLayout ll_main;
    private LinearLayout root;
    /**
     * Holds the language-list and translate requests, and is cleared by `cancel()`.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Kept separate so that `voteTask` can drop a pending vote without cancelling a translation
     * that is still loading.
     */
    private CompositeDisposable vote_disposable = new CompositeDisposable();
    private Animation anim_rotate;
    private Animation anim_scale;
    /**
     * Passed to `ShamraUtils.requireLogin` for the login prompt. It casts `parent` to
     * `MainActivity`, so the host must be that activity.
     */
    private View.OnClickListener register_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity)parent).show_login_dialog();
        }
    };
    private ImageView btn_dislike;
    private ImageView btn_like;
    /**
     * The latest translate reply, or null after erase or an empty reply. Votes and suggestions
     * read its id, and `voteTask` writes its vote back into it.
     */
    private TranslateResponse translation;
    private ImageView btn_erase;
    private TranslationAdapter adapter;
    private RecyclerView recycler_view;
    /**
     * The alternative choices from the latest reply. `onCreateView` reuses it to refill the list
     * when the view is rebuilt, and `translateTask` sets it back to null.
     */
    private TranslationAfterMapping translationAfterMapping;
    private LinearLayoutManager layout_manager;
    private TextView btn_toggle;
    private ImageView btn_suggest;
    private SuggestionDialog suggest_dialog;
    private LinearLayout ll_translation_actions;
    private LinearLayout ll_main_translation;
    private LinearLayout ll_similar_translation;

    /**
     * Looks every view up on the host activity rather than on the view that `onCreateView`
     * inflates, so the layout must already be attached to `parent` when this runs.
     */
    @Override
    public void init_views() {
        super.init_views();
        sp_lang_from = (Spinner) parent.findViewById(R.id.sp_lang_from);
        sp_lang_to = (Spinner) parent.findViewById(R.id.sp_lang_to);
        btn_switch = (ImageView) parent.findViewById(R.id.btn_switch);
        btn_like = (ImageView) parent.findViewById(R.id.translation_like_btn);
        btn_dislike = (ImageView) parent.findViewById(R.id.translation_dislike_btn);
        btn_erase = (ImageView) parent.findViewById(R.id.translation_erase);
        btn_suggest = (ImageView) parent.findViewById(R.id.translation_suggest_btn);
        btn_translate = (ImageButton) parent.findViewById(R.id.btn_translate);
        // Found as `EditText` but stored as `TextView`, so only `TextView` methods are used on
        // these two fields.
        et_source_lang = (EditText) parent.findViewById(R.id.et_source_lang);
        et_dest_lang = (EditText) parent.findViewById(R.id.et_to_lang);
        et_char_left = (TextView) parent.findViewById(R.id.et_char_left);
        btn_toggle = (TextView) parent.findViewById(R.id.translation_toggle_btn);
        pb_translate = (ProgressBar) parent.findViewById(R.id.pb_translate);
        ll_main = (LinearLayout) parent.findViewById(R.id.ll_main);
        root = (LinearLayout) parent.findViewById(R.id.translation_root);
        ll_main_translation = (LinearLayout) parent.findViewById(R.id.ll_main_translation);
        ll_similar_translation = (LinearLayout) parent.findViewById(R.id.ll_similar_translation);
        ll_translation_actions = (LinearLayout) parent.findViewById(R.id.translation_actions_layout);
        btn_copy = (ImageView) parent.findViewById(R.id.translation_copy);
        // Lays out the panels for the current orientation, using the three layouts found above.
        adjustViews(parent.getResources().getConfiguration());
    }

    @Override
    public void init_events() {
        btn_switch.setOnClickListener(this);
        btn_translate.setOnClickListener(this);
        btn_toggle.setOnClickListener(this);
        btn_copy.setOnClickListener(this);
        btn_like.setOnClickListener(this);
        btn_dislike.setOnClickListener(this);
        btn_erase.setOnClickListener(this);
        btn_suggest.setOnClickListener(this);
        et_source_lang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // If the user starts typing while the list of alternatives is showing, this
                // simulates a toggle click to return to the main result, so the new text is edited
                // in view of its own translation.
                if(et_dest_lang.getVisibility() == View.GONE){
                    btn_toggle.performClick();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // remaining characters out of 1000
                et_char_left.setText(String.valueOf(1000 - et_source_lang.getText().toString().length()));
            }
        });

        et_dest_lang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank or whitespace-only result hides the copy button and the vote and suggest
                // row, so none of those actions can run on an empty translation.
                if (et_dest_lang.getText().toString().trim().equals("")) {
                    btn_copy.setVisibility(View.GONE);
                    ll_translation_actions.setVisibility(View.GONE);
                } else {
                    btn_copy.setVisibility(View.VISIBLE);
                    ll_translation_actions.setVisibility(View.VISIBLE);
                }
            }
        });

        sp_lang_from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                changeHint();
                // Choosing the language that is already the target swaps the pair. For example,
                // with from=0 and to=1, picking 1 as the source moves the target to 0 and then
                // stores from=1. When the target listener later fires with 0, it no longer equals
                // from, so no second swap happens.
                if (position == selected_to_lang) {
                    sp_lang_to.setSelection(selected_from_lang);
                    selected_to_lang = selected_from_lang;
                }
                selected_from_lang = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_lang_to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirror of the source rule. With from=0 and to=1, picking 0 as the target moves
                // the source to 1 and stores to=0. `changeHint` runs here because the source
                // language changed.
                if (position == selected_from_lang) {
                    sp_lang_from.setSelection(selected_to_lang);
                    selected_from_lang = selected_to_lang;
                    changeHint();
                }
                selected_to_lang = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        et_source_lang.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down triggers the translate button. Returning true consumes the
                // key, so a hardware Enter adds no line break, while pasted line breaks are
                // replaced with spaces in `onClick`.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    btn_translate.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void init_fragment(Bundle fragment_state) {
        // Loads the cached language list first, so both spinners are filled before the server
        // reply arrives.
        supportedLangResponse = SupportedLangResponse.getSupportedLanguages(parent);
        oldLanguages = supportedLangResponse.getLanguages();
        // The defaults 0 and 1, together with `sp_lang_to.setSelection(1)` and
        // `oldLanguages.get(1)` in the observer, need the list to hold at least two languages.
        selected_from_lang = 0;
        selected_to_lang = 1;
        languageAdapter = new LanguageAdapter(supportedLangResponse.getLanguages(), parent);
        // keep the chosen languages selected after the language list is refreshed
        languageAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Reads the previously chosen languages by their stored indexes before searching
                // the new list for them by code.
                Language from = oldLanguages.get(selected_from_lang);
                Language to = oldLanguages.get(selected_to_lang);

                List<Language> languages_list = supportedLangResponse.getLanguages();
                boolean from_flag = false;
                boolean to_flag = false;

                // Scans the refreshed list for each code and stops once both are found. Because of
                // the `else if`, one entry can match only one side. A code that is missing leaves
                // its index unchanged. For example, if the source code moves from index 0 to index
                // 3, `selected_from_lang` becomes 3.
                for (int i = 0; i < languages_list.size(); i++) {
                    if (languages_list.get(i).getCode().equals(from.getCode())) {
                        selected_from_lang = i;
                        from_flag = true;
                    } else if (languages_list.get(i).getCode().equals(to.getCode())) {
                        selected_to_lang = i;
                        to_flag = true;
                    }
                    if (from_flag && to_flag) {
                        break;
                    }
                }

                // Applies the remapped indexes so that both spinners keep showing the same
                // languages at their new positions.
                sp_lang_from.setSelection(selected_from_lang);
                sp_lang_to.setSelection(selected_to_lang);
                changeHint();

            }
        });
        sp_lang_from.setAdapter(languageAdapter);
        sp_lang_to.setAdapter(languageAdapter);
        // Puts the target spinner on the second entry, to match `selected_to_lang = 1`.
        sp_lang_to.setSelection(1);
        anim_rotate = AnimationUtils.loadAnimation(parent.getApplication(), R.anim.anim_rotate);
        anim_scale = AnimationUtils.loadAnimation(parent.getApplication(), R.anim.anim_scale);

        // Starts the refresh of the language list from the server.
        getSupportedLanguageTask();
    }

    @Override
    public void cancel() {
        // Clearing both disposables stops the in-flight callbacks that would touch views.
        // `clear()` rather than `dispose()` lets them accept new requests later.
        super.cancel();
        if (disposable != null) {
            disposable.clear();
        }
        if (vote_disposable != null) {
            vote_disposable.clear();
        }
    }

    /**
     * Fetches the supported languages off the main thread. A non-null reply is saved to the cache,
     * becomes `supportedLangResponse`, and is handed to the adapter, where the observer from
     * `init_fragment` remaps the selections. A null reply leaves the current list in place.
     */
    private void getSupportedLanguageTask() {
        Observable<SupportedLangResponse> observable = ApiClient
                .getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent))
                .create(ShamraApi.class)
                .getSupportedLang();

        disposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<SupportedLangResponse>(parent, true) {
                    @Override
                    public void onSuccess(SupportedLangResponse supported) {
                        if (supported != null) {
                            SupportedLangResponse.setSupportedLanguages(TranslatorMainFragment.this.parent, supported);
                            supportedLangResponse = supported;
                            languageAdapter.setLanguages(supported.getLanguages());
                        }
                    }
                }));

    }

    @Override
    public void change_user(User user) {

    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    private void switchLang() {
        // `temp` holds the old source index, because `selected_from_lang` is overwritten before
        // the target is set. For example, with from=2 and to=5, the spinners become 5 and 2 and
        // the fields are stored the same way.
        int temp = selected_from_lang;
        sp_lang_from.setSelection(selected_to_lang, true);
        sp_lang_to.setSelection(temp, true);
        selected_from_lang = selected_to_lang;
        selected_to_lang = temp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_switch:
                btn_switch.startAnimation(anim_rotate);
                switchLang();
                break;

            case R.id.btn_translate:
                btn_translate.startAnimation(anim_scale);
                // Network availability is checked before the empty-text check, so with no
                // connection the user sees the no-connection message even for blank input.
                if (ShamraUtils.isNetworkAvailable(parent)) {
                    if (et_source_lang.getText().toString().trim().equals("")) {
                        Snackbar.make(root, parent.getString(R.string.fill_source), Snackbar.LENGTH_SHORT).show();
                    } else {
                        // When no language list is loaded, the click does nothing.
                        if (supportedLangResponse != null) {
                            // Line breaks are turned into spaces before the text is sent, for
                            // example "a\nb" becomes "a b".
                            String action = et_source_lang
                                    .getText()
                                    .toString()
                                    .replace("\n", " ");
                            // Spinner positions index straight into `supportedLangResponse`. This
                            // works because `onSuccess` hands the same list to the adapter that
                            // the spinners display.
                            String from_lang = supportedLangResponse
                                    .getLanguages()
                                    .get(sp_lang_from.getSelectedItemPosition())
                                    .getCode();
                            String to_lang = supportedLangResponse
                                    .getLanguages()
                                    .get(sp_lang_to.getSelectedItemPosition())
                                    .getCode();
                            translateTask(action, from_lang, to_lang);
                        }
                    }
                } else {
                    Snackbar.make(root, parent.getString(R.string.no_connection), Snackbar.LENGTH_SHORT).show();
                }
                break;

            case R.id.translation_copy:
                if (!et_dest_lang.getText().toString().trim().equals("")) {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) parent.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the trimmed result under the `translation_label` string. Any
                        // failure is only printed, and no message is shown.
                        ClipData clip = ClipData.newPlainText(parent.getResources().getString(R.string.translation_label), et_dest_lang.getText().toString().trim());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.translation_like_btn:
                // Proceeds only when `requireLogin` returns true, then needs a network connection
                // and a loaded translation.
                if (ShamraUtils.requireLogin(parent, parent.get_user(), root, this, register_listener)) {
                    if (ShamraUtils.isNetworkAvailable(parent)) {
                        if (translation != null) {
                            // Liking an already-liked translation sends "none" to withdraw the
                            // vote. Any other state sends "up", which also replaces an earlier
                            // "down".
                            if ("up".equals(translation.getVote())) {
                                voteTask("none", translation.getId());
                            } else {
                                voteTask("up", translation.getId());
                            }
                        }
                    } else {
                        Snackbar.make(root, parent.getString(R.string.no_connection), Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.translation_dislike_btn:
                if (ShamraUtils.requireLogin(parent, parent.get_user(), root, this, register_listener)) {
                    if (ShamraUtils.isNetworkAvailable(parent)) {
                        if (translation != null) {
                            // Same toggle for dislike: "down" becomes "none", and anything else
                            // becomes "down".
                            if ("down".equals(translation.getVote())) {
                                voteTask("none", translation.getId());
                            } else {
                                voteTask("down", translation.getId());
                            }
                        }
                    } else {
                        Snackbar.make(root, parent.getString(R.string.no_connection), Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.translation_erase:
                // Clearing the source field also fires its text watcher, and clearing the
                // destination hides the copy button and the action row.
                et_source_lang.setText("");
                et_dest_lang.setText("");
                translation = null;
                // Makes sure the main result is visible before the toggle is hidden, so the list
                // of alternatives can't be left on screen with no way back.
                if (et_dest_lang.getVisibility() == View.GONE) {
                    btn_toggle.performClick();
                }
                btn_toggle.setVisibility(View.GONE);
                // Replaces the list with an empty adapter so the alternatives from the previous
                // translation disappear.
                adapter = new TranslationAdapter(parent, new ArrayList<>());
                recycler_view.setAdapter(adapter);
                break;

            case R.id.translation_suggest_btn:
                // The suggestion dialog needs both the translation id and its text, so the button
                // does nothing until a full reply has arrived.
                if (translation != null && translation.getId() != null && translation.getTranslation() != null) {
                    if (ShamraUtils.requireLogin(parent, parent.get_user(), root, this, register_listener)) {
                        suggest_dialog = new SuggestionDialog(parent, parent.get_user(), translation.getId(), translation.getTranslation());
                        suggest_dialog.show();
                    }
                }
                break;

            case R.id.translation_toggle_btn:
                // Switching to the alternatives hides the copy button and the action row.
                // Switching back shows them only if the main result is non-blank, matching the
                // rule in the destination text watcher.
                if (et_dest_lang.getVisibility() == View.VISIBLE) {
                    et_dest_lang.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.VISIBLE);
                    btn_toggle.setText(parent.getResources().getString(R.string.show_main_translation));
                    ll_translation_actions.setVisibility(View.GONE);
                    btn_copy.setVisibility(View.GONE);
                } else {
                    et_dest_lang.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.GONE);
                    btn_toggle.setText(parent.getResources().getString(R.string.relative_translation));
                    btn_copy.setVisibility(View.GONE);
                    if (!et_dest_lang.getText().toString().trim().equals("")) {
                        btn_copy.setVisibility(View.VISIBLE);
                        ll_translation_actions.setVisibility(View.VISIBLE);
                    } else {
                        btn_copy.setVisibility(View.GONE);
                        ll_translation_actions.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Builds the request, then resets the screen before subscribing: a progress bar replaces the
     * translate button, the old result and alternatives are cleared, and the main result view is
     * shown.
     */
    private void translateTask(String source, String from_lang, String to_lang) {
        Observable<TranslateResponse> translationObservable = ApiClient
                .getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent))
                .create(ShamraApi.class)
                .translate(source, from_lang, to_lang);

        pb_translate.setVisibility(View.VISIBLE);
        btn_translate.setVisibility(View.GONE);
        btn_toggle.setVisibility(View.GONE);
        et_dest_lang.setText("");
        translationAfterMapping = null;
        adapter.setTranslations(new ArrayList<>());
        recycler_view.setVisibility(View.GONE);
        et_dest_lang.setVisibility(View.VISIBLE);
        btn_toggle.setText(parent.getResources().getString(R.string.relative_translation));
        // Hides the keyboard so the result area isn't covered while the request runs.
        ShamraUtils.hideKeyboard(parent);


        disposable.add(translationObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<TranslateResponse>(parent) {
                    @Override
                    public void onSuccess(TranslateResponse response) {
                        // Stored even when null, so after an empty reply the vote and suggest
                        // actions have no translation to act on.
                        translation = response;
                        if (response != null) {
                            show_translation(response);
                        } else {
                            Snackbar.make(root, TranslatorMainFragment.this.parent.getString(R.string.failed_to_connect), Snackbar.LENGTH_SHORT).show();
                            pb_translate.setVisibility(View.GONE);
                            btn_translate.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailed(int status) {
                        Snackbar.make(root, TranslatorMainFragment.this.parent.getString(R.string.failed_to_connect), Snackbar.LENGTH_SHORT).show();
                        pb_translate.setVisibility(View.GONE);
                        btn_translate.setVisibility(View.VISIBLE);
                    }
                })
        );
    }

    /**
     * Also called by `voteTask` with the updated reply, which rewrites the text, redraws the vote
     * icons and rebuilds the list of alternatives from the same reply.
     */
    private void show_translation(TranslateResponse response) {
        pb_translate.setVisibility(View.GONE);
        btn_translate.setVisibility(View.VISIBLE);
        if (response != null && response.getTranslation() != null) {
            et_dest_lang.setText(response.getTranslation());
            // A null, empty or "none" vote shows both icons neutral. "up" marks like and "down"
            // marks dislike, and any other value leaves the icons as they were.
            if (response.getVote() == null || response.getVote().equals("") || response.getVote().equals("none")) {
                btn_like.setImageDrawable(parent.getResources().getDrawable(R.drawable.like_selector));
                btn_dislike.setImageDrawable(parent.getResources().getDrawable(R.drawable.dislike_selector));
            } else {
                if (response.getVote() != null) {
                    if (response.getVote().equals("up")) {
                        btn_like.setImageDrawable(parent.getResources().getDrawable(R.drawable.like_selector_liked));
                        btn_dislike.setImageDrawable(parent.getResources().getDrawable(R.drawable.dislike_selector));
                    } else if (response.getVote().equals("down")) {
                        btn_dislike.setImageDrawable(parent.getResources().getDrawable(R.drawable.dislike_selector_disliked));
                        btn_like.setImageDrawable(parent.getResources().getDrawable(R.drawable.like_selector));
                    }
                }
            }
        }
        // The toggle appears only when the reply includes alternative choices. Otherwise it stays
        // hidden, as `translateTask` left it.
        if (response != null && response.getTranslation_after_mapping() != null && response.getTranslation_after_mapping().getChoices() != null) {
            translationAfterMapping = response.getTranslation_after_mapping();
            adapter = new TranslationAdapter(parent, response.getTranslation_after_mapping().getChoices());
            btn_toggle.setVisibility(View.VISIBLE);
            recycler_view.setAdapter(adapter);
        }
    }

    /**
     * Sends a vote for the translation with the given id. When the server answers "OK" and the
     * on-screen translation still has that id, the vote is stored locally and the icons are
     * redrawn.
     */
    private void voteTask(final String vote, final String id) {
        ShamraApi api = ApiClient
                .getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent))
                .create(ShamraApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("vote", vote);
        Observable<String> observable = api.voteForTranslation(id, vote);
        // Drops any earlier vote request that is still pending, so only the latest click's reply
        // can update the icons.
        vote_disposable.clear();
        vote_disposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<String>(parent, true) {
                    @Override
                    public void onSuccess(String s) {
                        if (s != null) {
                            // The id check skips the update if the user erased or translated again
                            // before the reply arrived.
                            if (s.equals("OK") && translation != null && translation.getId().equals(id)) {
                                translation.setVote(vote);
                                show_translation(translation);
                            }
                        }
                    }
                }));
    }

    /**
     * Sets the source field's hint from the selected source language, casting the spinner item to
     * `Language`.
     */
    private void changeHint() {
        Language language = (Language) sp_lang_from.getSelectedItem();
        et_source_lang.setHint(language.getHint());
    }

    private void adjustViews(Configuration config) {
        // In landscape the two panels sit side by side: the main layout becomes horizontal and the
        // panels get width 0 and full height. In portrait they stack, with full width and height
        // 0. Any other orientation value leaves the layout untouched.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll_main.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.LayoutParams params = ll_main_translation.getLayoutParams();
            params.width = 0;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ll_main_translation.setLayoutParams(params);
            ll_similar_translation.setLayoutParams(params);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll_main.setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams params = ll_main_translation.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = 0;
            ll_main_translation.setLayoutParams(params);
            ll_similar_translation.setLayoutParams(params);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the panel layout whenever the configuration reaches the fragment, so rotating
        // keeps the panels arranged for the new orientation.
        super.onConfigurationChanged(newConfig);
        adjustViews(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the list of alternatives is set up on the inflated view. All other views are found
        // on the activity in `init_views`.
        View view = inflater.inflate(R.layout.fragment_translator_main, container, false);
        recycler_view = (RecyclerView) view.findViewById(R.id.rv_translated_texts);
        layout_manager = new LinearLayoutManager(parent);
        layout_manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layout_manager);
        // A rebuilt view gets back the last alternatives if any are stored, or an empty list if
        // none are.
        if (translationAfterMapping == null) {
            adapter = new TranslationAdapter(parent, new ArrayList<>());
        } else {
            adapter = new TranslationAdapter(parent, translationAfterMapping.getChoices());
        }
        recycler_view.setAdapter(adapter);
        return view;
    }
}
