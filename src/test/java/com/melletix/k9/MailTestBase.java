package com.melletix.k9;

import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.selnotro.atwork.runner.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import ews.EwsServer;

/**
 * Mail tests: the backend and the Exchange stand-in run, alice is logged in to the app.
 */
public abstract class MailTestBase extends AppTestBase {

    protected EwsServer ews;

    @Before
    public void startExchange() throws Exception {
        ews = EwsServer.start();
        // the organizations' mail settings another test loaded stay in the reused sandbox otherwise
        K9.sEmailSettings = null;
        runner.login("alice", "alice123");
    }

    @After
    public void stopExchange() {
        ews.stop();
    }

    /** A kept mail account for the address, signing in to the server as user. */
    protected Account account(String address, String user, String password, String server) {
        Preferences preferences = Preferences.getPreferences(RuntimeEnvironment.getApplication());
        Account account = preferences.newAccount();
        account.setEmail(address);
        account.setStoreUri(Store.createStoreUri(new ServerSettings("ExchangeEws", server, 443, ConnectionSecurity.NONE, null, user, password)));
        account.save(preferences);
        return account;
    }
}
