package com.selnotro.atwork.modules.file.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.AtworkToast;
import com.selnotro.atwork.utils.ChatMessageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks files of the device (its downloads and the app's files), as many as the request allows; OK hands
 * them back (GET_FILE_LIST_FLAG, RESULT_OK).
 */
public class FileSelectActivity extends AtworkBaseActivity {

    public enum SelectMode {
        SEND, GET
    }

    private final List<FileData> mFiles = new ArrayList<>();
    private final ArrayList<FileData> mSelected = new ArrayList<>();
    private int mMax = -1;
    private ArrayAdapter<String> mAdapter;

    public static Intent getIntent(Context context, SelectMode selectMode, boolean fromDropbox) {
        Intent intent = new Intent(context, FileSelectActivity.class);
        intent.putExtra("DATA_SELECT_MODE", selectMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_pick);
        ChooseFilesRequest request = getIntent().getParcelableExtra("data_choose_files_request");
        if (null != request) {
            mMax = request.getMaxSelectCount();
        }
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(R.string.select_file_title);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        TextView ok = findViewById(R.id.title_bar_common_right_text);
        ok.setVisibility(TextView.VISIBLE);
        ok.setText(R.string.button_send);
        ok.setOnClickListener(v -> {
            setResult(Activity.RESULT_OK, new Intent().putExtra("GET_FILE_LIST_FLAG", mSelected));
            finish();
        });
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        collect(new File(AtWorkDirUtils.getInstance().getFiles(this)));
        List<String> rows = new ArrayList<>();
        for (FileData file : mFiles) {
            rows.add(file.title + "  " + ChatMessageHelper.getMBOrKBString(file.size));
        }
        ListView listView = findViewById(R.id.lv_file_pick);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            FileData file = mFiles.get(position);
            if (mSelected.contains(file)) {
                mSelected.remove(file);
            } else if (-1 != mMax && mSelected.size() >= mMax) {
                listView.setItemChecked(position, false);
                AtworkToast.showToast(getString(R.string.select_file_max, mMax));
            } else {
                mSelected.add(file);
            }
        });
        findViewById(R.id.tv_file_pick_empty).setVisibility(mFiles.isEmpty() ? TextView.VISIBLE : TextView.GONE);
    }

    private void collect(File dir) {
        File[] files = null == dir ? null : dir.listFiles();
        if (null == files) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && 0 < file.length()) {
                FileData data = new FileData();
                data.title = file.getName();
                data.size = file.length();
                data.filePath = file.getAbsolutePath();
                mFiles.add(data);
            }
        }
    }
}
