/*
 * Drives a form that collects a research entry (titles, abstracts, type, publisher, publication
 * date, fields, tags, authors and references, plus a pdf, doc or docx file) and uploads it as one
 * multipart request. Fields, tags, authors and references are each kept as a data list beside a
 * parallel list of row buttons. The add and remove listeners built in init_events keep each pair
 * in step, and only the last row shows its button. Choosing the Lecture type hides the abstracts,
 * authors and references, skips their checks and sends them as null. The send button first runs
 * check_info, which marks every failing input and sets the flags that show_first_error uses to
 * pick the input to focus; only when all checks pass are get_info and the file sent by
 * sendInfoTask.
 */
package com.quavonia.shamra.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import com.google.gson.Gson;
import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.AcademiaTypeAdapter;
import com.quavonia.shamra.adapters.PublisherAdapter;
import com.quavonia.shamra.adapters.ResearchFieldAdapter;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.AuthorListener;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.callback.RefListener;
import com.quavonia.shamra.callback.TagAddListener;
import com.quavonia.shamra.data.AcademiaAddResearchResult;
import com.quavonia.shamra.data.AcademiaField;
import com.quavonia.shamra.data.AcademiaPublisher;
import com.quavonia.shamra.data.AcademiaType;
import com.quavonia.shamra.data.Date;
import com.quavonia.shamra.data.DocumentInfo;
import com.quavonia.shamra.data.ResearchContributersRoles;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.dialogs.AuthorDialog;
import com.quavonia.shamra.dialogs.FileBrowserDialog;
import com.quavonia.shamra.dialogs.RefDialog;
import com.quavonia.shamra.dialogs.TagDialog;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.BaseInputValidator;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ElementAddListener;
import com.quavonia.shamra.tools.ElementRemoveListener;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Listens to clicks and focus changes on its own views through onClick and onFocusChange. The six
 * text views that open dialogs are handled in both, so giving one of them focus, including through
 * show_first_error, opens the same dialog as tapping it.
 */
