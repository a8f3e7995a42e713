/*
 * Gathers image files from the public Pictures and DCIM folders, newest first, into a grid and
 * returns the chosen paths. onCreate reads the limit and the mode, fills images by walking the
 * folders, sorts them, and then wires up the grid. In single mode a tap ends the screen at once.
 * In multiple mode taps toggle paths in selected, and the done button returns that list. The
 * adapter reads images and selected directly, so every change to selected is followed by
 * notifyDataSetChanged and showCount.
 */
package com.elritix.taiwanlodge.hoster.ui.addlodge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Picks image files from the device's Pictures and DCIM folders. Extras: "max_select_count" (int,
 * default 9), "select_count_mode" (0 single: a tap returns the image; 1 multiple, the default),
 * "show_camera" (no camera is offered here). The result (RESULT_OK) carries the chosen paths in
 * "select_result" (ArrayList<String>).
 */
public class SelectImageActivity extends BaseZActivity {

    public static final String EXTRA_RESULT = "select_result";

    /**
     * Filled once in onCreate; grid positions index straight into it.
     */
    private final List<File> images = new ArrayList<>();
    /**
     * Absolute paths in the order they were tapped; the done button returns this same list.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private boolean single;
    private Button btnDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_image_activity);
        // A limit below 1, such as 0 or -3, is raised to 1, so at least one image can always be
        // chosen.
        maxCount = Math.max(1, getIntent().getIntExtra("max_select_count", 9));
        // Only 0 means single; any other value, or no extra, means multiple.
        single = getIntent().getIntExtra("select_count_mode", 1) == 0;
        btnDone = (Button) findViewById(R.id.btn_select_done);
        btnDone.setVisibility(single ? View.GONE : View.VISIBLE);
        btnDone.setOnClickListener(v -> finishWith(selected));
        findViewById(R.id.tv_select_back).setOnClickListener(v -> finish());

        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        // Putting b before a reverses the usual order, so the most recently modified file comes
        // first.
        Collections.sort(images, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        findViewById(R.id.tv_select_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);

        GridView grid = (GridView) findViewById(R.id.grid_select_image);
        ImageAdapter adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        // position indexes images, the same list the adapter draws from.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = images.get(position).getAbsolutePath();
            if (single) {
                ArrayList<String> one = new ArrayList<>();
                one.add(path);
                finishWith(one);
                return;
            }
            // remove returns true when the path was already chosen, so a second tap deselects it,
            // and only a new path is checked against the limit. For example, with maxCount 2 and
            // two images chosen, tapping a third shows the toast and changes nothing.
            if (!selected.remove(path)) {
                if (selected.size() >= maxCount) {
                    Toast.makeText(this, getString(R.string.select_image_max, maxCount), Toast.LENGTH_SHORT).show();
                    return;
                }
                selected.add(path);
            }
            adapter.notifyDataSetChanged();
            showCount();
        });
        showCount();
    }

    private void collect(File dir) {
        // listFiles gives null for a missing or unreadable folder, and either case adds nothing.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                // Subfolders are walked recursively, so images in nested folders are included.
                collect(f);
            } else {
                // The name is lowered before the extension test, so "IMG.JPG" matches ".jpg".
                String name = f.getName().toLowerCase(Locale.US);
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".gif") || name.endsWith(".webp")) {
                    images.add(f);
                }
            }
        }
    }

    private void showCount() {
        btnDone.setText(getString(R.string.select_image_done, selected.size(), maxCount));
        // Done stays disabled until something is chosen, so the button never returns an empty
        // list; the back button ends the screen without setting a result.
        btnDone.setEnabled(!selected.isEmpty());
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    public String pageName() {
        return "SelectImage";
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_image_item, parent, false);
            }
            File file = images.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_select_image);
            // Glide loads the file for this position into the reused image view.
            Glide.with(SelectImageActivity.this).load(file).centerCrop().into(image);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_select_image);
            check.setVisibility(single ? View.GONE : View.VISIBLE);
            // The check mark is set from selected on every bind, so a reused cell never keeps
            // another image's mark.
            check.setChecked(selected.contains(file.getAbsolutePath()));
            return convertView;
        }
    }
}
