/*
 * Connects the mail layer to an Exchange server over EWS: it lists and resolves mail folders,
 * counts and pages a folder's recent messages, fills message headers and full MIME content, marks
 * items read, deletes or moves them to Deleted Items, sends messages with inline and file
 * attachments, answers meeting invitations and reads calendar appointments. Every server operation
 * starts from authenticate(), which builds a new ExchangeService from the settings that decodeUri
 * pulled out of the account's store URI. Folder objects are cached by display name in the store's
 * mFolderList. Within a folder, getMessageCount (or getUnreadMessageCount) must run before
 * getMessages and fetch, because both read the id and item maps that the count call fills.
 */
package com.melletix.k9.mail.store;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.shared.EmailSettingInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.CustomerHelper;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil;
import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.cache.EwsMsgCache;
import com.melletix.k9.controller.MessageRetrievalListener;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.BodyPart;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.internet.EncoderUtil;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.internet.TextBody;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.PropertySet;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.core.enumeration.property.BasePropertySet;
import microsoft.exchange.webservices.data.core.enumeration.property.BodyType;
import microsoft.exchange.webservices.data.core.enumeration.property.Sensitivity;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.enumeration.search.FolderTraversal;
import microsoft.exchange.webservices.data.core.enumeration.service.ConflictResolutionMode;
import microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode;
import microsoft.exchange.webservices.data.core.enumeration.service.SendCancellationsMode;
import microsoft.exchange.webservices.data.core.enumeration.service.calendar.AffectedTaskOccurrence;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceRequestException;
import microsoft.exchange.webservices.data.core.service.folder.CalendarFolder;
import microsoft.exchange.webservices.data.core.service.folder.ContactsFolder;
import microsoft.exchange.webservices.data.core.service.folder.TasksFolder;
import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.core.service.response.AcceptMeetingInvitationMessage;
import microsoft.exchange.webservices.data.core.service.response.DeclineMeetingInvitationMessage;
import microsoft.exchange.webservices.data.core.service.schema.EmailMessageSchema;
import microsoft.exchange.webservices.data.core.service.schema.FolderSchema;
import microsoft.exchange.webservices.data.core.service.schema.ItemSchema;
import microsoft.exchange.webservices.data.credential.ExchangeCredentials;
import microsoft.exchange.webservices.data.credential.WebCredentials;
import microsoft.exchange.webservices.data.property.complex.EmailAddress;
import microsoft.exchange.webservices.data.property.complex.EmailAddressCollection;
import microsoft.exchange.webservices.data.property.complex.FolderId;
import microsoft.exchange.webservices.data.property.complex.InternetMessageHeader;
import microsoft.exchange.webservices.data.property.complex.InternetMessageHeaderCollection;
import microsoft.exchange.webservices.data.property.complex.ItemId;
import microsoft.exchange.webservices.data.property.complex.MessageBody;
import microsoft.exchange.webservices.data.property.complex.MimeContent;
import microsoft.exchange.webservices.data.search.CalendarView;
import microsoft.exchange.webservices.data.search.FindFoldersResults;
import microsoft.exchange.webservices.data.search.FindItemsResults;
import microsoft.exchange.webservices.data.search.FolderView;
import microsoft.exchange.webservices.data.search.ItemView;
import microsoft.exchange.webservices.data.search.filter.SearchFilter;

import org.apache.james.mime4j.io.EOLConvertingInputStream;
import org.joda.time.DateTime;

/**
 * 基于 EWS 的邮件存储：拉取邮件、解析邮件内容、标记已读、删除与发送邮件。
 */
public class ExchangeEwsStore extends Store {

    /**
     * Type string stored in the settings that decodeUri builds.
     */
    public static final String STORE_TYPE = "ExchangeEws";
    private static final Message[] EMPTY_MESSAGE_ARRAY = new Message[0];
    /**
     * Built once by the constructor; authenticate reads host as the full EWS endpoint URL and uses
     * username and password as web credentials.
     */
    private ExchangeEwsStoreSettings mExchangeEwsStoreSettings;

    /**
     * Folders cached by display name. getFolder and createFolder add to it, and
     * getPersonalNamespaces clears it, so a later getFolder after a listing builds a new folder
     * object with empty item maps.
     */
    private HashMap<String, ExchangeEwsFolder> mFolderList = new HashMap<>();
    /**
     * Filled lazily by getSendSpoolFolder from the account's sent folder name.
     */
    private Folder mSendFolder = null;

    /**
     * A malformed store URI surfaces here as a MessagingException, so a bad account fails at
     * construction instead of on the first server call.
     */
    public ExchangeEwsStore(Account account) throws MessagingException {
        super(account);

        try {
            mExchangeEwsStoreSettings = decodeUri(mAccount.getStoreUri());
        } catch (IllegalArgumentException e) {
            throw new MessagingException("Error while decoding store URI", e);
        }
    }

    /**
     * Parses "user:password:ewsUrl" from the URI's user info, URL-decoding each piece after
     * splitting on ':'. Because the split happens first, a colon inside a value must arrive
     * encoded: "u:p%3Aq:h" gives password "p:q". String.split drops trailing empty strings, so
     * "u::" yields only "u", leaving password null and company "".
     */
    public static ExchangeEwsStoreSettings decodeUri(String uri) {
        ConnectionSecurity connectionSecurity = ConnectionSecurity.NONE;

        String username = null;
        String password = null;
        String company = "";
        URI exchangeEwsUri;

        try {
            exchangeEwsUri = new URI(uri);
        } catch (URISyntaxException use) {
            throw new IllegalArgumentException("Invalid WebDavStore URI", use);
        }

        // Without user info, username and password stay null and the host slot ends up as "".
        String userInfo = exchangeEwsUri.getUserInfo();
        if (userInfo != null) {
            try {
                // user:password:ewsUrl
                String[] userInfoParts = userInfo.split(":");
                // A userInfo without ':' still has one part, so index 0 is always present.
                username = URLDecoder.decode(userInfoParts[0], "UTF-8");
                if (userInfoParts.length > 1) {
                    password = URLDecoder.decode(userInfoParts[1], "UTF-8");
                }
                // The third part is the EWS address, carried in a variable called company and
                // later passed as the settings host.
                if (userInfoParts.length > 2) {
                    company = URLDecoder.decode(userInfoParts[2], "UTF-8");
                }
            } catch (UnsupportedEncodingException enc) {
                // This shouldn't happen since the encoding is hardcoded to UTF-8
                throw new IllegalArgumentException("Couldn't urldecode username or password.", enc);
            }
        }

        // The decoded EWS address goes into the host slot, and no authentication type is recorded
        // (null).
        return new ExchangeEwsStoreSettings(STORE_TYPE, company, android.R.attr.port, connectionSecurity,
                null, username, password);
    }