@SuppressWarnings("ALL")
public class AddResearchFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Arabic and English title and abstract inputs. The English title has no validator and is sent
     * exactly as typed, trimmed.
     */
    private EditText edt_title_in_arabic;
    private EditText edt_title_in_english;
    private EditText edt_abstract_in_arabic;
    private EditText edt_abstract_in_english;
    /**
     * Built in init_fragment. The two abstract validators need at least 100 characters, while the
     * title and file validators only need a non-empty input.
     */
    private BaseInputValidator title_validator;
    private BaseInputValidator abstract_validator;
    private BaseInputValidator en_abstract_validator;
    private BaseInputValidator file_validator;
    /**
     * Tags in the order added. A tag's index here is also the index of its row button in more_btns
     * and the position its row passes to on_remove_listener, so both lists must always change
     * together.
     */
    private ArrayList<String> tags = new ArrayList<>();
    private RefDialog ref_dialog;
    /**
     * References, kept parallel with refs_more_btns in the same way that tags are kept with
     * more_btns; sent only when the type is not Lecture.
     */
    private ArrayList<String> refs = new ArrayList<>();
    private AuthorDialog author_dialog;
    private WaitDialog wait_dialog;
    private AlertDialog alert_dialog;
    /**
     * Open only inside init_fragment, which reads the three lookup tables and closes it again.
     */
    private SQLiteDatabase db;
    /**
     * Full publisher list from the database; each search in the publisher dialog builds a new
     * filtered list from it.
     */
    private List<AcademiaPublisher> publishers;
    /**
     * Shared callbacks handed to the tag, reference and author dialogs. Each one also implements
     * cancel, and every such cancel clears disposable.
     */
    private NewResearchListener listener = new NewResearchListener();
    private NewResearchRefListener ref_listener = new NewResearchRefListener();
    private NewAuthorListener author_listener = new NewAuthorListener();
    /**
     * True when the publisher is a name typed into the publisher dialog rather than a listed
     * entry. get_info then sends publisher_name with a null id; otherwise it sends
     * current_publisher's id with a null name.
     */
    private boolean isOtherPublisher = false;
    /**
     * Row buttons for chosen fields, parallel with field_ids and field_names, so index i in all
     * three lists describes the same field.
     */
    private List<ImageView> add_btns = new ArrayList<>();
    /**
     * Row buttons for tags, references and authors. In each list only the last button is visible,
     * so further entries are always added from the last row.
     */
    private List<ImageView> more_btns = new ArrayList<>();
    private List<ImageView> refs_more_btns = new ArrayList<>();
    private List<ImageView> authors_more_btns = new ArrayList<>();
    /**
     * Row listeners assigned in init_events and passed to ShamraUtils for every row drawn, both by
     * the load_ methods and by the dialog callbacks.
     */
    private ElementAddListener on_add_listener;
    private ElementAddListener author_onAddListener;
    private ElementAddListener onReferenceAddListener;
    private ElementRemoveListener on_remove_listener;
    private ElementRemoveListener author_onRemoveListener;
    private ElementRemoveListener onReferenceRemoveListener;
    private RelativeLayout layout_tags_main;
    private AcademiaPublisher current_publisher;
    private TagDialog tag_dialog;
    /**
     * All research fields from the database, which is the source list for show_field_dialog.
     */
    private List<AcademiaField> fields = new ArrayList<>();
    /**
     * The open field chooser, kept so that its item click handler can dismiss it.
     */
    private AlertDialog field_dialog;
    private ElementAddListener onFieldAddListener;
    private ElementRemoveListener onFieldRemoveListener;
    private RelativeLayout layout_field_main;
    /**
     * Ids of chosen fields as strings. They must parse as long, because add_field and
     * onFieldRemoveListener key the rows by the numeric id. The list is sent as is in
     * DocumentInfo.
     */
    private ArrayList<String> field_ids = new ArrayList<>();
    private ArrayList<String> field_names = new ArrayList<>();
    /**
     * Cleared on the first focus of the fields view, and that focus opens no dialog; every later
     * focus opens the chooser.
     */
    private boolean first_enter = true;
    /**
     * Last file chosen in the file browser. It is set even when the extension is rejected; a
     * rejection only clears the file edit, which then fails file_validator.
     */
    private File research_file;
    private TextView tv_research_other_publisher;
    private TextView tv_publication_date;
    /**
     * Trimmed name typed into the publisher dialog; read only while isOtherPublisher is true.
     */
    private String publisher_name;
    private TextView tv_tags;
    private TextView tv_references;
    private FloatingActionButton fab_add_research;
    private LinearLayout layout_tags;
    private LinearLayout layout_field;
    private LinearLayout layout_authors;
    private RelativeLayout layout_authors_main;
    private RelativeLayout layout_references_main;
    private LinearLayout layout_references;
    private TextView tv_authors;
    private TextView btn_file_add;
    private Spinner spinner_categories;
    private List<AcademiaType> types;
    /**
     * Set by the date dialog's select button; init_fragment writes it back into
     * tv_publication_date when it is already set. The date check reads the text view, not this
     * field.
     */
    private Date pub_date;
    /**
     * Type chosen in the spinner. Its slug decides whether the Lecture rules apply in the spinner
     * listener, check_info and get_info.
     */
    private AcademiaType current_type;
    private EditText edt_research_file;
    private TextView tv_fields;
    /**
     * Authors with their roles, parallel with authors_more_btns. AuthorDialog receives a rebuilt
     * list from getContributers instead of this one.
     */
    private ArrayList<ResearchContributersRoles> researchContributersRoles = new ArrayList<>() ;
    private CheckBox check_research_copyright;
    /**
     * These flags hold the results of the last check_info run. show_first_error reads them, so its
     * choice is only current right after check_info.
     */
    private boolean copyright_check;
    private boolean publication_date_status = false;
    private boolean publisher_status;
    private boolean fields_check;
    private boolean ref_check;
    private boolean authors_check;
    private boolean tags_check;
    /**
     * Holds the upload subscription. clear disposes it, which stops a running upload, and leaves
     * the container usable for the next send.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Disposes any running upload; the cancel methods of the inner listeners do the same thing.
     */
    @Override
    public void cancel() {
        if(disposable != null){
            disposable.clear();
        }
    }

    @Override
    public void change_user(User mUser) {

    }

    /**
     * Wires the click and focus listeners and builds the add and remove listeners for each row
     * type. These listeners must exist before any row is drawn, because every row receives them
     * when it is created.
     */
    @Override
    public void init_events() {
        tv_tags.setOnClickListener(this);
        tv_research_other_publisher.setOnClickListener(this);
        tv_fields.setOnClickListener(this);
        tv_authors.setOnClickListener(this);
        tv_references.setOnClickListener(this);
        tv_publication_date.setOnClickListener(this);
        fab_add_research.setOnClickListener(this);
        btn_file_add.setOnClickListener(this);
        // Each selection replaces current_type and shows or hides the sections that Lecture does
        // not use. Hidden sections keep their data, but check_info and get_info ignore that data
        // while the type is Lecture.
        spinner_categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                current_type = (AcademiaType)parent.getItemAtPosition(position);

                if (current_type.getSlug().equals("Lecture")){
                    edt_abstract_in_arabic.setVisibility(View.GONE);
                    edt_abstract_in_english.setVisibility(View.GONE);
                    layout_authors_main.setVisibility(View.GONE);
                    layout_references_main.setVisibility(View.GONE);
                }else{
                    edt_abstract_in_arabic.setVisibility(View.VISIBLE);
                    edt_abstract_in_english.setVisibility(View.VISIBLE);
                    layout_authors_main.setVisibility(View.VISIBLE);
                    layout_references_main.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The last field row's button opens the same chooser as tapping the fields view, but
        // without the permission check that onClick makes.
        onFieldAddListener = new ElementAddListener() {
            @Override
            public void add() {
                show_field_dialog();
            }
        };

        // Field rows are keyed by field id, so removal searches field_ids for the id and removes
        // index i from all three parallel lists. Example: with ids "4", "9" and "12" and id 9,
        // index 1 is removed and the "12" row's button stays visible. When no fields remain, the
        // row layout hides and the placeholder view returns. check_field_tv_state then marks the
        // empty state as an error.
        onFieldRemoveListener = new ElementRemoveListener() {
            @Override
            public void remove(long id) {
                for (int i=0 ; i< field_ids.size() ;i++) {
                    if (Long.valueOf(field_ids.get(i)) == id) {
                        field_ids.remove(i);
                        add_btns.remove(i);
                        field_names.remove(i) ;
                        if (add_btns.size() == 0){
                            layout_field.setVisibility(View.GONE);
                            tv_fields.setVisibility(View.VISIBLE);
                        }else{
                            add_btns.get(add_btns.size()-1).setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }

                check_field_tv_state() ;
            }
        };

        // Stops at five tags and shows a toast built from the prefix and postfix strings around "
        // 5 ". Once a tag exists, tv_tags is hidden, so this row button is the only way to add
        // further tags and the cap holds there.
        on_add_listener = new ElementAddListener() {
            @Override
            public void add() {
                if (tags == null || tags.size() >= 5) {
                    Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.maximum_tags_prefix) + " 5 " + parent.getResources().getString(R.string.maximum_tags_postfix), Toast.LENGTH_LONG).show();
                    return;
                }
                tag_dialog = new TagDialog(parent, listener, tags);
                tag_dialog.show();
            }
        };

        // pos is the index the row was drawn with, and positions at or beyond the list size are
        // ignored. The tag and its button at that index are removed together so the lists stay
        // parallel. When the last tag goes, the placeholder tv_tags shows again.
        on_remove_listener = new ElementRemoveListener() {
            @Override
            public void remove(long pos) {
                if (tags == null || pos >= tags.size()) return;
                tags.remove((int) pos);
                more_btns.remove((int) pos);

                if (more_btns.size() == 0) {
                    layout_tags.setVisibility(View.VISIBLE);
                    tv_tags.setVisibility(View.VISIBLE);
                } else {
                    more_btns.get(more_btns.size() - 1).setVisibility(View.VISIBLE);
                }
                check_tags();

            }
        };

        // Gives AuthorDialog a rebuilt list, so changes the dialog makes to that list do not reach
        // researchContributersRoles. New authors come back through author_listener.
        author_onAddListener = new ElementAddListener() {
            @Override
            public void add() {
                author_dialog = new AuthorDialog(parent,author_listener, getContributers(researchContributersRoles));
                author_dialog.show() ;
            }
        };

        // Same index rule as tag removal, applied to researchContributersRoles and
        // authors_more_btns.
        author_onRemoveListener = new ElementRemoveListener() {
            @Override
            public void remove(long position) {
                if (researchContributersRoles == null || position >= researchContributersRoles.size()) return;
                researchContributersRoles.remove((int) position);
                authors_more_btns.remove((int) position);
                if (authors_more_btns.size() == 0) {
                    layout_authors.setVisibility(View.VISIBLE);
                    tv_authors.setVisibility(View.VISIBLE);
                } else {
                    authors_more_btns.get(authors_more_btns.size() - 1).setVisibility(View.VISIBLE);
                }

            }
        };

        // Opens RefDialog on the shared refs list; new references come back through
        // ref_listener.add_ref.
        onReferenceAddListener = new ElementAddListener() {
            @Override
            public void add() {
                if (tags == null) return;
                ref_dialog = new RefDialog(parent, ref_listener, refs);
                ref_dialog.show();

            }
        };

        // Same index rule as tag removal, applied to refs and refs_more_btns.
        onReferenceRemoveListener = new ElementRemoveListener() {
            @Override
            public void remove(long pos) {
                if (refs == null || pos >= refs.size()) return;
                refs.remove((int) pos);
                refs_more_btns.remove((int) pos);

                if (refs_more_btns.size() == 0) {
                    layout_references.setVisibility(View.VISIBLE);
                    tv_references.setVisibility(View.VISIBLE);
                } else {
                    refs_more_btns.get(refs_more_btns.size() - 1).setVisibility(View.VISIBLE);
                }
                check_refs();

            }
        };
        // Gaining focus on any of these six views opens its dialog through onFocusChange, matching
        // the click path.
        tv_publication_date.setOnFocusChangeListener(this);
        tv_research_other_publisher.setOnFocusChangeListener(this);
        tv_tags.setOnFocusChangeListener(this);
        tv_fields.setOnFocusChangeListener(this);
        tv_authors.setOnFocusChangeListener(this);
        tv_references.setOnFocusChangeListener(this);
    }

    /**
     * Loads the lookup tables, redraws rows for any entries already in the lists, restores the
     * publisher and date text, builds the validators and fills the type spinner. It reads views
     * found in init_views, so init_views must run before it.
     */
    @Override
    public void init_fragment(Bundle savedInstanceState) {
        // The database stays open only for these three reads.
        db = DatabaseManager.openDatabase(parent.getApplicationContext());
        fields = ShamraDatabaseUtils.getAcademiaFields(db);
        types = ShamraDatabaseUtils.getAcademiaTypes(db);
        publishers = ShamraDatabaseUtils.getAcademiaPublishers(db);
        DatabaseManager.closeDatabase(db);

        // Each load_ method returns at once when its list is empty, so a fresh form draws nothing
        // here. When the lists already hold entries, it rebuilds their rows and button lists.
        load_fields();
        load_tags();
        load_authors();
        load_references();

        if (pub_date != null) {
            tv_publication_date.setText(ShamraUtils.formatDate(pub_date));
        }
        // Shows either the listed publisher or the typed name, as chosen by isOtherPublisher.
        if (!isOtherPublisher && current_publisher != null)
            tv_research_other_publisher.setText(current_publisher.getName());
        else if (isOtherPublisher && publisher_name != null)
            tv_research_other_publisher.setText(publisher_name);

        // 100 is the minimum abstract length in characters. A minimum of 0, used for the file name
        // and the Arabic title, only requires the input to be non-empty.
        abstract_validator = new TextValidator(edt_abstract_in_arabic, 100);
        en_abstract_validator = new TextValidator(edt_abstract_in_english, 100);
        file_validator = new TextValidator(edt_research_file , 0);
        title_validator = new TextValidator(edt_title_in_arabic, 0);

        // The first type is the default until the spinner reports a selection; setSelection(0)
        // keeps the spinner in step with it.
        current_type = types.get(0);
        AcademiaTypeAdapter type_adapter = new AcademiaTypeAdapter(types, parent, R.layout.item_spinner_research);
        spinner_categories.setAdapter(type_adapter);
        if (types != null && types.size() > 0) {
            spinner_categories.setSelection(0);
        }

    }

    /**
     * Looks up each view through parent rather than through the fragment's own inflated view, so
     * these ids must be reachable from parent when this runs.
     */
    @Override
    public void init_views() {
        super.init_views();

        fab_add_research = (FloatingActionButton)parent.findViewById(R.id.add_research_fab);

        edt_abstract_in_arabic = (EditText) parent.findViewById(R.id.research_arabic_abstract_edit);
        edt_abstract_in_english = (EditText) parent.findViewById(R.id.research_english_abstract_edit);
        edt_title_in_arabic = (EditText) parent.findViewById(R.id.research_arabic_title_edit);
        edt_title_in_english = (EditText) parent.findViewById(R.id.research_english_title_edit);
        tv_research_other_publisher = (TextView) parent.findViewById(R.id.research_publisher_tv);
        tv_publication_date = (TextView) parent.findViewById(R.id.research_publish_date_tv);
        tv_tags = (TextView)parent.findViewById(R.id.add_research_tags_tv);
        spinner_categories = (Spinner) parent.findViewById(R.id.research_type_spinner);
        layout_tags = (LinearLayout) parent.findViewById(R.id.add_research_tags_layout);
        layout_tags_main = (RelativeLayout) parent.findViewById(R.id.add_research_tags_parent_layout);

        tv_fields = (TextView) parent.findViewById(R.id.add_research_field_tv);
        layout_field = (LinearLayout)parent.findViewById(R.id.add_research_field_layout);
        layout_field_main = (RelativeLayout)parent.findViewById(R.id.add_research_field_main_layout);

        layout_authors = (LinearLayout)parent.findViewById(R.id.add_author_layout);
        layout_authors_main = (RelativeLayout) parent.findViewById(R.id.add_author_parent_layout);
        tv_authors = (TextView)parent.findViewById(R.id.add_author_tv);
        tv_references = (TextView)parent.findViewById(R.id.add_ref_tv);
        btn_file_add = (TextView)parent.findViewById(R.id.file_add_btn);
        layout_references = (LinearLayout)parent.findViewById(R.id.add_ref_layout);
        layout_references_main = (RelativeLayout) parent.findViewById(R.id.add_ref_parent_layout);

        edt_research_file = (EditText)parent.findViewById(R.id.research_file_edit) ;
        check_research_copyright = (CheckBox)parent.findViewById(R.id.research_copyright_check) ;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Each dialog case creates a new dialog object over the shared
        // lists.
        switch (v.getId()) {
            case R.id.research_publisher_tv:
                build_publisher_dialog();
                break;
            case R.id.add_research_tags_tv:
                tag_dialog = new TagDialog(parent, listener, tags);
                tag_dialog.show();
                break;
            case R.id.add_research_field_tv:
                // The field chooser opens only when checkPermission reports the storage read
                // permission as granted; otherwise this tap opens nothing.
                boolean result = ShamraUtils.checkPermission(parent, android.Manifest.permission.READ_EXTERNAL_STORAGE, 6525);
                if (result) {
                    show_field_dialog();
                }
                break;
            case R.id.add_author_tv:
                 author_dialog = new AuthorDialog(parent,author_listener, getContributers(researchContributersRoles));
                 author_dialog.show() ;
                break;
            case R.id.add_ref_tv:
                ref_dialog = new RefDialog(parent, ref_listener, refs);
                ref_dialog.show();
                break;
            case R.id.research_publish_date_tv:
                create_date_dialog(true);

                break;
            case R.id.add_research_fab:
                // Sending needs a network. Without one, nothing is validated and only a toast is
                // shown.
                if (!ShamraUtils.isNetworkAvailable(parent)) {
                    Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    return;
                }
                // check_info must run before show_first_error, because show_first_error reads the
                // flags that check_info sets.
                boolean status = check_info() ;
                if(status) {
                    wait_dialog = new WaitDialog(parent, listener, parent.getResources().getString(R.string.sending_research));
                    // The DocumentInfo is built at this moment, so edits made while the upload
                    // runs do not change what is sent.
                    sendInfoTask(new File(research_file.getAbsolutePath()), get_info());
                }else {
                    show_first_error();
                }

                break;
            case R.id.file_add_btn :
                // Only pdf, doc and docx are accepted, matched exactly against the text between
                // the first and second dot. For example, "thesis.pdf" splits into "thesis" and
                // "pdf" and is accepted. A rejected name clears the edit and sets the
                // unsupported-extension error.
                new FileBrowserDialog(parent).setListener(new FileBrowserDialog.FileSelectedListener() {
                    @Override
                    public void fileSelected(File file) {

                        AddResearchFragment.this.research_file = file;
                        String [] tokens = file.getName().split("\\.");
                        String title = tokens[0];
                        String extenstion = tokens.length > 1 ? tokens[1] : "";
                        if(extenstion.equals("pdf") || extenstion.equals("doc") || extenstion.equals("docx") ){
                            edt_research_file.setText(file.getName());
                            edt_research_file.setError(null) ;
                        }else{
                            edt_research_file.setError(parent.getResources().getString(R.string.extention_not_supported));
                            edt_research_file.setText("");
                        }
                    }
                }).showDialog();
                break ;

        }
    }

    /**
     * Builds a dialog with a search box above a list of the fields not yet chosen. Typing filters
     * that list. Tapping a selectable field appends it to field_ids and field_names, draws its row
     * and closes the dialog.
     */
    public void show_field_dialog() {
        AlertDialog.Builder field_builder = new AlertDialog.Builder(parent);
        final EditText dialog_search_edit = new EditText(parent);
        final ListView type_list_view = new ListView(parent);
        dialog_search_edit.setHint(parent.getResources().getString(R.string.choose_field));
        dialog_search_edit.setGravity(Gravity.CENTER);
        ShamraUtils.setEditTextAppearance(parent, dialog_search_edit, android.R.style.TextAppearance_DeviceDefault);
        ShamraUtils.setBackgroundRes(parent, dialog_search_edit, R.drawable.edit_bg);
        ShamraUtils.applyArabicFont(parent, dialog_search_edit);
        int pad = (int) parent.getResources().getDimension(R.dimen.half_a_unit);
        dialog_search_edit.setPadding(pad, pad, pad, pad);
        LinearLayout container = new LinearLayout(parent);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(pad, pad, pad, pad);
        container.addView(dialog_search_edit);
        container.addView(type_list_view);


        field_builder.setView(container);
        field_builder.setTitle(parent.getResources().getString(R.string.choose_field));

        // only offer the fields that have not been chosen yet
        final List<AcademiaField> all_fields = new ArrayList<>();
        // disable stays true when the field's id is not in field_ids, and only then is the field
        // kept.
        for (AcademiaField field : fields) {
            boolean disable = true;
            for (int i=0 ; i<field_ids.size() ; i++){
                if(TextUtils.equals(field_ids.get(i), field.getId()))
                    disable = false;
            }

            if (disable) {
                all_fields .add (field);

            }
        }

        ResearchFieldAdapter field_adapter = new ResearchFieldAdapter(all_fields, parent);
        type_list_view.setAdapter(field_adapter);
        // Only fields whose isSelectable is true are taken; taps on other fields do nothing. The
        // id and name lists grow before add_field is called, so the index passed is size - 1.
        type_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                AcademiaField field = (AcademiaField) parent.getItemAtPosition(pos);
                if (field.isSelectable()) {
                    field_ids.add(field.getId());
                    field_names.add(field.getName()) ;
                    add_field(field, field_ids.size() - 1);

                    field_dialog.dismiss();

                    // Clears the fields error now that at least one field is chosen.
                    check_field_tv_state() ;

                }
            }
        });

        dialog_search_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Rebuilds the list from all_fields on every change, using a case-insensitive
            // substring match on the trimmed text. An empty query therefore shows every unchosen
            // field, and "bio" matches "Biology". Names shorter than the query are skipped first,
            // since they cannot contain it.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String current_search_text = dialog_search_edit.getText().toString().trim();
                List<AcademiaField> new_result = new ArrayList<>();
                for (AcademiaField field : all_fields) {
                    if (field.getName().length() >= current_search_text.length()) {
                        if (field.getName().toLowerCase().contains(current_search_text.toLowerCase()))
                            new_result.add(field);
                    }
                }
                ResearchFieldAdapter adapter = new ResearchFieldAdapter(new_result, parent);
                type_list_view.setAdapter(adapter);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        field_builder = field_builder.setNegativeButton(parent.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // show returns the dialog, which the item click handler later dismisses.
        field_dialog = field_builder.show();

    }

    /**
     * Builds a search box and a publisher list. Tapping a listed publisher picks it. The positive
     * button instead takes the typed text as a new publisher name, and it is enabled only while
     * the search matches nothing.
     */
    private void build_publisher_dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        final EditText dialog_search_edit = new EditText(parent);
        final ListView publisher_list_view = new ListView(parent);
        dialog_search_edit.setHint(parent.getResources().getString(R.string.search_for_publisher));
        dialog_search_edit.setGravity(Gravity.CENTER);
        dialog_search_edit.setTextAppearance(parent, android.R.style.TextAppearance_DeviceDefault);
        ShamraUtils.setBackgroundRes(parent, dialog_search_edit, R.drawable.edit_bg);
        ShamraUtils.applyArabicFont(parent, dialog_search_edit);
        int pad = (int) parent.getResources().getDimension(R.dimen.half_a_unit);
        dialog_search_edit.setPadding(pad, pad, pad, pad);
        LinearLayout container = new LinearLayout(parent);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(pad, pad, pad, pad);
        container.addView(dialog_search_edit);
        container.addView(publisher_list_view);

        builder.setView(container);
        builder.setTitle(parent.getResources().getString(R.string.choose_publisher_or_enter));
        // The list starts unfiltered; each search swaps in a new adapter.
        final PublisherAdapter adapter = new PublisherAdapter(publishers, parent, R.layout.item_spinner_research);
        publisher_list_view.setAdapter(adapter);
        publisher_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                AcademiaPublisher publisher = (AcademiaPublisher) parent.getItemAtPosition(pos);
                current_publisher = publisher;
                tv_research_other_publisher.setText(publisher.getName());
                if (alert_dialog != null)
                    alert_dialog.dismiss();
                isOtherPublisher = false;
                ShamraUtils.setAdjustResize(AddResearchFragment.this.parent) ;


            }
        });
        dialog_search_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String current_search_text = dialog_search_edit.getText().toString().trim();
                List<AcademiaPublisher> new_result = new ArrayList<>();
                for (AcademiaPublisher publisher : publishers) {
                    if (publisher.getName().length() >= current_search_text.length()) {
                        if (publisher.getName().toLowerCase().contains(current_search_text.toLowerCase()))
                            new_result.add(publisher);
                    }
                }
                PublisherAdapter adapter = new PublisherAdapter(new_result, AddResearchFragment.this.parent, R.layout.item_spinner_research);
                publisher_list_view.setAdapter(adapter);
                // a new publisher can only be added when nothing matches the typed name
                if ((new_result == null || new_result.size() == 0) && !current_search_text.equals(""))
                    alert_dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                else
                    alert_dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Takes the trimmed search text as the publisher name and switches to the typed-publisher
        // mode. current_publisher is left unchanged, but it is not sent while isOtherPublisher is
        // true.
        builder.setPositiveButton(parent.getResources().getString(R.string.add_publisher), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                publisher_name = dialog_search_edit.getText().toString().trim();
                tv_research_other_publisher.setText(publisher_name);
                isOtherPublisher = true;
                ShamraUtils.setAdjustResize(AddResearchFragment.this.parent) ;
                dialog.dismiss();

            }
        });

        builder = builder.setNegativeButton(parent.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // getButton needs the shown dialog, so the Add button is disabled only after show. It
        // starts disabled because the empty search box matches every publisher.
        alert_dialog = builder.show();
        alert_dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

    }

    /**
     * Receives new tags from TagDialog and is also passed to WaitDialog. As a CancelListener, its
     * cancel clears disposable, which stops a running upload.
     */
    private class NewResearchListener implements TagAddListener, CancelListener {

        @Override
        public void add_tag(String tag) {
            tags.add(tag);
            ImageView more_btn = ShamraUtils.addRemovableElement(parent, layout_tags, tags.size() - 1, tag, on_remove_listener, on_add_listener);
            more_btns.add(more_btn);
            tv_tags.setVisibility(View.GONE);
            layout_tags.setVisibility(View.VISIBLE);
            for (int i = 0; i < more_btns.size(); i++) {
                if (i == more_btns.size() - 1) {
                    more_btns.get(i).setVisibility(View.VISIBLE);
                } else {
                    more_btns.get(i).setVisibility(View.GONE);
                }
            }

            ShamraUtils.setAdjustResize(AddResearchFragment.this.parent);
            check_tags();
            Log.e("TAGS SIZE", tags.size() + "");
            Log.e("TAGS BTNS SIZE", more_btns.size() + "");
        }

        @Override
        public void cancel() {
            if(disposable != null){
                disposable.clear();
            }
        }
    }

    /**
     * Follows the same pattern as NewResearchListener, for references that come back from
     * RefDialog.
     */
    private class NewResearchRefListener implements CancelListener, RefListener {

        @Override
        public void add_ref(String reference) {
            refs.add(reference);
            ImageView more_btn = ShamraUtils.addRemovableElement(parent, layout_references, refs.size() - 1, reference, onReferenceRemoveListener, onReferenceAddListener);
            refs_more_btns.add(more_btn);
            tv_references.setVisibility(View.GONE);
            layout_references.setVisibility(View.VISIBLE);
            for (int i = 0; i < refs_more_btns.size(); i++) {
                if (i == refs_more_btns.size() - 1) {
                    refs_more_btns.get(i).setVisibility(View.VISIBLE);
                } else {
                    refs_more_btns.get(i).setVisibility(View.GONE);
                }
            }

            ShamraUtils.setAdjustResize(AddResearchFragment.this.parent);

            check_refs();
        }

        @Override
        public void cancel() {
            if(disposable != null){
                disposable.clear();
            }
        }
    }

    /**
     * Inflates without attaching; the container attaches the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_research, container, false);
    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    /**
     * Redraws a row for each kept tag, keyed by its index. The button list is replaced first, so
     * it holds only the buttons drawn here.
     */
    private void load_tags() {
        if (tags == null || tags.size() <= 0) return;
        more_btns = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            add_tag(tags.get(i), i);
        }
    }

    /**
     * Redraws author rows in the same way, replacing authors_more_btns first.
     */
    private void load_authors() {
        if (researchContributersRoles == null || researchContributersRoles.size() <= 0) return;
        authors_more_btns = new ArrayList<>();
        for (int i = 0; i < researchContributersRoles.size(); i++) {
            add_author(researchContributersRoles.get(i), i);
        }

    }

    /**
     * Redraws reference rows in the same way, replacing refs_more_btns first.
     */
    private void load_references() {
        if (refs == null || refs.size() <= 0) return;
        refs_more_btns = new ArrayList<>();
        for (int i = 0; i < refs.size(); i++) {
            add_reference(refs.get(i), i);
        }
    }

    /**
     * Does nothing unless the id and name lists have the same size, since rows pair them by index.
     */
    private void load_fields() {
        if (field_names == null || field_ids == null || field_ids.size() != field_names.size())
            return ;
        add_btns = new ArrayList<>();
        for (int i = 0; i < field_ids.size(); i++) {
            // add_field reads only the id and name of this object.
            add_field(new AcademiaField(field_ids.get(i), field_names.get(i), "", 0), i);
        }
    }

    /**
     * Draws one row for a tag that is already in tags, without adding it to the list; load_tags is
     * its only caller.
     */
    private void add_tag(String tag, int pos) {
        ImageView more_btn = ShamraUtils.addRemovableElement(parent, layout_tags, pos, tag, on_remove_listener, on_add_listener);
        more_btns.add(more_btn);
        tv_tags.setVisibility(View.GONE);
        layout_tags.setVisibility(View.VISIBLE);
        for (int i = 0; i < more_btns.size(); i++) {
            if (i == more_btns.size() - 1) {
                more_btns.get(i).setVisibility(View.VISIBLE);
            } else {
                more_btns.get(i).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Draws a row labelled with the contributor's full name for an entry already in
     * researchContributersRoles; load_authors is its only caller.
     */
    private void add_author(ResearchContributersRoles contributer_role, int pos) {
        ImageView more_btn = ShamraUtils.addRemovableElement(parent, layout_authors, pos, contributer_role.getContributer().getFullName(), author_onRemoveListener, author_onAddListener);
        authors_more_btns.add(more_btn);
        tv_authors.setVisibility(View.GONE);
        layout_authors.setVisibility(View.VISIBLE);
        for (int i = 0; i < authors_more_btns.size(); i++) {
            if (i == authors_more_btns.size() - 1) {
                authors_more_btns.get(i).setVisibility(View.VISIBLE);
            } else {
                authors_more_btns.get(i).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Draws a row for a field already held in field_ids and field_names. The row is keyed by the
     * field id.
     */
    private void add_field(AcademiaField field, int pos) {
        // Long.parseLong throws NumberFormatException for an id that is not numeric, so only
        // numeric ids can be drawn.
        ImageView more_btn = ShamraUtils.addRemovableElement(parent, layout_field, Long.parseLong(field.getId()), field.getName(), onFieldRemoveListener, onFieldAddListener);
        add_btns.add(more_btn);
        tv_fields.setVisibility(View.GONE);
        layout_field.setVisibility(View.VISIBLE);
        for (int i = 0; i < add_btns.size(); i++) {
            if (i == add_btns.size() - 1) {
                add_btns.get(i).setVisibility(View.VISIBLE);
            } else {
                add_btns.get(i).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Draws one row for a reference that is already in refs, without adding it; load_references is
     * its only caller.
     */
    private void add_reference(String ref, int pos) {
        ImageView more_btn = ShamraUtils.addRemovableElement(parent, layout_references, pos, ref, onReferenceRemoveListener, onReferenceAddListener);
        refs_more_btns.add(more_btn);
        tv_references.setVisibility(View.GONE);
        layout_references.setVisibility(View.VISIBLE);
        for (int i = 0; i < refs_more_btns.size(); i++) {
            if (i == refs_more_btns.size() - 1) {
                refs_more_btns.get(i).setVisibility(View.VISIBLE);
            } else {
                refs_more_btns.get(i).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Sets status 4 when the edit is empty or too short and 3 when it passes, and a minLength of 0 skips the
     * length rule. With minLength 100, 99 characters keep the abstract_condition error and 100
     * clear it.
     */
    private class TextValidator extends BaseInputValidator {
        /**
         * Minimum length in characters; 0 turns the length rule off.
         */
        private int minLength;

        public TextValidator(EditText edit, int minLength) {
            super(edit, false);
            this.minLength = minLength;
        }

        @Override
        public void on_focus() {

        }

        /**
         * The empty test reads last_checked from BaseInputValidator, while the length test reads
         * the edit's current text. The too-short branch sets the abstract_condition error but
         * leaves the background as it is.
         */
        @Override
        public void start_checking() {

            if (last_checked.isEmpty()) {
                status = 4;
                ShamraUtils.setBackgroundRes(parent, edit, R.drawable.error_edit_bg);
                edit.setError(parent.getResources().getString(R.string.empty_field), null);
                return;
            }

            if (minLength == 0 || edit.getText().toString().length() >= minLength) {
                status = 3;
                edit.setError(null, null);
                ShamraUtils.setBackgroundRes(parent, edit, R.drawable.edit_bg);
            } else {
                status = 4;
                edit.setError(parent.getResources().getString(R.string.abstract_condition), null);
            }
        }

        @Override
        public void stop_checking() {
            // Status 1 is set while checking is stopped; start_checking sets only 3 and 4.
            status = 1;
        }

        @Override
        public void after_change() {

        }
    }

    private void show_first_error() {
        if(tv_fields.getError() != null){
            tv_fields.requestFocus();
        }else if (!title_validator.is_valid()){
            edt_title_in_arabic.requestFocus();

        }else if (!abstract_validator.is_valid()){
            edt_abstract_in_arabic.requestFocus();

        }else if (!en_abstract_validator.is_valid()){
            edt_abstract_in_english.requestFocus();

        }else if(!tags_check)
            tv_tags.requestFocus();
        else if(!publisher_status){
            tv_research_other_publisher.requestFocus() ;

        }
        else if(!publication_date_status){
            tv_publication_date.requestFocus() ;

        }
       else if(!authors_check)
            tv_authors.requestFocus();
        else if(!ref_check)
            tv_references.requestFocus();
        else if(!file_validator.is_valid()){
            edt_research_file.requestFocus();
        }

    }

    /**
     * Runs every check before deciding, so all failing inputs are marked in one pass instead of
     * stopping at the first. For Lecture, the abstract validators are forced to status 3, the
     * status start_checking sets on success, and the reference and author rules are skipped.
     * Returns true only when every check passes.
     */
    private boolean check_info() {
        boolean status = true;
        if (current_type.getSlug().equals("Lecture")){
            abstract_validator.setStatus(3);
            en_abstract_validator.setStatus(3);
        }else{

            abstract_validator.check();
            en_abstract_validator.check();
        }

        title_validator.check();
        publication_date_status = check_date_tv_state() ;
        publisher_status = check_publisher_tv_state() ;
        file_validator.check();

        //check tags
        //check refs
        //check fields
        if (tags.size() == 0) {
            tv_tags.setError(parent.getResources().getString(R.string.empty_field), null);
            ShamraUtils.setBackgroundRes(parent, layout_tags_main, R.drawable.error_edit_bg);
            tags_check = false;
        } else {
            tv_tags.setError(null, null);
            ShamraUtils.setBackgroundRes(parent, layout_tags_main, R.drawable.edit_bg);
            tags_check = true;
        }

        if (refs.size() == 0 && !current_type.getSlug().equals("Lecture")) {
            tv_references.setError(parent.getResources().getString(R.string.empty_field), null);
            ShamraUtils.setBackgroundRes(parent, layout_references_main, R.drawable.error_edit_bg);
            ref_check = false;
        } else {
            tv_references.setError(null, null);
            ShamraUtils.setBackgroundRes(parent, layout_references_main, R.drawable.edit_bg);
            ref_check = true;
        }

        if (researchContributersRoles.size() == 0 && !current_type.getSlug().equals("Lecture")) {
            tv_authors.setError(parent.getResources().getString(R.string.empty_field), null);
            ShamraUtils.setBackgroundRes(parent, layout_authors_main, R.drawable.error_edit_bg);
            authors_check = false;
        } else {
            tv_authors.setError(null, null);
            ShamraUtils.setBackgroundRes(parent, layout_authors_main, R.drawable.edit_bg);
            authors_check = true;
        }

        if (field_names.size() == 0) {
            tv_fields.setError(parent.getResources().getString(R.string.empty_field), null);
            ShamraUtils.setBackgroundRes(parent, layout_field_main, R.drawable.error_edit_bg);
            fields_check = false;
        } else {
            tv_fields.setError(null, null);
            ShamraUtils.setBackgroundRes(parent, layout_field_main, R.drawable.edit_bg);
            fields_check = true;
        }

        if (!check_research_copyright.isChecked()){
            Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.research_copyright_condition), Toast.LENGTH_LONG).show();
            copyright_check = false;
        }else{
            copyright_check = true;
        }

        if (!abstract_validator.is_valid() || !en_abstract_validator.is_valid() || !title_validator.is_valid() ||!authors_check ||!fields_check || !publisher_status || !ref_check ||
                !tags_check || !file_validator.is_valid() || !copyright_check || !publication_date_status){
            status = false ;
        }

        return status;
    }

    private boolean check_refs() {

        return true;
    }

    private boolean check_tags() {
        return true;
    }

    /**
     * Opens a date picker set to today's date. The picker is created without a date-set listener,
     * so the custom select button reads the picker's values itself.
     */
    private void create_date_dialog(boolean isPublishDate) {
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(parent, null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, parent.getResources().getString(R.string.select), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year = datePickerDialog.getDatePicker().getYear();
                // DatePicker months start at 0, so picking March reads 2 and is stored as 3.
                int month = datePickerDialog.getDatePicker().getMonth() + 1;
                int day = datePickerDialog.getDatePicker().getDayOfMonth();
                AddResearchFragment.this.pub_date = new Date(year, month, day);
                tv_publication_date.setText(ShamraUtils.formatDate(pub_date));

            }
        });
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, parent.getResources().getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        // Runs after both select and cancel, since either one closes the dialog.
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ShamraUtils.setAdjustResize(AddResearchFragment.this.parent);
            }
        });

        datePickerDialog.setTitle(parent.getResources().getString(R.string.publish_date));
        datePickerDialog.show();

    }

    /**
     * Packs the form into a DocumentInfo. Tags are joined with commas, so ["ai", "nlp"] becomes
     * "ai,nlp". For Lecture, both abstracts, the references and the authors are sent as null,
     * while the tags string, the type id and field_ids are sent for every type.
     */
    private DocumentInfo get_info() {
        String tags = TextUtils.join(",", this.tags);

        DocumentInfo info = new DocumentInfo(edt_title_in_arabic.getText().toString().trim(), edt_title_in_english.getText().toString().trim(),
                current_type.getSlug().equals("Lecture")?null:edt_abstract_in_arabic.getText().toString().trim(), current_type.getSlug().equals("Lecture")?null:edt_abstract_in_english.getText().toString().trim(), tags, current_type.getString_id(),
                isOtherPublisher ? null : current_publisher.getId(), isOtherPublisher ? publisher_name : null, field_ids, current_type.getSlug().equals("Lecture")?null:refs, current_type.getSlug().equals("Lecture")?null:researchContributersRoles, pub_date);
        return info;

    }

    private void sendInfoTask(File document, DocumentInfo info) {
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent)).create(ShamraApi.class);
        RequestBody file_body = RequestBody.create(MediaType.parse("*/*"), document);

        Observable<AcademiaAddResearchResult> obs = api.addResearch(
                MultipartBody.Part.createFormData("document", document.getName(), file_body), MultipartBody.Part.createFormData("content", new Gson().toJson(info)));

        // Clearing first disposes any earlier upload, so at most one upload is in flight.
        disposable.clear();
        disposable.add(obs.subscribeOn(Schedulers
                .io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiSubscriber<AcademiaAddResearchResult>(parent) {
                    // A failed call shows the connection toast; every outcome, failed or not,
                    // dismisses wait_dialog.
                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.failed_to_connect), Toast.LENGTH_LONG).show();
                        wait_dialog.dismiss();

                    }

                    @Override
                    public void onSuccess(AcademiaAddResearchResult academiaAddResearchResult) {

                        // A "success" status gives the success toast, any other status gives the
                        // failure toast, and a null body gives the connection toast.
                        if (academiaAddResearchResult != null) {
                            if (academiaAddResearchResult.getStatus().equals("success")) {
                                Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.add_research_success), Toast.LENGTH_LONG).show();
                                wait_dialog.dismiss();
                            } else {
                                Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.add_research_fail), Toast.LENGTH_LONG).show();
                                wait_dialog.dismiss();
                            }
                        } else {
                            Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.failed_to_connect), Toast.LENGTH_LONG).show();
                            wait_dialog.dismiss();
                        }
                    }
                }));
    }


    /**
     * Returns a new list of new ResearchContributersRoles wrappers around the same contributor and
     * role objects, so the dialog can add to or remove from its list without changing
     * researchContributersRoles.
     */
    private ArrayList<ResearchContributersRoles> getContributers(List<ResearchContributersRoles> researchContributers) {
        ArrayList<ResearchContributersRoles> authers_contributers_roles = new ArrayList<>();
        for(int i=0 ; i< researchContributers.size() ;i++){
            authers_contributers_roles.add(new ResearchContributersRoles(researchContributers.get(i).getContributer() ,researchContributers.get(i).getRole() )) ;
        }
        return authers_contributers_roles ;
    }

    /**
     * Judges the date by the text shown, so a restored pub_date counts once init_fragment has
     * written it back. An empty text gets the empty-field error and the error background.
     */
    private boolean check_date_tv_state() {
        boolean status ;
        if (tv_publication_date.getText().toString().trim().equals("")) {
            tv_publication_date.setError(parent.getResources().getString(R.string.empty_field), null);
            ShamraUtils.setBackgroundRes(parent, tv_publication_date, R.drawable.error_edit_bg);
            status = false ;
        } else {
            tv_publication_date.setError(null, null);
            ShamraUtils.setBackgroundRes(parent, tv_publication_date, R.drawable.edit_bg);
            status = true ;

        }

        return  status ;
    }

    /**
     * Judges the publisher by the text shown, which is set both by picking a listed publisher and
     * by adding a typed one.
     */
    private boolean check_publisher_tv_state(){
        boolean status ;
        if (tv_research_other_publisher.getText().toString().trim().equals("")) {
            tv_research_other_publisher.setError(parent.getResources().getString(R.string.empty_field), null);
            ShamraUtils.setBackgroundRes(parent, tv_research_other_publisher, R.drawable.error_edit_bg);
            status = false ;
        } else {
            tv_research_other_publisher.setError(null, null);
            ShamraUtils.setBackgroundRes(parent, tv_research_other_publisher, R.drawable.edit_bg);
            status = true ;

        }
        return status ;
    }

    /**
     * Runs after each field is added or removed; check_info makes the same test on field_names.
     */
    private boolean check_field_tv_state(){
        boolean status ;
        if(field_ids == null || field_ids.size() == 0) {
            tv_fields.setError(parent.getResources().getString(R.string.empty_field), null);
            ShamraUtils.setBackgroundRes(parent, layout_field_main, R.drawable.error_edit_bg);
            status = false ;
        }else{
            tv_fields.setError(null, null);
            ShamraUtils.setBackgroundRes(parent, layout_field_main, R.drawable.edit_bg);
            status = true ;
        }
        return status ;

    }
    /**
     * Only gaining focus opens a dialog; losing focus does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            switch (v.getId()) {
                case R.id.research_publisher_tv:
                    build_publisher_dialog();
                    break;
                case R.id.add_research_tags_tv:
                    tag_dialog = new TagDialog(parent, listener, tags);
                    tag_dialog.show();
                    break;
                case R.id.add_research_field_tv:
                    // the first focus comes from the layout itself, not from the user
                    if(first_enter){
                        first_enter = false ;
                        break ;
                    }
                    show_field_dialog() ;
                    break ;
                case R.id.add_author_tv:
                    author_dialog = new AuthorDialog(parent,author_listener, getContributers(researchContributersRoles));
                    author_dialog.show() ;
                    break;
                case R.id.add_ref_tv:
                    ref_dialog = new RefDialog(parent, ref_listener, refs);
                    ref_dialog.show();
                    break;
                case R.id.research_publish_date_tv:
                    create_date_dialog(true);
                    break;

            }
        }
    }

    /**
     * Receives new authors from AuthorDialog and draws each one's row through
     * ShamraUtils.addRemovableItem, keyed by the author's new index.
     */
    private class NewAuthorListener implements CancelListener, AuthorListener {

        @Override
        public void add_author(ResearchContributersRoles new_contributer_role) {

            // The entry is appended before drawing, so its index is size - 1.
            researchContributersRoles.add(new_contributer_role);

            ImageView more_btn = ShamraUtils.addRemovableItem(parent, layout_authors, researchContributersRoles.size() - 1, new_contributer_role.getContributer().getFullName(), author_onRemoveListener, author_onAddListener);
            authors_more_btns.add(more_btn);
            tv_authors.setVisibility(View.GONE);
            layout_authors.setVisibility(View.VISIBLE);
            for (int i = 0; i < authors_more_btns.size(); i++) {
                if (i == authors_more_btns.size() - 1) {
                    authors_more_btns.get(i).setVisibility(View.VISIBLE);
                } else {
                    authors_more_btns.get(i).setVisibility(View.GONE);
                }
            }

            ShamraUtils.setAdjustResize(AddResearchFragment.this.parent);
            Log.e("authors SIZE", researchContributersRoles.size() + "");
            Log.e("authors BTNS SIZE", more_btns.size() + "");

        }

        @Override
        public void cancel() {
            if(disposable != null){
                disposable.clear();
            }
        }
    }
}
