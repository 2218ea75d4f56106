/*
 * Wraps a plain Dialog around a full-screen ListView so the user can walk the external storage
 * tree and pick a document file. browse fills the list for a directory and records it in
 * currentDir. A tap goes through resolveFile, which turns the row text back into a File relative
 * to currentDir, then either browses into that directory or reports the file to the listener and
 * closes. The listener is set with the chaining setListener and the dialog is shown with
 * showDialog; the starting directory is already listed when the constructor returns.
 */
package com.quavonia.shamra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public class FileBrowserDialog {

    private File currentDir;
    private Dialog dialog;
    private ListView listView;
    /**
     * Suffixes that a readable file name must end with to be listed; the filter tests exactly the
     * first three entries.
     */
    private String[] extensions = {"doc", "docx", "pdf"};
    private final Activity activity;
    private FileSelectedListener listener;

    public FileBrowserDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        listView = new ListView(activity);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // Row text is either ".." or a plain name from the current directory, exactly as
                // browse wrote it.
                String fileChosen = (String) listView.getItemAtPosition(which);
                File chosenFile = resolveFile(fileChosen);
                if (chosenFile.isDirectory()) {
                    browse(chosenFile);
                } else {
                    // Without a listener, tapping a file still closes the dialog, but the choice
                    // is not reported.
                    if (listener != null) {
                        listener.fileSelected(chosenFile);
                    }
                    dialog.dismiss();
                }
            }

        });

        dialog.setContentView(listView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Starts at the external storage root, so the list is already filled when showDialog is
        // called.
        browse(Environment.getExternalStorageDirectory());
    }

    /**
     * ".." maps to the parent of currentDir, and any other name is resolved as a child of it, e.g.
     * "report.pdf" under /sdcard becomes /sdcard/report.pdf.
     */
    private File resolveFile(String fileChosen) {
        if (fileChosen.equals("..")) {
            return currentDir.getParentFile();
        } else {
            return new File(currentDir, fileChosen);
        }
    }

    private void browse(final File dir) {
        // currentDir is updated even when dir does not exist; in that case the list keeps its
        // previous adapter and title.
        currentDir = dir;
        if (dir.exists()) {
            // Only readable directories are listed, so the user never steps into one whose
            // contents cannot be read.
            File[] dirs = dir.listFiles(new FileFilter() {
                public boolean accept(File file) {
                    return (file.isDirectory() && file.canRead());
                }
            });
            File[] files = dir.listFiles(new FileFilter() {
                public boolean accept(File file) {
                    // Matching lowercases the name first, so "Thesis.PDF" is listed.
                    if (file.isDirectory() || !file.canRead()) {
                        return false;
                    } else if (extensions == null) {
                        return true;
                    } else if (file.getName().toLowerCase().endsWith(extensions[0]) || file.getName().toLowerCase().endsWith(extensions[1])
                            || file.getName().toLowerCase().endsWith(extensions[2]) ) {
                        return true;
                    }
                    return false;
                }
            });

            // listFiles returns null when the directory cannot be read, so both arrays fall back
            // to empty to keep the length arithmetic below valid.
            if (dirs == null) {
                dirs = new File[0];
            }
            if (files == null) {
                files = new File[0];
            }
            String[] options;
            int c = 0;
            // The filesystem root has no parent and gets no ".." row; anywhere else the array has
            // one extra slot, e.g. 2 folders and 3 files give 6 rows with ".." at index 0.
            if (dir.getParentFile() == null) {
                options = new String[dirs.length + files.length];
            } else {
                // leading entry that navigates to the parent directory
                options = new String[dirs.length + files.length + 1];
                options[c++] = "..";
            }
            // Folders are sorted and placed before files, each group in File's natural path order.
            Arrays.sort(dirs);
            Arrays.sort(files);
            for (File dirFile : dirs) {
                options[c++] = dirFile.getName();
            }
            for (File file : files) {
                options[c++] = file.getName();
            }
            dialog.setTitle(currentDir.getPath());
            listView.setAdapter(new ArrayAdapter(activity,
                    android.R.layout.simple_list_item_1, options) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    ((TextView) view).setSingleLine(true);
                    return view;
                }
            });
        }
    }

    public FileBrowserDialog setListener(FileSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void showDialog() {
        dialog.show();
    }

    public interface FileSelectedListener {

        void fileSelected(File file);
    }
}
