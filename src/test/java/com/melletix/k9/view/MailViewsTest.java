package com.melletix.k9.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.melletix.k9.K9;
import com.melletix.k9.helper.AtworkHelper;
import com.melletix.k9.helper.SizeFormatter;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.runner.AppTestBase;
import com.selnotro.eim.android.k9master.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class MailViewsTest extends AppTestBase {

    @Test
    public void folderSearchBoxFiltersAndClears() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FolderSearchView search = new FolderSearchView(activity, null);
        List<String> seen = new ArrayList<>();
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                seen.add(s.toString());
            }
        });
        EditText text = search.findViewById(R.id.search_view_et);
        assertEquals("搜索文件夹", text.getHint().toString());
        text.setText("Proj");
        search.findViewById(R.id.clear_iv).performClick();
        assertEquals(List.of("Proj", ""), seen);
    }

    @Test
    public void sizeText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("1.4MB", SizeFormatter.formatSize(activity, 1500000));
        assertEquals("2.0KB", SizeFormatter.formatSize(activity, 2048));
        assertEquals("1024B", SizeFormatter.formatSize(activity, 1024));
    }

    @Test
    public void mailScreensLockAfterTheHomeButtonWhenALockIsSet() throws Exception {
        runner.login("alice", "alice123");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonShareInfo.setKeyHomeBtnStatusForGesture(activity, true);
        AtworkHelper.handleGestureLock(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        PersonalShareInfo.getInstance().setLockCodeSetting(activity, true);
        CommonShareInfo.setKeyHomeBtnStatusForGesture(activity, true);
        AtworkHelper.handleGestureLock(activity);
        Intent lock = shadowOf(activity).getNextStartedActivity();
        assertEquals(K9.sLockActivity, lock.getComponent().getClassName());
    }
}
