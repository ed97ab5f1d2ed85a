package com.selnotro.atwork.modules.qrcode.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.selnotro.atwork.R;
import com.selnotro.atwork.support.AtworkBaseActivity;

/**
 * The QR code scanner, in its plainest form: there is no camera here, so the code's text is typed in the
 * field. Opened with "DATA_FROM_CORDOVA", it gives the text back in the "result" extra.
 */
public class QrcodeScanActivity extends AtworkBaseActivity {

    public static final String DATA_FROM_CORDOVA = "DATA_FROM_CORDOVA";

    public static Intent getIntent(Context context) {
        return new Intent(context, QrcodeScanActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan);
        EditText etResult = findViewById(R.id.et_qrcode_result);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        findViewById(R.id.bt_qrcode_done).setOnClickListener(v -> {
            if (getIntent().getBooleanExtra(DATA_FROM_CORDOVA, false)) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("result", etResult.getText().toString()));
            }
            finish();
        });
    }
}
