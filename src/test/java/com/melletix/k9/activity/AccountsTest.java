package com.melletix.k9.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.ListView;

import com.melletix.k9.MailTestBase;

import org.junit.Test;

import java.util.function.BooleanSupplier;

public class AccountsTest extends MailTestBase {

    private void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            runner.settle();
        }
    }

    @Test
    public void theFoldersAreFilteredByNameAndATappedOneListsItsMessages() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("account", account("alice@east.example", "alice", "alice123", ews.url()).getUuid());
        runner.launch(Accounts.class.getName(), extras);
        ListView folders = (ListView) runner.find("folder_list");
        ListView messages = (ListView) runner.find("message_list");
        waitFor(() -> folders.getCount() > 0);
        assertEquals(6, folders.getCount());

        runner.step("type=search_view_et:proj");
        waitFor(() -> folders.getCount() == 1);
        runner.step("click=Projects");
        waitFor(() -> messages.getCount() > 0 && messages.getItemAtPosition(0).toString().contains("Project plan"));
        assertEquals(1, messages.getCount());
        assertEquals("● Project plan — dave@west.example", messages.getItemAtPosition(0));
    }
}
