/*
 * Drives the app under Robolectric through its research and scholarship screens. Each list is
 * opened from the drawer by item id, and the test then waits on the shown fragment's RecyclerView
 * until its adapter holds the expected items. Helpers force layout so rows exist, click dialog
 * list entries by their visible text, and walk the file browser dialog. Tests then compare titles,
 * dialogs, started intents, download requests and what the server stored. Permission prompts are
 * answered by granting on the shadow application and calling onRequestPermissionsResult directly
 * with the request code the app asked with.
 */
package com.quavonia.shamra;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavonia.shamra.adapters.BaseListAdapter;
import com.quavonia.shamra.data.AcademiaItem;
import com.quavonia.shamra.data.DrawerItem;
import com.quavonia.shamra.data.ScholarshipItem;
import com.quavonia.shamra.fragments.AddResearchFragment;
import com.quavonia.shamra.fragments.DrawerFragment;
import com.quavonia.shamra.fragments.PagedAcademiaFragment;
import com.quavonia.shamra.fragments.PagedCommentsFragment;
import com.quavonia.shamra.fragments.PagedScholarshipsFragment;
import com.quavonia.shamra.fragments.ResearchFragment;
import com.quavonia.shamra.tools.ShamraFirebaseReceiver;

import com.google.firebase.messaging.RemoteMessage;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Research (academia) and scholarships, from the drawer against the stand-in server.
 * Seed research, newest publication first: 3 Card payments (2023, article), 2 Solar pumps (2022,
 * article), 1 Blood pressure and 5 Bridge inspection (2021), 4 Wheat yield (2020).
 */
public class ResearchJobsTest extends AppTest {

    /**
     * Written into both the Arabic and English abstract fields in addResearchWithItsFile.
     */
    private static final String ABSTRACT = "A study of how small towns pay for their water, with survey results from two hundred homes and ten councils.";