    /**
     * Inverse of decodeUri. Each value is URL-encoded so its own ':' becomes %3A and cannot break
     * the three-part split. For username "u", no password and host "h", the user info is "u::h",
     * which decodeUri reads back as password "" rather than null.
     */
    public static String createUri(ServerSettings server) {
        String userEnc;
        String passwordEnc;
        String serverEnc;

        try {
            userEnc = URLEncoder.encode(server.username, "UTF-8");
            // A missing password is written as an empty field so the EWS address stays in the
            // third position.
            passwordEnc = (server.password != null) ?
                    URLEncoder.encode(server.password, "UTF-8") : "";
            serverEnc = URLEncoder.encode(server.host, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Could not encode username or password", e);
        }

        String scheme;
        scheme = "exchangeEws";

        // the EWS address is carried in the user info; the URI host is only a placeholder
        String userInfo = userEnc + ":" + passwordEnc + ":" + serverEnc;
        String host = "11.11.11.11";
        String path = "";
        try {
            // The multi-argument URI constructor quotes the user info, so the encoded pieces
            // round-trip through getUserInfo in decodeUri.
            return new URI(scheme, userInfo, host, server.port, path,
                    null, null).toString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Can't create ExchangeEws URI", e);
        }
    }

    /**
     * Looks the folder up in the cache first; only on a miss does it ask the server for the folder
     * id, so repeated calls with the same name reuse one object and its item maps.
     */
    @Override
    public Folder getFolder(String name) {
        ExchangeEwsFolder folder =  mFolderList.get(name);
        if (folder == null) {
            // The id may be null when no folder matched or the lookup failed; the folder can still
            // reach the server through getWellKnownFolderName if its name is one of the account's
            // standard folder names.
            folder = new ExchangeEwsFolder(this, name, getFolderId(name));
            mFolderList.put(name, folder);
        }
        return folder;
    }

    /**
     * Walks every folder under the message root and returns the id of the first one whose display
     * name equals folderName ignoring case. Returns null when authenticate yields no service,
     * nothing matches, or any exception is thrown, since the catch is empty.
     */
    private FolderId getFolderId(String folderName) {
        FolderId folderId = null;

        try {
            ExchangeService exchangeService = authenticate();
            if (null == exchangeService) {
                return folderId;
            }

            //直接遍历所有ews模拟邮箱中的文件夹,设置查询的深度，或选择Deep查询全部
            FolderView view = new FolderView(Integer.MAX_VALUE);
            //只读取所需字段
            PropertySet ps = new PropertySet(BasePropertySet.IdOnly);
            ps.add(FolderSchema.DisplayName);
            ps.add(FolderSchema.ChildFolderCount);
            view.setPropertySet(ps);
            //设置深度遍历
            view.setTraversal(FolderTraversal.Deep);
            // A deep traversal returns nested folders too, so a subfolder whose name matches can
            // be returned instead of a top-level one if it comes first in the results.
            FindFoldersResults findResults = exchangeService.findFolders(WellKnownFolderName.MsgFolderRoot, view);
            for (microsoft.exchange.webservices.data.core.service.folder.Folder i : findResults) {
                String name = i.getDisplayName();
                if (name.equalsIgnoreCase(folderName)) {
                    return i.getId();
                }
            }

        } catch (Exception e) {
        }
        return folderId;
    }

    /**
     * Lists the user's mail folders for the folder list. It rebuilds the store's cache from
     * scratch, leaves out calendar, task and contact folders plus a fixed set of names, and turns
     * any failure, network errors included, into AuthenticationFailedException. With no settings
     * it returns an empty list.
     */
    @Override
    public List<? extends Folder> getPersonalNamespaces(boolean forceListAll) throws MessagingException {
        LinkedList<Folder> folderList = new LinkedList<>();
        try {
            ExchangeService exchangeService = authenticate();
            if (null == exchangeService) {
                return folderList;
            }

            // 遍历所有ews模拟邮箱中的文件夹,设置查询的深度，或选择Deep查询全部
            FolderView view = new FolderView(Integer.MAX_VALUE);
            //只读取所需字段
            PropertySet ps = new PropertySet(BasePropertySet.IdOnly);
            ps.add(FolderSchema.DisplayName);
            ps.add(FolderSchema.ChildFolderCount);
            view.setPropertySet(ps);
            // 设置深度遍历
            view.setTraversal(FolderTraversal.Deep);

            // 获取默认私有目录的所有文件夹
            FindFoldersResults findResults = exchangeService.findFolders(WellKnownFolderName.MsgFolderRoot, view);
            // Cleared before the loop so createFolder below registers every listed folder again;
            // folders from before this call stop being returned by getFolder.
            mFolderList.clear();
            for (microsoft.exchange.webservices.data.core.service.folder.Folder i : findResults) {
                if ((i instanceof CalendarFolder) || (i instanceof TasksFolder) || (i instanceof ContactsFolder)) {
                    // 日历、任务和联系人文件夹不支持
                } else {
                    String name = i.getDisplayName();
                    boolean isMailFolder = true;
                    // Each check compares case-insensitively and only clears the flag, so the
                    // order of these tests doesn't matter; a name that appears in none of them is
                    // listed.
                    if ("Conversation Action Settings".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }
                    if ("Journal".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }

                    // 忽略非邮件文件夹以及已作为标准文件夹处理的文件夹
                    if ("Outbox".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }
                    if ("Drafts".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }
                    if ("Inbox".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }
                    if ("Deleted Items".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }
                    if ("Sent Items".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }
                    if ("Junk E-Mail".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }
                    if ("Notes".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }
                    if ("RSS 源".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }
                    if ("冲突".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }
                    if ("同步问题".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }
                    if ("快速步骤设置".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }
                    if ("新闻源".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }
                    if ("服务器故障".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }
                    if ("本地故障".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }

                    // Inbox and Outbox under their localized names are left out, like the English
                    // ones above.
                    if ("收件箱".equalsIgnoreCase(name) || "发件箱".equalsIgnoreCase(name)) {
                        isMailFolder = false;
                    }

                    // Only folders that passed every check reach the cache and the returned list.
                    if (isMailFolder) {
                        makeFolder(folderList, name, i.getId());
                    }
                }
            }

            return folderList;
        } catch (Exception e) {
            // The cause is dropped, so callers see only "auth fail" whatever went wrong.
            throw new AuthenticationFailedException("auth fail");
        }
    }

    /**
     * Adds the folder to the result list only when createFolder made a new one; empty names and
     * names already cached are skipped.
     */
    private void makeFolder(LinkedList<Folder> folderList, String name, FolderId ewsFolderId) {
        if (!TextUtils.isEmpty(name)) {
            ExchangeEwsFolder folder = createFolder(name, ewsFolderId);
            if (folder != null) {
                folderList.add(folder);
            }
        }
    }

    /**
     * Returns null both for an empty name and for a name that is already cached. Two server
     * folders with the same display name in different parents therefore produce one entry, the
     * first one found.
     */
    private ExchangeEwsFolder createFolder(String name, FolderId folderId) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        ExchangeEwsFolder folder = null;
        if (!mFolderList.containsKey(name)) {
            folder = new ExchangeEwsFolder(this, name, folderId);
            mFolderList.put(name, folder);
        }
        return folder;
    }

