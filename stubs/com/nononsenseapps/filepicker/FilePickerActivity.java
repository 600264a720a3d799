// Stand-in for the NoNonsense file picker (com.nononsenseapps.filepicker.FilePickerActivity), which
// cannot be had here. A small folder browser on the extras the app passes: it opens at
// "nononsense.intent.START_PATH" (or its nearest existing parent), lists the folders there, and in
// any mode but folders-only ("nononsense.intent.MODE" 1) the files too. Tapping a folder opens it;
// OK picks the open folder, tapping a file picks the file. The pick comes back as the library gives
// it: RESULT_OK with the file Uri of the path as the result's data.
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePickerActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    private static final String EXTRA_MODE = "nononsense.intent.MODE";
    private static final int MODE_DIR = 1;
    private static final String PARENT = "..";

    private File dir;
    private boolean dirsOnly;
    private final List<File> entries = new ArrayList<File>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only MODE 1 changes anything: every other mode value lists both files and folders.
        // Extras such as the library's allow-multiple and allow-create-dir flags are not read.
        dirsOnly = getIntent().getIntExtra(EXTRA_MODE, 0) == MODE_DIR;
        String start = savedInstanceState != null ? savedInstanceState.getString(EXTRA_START_PATH)
                : getIntent().getStringExtra(EXTRA_START_PATH);
        File file = start != null ? new File(start) : Environment.getExternalStorageDirectory();
        while (file != null && !file.isDirectory()) {
            file = file.getParentFile();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        pathView.setPadding(16, 16, 16, 16);
        root.addView(pathView);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(this);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(this);
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);

        show(file != null ? file : new File("/"));
    }

    private void show(File folder) {
        dir = folder;
        pathView.setText(folder.getAbsolutePath());
        entries.clear();
        adapter.clear();
        if (folder.getParentFile() != null) {
            entries.add(folder.getParentFile());
            adapter.add(PARENT);
        }
        File[] files = folder.listFiles();
        if (files != null) {
            // Sorted by full path, so folders and files interleave and case counts. The library
            // lists folders first and ignores case.
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory() || !dirsOnly) {
                    entries.add(f);
                    adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = entries.get(position);
        if (file.isDirectory()) {
            show(file);
        } else {
            pick(file);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == android.R.id.button1) {
            // OK returns the open folder in any mode; the library, outside folder mode, asks for a
            // file to be selected first.
            pick(dir);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void pick(File file) {
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_START_PATH, dir.getAbsolutePath());
    }
}