    /**
     * Flattens the top-level entries plus one level of children, because some ids sit under a
     * parent entry; deeper children are not searched. The first matching id is selected through
     * the activity's own callback with a null view and position 0, then idle() lets the fragment
     * change run. An unknown id fails at once instead of timing out.
     */
    private void openDrawerItem(int id) {
        DrawerFragment drawer = (DrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_main_drawer_fragment);
        List<DrawerItem> all = new ArrayList<>();
        for (DrawerItem item : drawer.getData()) {
            all.add(item);
            if (item.getChildren() != null) all.addAll(item.getChildren());
        }
        for (DrawerItem item : all) {
            if (item.getId() == id) {
                main.onDrawerItemSelected(null, item, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + id);
    }

    /**
     * Null while the shown fragment has no view yet, which is why every wait predicate checks it
     * before touching the adapter.
     */
    private RecyclerView list() {
        View v = shown().getView();
        return v == null ? null : (RecyclerView) v.findViewById(R.id.recycler);
    }

    /**
     * Casts to BaseListAdapter, so callers must already know the adapter is set.
     */
    private List<?> items() {
        return ((BaseListAdapter<?>) list().getAdapter()).getItems();
    }

    /** Waits for the shown list to hold the given research titles, in order. */
    private void waitForTitles(String... titles) {
        final List<String> want = Arrays.asList(titles);
        try {
            // The predicate guards both null list and null adapter before comparing; the
            // comparison is order-sensitive over the whole list, so extra rows fail it.
            waitUntil("titles " + want, () -> list() != null && list().getAdapter() != null && want.equals(titles()));
        } catch (AssertionError e) {
            // On timeout the original error is replaced by one showing the fragment itself when no
            // list exists, otherwise the titles actually shown.
            throw new AssertionError("wanted " + want + ", shown " + (list() == null ? shown() : titles()));
        }
    }

    /** The seed research, newest first (a research added by another test of this class comes after them). */
    private void waitForAllResearch() {
        List<String> seed = Arrays.asList("Card payments in small shops", "Solar pumps for small farms", "Blood pressure in adults over sixty",
                "Bridge inspection with drones", "Wheat yield and irrigation timing");
        // Only the first five titles are compared, since a research added by another test may be
        // appended; the size check keeps subList from throwing on a shorter list.
        waitUntil("the seed research", () -> list() != null && list().getAdapter() != null && titles().size() >= 5
                && seed.equals(titles().subList(0, 5)));
    }

    /**
     * Valid only on research lists, since every item is cast to AcademiaItem; the English title is
     * read.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Object o : items())
            titles.add(((AcademiaItem) o).get_source().getTitle_en());
        return titles;
    }

    private View row(int position) {
        RecyclerView rv = list();
        // A RecyclerView creates no view holders until it is measured and laid out; the 1080 by
        // 20000 area is tall enough to bind every row, otherwise findViewHolderForAdapterPosition
        // returns null and itemView throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title() {
        TextView tv = view(R.id.academia_title_tv);
        // Null when the heading is hidden, so a caller calling contains on it fails as soon as no
        // filter title is shown.
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
    }

    /** Opens the research in the given row and waits for its details tab. */
    private void openResearch(int position) {
        // The click alone must switch to ResearchFragment, but the details layout may only become
        // visible later, hence the wait after the type check.
        row(position).performClick();
        idle();
        assertTrue(shown() instanceof ResearchFragment);
        waitUntil("the details", () -> view(R.id.academia_details_info_layout) != null
                && view(R.id.academia_details_info_layout).getVisibility() == View.VISIBLE);
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void clickListItem(ListView list, String label) {
        // Rows are built from the adapter with getView rather than read from laid-out children, so
        // entries beyond the visible area are still found. Labels are matched after trim, because
        // textOf leaves trailing spaces. The first match wins, and it is clicked with the
        // adapter's own item id.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (textOf(v).trim().equals(label)) {
                list.performItemClick(v, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no list item " + label);
    }

    /**
     * Recursively joins every TextView's text with a space after each child; for a row holding "a"
     * and "b" the result is "a b ", which callers trim.
     */
    private static String textOf(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                b.append(textOf(((ViewGroup) v).getChildAt(i))).append(' ');
        return b.toString();
    }

    /**
     * Depth-first search in child order that checks the root itself first and returns the first
     * view of the given type, or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Reads the whole body in 4 KB chunks until read returns zero or -1; for an HTTP error status
     * getInputStream throws, so the test fails rather than comparing an error page.
     */
    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }

    // ------------------------------------------------------------------------ browse research

    @Test
    public void browseResearchByTypeTagPublisherFieldAndContributer() {
        startAppTwice();
        // Drawer id 3 opens the research list.
        openDrawerItem(3);
        assertTrue(shown() instanceof PagedAcademiaFragment);
        // no default type saved: "all researches"
        waitForAllResearch();

        Spinner types = view(R.id.toolbar_spinner);
        // Spinner position 2 is expected to leave only the two seed articles.
        types.setSelection(2);   // Journal article
        idle();
        waitForTitles("Card payments in small shops", "Solar pumps for small farms");

        // a tag on a card
        TextView tag = row(1).findViewById(R.id.academia_card_tags_layout).findViewById(R.id.academia_tag_tv);
        assertEquals("solar", tag.getText().toString());
        tag.performClick();
        idle();
        // Tapping the tag replaces the list with research carrying that tag, and the heading
        // quotes the tag.
        waitForTitles("Solar pumps for small farms");
        assertTrue(title().contains("\"solar\""));

        // the research's publisher, field and a contributer
        openResearch(0);
        ((TextView) view(R.id.academia_details_publisher_tv)).performClick();
        idle();
        waitForTitles("Solar pumps for small farms", "Bridge inspection with drones");
        assertTrue(title().contains("\"Coastal Institute of Science\""));

        // Row 1 of the publisher list is the bridge inspection research, whose field link is
        // tapped next.
        openResearch(1);
        ((TextView) view(R.id.academia_details_field_tv)).performClick();
        idle();
        waitForTitles("Solar pumps for small farms", "Bridge inspection with drones");
        assertTrue(title().contains("\"Engineering\""));

        // Row 1 of the field list is again the bridge inspection research; its first contributer
        // opens a dialog whose related entry lists that person's research.
        openResearch(1);
        LinearLayout contributers = view(R.id.academia_details_contributers_layout);
        assertEquals(2, contributers.getChildCount());
        contributers.getChildAt(0).findViewById(R.id.academia_contributer_tv).performClick();
        clickListItem((ListView) latestDialog().findViewById(R.id.contributer_dialog_list_view), context().getString(R.string.contributer_related));
        waitForTitles("Blood pressure in adults over sixty", "Bridge inspection with drones");
        assertTrue(title().contains("\"Nadia Farah\""));
    }

    // ------------------------------------------------------------------------ open research

    @Test
    public void openResearchDownloadItsFileAndMailAnAuthor() throws Exception {
        startAppTwice();
        // The download request carries an auth header, so a logged-in user is needed.
        logIn("sami", "sami-pass-1");
        openDrawerItem(3);
        waitForAllResearch();
        // Row 2 in the seed order is the blood pressure research.
        openResearch(2);
        // The title view is expected to hold the same title on two lines.
        assertEquals("Blood pressure in adults over sixty\nBlood pressure in adults over sixty", ((TextView) view(R.id.academia_details_title)).getText().toString());
        assertEquals("Nadia Farah", ((TextView) view(R.id.academia_details_uploader_tv)).getText().toString());
        assertEquals(2, ((LinearLayout) view(R.id.academia_details_references_layout)).getChildCount());

        // the comments tab is the pager's first page
        android.support.v4.view.ViewPager pager = view(R.id.research_pager);
        pager.setCurrentItem(0);
        idle();
        // ORs over all child fragments, so it is true only if some comments fragment is both
        // present and visible.
        boolean comments = false;
        for (android.support.v4.app.Fragment f : shown().getChildFragmentManager().getFragments())
            comments |= f instanceof PagedCommentsFragment && f.isVisible();
        assertTrue(comments);

        // download: the first tap asks for the storage permission and starts nothing
        pager.setCurrentItem(1);
        idle();
        ((TextView) view(R.id.academia_details_download_btn)).performClick();
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(dm);
        // Before permission is granted nothing may be enqueued, only the permission request
        // recorded by the shadow activity.
        assertEquals(0, downloads.getRequestCount());
        assertEquals(6836, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not deliver the result itself, so the grant is set on the application
        // shadow and the handler is called by hand; exactly one request must then be queued.
        main.onRequestPermissionsResult(6836, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        String url = shadowOf(request).getUri().toString();
        assertEquals("http://library.example/api/research/file?name=research-1.pdf", url);
        assertEquals("X-WSSE", shadowOf(request).getRequestHeaders().get(0).first);
        // ISO-8859-1 maps each byte to one char, so the first four bytes of the served file can be
        // compared as text.
        assertTrue(new String(fetch(url), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        // e-mail the first author
        LinearLayout contributers = view(R.id.academia_details_contributers_layout);
        // Child 1 of the contributers layout is tapped, and its dialog's e-mail entry is chosen.
        contributers.getChildAt(1).findViewById(R.id.academia_contributer_tv).performClick();
        clickListItem((ListView) latestDialog().findViewById(R.id.contributer_dialog_list_view), context().getString(R.string.contributer_email));
        // The started activity is a chooser; the actual mail intent travels inside its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:nadia-farah@mail.example", mail.getDataString());
    }

    // ------------------------------------------------------------------------ my research

    @Test
    public void myAddedAndTaggedResearchFromDrawerAndMessages() {
        startAppTwice();
        logIn("lina", "lina-pass-2");
        // Drawer id 16 lists the research the logged-in user added, and id 17 the research naming
        // them.
        openDrawerItem(16);
        waitForTitles("Wheat yield and irrigation timing", "Solar pumps for small farms");
        // lina (Lina Saleh) is named as a contributer of one research
        openDrawerItem(17);
        waitForTitles("Card payments in small shops");

        // the message about it opens the same list
        Map<String, String> data = new HashMap<>();
        data.put("category", "tagged_academia");
        data.put("message", "You were tagged in a research");
        Robolectric.buildService(ShamraFirebaseReceiver.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app@fcm.example").setData(data).build());
        // Drawer id 21 is the messages list, which must show exactly the one message just
        // received.
        openDrawerItem(21);
        final RecyclerView rows = view(R.id.messages_recycler);
        waitUntil("the message", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.message_card_layout).performClick();
        idle();
        waitForTitles("Card payments in small shops");
    }

    // ------------------------------------------------------------------------ add research

    private void openAddResearch() {
        // Both titles are filled here, which is why the missing-fields test expects no error on
        // the Arabic title.
        startAppTwice();
        logIn("sami", "sami-pass-1");
        openDrawerItem(23);
        assertTrue(shown() instanceof AddResearchFragment);
        ((EditText) view(R.id.research_arabic_title_edit)).setText("Paying for water in small towns");
        ((EditText) view(R.id.research_english_title_edit)).setText("Paying for water in small towns");
    }

    /**
     * Works on the most recent dialog, so it must be called right after the click that opens the
     * dialog.
     */
    private static void typeAndConfirm(int edit, String text, int button) {
        Dialog d = latestDialog();
        ((EditText) d.findViewById(edit)).setText(text);
        d.findViewById(button).performClick();
        idle();
    }

    /** Picks the file in FileBrowserDialog: up ("..") from the external storage folder, then down to it. */
    private void pickFile(File file) {
        // Climbs with ".." from the external storage folder until the file's path starts with the
        // current folder plus "/", then clicks each remaining path segment. For a folder /a/b and
        // file /a/c/x.docx, one ".." gives /a, then "c" and "x.docx" are clicked; the added "/"
        // keeps /a/bc from matching /a/b.
        view(R.id.file_add_btn).performClick();
        ListView files = find(latestDialog().getWindow().getDecorView(), ListView.class);
        File dir = android.os.Environment.getExternalStorageDirectory();
        while (!file.getPath().startsWith(dir.getPath() + "/")) {
            clickListItem(files, "..");
            dir = dir.getParentFile();
        }
        for (String name : file.getPath().substring(dir.getPath().length() + 1).split("/"))
            clickListItem(files, name);
    }

    @Test
    public void addResearchWithItsFile() throws Exception {
        openAddResearch();
        ((EditText) view(R.id.research_arabic_abstract_edit)).setText(ABSTRACT);
        ((EditText) view(R.id.research_english_abstract_edit)).setText(ABSTRACT);
        ((Spinner) view(R.id.research_type_spinner)).setSelection(2);   // Report
        idle();

        // the field list waits for the storage permission
        view(R.id.add_research_field_tv).performClick();
        assertEquals(6525, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(6525, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        clickListItem(find(latestDialog().getWindow().getDecorView(), ListView.class), "Economics");

        view(R.id.research_publisher_tv).performClick();
        clickListItem(find(latestDialog().getWindow().getDecorView(), ListView.class), "Riverside Journal");

        view(R.id.research_publish_date_tv).performClick();
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        // DatePicker months are zero-based, so month 4 is May, stored later as 2019-05-20.
        date.updateDate(2019, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        view(R.id.add_research_tags_tv).performClick();
        typeAndConfirm(R.id.tag_dialog_edit, "water", R.id.tag_dialog_btn);
        view(R.id.add_author_tv).performClick();
        ((EditText) latestDialog().findViewById(R.id.author_name_edit)).setText("Sami Haddad");
        ((Spinner) latestDialog().findViewById(R.id.author_role_spinner)).setSelection(2);   // Supervisor
        typeAndConfirm(R.id.author_mail_edit, "sami@mail.example", R.id.author_add_btn);
        view(R.id.add_ref_tv).performClick();
        typeAndConfirm(R.id.ref_dialog_edit, "Water board report 2018", R.id.ref_dialog_btn);

        // A few known bytes are written so the uploaded file can be compared byte for byte after
        // download.
        byte[] doc = "PK water study".getBytes(StandardCharsets.ISO_8859_1);
        File file = new File(context().getExternalFilesDir(null), "water-study.docx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(doc);
        }
        pickFile(file);
        // Only the file name, not its path, is shown in the form.
        assertEquals("water-study.docx", ((EditText) view(R.id.research_file_edit)).getText().toString());
        ((android.widget.CheckBox) view(R.id.research_copyright_check)).setChecked(true);

        view(R.id.add_research_fab).performClick();
        // Waits on the server's stored research rather than on the UI, then idles so the success
        // toast is shown.
        waitUntil("the upload", () -> server.stored("research").contains("Paying for water"));
        idle();
        assertEquals(context().getString(R.string.add_research_success), ShadowToast.getTextOfLatestToast());
        com.google.gson.JsonObject added = null;
        // Stored research is a JSON array that may hold other entries, so the new one is found by
        // its English title.
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(server.stored("research")).getAsJsonArray())
            if ("Paying for water in small towns".equals(e.getAsJsonObject().get("title_en").getAsString())) added = e.getAsJsonObject();
        assertEquals("sami", added.get("_adder").getAsString());
        // Type spinner position 2 is expected to be stored as type id 3.
        assertEquals("3", added.get("_type_id").getAsString());
        assertEquals("Economics", added.get("field").getAsString());
        assertEquals("Riverside Journal", added.get("publisher").getAsString());
        assertEquals("water", added.get("tags").getAsString());
        assertEquals("Sami Haddad", added.get("contributers_ar").getAsString());
        // References are stored as a JSON array, even for a single entry.
        assertEquals("[\"Water board report 2018\"]", added.get("researchReferences").toString());
        assertEquals("2019-05-20", added.get("publication_date").getAsString());
        assertTrue(added.get("document").getAsString().endsWith(".docx"));
        // The stored document name keeps the extension, and fetching it returns exactly the bytes
        // written.
        assertArrayEquals(doc, fetch("http://library.example/api/research/file?name=" + added.get("document").getAsString()));

        // on its page, from my added research, the contributer's role reads as its name
        openDrawerItem(16);
        // The new research is expected at the top of the user's added list.
        waitUntil("my new research", () -> list() != null && list().getAdapter() != null && !items().isEmpty()
                && "Paying for water in small towns".equals(titles().get(0)));
        openResearch(0);
        ((LinearLayout) view(R.id.academia_details_contributers_layout)).getChildAt(0).findViewById(R.id.academia_contributer_tv).performClick();
        // The role was chosen by spinner position, and the dialog shows it by its name.
        assertEquals("Supervisor", ((TextView) latestDialog().findViewById(R.id.contributer_dialog_role)).getText().toString());
    }

    @Test
    public void aFileWhoseNameHasNoDotIsRefused() throws Exception {
        openAddResearch();
        File file = new File(context().getExternalFilesDir(null), "water-study-doc");
        // An empty file is enough, since only its name is checked.
        new FileOutputStream(file).close();
        pickFile(file);
        EditText chosen = view(R.id.research_file_edit);
        // The field stays empty and carries the unsupported-extension error.
        assertEquals("", chosen.getText().toString());
        assertEquals(context().getString(R.string.extention_not_supported), String.valueOf(chosen.getError()));
    }

    @Test
    public void formMissingWhatItsChecksRequireIsNotSent() {
        openAddResearch();
        // Snapshot of the stored research, to prove the submit sent nothing.
        String before = server.stored("research");
        view(R.id.add_research_fab).performClick();
        idle();
        assertEquals(before, server.stored("research"));
        assertNotNull(((TextView) view(R.id.add_research_field_tv)).getError());
        assertNotNull(((TextView) view(R.id.research_arabic_abstract_edit)).getError());
        assertNull(((TextView) view(R.id.research_arabic_title_edit)).getError());
        assertEquals(context().getString(R.string.research_copyright_condition), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------------ scholarships

    @Test
    public void searchScholarshipsAndOpenOne() {
        startAppTwice();
        // Drawer id 27 opens scholarships, which first loads four items.
        openDrawerItem(27);
        assertTrue(shown() instanceof PagedScholarshipsFragment);
        // the first search is the screen's title
        waitUntil("the scholarships", () -> list() != null && list().getAdapter() != null && items().size() == 4);
        ((EditText) view(R.id.scholarships_search_edit)).setText("medicine");
        view(R.id.scholarships_search_btn).performClick();
        // The search narrows the list to one item, whose object is kept to read its hits after the
        // tap.
        waitUntil("the search", () -> items().size() == 1);
        ScholarshipItem item = (ScholarshipItem) items().get(0);
        assertEquals("Summer school in medicine", item.get_source().getTitle());
        row(0).performClick();
        // opened through the link counter, and its hits go up on the card
        Intent web = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("http://links.example/redirect?url=http%3A%2F%2Fscholarships.example%2Foffer%2F2&index=scholarships&urlID=s2&type=scholarships",
                web.getStringExtra(FinestWebViewActivity.EXTRA_URL));
        // The hits count is read from the same item object, so it must have been updated in place.
        assertEquals("9", item.get_source().getHits());

        // a blank search is refused
        ((EditText) view(R.id.scholarships_search_edit)).setText(" ");
        view(R.id.scholarships_search_btn).performClick();
        idle();
        // A search of only a space leaves the one-item result unchanged.
        assertEquals(1, items().size());
    }
}