    /**
     * Converts each outgoing message into an EWS EmailMessage with subject, HTML body, inline
     * images, file attachments and To/Cc/Bcc recipients, then sends it and keeps a copy on the
     * server. Messages go out one by one, so if message k fails, messages before k have already
     * been sent when the exception is thrown.
     */
    @Override
    public void sendMessages(Message[] messages) throws MessagingException {
        // Checked before any server work.
        if (!NetworkStatusUtil.isNetworkAvailable(K9.app)) {
            throw new MessagingException("network is not available");
        }

        try {
            // One service instance is shared by all messages in this call.
            ExchangeService exchangeService = authenticate();
            for (int i = 0, count = messages.length; i < count; i++) {
                EmailMessage ewsMessage = new EmailMessage(exchangeService);

                Message message = messages[i];
                ewsMessage.setSubject(message.getSubject());

                Body body = message.getBody();
                // A single text body is copied like a multipart holding just that part; any other
                // single-part body leaves the EWS message without a body.
                if (body instanceof TextBody) {
                    MimeMultipart single = new MimeMultipart("multipart/mixed");
                    single.addBodyPart(new MimeBodyPart(body, message.getMimeType()));
                    body = single;
                }
                // The body runs before the file attachments are added, so the inline images that
                // setEwsBody attaches take attachment positions 0, 1, …, which is what its
                // index-based setIsInline and setContentId calls depend on.
                if (body != null && body instanceof MimeMultipart) {
                    setEwsBody(body, ewsMessage);
                }

                if (message.hasAttachments()) {
                    try {
                        // Only attachments backed by local attachment content are uploaded; any
                        // other part type collected here is passed over.
                        List<Part> attachments = MimeUtility.collectAttachments(message);
                        for (Part attachment : attachments) {
                            if (attachment instanceof LocalStore.LocalAttachmentBodyPart) {
                                LocalStore.LocalAttachmentBodyPart localAttachmentBodyPart = ((LocalStore.LocalAttachmentBodyPart) attachment);
                                LocalStore.LocalAttachmentBody localRap = (LocalStore.LocalAttachmentBody)localAttachmentBodyPart.getBody();

                                final Uri uri = localRap.getContentUri();
                                if (uri != null) {
                                    // The attachment content URI is read as
                                    // /<accountUuid>/<attachmentId>; its first two path segments
                                    // pick the file under the account's attachment directory.
                                    final List<String> pathSegments = uri.getPathSegments();
                                    String accountUuid = pathSegments.get(0);
                                    String attachmentId = pathSegments.get(1);

                                    LocalStore local = LocalStore.getLocalInstance(mAccount, K9.app);
                                    LocalStore.AttachmentInfo attachInfo = local.getAttachmentInfo(attachmentId);
                                    // getFile throws FileNotFoundException for a missing file,
                                    // which the catch below rethrows, so a missing attachment
                                    // fails the whole send.
                                    File tmpFile = getFile(accountUuid, attachmentId);
                                    if (tmpFile.exists()) {
                                        // The decoded stored attachment name is used when known;
                                        // otherwise the file name, which is the attachment id, is
                                        // decoded and used.
                                        if (attachInfo == null) {
                                            ewsMessage.getAttachments().addFileAttachment(MimeUtility.decode(tmpFile.getName()), tmpFile.getPath());
                                        } else {
                                            ewsMessage.getAttachments().addFileAttachment(MimeUtility.decode(attachInfo.name), tmpFile.getPath());
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        CrashReport.postCatchedException(new IllegalArgumentException("post attachment exception because " + Log.getStackTraceString(e)));
                        // An attachment that can't be added fails the send rather than going without it.
                        throw e;
                    }
                }

                // Only the bare address string is copied; display names are not carried to EWS.
                Address[] mAddressTo = message.getRecipients(Message.RecipientType.TO);
                if (mAddressTo != null) {//收件人
                    for (Address address : mAddressTo) {
                        ewsMessage.getToRecipients().add(new EmailAddress(address.getAddress()));
                    }
                }
                Address[] mAddressCc = message.getRecipients(Message.RecipientType.CC);
                if (mAddressCc != null) {
                    for (Address address : mAddressCc) {
                        ewsMessage.getCcRecipients().add(new EmailAddress(address.getAddress()));
                    }
                }
                Address[] mAddressBcc = message.getRecipients(Message.RecipientType.BCC);
                if (mAddressBcc != null) {
                    for (Address address : mAddressBcc) {
                        ewsMessage.getBccRecipients().add(new EmailAddress(address.getAddress()));
                    }
                }

                // Sends the message and saves a copy in the mailbox's Sent Items in the same call.
                ewsMessage.sendAndSaveCopy();
            }
        } catch (ServiceLocalException e) {
            e.printStackTrace();
            throw new MessagingException("send failed " + e.getMessage(), e);
        } catch (Exception e) {
            // An HTTP 401 is detected only by looking for "401" in the exception text; a match
            // broadcasts an incoming-auth error for this account before the send failure is
            // thrown.
            if (e instanceof ServiceRequestException) {
                String msg = e.getLocalizedMessage();
                if (!TextUtils.isEmpty(msg) && msg.contains("401")) {

                    Intent tService = new Intent("ACTION_ACCOUNT_INCOMING_AUTH_ERROR");
                    tService.putExtra("ACTION_ERROR_ACCOUNT", mAccount);
                    LocalBroadcastManager.getInstance(K9.app).sendBroadcast(tService);
                    // When CustomerHelper.isYueHai reports true, the account is also deleted from
                    // preferences and the app returns to its main screen.
                    if (CustomerHelper.isYueHai(K9.app)) {
                        Preferences.getPreferences(K9.app).deleteAccount(mAccount);
                        K9.backToMain(K9.mCurrentActivity);
                    }

                }
            }
            e.printStackTrace();
            throw new MessagingException("send failed " + e.getMessage(), e);
        }
    }

    /**
     * Responds to a meeting invitation whose server item id is the local message's uid. accept 0
     * sends a private acceptance, 1 accepts tentatively, 2 sends a private decline. Any other
     * value does nothing and still returns true; false is returned only when an exception is
     * caught and reported.
     */
    public boolean sendAppointment(Message localMessage,int accept) {
        try {
            ExchangeService service = authenticate();
            Appointment appointment =Appointment.bind(service, new ItemId(localMessage.getUid()));
            if (accept==0) {
                AcceptMeetingInvitationMessage messageAccept = appointment.createAcceptMessage(false);
                messageAccept.setSensitivity(Sensitivity.Private);
                messageAccept.send();
            }
            if (accept==1) {
                appointment.createAcceptMessage(false);
                // acceptTentatively(true) both builds and sends the tentative response.
                appointment.acceptTentatively(true);
            }
            if (accept==2) {
                DeclineMeetingInvitationMessage messageDecline = appointment.createDeclineMessage();
                messageDecline.setSensitivity(Sensitivity.Private);
                messageDecline.send();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(
                    new IllegalArgumentException(
                            "send appoint request fail " + Log.getStackTraceString(e)));
        }
        return false;
    }

    /**
     * Resolves an attachment file as <attachment directory of account uuid>/<attachmentId>. The
     * account is looked up by the uuid from the URI, which is not necessarily this store's
     * account, and a missing file ends in FileNotFoundException rather than null.
     */
    private File getFile(String uuid, String attachmentId) throws FileNotFoundException {
        Preferences preferences = Preferences.getPreferences(K9.app);
        Account account = preferences.getAccount(uuid);
        StorageManager storageManager = StorageManager.getInstance(K9.app);

        File attachmentDirectory = storageManager.getAttachmentDirectory(uuid,
                account.getLocalStorageProviderId());
        File file = new File(attachmentDirectory, attachmentId);
        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }

        return file;
    }

    /**
     * Walks a multipart tree depth-first and sets the EWS body from each TextBody part it meets,
     * so a later text part replaces the body set by an earlier one. Local images referenced in the
     * HTML are turned into inline attachments and their src values rewritten to cid: references.
     */
    private void setEwsBody(Body body, EmailMessage ewsMessage) throws Exception {
        MimeMultipart mBody = (MimeMultipart) body;
        if (mBody != null && mBody.getCount() > 0) {
            for (int i = 0; i < mBody.getCount(); i++) {
                BodyPart part = mBody.getBodyPart(i);
                if (part != null && part instanceof MimeBodyPart) {
                    MimeBodyPart bodyPart = (MimeBodyPart) part;
                    Body subBody = bodyPart.getBody();
                    if (subBody != null && subBody instanceof MimeMultipart){
                        // Nested multiparts are handled by recursion before this part's own text
                        // check, so inner text parts are applied first.
                        setEwsBody(subBody, ewsMessage);
                    }
                    MessageBody messageBody = new MessageBody();
                    if (subBody != null && subBody instanceof TextBody) {
                        String html = ((TextBody) subBody).getText();
                        // Collects every distinct img src value; duplicates collapse in the set,
                        // so each image is attached once.
                        Set<String> stringSet = getImgStr(html);
                        int idx=0;
                        if (!stringSet.isEmpty()) {
                            //存在inline附件
                            for (String uri : stringSet) {
                                Uri uri1 = Uri.parse(uri);
                                // Only content URIs of local attachments become inline parts; any
                                // other source, such as a web address, stays in the html as it is.
                                if ((K9.app.getPackageName() + ".attachmentprovider").equals(uri1.getAuthority())) {

                                    final List<String> pathSegments = uri1.getPathSegments();
                                    String accountUuid = pathSegments.get(0);
                                    String attachmentId = pathSegments.get(1);

                                    LocalStore local = LocalStore.getLocalInstance(mAccount, K9.app);
                                    LocalStore.AttachmentInfo attachInfo = local.getAttachmentInfo(attachmentId);
                                    File tmpFile = getFile(accountUuid, attachmentId);

                                    if (tmpFile != null && tmpFile.exists() && attachInfo != null) {
                                        String name = MimeUtility.decode(attachInfo.name);
                                        // replaceAll treats uri as a regular expression and
                                        // rewrites every occurrence; with attachment name "a.png",
                                        // src="<uri>" becomes src="cid:a.png", and the same name
                                        // serves as the content id below.
                                        html = html.replaceAll(uri, "cid:" + name);
                                        ewsMessage.getAttachments().addFileAttachment(name,tmpFile.getAbsolutePath());
                                        // idx counts only images actually attached, so the n-th
                                        // inline image is attachment n; this holds because
                                        // sendMessages adds regular attachments after this method
                                        // returns.
                                        ewsMessage.getAttachments().getItems().get(idx).setIsInline(true);
                                        ewsMessage.getAttachments().getItems().get(idx).setContentId(name);
                                        idx++;
                                    }
                                }
                            }
                        }
                        // The body is always sent as HTML, even when the source text part was
                        // plain text.
                        messageBody.setText(html);
                        messageBody.setBodyType(BodyType.HTML);
                        ewsMessage.setBody(messageBody);

                    }
                }
            }
        }
    }

    private Set<String> getImgStr(String htmlStr) {
        Set<String> pics = new HashSet<String>();
        String img = "";
        Pattern p_image;
        Matcher m_image;

        String regEx_img = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
        p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
        m_image = p_image.matcher(htmlStr);
        while (m_image.find()) {
            img = m_image.group();
            Matcher m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(img);
            while (m.find()) {
                pics.add(m.group(1));
            }
        }

        return pics;
    }


    /**
     * Resolves and caches the sent folder through getFolder on first use; later changes to the
     * account's sent folder name do not reset it.
     */
    public Folder getSendSpoolFolder() throws MessagingException {
        if (mSendFolder == null) {
            mSendFolder = getFolder(mAccount.getSentFolderName());
        }
        return mSendFolder;
    }

    /**
     * Authenticates and lists folders under the mailbox root to prove the server address and
     * credentials work. A malformed EWS address gives "bad server address", a 401 in a request
     * error gives AuthenticationFailedException, and every other failure becomes a connection
     * error carrying the stack trace.
     */
    @Override
    public void checkSettings() throws MessagingException {
        try {
            ExchangeService exchangeService = authenticate();
            exchangeService.findFolders(WellKnownFolderName.Root, new FolderView(Integer.MAX_VALUE));
        } catch (URISyntaxException e) {
            throw new MessagingException("bad server address " + e.getMessage(), e);
        } catch (Exception e) {
            String msg = e.getLocalizedMessage();
            if (e instanceof ServiceRequestException && !TextUtils.isEmpty(msg) && msg.contains("401")) {
                throw new AuthenticationFailedException("auth fail");
            }
            throw new MessagingException("can not connect to server " + Log.getStackTraceString(e), e);
        }
    }

    /**
     * Builds a new, unconnected ExchangeService on every call; nothing is cached, so each
     * operation in this store pays its own setup. Returns null only when no settings were decoded,
     * and throws URISyntaxException when the stored EWS address is not a valid URI.
     */
    public synchronized ExchangeService authenticate() throws Exception {
        if (mExchangeEwsStoreSettings == null) {
            return null;
        }

        // Requests use the Exchange 2010 SP2 schema version.
        ExchangeService exchangeService = new ExchangeService(ExchangeVersion.Exchange2010_SP2);
        // 设置连接池大小为1
        exchangeService.setMaximumPoolingConnections(1);

        String host =mExchangeEwsStoreSettings.host;
        String user =mExchangeEwsStoreSettings.username;

        // Web credentials take the decoded username and password as they are; a null password from
        // decodeUri is passed through.
        ExchangeCredentials creDefault = new WebCredentials(user, mExchangeEwsStoreSettings.password);
        exchangeService.setCredentials(creDefault);

        //指定ews地址
        exchangeService.setUrl(new URI(mExchangeEwsStoreSettings.host));

        return exchangeService;
    }

    /**
     * Builds an Autodiscover request body for the account's email address, asking for the Outlook
     * response schema.
     */
    private String getXmlInfo() {
        return "<Autodiscover "
                + "xmlns=\"http://schemas.microsoft.com/exchange/autodiscover/outlook/requestschema/2006\">"
                + "<Request><EMailAddress>" + mAccount.getEmail()
                + "</EMailAddress><AcceptableResponseSchema>"
                + "http://schemas.microsoft.com/exchange/autodiscover/outlook/responseschema/2006a"
                + "</AcceptableResponseSchema></Request></Autodiscover>";
    }

    /**
     * Reads calendar appointments in a two-year window that begins getSyncCalDayRange days before
     * now, then loads their first-class properties in one batch. Returns null when authenticate
     * gives no service or when an exception occurs before the list is made; an exception during
     * the property load returns the list with properties unloaded.
     */
    public List<Item> fetchAppointments() throws MessagingException {
        List<Item> appointmentSet = null;
        try {
            ExchangeService exchangeService = authenticate();
            if (null == exchangeService) {
                return appointmentSet;
            }

            CalendarFolder calendarFolder = CalendarFolder.bind(exchangeService, WellKnownFolderName.Calendar, new PropertySet());
            Calendar startCalendar = Calendar.getInstance();
            // With sync option 3 (30 days) the window runs from 30 days ago to 700 days ahead,
            // since the end is -30 + 730 days from now.
            startCalendar.add(Calendar.DATE, 0 - getSyncCalDayRange());
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.add(Calendar.DATE,  0 - getSyncCalDayRange() + 730);
            //参数：开始时间，结束时间，要获取的最大数量
            CalendarView cView = new CalendarView(startCalendar.getTime(), endCalendar.getTime(),
                    Integer.MAX_VALUE);
            // A calendar view expands recurring meetings into individual occurrences within the
            // window.
            FindItemsResults<Appointment> findResults = calendarFolder.findAppointments(cView);
            appointmentSet = new ArrayList<Item>();
            // Copied into a List<Item> because loadPropertiesForItems takes items of the base
            // type.
            for (Appointment item : findResults) {
                appointmentSet.add(item);
            }

            // Load the items.
            exchangeService.loadPropertiesForItems(appointmentSet, PropertySet.FirstClassProperties);
        } catch (Exception e) {
            // Errors are only printed; callers cannot tell a failure from an empty calendar except
            // by a null result.
            e.printStackTrace();
        }
        return appointmentSet;
    }

    /**
     * Maps the account's calendar sync option 0–4 to 3, 7, 14, 30 or 90 days; any other value
     * keeps the default of 30.
     */
    private int getSyncCalDayRange() {
        int range = 30;

        int syncCalOption = mAccount.getSyncCalOption();
        switch (syncCalOption) {
            case 0:
                range = 3;
                break;
            case 1:
                range = 7;
                break;
            case 2:
                range = 14;
                break;
            case 3:
                range = 30;
                break;
            case 4:
                range = 90;
                break;
        }

        return range;
    }

    /**
     * Carries the decoded store settings with host holding the full EWS URL; it adds nothing to
     * ServerSettings.
     */
    public static class ExchangeEwsStoreSettings extends ServerSettings {
        public ExchangeEwsStoreSettings(String type, String host, int port, ConnectionSecurity connectionSecurity, AuthType authenticationType, String username, String password) {
            super(type, host, port, connectionSecurity, authenticationType, username, password);
        }
    }


    /**
     * Local message identified by its EWS item unique id. Content arrives later through the
     * folder's fetch or fetchPart.
     */
    public static class ExchangeEwsMessage extends MimeMessage {
        private String mUrl = "";

        // Only ExchangeEwsStore can create EwsMessages
        ExchangeEwsMessage(String uid, Folder folder) {
            // Only uid and folder are set; the folder must be an ExchangeEwsFolder for delete and
            // setFlag to reach the server.
            mUid = uid;
            mFolder = folder;
        }

        public void setSize(int size) {
            mSize = size;
        }

        @Override
        public void parse(InputStream in) throws IOException, MessagingException {
            super.parse(in);
        }

        /**
         * Changes the flag locally only, without the server call that setFlag makes.
         */
        public void setFlagInternal(Flag flag, boolean set) throws MessagingException {
            super.setFlag(flag, set);
        }

        @Override
        public void delete(String trashFolderName) throws MessagingException {
            // Delegates to the folder, so deleting inside the trash folder is permanent and
            // deleting elsewhere moves the item to Deleted Items.
            mFolder.delete(new Message[]{this}, trashFolderName);
        }

        @Override
        public void setFlag(Flag flag, boolean set) throws MessagingException {
            // Local state changes first, then the folder pushes the change; only SEEN and DELETED
            // lead to a server request.
            super.setFlag(flag, set);
            mFolder.setFlags(new Message[]{this}, new Flag[]{flag}, set);
        }
    }

    /**
     * Inner, non-static class; each folder keeps its own mItemMap and mMessageIdMap, so counting
     * one folder leaves the cached items of every other folder as they are.
     */
    class ExchangeEwsFolder extends Folder {

        /**
         * EWS items from this folder's most recent getMessageCount call, keyed by unique id;
         * fetch() can fill in only messages found here.
         */
        private final Map<String, EmailMessage> mItemMap = new HashMap<>();
        /**
         * Position → unique id for the same search, numbered 0, 1, … in the order the server
         * returned the email items; getMessages turns list positions into ids through it.
         */
        private final Map<Integer, String> mMessageIdMap= new HashMap<>();

        private String mName;
        /**
         * May be null when getFolder found no matching server folder; in that case only a
         * well-known name lets the folder query the server.
         */
        private FolderId mFolderId;
        private String mFolderUrl;
        private ExchangeEwsStore mStore;

        private boolean mIsOpen = false;
        /**
         * Number of email items from the last successful count; close() resets it to 0 while the
         * item maps stay filled.
         */
        private int mMessageCount = 0;
        private int mUnreadMessageCount = 0;
        private boolean mIsPulling = false;

        /**
         * Takes the account from the store so account folder names are available to
         * getWellKnownFolderName.
         */
        protected ExchangeEwsFolder(ExchangeEwsStore store, String name, FolderId folderId) {
            super(store.getAccount());
            mStore = store;
            mName = name;
            mFolderId = folderId;
        }

        protected ExchangeEwsStore getStore() {
            return mStore;
        }

        /**
         * Opening is only a local flag; no server call is made and the mode is ignored.
         */
        @Override
        public void open(int mode) throws MessagingException {
            mIsOpen = true;
        }

        /**
         * Resets the counts but leaves mItemMap and mMessageIdMap, so a fetch after close still
         * finds items from the last count.
         */
        @Override
        public void close() {
            mMessageCount = 0;
            mUnreadMessageCount = 0;
            mIsOpen = false;
        }

        /**
         * The destination matters only by name; moveOrCopyMessages is called with isDel true, so
         * the items go to the server's Deleted Items folder, and the method returns no uid
         * mapping.
         */
        @Override
        public Map<String,String> moveMessages(Message[] messages, Folder destFolder) throws MessagingException {
            moveOrCopyMessages(messages, destFolder.getName(), true);
            return null;
        }

        @Override
        public boolean isOpen() {
            return mIsOpen;
        }

        @Override
        public int getMode() {
            // Always reports mode 0 whatever open received.
            return 0;
        }

        @Override
        public boolean create(Folder.FolderType type) throws MessagingException {
            // Reports success without creating anything on the server.
            return true;
        }

        @Override
        public boolean exists() throws MessagingException {
            // Reports every folder as existing without asking the server.
            return true;
        }

        /**
         * Always queries the server and refreshes this folder's item maps.
         */
        @Override
        public int getMessageCount() throws MessagingException {
            // Marks the folder open so callers that check isOpen after counting see it open.
            open(0);
            mMessageCount = getMessageCount(true);
            return mMessageCount;
        }

        // 目前不区分已读和未读，参数暂未使用
        private synchronized int getMessageCount(boolean force) {
            // Runs one filtered search for items received in the last getMessageDays days, page
            // size from getMessageCountStagy, then rebuilds both maps from the email items found.
            // On failure the maps are left as they were if the search itself failed, and the
            // previous count is returned.
            Log.e("K9", "start get message count");

            try {
                // A null service from missing settings fails at the findItems call below and ends
                // in the catch, returning the previous count.
                ExchangeService exchangeService = authenticate();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // With the default 14 days, the filter keeps items received after the calendar
                // date of 14 days ago; the time of day is dropped by the yyyy-MM-dd format.
                Date date = DateTime.now().minusDays(getMessageDays()).toDate();
                String pin = sdf.format(date);
                SearchFilter sf = new SearchFilter.IsGreaterThan(ItemSchema.DateTimeReceived, pin);
                FindItemsResults<Item> findResults;

                //没有设置wellknow对象的文件夹，采用ID相比
                if (null == getWellKnownFolderName()) {
                    // Folders that are not one of the account's standard folders are searched by
                    // the id found in getFolderId.
                    findResults = exchangeService.findItems(mFolderId, sf, new ItemView(getMessageCountStagy()));
                } else {
                    findResults = exchangeService.findItems(getWellKnownFolderName(), sf, new ItemView(getMessageCountStagy()));
                }

                // index counts only email items, so positions in mMessageIdMap stay contiguous
                // from 0 even when the results include meeting requests or other item kinds.
                int index = 0;
                mItemMap.clear();
                mMessageIdMap.clear();
                for (Item item : findResults.getItems()) {
                    if (item instanceof EmailMessage) {
                        String uid = item.getId().getUniqueId();
                        mItemMap.put(uid, (EmailMessage)item);
                        mMessageIdMap.put(index, uid);
                        index = index + 1;
                    }
                }

                // The email items stored in the maps, so every position getMessages reads is
                // there; the server's total also counts non-email items and items past this page.
                mMessageCount = index;
            } catch (Exception e) {

                // On a 401 the saved EWS address in LoginUserInfo is cleared and an incoming-auth
                // error is broadcast for this account.
                if (e instanceof ServiceRequestException) {
                    String msg = e.getLocalizedMessage();
                    if (!TextUtils.isEmpty(msg) && msg.contains("401")) {
                        LoginUserInfo.getInstance().setLoginUserEmailEwsUri(K9.app,"");
                        Intent tService = new Intent("ACTION_ACCOUNT_INCOMING_AUTH_ERROR");
                        tService.putExtra("ACTION_ERROR_ACCOUNT", mAccount);
                        LocalBroadcastManager.getInstance(K9.app).sendBroadcast(tService);
                    }
                }
                CrashReport.postCatchedException(new IllegalArgumentException(" exception on getMessageCount " +
                        Log.getStackTraceString(e) + " other message = " + e.getMessage()));
            } finally {
                // Returning from finally swallows any exception, including runtime errors, so this
                // method never throws.
                return mMessageCount;
            }
        }

        /**
         * Chooses the next search page size from how many email items the last search kept: below
         * 100 → 100, below 200 → 200, and so on through 1500; 1500 or more → no limit. A first
         * search with empty maps asks for 100; if it fills all 100, the next search asks for 200,
         * so the window grows as the folder fills.
         */
        private int getMessageCountStagy() {

            final int currentMessageCount = mMessageIdMap.size();
            if (currentMessageCount < 100) {
                return 100;
            }
            if (currentMessageCount < 200) {
                return 200;
            }
            if (currentMessageCount < 300) {
                return 300;
            }
            if (currentMessageCount < 400) {
                return 400;
            }
            if (currentMessageCount < 500) {
                return 500;
            }
            if (currentMessageCount < 800) {
                return 800;
            }
            if (currentMessageCount < 1000) {
                return 1000;
            }
            if (currentMessageCount < 1300) {
                return 1300;
            }
            if (currentMessageCount < 1500) {
                return 1500;
            }
            if (currentMessageCount >= 1500) {
                return Integer.MAX_VALUE;
            }

            return 100;
        }

        /**
         * Translates the user's sync-range setting into days: 1, 2, 7, 14, 30 or 90 for the
         * recognized values, and 14 for anything else, including a missing setting.
         */
        private int getMessageDays() {
            String day = EmailSettingInfo.getInstance().getEmailSyncDay(K9.app);
            if ("1天内".equalsIgnoreCase(day)) {
                return 1;
            }

            if ("2天内".equalsIgnoreCase(day)) {
                return 2;
            }

            if ("1周内".equalsIgnoreCase(day)) {
                return 7;
            }

            if ("2周内".equalsIgnoreCase(day)) {
                return 14;
            }

            if ("1月内".equalsIgnoreCase(day)) {
                return 30;
            }

            if ("3月内".equalsIgnoreCase(day)) {
                return 90;
            }

            return 14;
        }

        @Override
        public int getMessageCountByFolder(String folderName) throws MessagingException {
            // Always 0; per-folder counts are not queried here.
            return 0;
        }

        @Override
        public int getDraftCount(String folderName) throws MessagingException {
            // Always 0 for drafts.
            return 0;
        }

        /**
         * Returns the total count, not the unread count, and also refreshes this folder's maps with
         * a server call.
         */
        @Override
        public int getUnreadMessageCount() throws MessagingException {
            // Marks the folder open before counting, as getMessageCount does.
            open(0);
            Log.e("k9", "get unread message count");
            //目前暂时显示总数
            mUnreadMessageCount = getMessageCount(false);
            return mUnreadMessageCount;
        }

        @Override
        public int getFlaggedMessageCount() throws MessagingException {
            // -1 signals that flagged counts are not provided.
            return -1;
        }

        @Override
        public Message getMessage(String uid) throws MessagingException {
            // Builds a bare message with only uid and folder; nothing is read from the server
            // here.
            return new ExchangeEwsMessage(uid, this);
        }

        /**
         * Maps this folder's name, ignoring case, to an EWS well-known folder when it equals one
         * of the account's configured inbox, drafts, outbox, sent, trash or spam names, tested in
         * that order; otherwise null, and searches fall back to mFolderId.
         */
        public WellKnownFolderName getWellKnownFolderName() {
            WellKnownFolderName name = null;
            if (mName.equalsIgnoreCase(mAccount.getInboxFolderName())) {
                name = WellKnownFolderName.Inbox;
            } else if (mName.equalsIgnoreCase(mAccount.getDraftsFolderName())) {
                name = WellKnownFolderName.Drafts;
            } else if (mName.equalsIgnoreCase(mAccount.getOutboxFolderName())) {
                name = WellKnownFolderName.Outbox;
            } else if (mName.equalsIgnoreCase(mAccount.getSentFolderName())) {
                name = WellKnownFolderName.SentItems;
            } else if (mName.equalsIgnoreCase(mAccount.getTrashFolderName())) {
                name = WellKnownFolderName.DeletedItems;
            } else if (mName.equalsIgnoreCase(mAccount.getSpamFolderName())) {
                name = WellKnownFolderName.JunkEmail;
            }

            return name;
        }

        /**
         * Treats startIndex..endIndex as positions counted back from the end of the last count's
         * list and returns bare messages for them, calling the listener per message. It needs the
         * maps from a prior getMessageCount on this folder and makes no item request beyond
         * authenticate.
         */
        @Override
        public synchronized Message[] getMessages(int startIndex, int endIndex, Date earliestDate, MessageRetrievalListener listener) throws MessagingException {
            Log.e("TAG", "get messages start = " + startIndex + " and end = " + endIndex);

            ArrayList<Message> messages = new ArrayList<>();
            try {
                // Reads from the maps filled by getMessageCount; that call must come first on this
                // folder.
                ExchangeService exchangeService = authenticate();
                if (null == exchangeService) {
                    return messages.toArray(EMPTY_MESSAGE_ARRAY);
                }

                // While a pull is marked in progress, an empty array is returned instead of
                // messages.
                if (mIsPulling) {
                    return messages.toArray(EMPTY_MESSAGE_ARRAY);
                }

                int realStart = startIndex;
                int realNum = endIndex - realStart;

                // With 50 counted items, startIndex 1 and endIndex 10: realNum is 9, start is 40
                // and end is 49, so positions 40 through 49 (ten messages) are returned.
                int start = mMessageCount - endIndex;
                int end = start + realNum;

                // If the count is smaller than endIndex, start goes negative and the request is
                // rejected; with 5 items and endIndex 10, start is -5.
                if (start < 0 || end < 0 || end < start) {
                    throw new MessagingException(
                            String.format(Locale.US, "Invalid message set %d %d",
                                    start, end));
                }

                int count = end - start + 1;
                for (int i = start; i <= end; i++) {
                    // Position → uid → EWS item; both maps come from the same search, so every
                    // counted position resolves to an item.
                    String itemId = mMessageIdMap.get(i);

                    EmailMessage item = mItemMap.get(itemId);
                    if (listener != null) {
                        // Progress is reported against the total count, not the size of this
                        // batch.
                        listener.messageStarted(item.getId().getUniqueId(), i, mMessageCount);
                    }

                    ExchangeEwsMessage coMessage = new ExchangeEwsMessage(item.getId().getUniqueId(), this);
                    messages.add(coMessage);

                    if (listener != null) {
                        listener.messageFinished(coMessage, i, mMessageCount);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new MessagingException("get messages failed " + e.getMessage(), e);
            }
            return messages.toArray(EMPTY_MESSAGE_ARRAY);
        }

        @Override
        public Message[] getMessages(MessageRetrievalListener listener) throws MessagingException {
            // Passes null uids, so this overload always returns an empty array.
            return getMessages(null, listener);
        }

        @Override
        public Message[] getMessages(String[] uids, MessageRetrievalListener listener) throws MessagingException {
            ArrayList<Message> messages = new ArrayList<>();
            // Null or empty input yields an empty array without calling the listener.
            if (uids == null || uids.length == 0) {
                return messages.toArray(EMPTY_MESSAGE_ARRAY);
            }

            for (int i = 0, count = uids.length; i < count; i++) {
                if (listener != null) {
                    listener.messageStarted(uids[i], i, count);
                }

                ExchangeEwsMessage message = new ExchangeEwsMessage(uids[i], this);
                messages.add(message);

                if (listener != null) {
                    listener.messageFinished(message, i, count);
                }
            }
            return messages.toArray(EMPTY_MESSAGE_ARRAY);
        }

        @Override
        public void fetchPart(Message message, Part part, MessageRetrievalListener listener) throws MessagingException {
            // Downloads the whole MIME content of the message's server item and parses it into the
            // local message, whatever part was asked for. Non-EWS messages and a missing service
            // return quietly; any other failure becomes a MessagingException holding the stack
            // trace.
            try {
                ExchangeService exchangeService = authenticate();
                if (null == exchangeService) {
                    return;
                }

                if (!(message instanceof ExchangeEwsMessage)) {
                    return;
                }
                ExchangeEwsMessage ewsMessage = (ExchangeEwsMessage) message;
                // The listener receives the message's Message-ID value, while the server lookup
                // below uses the uid.
                String messageId = message.getMessageId();

                if (listener != null) {
                    listener.messageStarted(messageId, 0, 1);
                }

                // 读取完整 MIME 内容并解析到本地消息
                PropertySet propertySet = new PropertySet(EmailMessageSchema.MimeContent);
                // Only the MimeContent property is requested, which keeps the bind to one
                // property.
                EmailMessage emailMessage = EmailMessage.bind(exchangeService, new ItemId(message.getUid()), propertySet);
                MimeContent mimeContent = emailMessage.getMimeContent();
                // Line endings are normalized before parsing the raw bytes, so the parser sees
                // consistent line breaks whatever the server sent.
                ewsMessage.parse(new EOLConvertingInputStream(new ByteArrayInputStream(mimeContent.getContent())));

                if (listener != null) {
                    listener.messageFinished(message, 0, 1);
                }
            } catch (
                    Exception e) {
                throw new MessagingException(Log.getStackTraceString(e));
            }
        }

        @Override
        public Map<String, String> appendMessages(Message[] messages) throws MessagingException {
            // Returns null; nothing is uploaded and no uid mapping is produced.
            return null;
        }

        public Message[] appendEwsMessages(Message[] messages) throws MessagingException {
            // Returns an array of the same length filled with nulls; no message is uploaded.
            Message[] newMessages = new Message[messages.length];
            return newMessages;
        }

        @Override
        public void setFlags(Message[] messages, Flag[] flags, boolean value) throws MessagingException {

            // Uids are read once so every flag below acts on the same set of items.
            String[] uids = new String[messages.length];
            for (int i = 0, count = messages.length; i < count; i++) {
                uids[i] = messages[i].getUid();
            }
            // Each flag is handled separately: SEEN updates the read state, DELETED deletes
            // permanently, and any other flag has no server effect.
            for (Flag flag : flags) {
                if (flag == Flag.SEEN) {
                    markServerMessagesRead(uids, value);
                } else if (flag == Flag.DELETED) {
                    deleteServerMessages(uids);
                }
            }
        }

        /**
         * Binds each item by uid and writes its read state back, overwriting any server-side
         * change. Errors are only printed, and the first failure stops the loop, leaving later
         * uids untouched; the caller is not told.
         */
        private void markServerMessagesRead(String[] uids, boolean value) throws MessagingException {
            try {
                ExchangeService exchangeService = authenticate();
                if (null == exchangeService) {
                    return;
                }
                for (String itemId : uids) {
                    EmailMessage item = EmailMessage.bind(exchangeService, new ItemId(itemId));
                    if (null != item) {
                        item.setIsRead(value);
                        // AlwaysOverwrite makes the write win even if the item changed on the
                        // server since it was bound.
                        item.update(ConflictResolutionMode.AlwaysOverwrite);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Permanently deletes each item by uid without moving it to Deleted Items; meeting items
         * send no cancellations. Like markServerMessagesRead, the first error stops the loop and
         * is only printed.
         */
        private void deleteServerMessages(String[] uIds) throws MessagingException {
            try {
                ExchangeService exchangeService = authenticate();
                if (null == exchangeService) {
                    return;
                }
                for (String itemId : uIds) {
                    exchangeService.deleteItem(new ItemId(itemId), DeleteMode.HardDelete,
                            SendCancellationsMode.SendToNone, AffectedTaskOccurrence.AllOccurrences);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Moves each item by uid to the server's Deleted Items folder instead of deleting it
         * permanently; errors are printed and stop the loop.
         */
        private void markMessageAsJunk(String[] uids) {
            try {
                ExchangeService exchangeService = authenticate();
                if (null == exchangeService) {
                    return;
                }
                for (String itemId : uids) {
                    exchangeService.deleteItem(new ItemId(itemId), DeleteMode.MoveToDeletedItems,
                            SendCancellationsMode.SendToNone, AffectedTaskOccurrence.AllOccurrences);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setFlags(Flag[] inFlags, boolean value) throws MessagingException {
            // Only logs; folder-wide flag changes do not reach the server.
            Log.e("k9", "Unimplemented method setFlags(Flag[], boolean) breaks markAllMessagesAsRead and EmptyTrash");
        }

        @Override
        public String getUidFromMessageId(Message message) throws MessagingException {
            Log.e("k9", "Unimplemented method getUidFromMessageId in WebDavStore.WebDavFolder could lead to duplicate messages  being uploaded to the Sent folder");
            // Always null, so callers cannot map a Message-ID back to a server uid.
            return null;
        }

        /**
         * Copies header data from the items cached by the last getMessageCount into each message:
         * read and draft state, size, uid, sent date, sender, recipients, References, every
         * internet header and the subject, then stores the message in EwsMsgCache. Each message is
         * handled in its own try, so a failure is logged and the loop moves on to the next one.
         */
        @Override
        public synchronized void fetch(Message[] messages, FetchProfile fp, MessageRetrievalListener listener) throws MessagingException {
            if (messages == null || messages.length == 0) {
                return;
            }

            Log.e("TAG", "start fetch message ======" + messages.length);
            for (int i = 0, count = messages.length; i < messages.length; i++) {
                try {
                    // This MessagingException is caught by the generic catch below and only
                    // logged; a wrong message type never reaches the caller.
                    if (!(messages[i] instanceof ExchangeEwsMessage)) {
                        throw new MessagingException("ExchangeEwsStore fetch called with non-ExchangeEwsMessage");
                    }
                    ExchangeEwsMessage ewsMessage = (ExchangeEwsMessage) messages[i];
                    String mUid = ewsMessage.getUid();

                    if (listener != null) {
                        listener.messageStarted(mUid, i, count);
                    }

                    // Messages absent from this folder's map are skipped: the listener gets
                    // messageStarted but never messageFinished for them. getMessageCount on this
                    // folder must run first.
                    EmailMessage item = mItemMap.get(mUid);
                    if (item == null) {
                        continue;
                    }
                    Log.e("k9", "fetch ews message " + mUid + " time = " + System.currentTimeMillis());

                    // setEwsFlag records the server's read state on the message.
                    ewsMessage.setEwsFlag(Flag.SEEN, item.getIsRead());
                    Log.e("k9", "is read = " + item.getIsRead());
                    // setFlag also calls this folder's setFlags, which ignores DRAFT, so no server
                    // request results.
                    ewsMessage.setFlag(Flag.DRAFT, item.getIsDraft());
                    ewsMessage.setSize(item.getSize());
                    // Rewrites the uid from the cached item; it matches the uid used for the map
                    // lookup.
                    ewsMessage.setUid(item.getId().getUniqueId());
                    ewsMessage.setSentDate(item.getDateTimeSent());

                    // 发件人
                    if (item.getFrom() != null) {
                        Address from = new Address(item.getFrom().getAddress());
                        ewsMessage.setFrom(from);
                    }

                    // 收件人
                    EmailAddressCollection toAddressList = item.getToRecipients();
                    // The array is sized from the collection count, so an empty To list gives an
                    // empty array rather than null.
                    Address[] recipients = new Address[toAddressList.getCount()];
                    int idx = 0;
                    for (EmailAddress eAddress : toAddressList) {
                        Address address1 = new Address(eAddress.getAddress());
                        recipients[idx] = address1;
                        idx = idx + 1;
                    }
                    ewsMessage.setRecipients(Message.RecipientType.TO, recipients);

                    //CC 和 BCC 可能为空
                    EmailAddressCollection ccAddressList = item.getCcRecipients();
                    if (ccAddressList != null) {
                        recipients = new Address[ccAddressList.getCount()];
                        idx = 0;
                        for (EmailAddress eAddress : ccAddressList.getItems()) {
                            Address address1 = new Address(eAddress.getAddress());
                            recipients[idx] = address1;
                            idx = idx + 1;
                        }
                        ewsMessage.setRecipients(Message.RecipientType.CC, recipients);
                    }

                    EmailAddressCollection bccAddressList = item.getBccRecipients();
                    if (bccAddressList != null) {
                        recipients = new Address[bccAddressList.getCount()];
                        idx = 0;
                        for (EmailAddress eAddress : bccAddressList) {
                            Address address1 = new Address(eAddress.getAddress());
                            recipients[idx] = address1;
                            idx = idx + 1;
                        }
                        ewsMessage.setRecipients(Message.RecipientType.BCC, recipients);
                    }

                    // The item's References value is copied only when non-empty.
                    String messageId = item.getReferences();
                    if (!TextUtils.isEmpty(messageId)) {
                        ewsMessage.setReferences(messageId);
                    }

                    // set message header info
                    InternetMessageHeaderCollection headers = item.getInternetMessageHeaders();
                    if (headers != null) {
                        for (InternetMessageHeader header : headers) {
                            ewsMessage.setHeader(header.getName(), header.getValue());
                        }
                    }

                    // Subject is written after the header loop, so it is the last subject value
                    // set; a missing subject is replaced by a fixed placeholder string and encoded
                    // as an encoded-word.
                    ewsMessage.setSubject(EncoderUtil.encodeEncodedWord(item.getSubject() == null ? "无主题" : item.getSubject(), null));

                    // The filled message is handed to EwsMsgCache before the listener is told it
                    // is finished.
                    EwsMsgCache.getInstance().setEwsMsgCache(ewsMessage);

                    if (listener != null) {
                        listener.messageFinished(ewsMessage, i, count);
                    }

                    Logger.e("k9", "fetch ews message end time = " + System.currentTimeMillis());
                } catch (ServiceLocalException e) {
                    e.printStackTrace();
                    Log.e("k9", Log.getStackTraceString(e));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("k9", Log.getStackTraceString(e));
                }
            }
        }

        @Override
        public void delete(boolean recurse) throws MessagingException {
            // Throws Error, not MessagingException, so ordinary exception handling in callers will
            // not catch it.
            throw new Error("ExchangeEws.delete() not implemeneted");
        }

        @Override
        public void delete(Message[] messages, String trashFolderName) throws MessagingException {
            // An empty array returns before any server call.
            if (messages.length == 0) {
                return;
            }
            // Inside the trash folder, or when no trash is named, deletion is permanent through
            // the DELETED flag.
            if (trashFolderName == null || getName().equalsIgnoreCase(trashFolderName)) {
                setFlags(messages, new Flag[] { Flag.DELETED }, true);
            }
            else {
                // The trash folder is resolved through the store cache, possibly with a server
                // lookup; the move sends items to the server's Deleted Items.
                ExchangeEwsFolder remoteTrashFolder = (ExchangeEwsFolder)getStore().getFolder(trashFolderName);
                moveMessages(messages, remoteTrashFolder);
            }
        }

        @Override
        public String getName() {
            return mName;
        }

        /**
         * Collects the uids, then either moves every item to the server's Deleted Items (isDel
         * true) or deletes every item permanently (isDel false). Both helpers swallow errors, so
         * this method does not report failures.
         */
        private void moveOrCopyMessages(Message[] messages, String folderName, boolean isDel) throws MessagingException {
            String[] uids = new String[messages.length];
            for (int i = 0, count = messages.length; i < count; i++) {
                uids[i] = messages[i].getUid();
            }

            // 移动时统一移到服务器的已删除邮件，否则直接永久删除
            if (isDel) {
                markMessageAsJunk(uids);
            } else {
                deleteServerMessages(uids);
            }
        }
    }
}
