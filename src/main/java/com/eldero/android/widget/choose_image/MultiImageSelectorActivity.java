/*
 * Lets the user pick up to a set number of images from the media store in a grid and returns the
 * chosen paths. onCreate reads the limit, loads the image paths into images and then binds the
 * grid. Each tap toggles an entry in resultList and redraws both the grid and the commit button.
 * Commit returns resultList with RESULT_OK; back returns RESULT_CANCELED.
 */
package com.eldero.android.widget.choose_image;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldero.android.jssdklib.R;

import java.io.File;
import java.util.ArrayList;

/**
 * description: 相册多选图片
 * 传入max_select_count（最多可选张数，默认9），完成时以select_result（图片路径列表）返回RESULT_OK
 */
public class MultiImageSelectorActivity extends AppCompatActivity {
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_RESULT = "select_result";

    /**
     * Paths shown in the grid, in query order; grid positions index straight into this list.
     */
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Selected paths in tap order; a path is added only when absent, so it never appears twice.
     */
    private final ArrayList<String> resultList = new ArrayList<>();
    private int maxCount;
    private Button commitBtn;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jssdk_mis_activity);
        maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);

        findViewById(R.id.mis_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        commitBtn = (Button) findViewById(R.id.mis_commit);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_RESULT, resultList);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // This must fill images before the adapter is set, since the adapter reads the list
        // directly; it runs synchronously on the main thread.
        loadImages();
        GridView grid = (GridView) findViewById(R.id.mis_grid);
        grid.setEmptyView(findViewById(R.id.mis_empty));
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(images.get(position));
            }
        });
        // Sets the initial state: the button disabled, with a count of 0.
        updateCommit();
    }

    /**
     * description: 读取媒体库中的图片，新的在前；已不存在的文件不列出
     */
    private void loadImages() {
        // The selection args fill the two placeholders, so only JPEG and PNG rows match.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Null paths are skipped too, so every grid entry points to a file that existed at
                // load time.
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * A tap on a selected image deselects it. With maxCount 3 and three already chosen, a tap on a
     * fourth only shows the limit toast and changes nothing.
     */
    private void select(String path) {
        if (resultList.contains(path)) {
            resultList.remove(path);
        } else if (resultList.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.mis_msg_amount_limit, maxCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            resultList.add(path);
        }
        adapter.notifyDataSetChanged();
        updateCommit();
    }

    private void updateCommit() {
        commitBtn.setEnabled(!resultList.isEmpty());
        // The label is formatted from the selected count and the limit, for example 2 and 9.
        commitBtn.setText(getString(R.string.mis_action_button_string, resultList.size(), maxCount));
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public String getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the image and the check mark are set again on each call, not
            // only when a row is inflated.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.jssdk_mis_list_item_image, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.mis_image);
            ImageView check = (ImageView) convertView.findViewById(R.id.mis_checkmark);
            String path = getItem(position);
            Glide.with(MultiImageSelectorActivity.this).load(new File(path)).centerCrop().into(image);
            // The mark comes from resultList on each bind, which is why select refreshes the whole
            // adapter.
            check.setImageResource(resultList.contains(path) ? R.drawable.mis_btn_selected : R.drawable.mis_btn_unselected);
            return convertView;
        }
    }
}
