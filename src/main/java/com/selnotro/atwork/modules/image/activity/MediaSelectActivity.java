package com.selnotro.atwork.modules.image.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.cordova.plugin.model.ChooseImagesRequest;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.AtworkToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The album: picks pictures of the device (its pictures and camera folders), as many as the request
 * allows; OK hands them back (GET_IMAGE_LIST_FLAG, DATA_SELECT_FULL_MODE, RESULT_OK).
 */
public class MediaSelectActivity extends AtworkBaseActivity {

    private final List<File> mImages = new ArrayList<>();
    private final ArrayList<MediaItem> mSelected = new ArrayList<>();
    private int mMax = -1;

    public static Intent getIntent(Context context) {
        return new Intent(context, MediaSelectActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_pick);
        ChooseImagesRequest request = (ChooseImagesRequest) getIntent().getParcelableExtra("data_choose_image_request");
        if (null != request) {
            mMax = request.getMaxSelectCount();
        }
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(R.string.select_image_title);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        TextView ok = findViewById(R.id.title_bar_common_right_text);
        ok.setVisibility(TextView.VISIBLE);
        ok.setText(R.string.button_send);
        ok.setOnClickListener(v -> {
            setResult(Activity.RESULT_OK, new Intent().putExtra("GET_IMAGE_LIST_FLAG", mSelected).putExtra("DATA_SELECT_FULL_MODE", false));
            finish();
        });
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        List<String> rows = new ArrayList<>();
        for (File image : mImages) {
            rows.add(image.getName());
        }
        ListView listView = findViewById(R.id.lv_file_pick);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String path = mImages.get(position).getAbsolutePath();
            for (MediaItem item : mSelected) {
                if (item.filePath.equals(path)) {
                    mSelected.remove(item);
                    return;
                }
            }
            if (-1 != mMax && mSelected.size() >= mMax) {
                listView.setItemChecked(position, false);
                AtworkToast.showToast(getString(R.string.select_file_max, mMax));
                return;
            }
            ImageItem item = new ImageItem();
            item.filePath = path;
            mSelected.add(item);
        });
        findViewById(R.id.tv_file_pick_empty).setVisibility(mImages.isEmpty() ? TextView.VISIBLE : TextView.GONE);
    }

    private void collect(File dir) {
        File[] files = null == dir ? null : dir.listFiles();
        if (null == files) {
            return;
        }
        for (File file : files) {
            FileData.FileType type = FileData.getFileType(file.getName());
            if (file.isDirectory() && !file.isHidden()) {
                collect(file);
            } else if (file.isFile() && (FileData.FileType.File_Image == type || FileData.FileType.File_Gif == type)) {
                mImages.add(file);
            }
        }
    }
}
