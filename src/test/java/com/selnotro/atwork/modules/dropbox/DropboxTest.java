package com.selnotro.atwork.modules.dropbox;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melletix.k9.Account;
import com.melletix.k9.MailTestBase;
import com.melletix.k9.Preferences;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.atwork.modules.dropbox.activity.DropboxActivity;
import com.selnotro.atwork.modules.dropbox.component.EmailSwitchDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class DropboxTest extends MailTestBase {

    @Test
    public void ownDropboxListsItsFilesAndAnotherUsersIsRefused() throws Exception {
        runner.launch(DropboxActivity.class.getName(), DropboxActivity.getIntent(RuntimeEnvironment.getApplication(), Dropbox.SourceType.User, "u-alice", "atwork").getExtras());
        ListView list = (ListView) runner.find("dropbox_list");
        assertEquals(2, list.getCount());
        assertEquals("contract.pdf  文档  246 kB", list.getItemAtPosition(0));
        assertEquals("team.png  图片  51 kB", list.getItemAtPosition(1));

        runner.launch(DropboxActivity.class.getName(), DropboxActivity.getIntent(RuntimeEnvironment.getApplication(), Dropbox.SourceType.User, "u-bob", "atwork").getExtras());
        assertEquals("加载失败", ((TextView) runner.find("dropbox_status")).getText().toString());
    }

    @Test
    public void chooseAmongMailAccounts() throws Exception {
        List<K9Account> rows = new ArrayList<>();
        for (String address : new String[]{"alice@east.example", "alice@west.example"}) {
            Account account = account(address, "alice", "alice123", ews.url());
            K9Account row = new K9Account();
            row.identifier = address;
            row.accountuuid = account.getUuid();
            rows.add(row);
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EmailSwitchDialog dialog = new EmailSwitchDialog();
        dialog.setArguments(dialog.setList(rows));
        Account[] chosen = {null};
        dialog.setItemOnClickListener(account -> chosen[0] = account);
        dialog.show(host.getSupportFragmentManager(), "switch");
        runner.settle();

        assertEquals("请选择邮箱账户", ((TextView) dialog.getView().findViewById(com.selnotro.atwork.R.id.title)).getText().toString());
        LinearLayout items = dialog.getView().findViewById(com.selnotro.atwork.R.id.org_switch_layout);
        assertEquals(2, items.getChildCount());
        items.getChildAt(1).performClick();
        assertEquals(Preferences.getPreferences(host).getAccount(rows.get(1).accountuuid), chosen[0]);
    }
}
