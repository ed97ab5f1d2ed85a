package com.melletix.k9.mail.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.melletix.k9.Account;
import com.melletix.k9.MailTestBase;
import com.melletix.k9.cache.EwsMsgCache;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.internet.TextBody;
import com.selnotro.atwork.infrastructure.shared.EmailSettingInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.service.item.Item;

public class ExchangeEwsStoreTest extends MailTestBase {

    private Account account;
    private ExchangeEwsStore store;

    @Before
    public void openStore() throws Exception {
        account = account("alice@east.example", "alice", "alice123", ews.url());
        store = (ExchangeEwsStore) account.getRemoteStore();
    }

    private Message[] fetched(Folder folder, int start, int end) throws Exception {
        Message[] messages = folder.getMessages(start, end, null, null);
        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.ENVELOPE);
        folder.fetch(messages, fp, null);
        return messages;
    }

    @Test
    public void foldersAndCountsFollowTheSyncPeriod() throws Exception {
        List<String> names = new ArrayList<>();
        for (Folder f : store.getPersonalNamespaces(false)) names.add(f.getName());
        // standard, calendar, contacts, tasks and notes folders are left out of the mail folders
        assertEquals(List.of("Projects"), names);

        assertEquals(2, store.getFolder("Inbox").getMessageCount());
        assertEquals(1, store.getFolder("Projects").getMessageCount());
        EmailSettingInfo.getInstance().setEmailSyncDay(RuntimeEnvironment.getApplication(), "3月内");
        assertEquals(3, store.getFolder("Inbox").getMessageCount());
    }

    @Test
    public void messageListFetchAndFullMessage() throws Exception {
        Folder inbox = store.getFolder("Inbox");
        assertEquals(2, inbox.getMessageCount());
        assertEquals(2, inbox.getMessages(1, 2, null, null).length);
        // the older of the two: a window that does not start at the newest
        Message[] older = fetched(inbox, 1, 1);
        assertEquals(1, older.length);
        assertEquals("Lunch on Friday", older[0].getSubject());

        Message report = fetched(inbox, 2, 2)[0];
        assertEquals("Quarterly report", report.getSubject());
        assertEquals("bob@east.example", report.getFrom()[0].getAddress());
        assertEquals("carol@west.example", report.getRecipients(Message.RecipientType.CC)[0].getAddress());
        assertFalse(report.isSet(Flag.SEEN));
        assertNotNull(EwsMsgCache.getInstance().getEwsMsgCache(report.getUid()));

        inbox.fetchPart(report, null, null);
        assertEquals("<p>The report is attached.</p>", MimeUtility.getText(report));
        List<Part> attachments = MimeUtility.collectAttachments(report);
        assertEquals("report.txt", MimeUtility.getName(attachments.get(0)));
        assertEquals("Q3 revenue: 42", new String(attachments.get(0).getBody().getInputStream().readAllBytes(), StandardCharsets.UTF_8));

        Folder drafts = store.getFolder("Drafts");
        assertEquals(1, drafts.getMessageCount());
        Message draft = fetched(drafts, 1, 1)[0];
        assertTrue(draft.isSet(Flag.DRAFT));
    }

    @Test
    public void aFolderHoldingAnAppointmentListsAllItsMail() throws Exception {
        // an appointment moved into the inbox is no email item
        JsonObject appointment = ews.items("alice@east.example", "calendar").get(0).deepCopy();
        appointment.addProperty("id", "AAMkItemMovedMeeting");
        appointment.addProperty("folder", ews.items("alice@east.example", "inbox").get(0).get("folder").getAsString());
        ews.items.add(appointment);

        Folder inbox = store.getFolder("Inbox");
        inbox.getMessageCount();
        Message[] oldest = fetched(inbox, 1, 1);
        assertEquals("the oldest mail was not listed", 1, oldest.length);
        assertEquals("Lunch on Friday", oldest[0].getSubject());
    }

    @Test
    public void aWindowPastTheCountedMailIsRefused() throws Exception {
        Folder inbox = store.getFolder("Inbox");
        assertEquals(2, inbox.getMessageCount());
        try {
            inbox.getMessages(1, 3, null, null);
            fail("a window past the folder's mail read as an empty folder");
        } catch (MessagingException expected) {
        }
    }

    @Test
    public void countingAnotherFolderLeavesAFolderBeingListedAsItWas() throws Exception {
        Folder inbox = store.getFolder("Inbox");
        assertEquals(2, inbox.getMessageCount());
        // another folder's count is refreshed between the inbox's count and its listing
        assertEquals(1, store.getFolder("Projects").getUnreadMessageCount());
        Message[] newest = fetched(inbox, 2, 2);
        assertEquals("Quarterly report", newest[0].getSubject());
    }

    @Test
    public void aLargeFolderIsReadWholeOnceItsPagesHaveGrown() throws Exception {
        JsonObject plan = ews.items("alice@east.example", "Projects").get(0);
        for (int i = 0; i < 1600; i++) {
            JsonObject copy = plan.deepCopy();
            copy.addProperty("id", "AAMkItemBulk" + i);
            ews.items.add(copy);
        }
        Folder projects = store.getFolder("Projects");
        int count = 0;
        // a count whose page was full asks for a larger page the next time: 100, 200, ... 1500, all
        for (int i = 0; i < 10; i++) count = projects.getMessageCount();
        assertEquals(1601, count);
    }

    @Test
    public void aForwardedMessageKeepsItsContent() throws Exception {
        MimeMessage message = MimeMessage.create();
        message.parse(new ByteArrayInputStream(("From: bob@east.example\r\nSubject: Fwd: Plan\r\nContent-Type: multipart/mixed; boundary=\"B\"\r\n\r\n"
                + "--B\r\nContent-Type: text/html; charset=utf-8\r\n\r\n<p>Forwarded.</p>\r\n"
                + "--B\r\nContent-Type: message/rfc822\r\nContent-Disposition: attachment; filename=\"plan.eml\"\r\n\r\n"
                + "From: dave@west.example\r\nSubject: Plan\r\nContent-Type: text/plain\r\n\r\nSee the plan.\r\n--B--\r\n")
                .getBytes(StandardCharsets.UTF_8)));
        Part attached = MimeUtility.collectAttachments(message).get(0);
        assertEquals("plan.eml", MimeUtility.getName(attached));
        assertTrue("the forwarded message's content was lost", attached.getBody() instanceof MimeMessage);
        MimeMessage forwarded = (MimeMessage) attached.getBody();
        assertEquals("Plan", forwarded.getSubject());
        assertEquals("See the plan.", MimeUtility.getText(forwarded).trim());
    }

    @Test
    public void aMailThatIsOnlyAFileListsThatFile() throws Exception {
        MimeMessage message = MimeMessage.create();
        message.parse(new ByteArrayInputStream(("From: bob@east.example\r\nSubject: Scan\r\n"
                + "Content-Type: application/pdf; name=\"scan.pdf\"\r\nContent-Transfer-Encoding: base64\r\n\r\nJVBERi0=\r\n")
                .getBytes(StandardCharsets.UTF_8)));
        List<Part> attachments = MimeUtility.collectAttachments(message);
        assertEquals(1, attachments.size());
        assertEquals("scan.pdf", MimeUtility.getName(attachments.get(0)));
        assertEquals("%PDF-", new String(attachments.get(0).getBody().getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(message.hasAttachments());
    }

    @Test
    public void markReadMoveAndDelete() throws Exception {
        Folder inbox = store.getFolder("Inbox");
        inbox.getMessageCount();
        List<JsonObject> items = ews.items("alice@east.example", "inbox");
        String unread = items.get(0).get("id").getAsString();
        // a message that was never fetched (not in the message cache) is still marked read on the server
        inbox.getMessage(unread).setFlag(Flag.SEEN, true);
        assertTrue(ews.item(unread).get("isRead").getAsBoolean());

        inbox.moveMessages(new Message[]{inbox.getMessage(unread)}, store.getFolder("Deleted Items"));
        assertEquals(1, ews.items("alice@east.example", "deleteditems").size());
        String other = items.get(1).get("id").getAsString();
        inbox.getMessage(other).delete(null);
        assertEquals(null, ews.item(other));
        assertEquals(1, ews.items("alice@east.example", "inbox").size());
    }

    /** A mail to bob with the given subject and body. */
    private static MimeMessage mailToBob(String subject, Body body) throws Exception {
        MimeMessage message = MimeMessage.create();
        message.setSubject(subject);
        message.setRecipients(Message.RecipientType.TO, new Address[]{new Address("bob@east.example")});
        message.setBody(body);
        return message;
    }

    /** A file of the given name and text, kept as the account's local attachment. */
    private LocalStore.LocalAttachmentBodyPart attachment(String name, String text, String mimeType) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.writeString(file.toPath(), text);
        return LocalStore.getLocalInstance(account, RuntimeEnvironment.getApplication()).addAttachment(file, mimeType);
    }

    @Test
    public void sendWithAttachmentAndFailedSend() throws Exception {
        MimeMultipart body = new MimeMultipart("multipart/mixed");
        body.addBodyPart(new MimeBodyPart(new TextBody("<p>Attached.</p>"), "text/html"));
        body.addBodyPart(attachment("notes.txt", "minutes", "text/plain"));
        MimeMessage message = mailToBob("Minutes", body);
        store.sendMessages(new Message[]{message});

        JsonObject received = ews.items("bob@east.example", "inbox").get(0);
        assertEquals("Minutes", received.get("subject").getAsString());
        assertEquals("<p>Attached.</p>", received.get("body").getAsString());
        assertEquals("notes.txt", received.getAsJsonArray("attachments").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(1, ews.items("alice@east.example", "sentitems").size());

        ews.stop();
        try {
            store.sendMessages(new Message[]{message});
            fail("a send the server never took looked sent");
        } catch (MessagingException expected) {
        }
    }

    @Test
    public void aSingleTextBodyIsSent() throws Exception {
        store.sendMessages(new Message[]{mailToBob("Hello", new TextBody("<p>See you at noon.</p>"))});

        JsonObject received = ews.items("bob@east.example", "inbox").get(0);
        assertEquals("Hello", received.get("subject").getAsString());
        assertEquals("<p>See you at noon.</p>", received.get("body").getAsString());
    }

    @Test
    public void aMailShowingWebImagesIsSentWithThem() throws Exception {
        LocalStore.LocalAttachmentBodyPart logo = attachment("logo.png", "png", "image/png");
        String html = "<p>Quoted:</p><img src=\"http://img.example/banner.png\"><img src=\"http://img.example/2024/team.png\">"
                + "<img src=\"" + ((LocalStore.LocalAttachmentBody) logo.getBody()).getContentUri() + "\">";
        MimeMultipart body = new MimeMultipart("multipart/mixed");
        body.addBodyPart(new MimeBodyPart(new TextBody(html), "text/html"));
        store.sendMessages(new Message[]{mailToBob("Re: Launch", body)});

        JsonObject received = ews.items("bob@east.example", "inbox").get(0);
        assertEquals("<p>Quoted:</p><img src=\"http://img.example/banner.png\"><img src=\"http://img.example/2024/team.png\"><img src=\"cid:logo.png\">",
                received.get("body").getAsString());
        JsonObject inline = received.getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals("logo.png", inline.get("contentId").getAsString());
        assertTrue(inline.get("isInline").getAsBoolean());
    }

    @Test
    public void aMailWhoseAttachmentIsGoneIsNotSent() throws Exception {
        LocalStore.LocalAttachmentBodyPart attachment = attachment("budget.txt", "plan", "text/plain");
        MimeMultipart body = new MimeMultipart("multipart/mixed");
        body.addBodyPart(new MimeBodyPart(new TextBody("<p>Attached.</p>"), "text/html"));
        body.addBodyPart(attachment);
        MimeMessage message = mailToBob("Budget", body);
        // the kept copy of the attachment is gone before the send
        File kept = new File(StorageManager.getInstance(RuntimeEnvironment.getApplication()).getAttachmentDirectory(account.getUuid(), account.getLocalStorageProviderId()),
                ((LocalStore.LocalAttachmentBody) attachment.getBody()).getContentUri().getPathSegments().get(1));
        assertTrue(kept.delete());
        try {
            store.sendMessages(new Message[]{message});
            fail("the mail looked sent without its attachment");
        } catch (MessagingException expected) {
        }
        assertEquals(0, ews.items("bob@east.example", "inbox").size());
    }

    @Test
    public void calendarAndMeetingResponses() throws Exception {
        List<Item> appointments = store.fetchAppointments();
        assertEquals(1, appointments.size());
        Appointment meeting = (Appointment) appointments.get(0);
        assertEquals("Design review", meeting.getSubject());

        Message invitation = store.getFolder("Inbox").getMessage(meeting.getId().getUniqueId());
        assertTrue(store.sendAppointment(invitation, 0));
        assertEquals("Accept", ews.item(invitation.getUid()).get("myResponseType").getAsString());
        assertTrue(store.sendAppointment(invitation, 2));
        assertEquals("Decline", ews.item(invitation.getUid()).get("myResponseType").getAsString());
        assertEquals("Declined: Design review", ews.items("bob@east.example", "inbox").get(1).get("subject").getAsString());
    }

    @Test
    public void badPasswordOrServerIsRefused() throws Exception {
        try {
            ((ExchangeEwsStore) account("alice@east.example", "alice", "wrong", ews.url()).getRemoteStore()).checkSettings();
            fail();
        } catch (AuthenticationFailedException expected) {
        }
        try {
            ((ExchangeEwsStore) account("alice@east.example", "alice", "alice123", "http://127.0.0.1:1/ews/exchange.asmx").getRemoteStore()).checkSettings();
            fail("a server that is not there passed the check");
        } catch (MessagingException expected) {
            assertFalse(expected instanceof AuthenticationFailedException);
        }
        store.checkSettings();

        // a refused password while counting: the host hears of it and forgets the mail login
        LoginUserInfo.getInstance().setLoginUserEmailEwsUri(RuntimeEnvironment.getApplication(), "x");
        List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("ACTION_ACCOUNT_INCOMING_AUTH_ERROR"));
        account("alice@east.example", "alice", "wrong", ews.url()).getRemoteStore().getFolder("Inbox").getMessageCount();
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard.size());
        assertEquals("", LoginUserInfo.getInstance().getLoginUserEmailEwsUri(RuntimeEnvironment.getApplication()));
    }
}
