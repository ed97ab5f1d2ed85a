package com.selnotro.atwork.modules.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.ListView;

import com.selnotro.atwork.modules.dropbox.activity.DropboxActivity;
import com.selnotro.atwork.modules.dropbox.route.DropboxRouteAction;
import com.selnotro.atwork.runner.AppTestBase;

import org.junit.Test;

public class DropboxRouteTest extends AppTestBase {

    @Test
    public void dropboxRouteOpensOnesOwnDropboxThroughTheLockGate() throws Exception {
        runner.login("alice", "alice123");
        runner.launch("androidx.appcompat.app.AppCompatActivity", null);
        new DropboxRouteAction(Uri.parse("w6s://dropbox/other")).action(runner.current());
        runner.settle();
        assertEquals("androidx.appcompat.app.AppCompatActivity", runner.current().getClass().getName());

        new DropboxRouteAction(Uri.parse("w6s://dropbox")).action(runner.current());
        runner.settle();
        assertTrue(runner.current() instanceof DropboxActivity);
        assertEquals(2, ((ListView) runner.find("dropbox_list")).getCount());
        assertEquals("TAG_BIO_AUTH_PROTECT_DROPBOX", runner.current().getIntent().getStringArrayListExtra("activity_tags").get(0));
    }
}
