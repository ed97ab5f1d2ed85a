package com.selnotro.atwork.modules.image.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.support.AtworkBaseActivity;

import java.util.List;

/**
 * Shows the picture just taken (the first of image_select_list); OK hands its path back (data_img_path).
 */
public class MediaPreviewActivity extends AtworkBaseActivity {

    public enum FromAction {
        CAMERA, ALBUM
    }

    public static Intent getImagePreviewIntent(Context context, FromAction fromAction) {
        Intent intent = new Intent(context, MediaPreviewActivity.class);
        intent.putExtra("DATA_FROM_ACTION", fromAction);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        List<MediaItem> items = (List<MediaItem>) getIntent().getSerializableExtra("image_select_list");
        String path = null == items || items.isEmpty() ? null : items.get(0).filePath;
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        TextView ok = findViewById(R.id.title_bar_common_right_text);
        ok.setVisibility(TextView.VISIBLE);
        ok.setText(R.string.button_send);
        ok.setOnClickListener(v -> {
            setResult(Activity.RESULT_OK, new Intent().putExtra("data_img_path", path));
            finish();
        });
        if (null != path) {
            ((ImageView) findViewById(R.id.iv_image_show)).setImageBitmap(ImageShowHelper.getRotateImageBitmap(path, false));
        }
    }
}
