/*
 * Composes and sends a new bing. The user picks receivers, adds links and attachments, and writes
 * either a typed text or a recorded voice clip, then it is posted through BingManager. Camera,
 * album, file, dropbox and docs pickers all return through onActivityResult, and each adds entries
 * to mBingMedias, the one list that the adapter, the count checks and the request builder read.
 * Local files are uploaded by MediaCenterNetManager and followed by a static listener keyed on a
 * random message id. That listener, and any external link source, reach the live screen only
 * through local broadcasts, which are registered from onCreate to onDestroy. Sending is refused
 * while any attachment is still SENDING.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingBody;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingRequest;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.cordova.plugin.model.ChooseImagesRequest;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager;
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.selnotro.atwork.modules.bing.adapter.BingNewMediaAttachAdapter;
import com.selnotro.atwork.modules.bing.component.BingNewVoiceRecordView;
import com.selnotro.atwork.modules.bing.component.LinkTranslatePopWindow;
import com.selnotro.atwork.modules.bing.listener.BingMediaAttachItemClickListener;
import com.selnotro.atwork.modules.chat.component.PopupListDialogSupportPack;
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener;
import com.selnotro.atwork.modules.chat.util.AudioRecord;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.group.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.module.DiscussionMemberSelectControlAction;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity;
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity;
import com.selnotro.atwork.modules.voip.fragment.VoipHistoryFragment;
import com.selnotro.atwork.modules.voip.utils.VoipHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkToast;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.IntentUtil;
import com.prirator.SendDocsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

//新的new bing
public class NewBingFragment extends BackHandledFragment {

    private static final String TAG = VoipHistoryFragment.class.getSimpleName();

    /**
     * bing 最大数目
     * */
    private static final int LINK_MAX = 5;
    /**
     * Attachment counterpart of LINK_MAX. getAttachmentUploadLimit subtracts the current
     * attachment count from it, so each picker only allows the remaining slots. For example, with
     * 3 attachments present the album and file pickers allow 2 more.
     */
    private static final int ATTACHMENT_MAX = 5;

    /**
     * 选择当前对话用户
     * */
    public static final int DATA_REQUEST_SELECT_CONTACTS = 1;
    /**
     * 打开原相机拍照
     * */
    private static final int DATA_REQUEST_GET_CAMERA = 2;
    /**
     * camera -> editor（文件路径）
     * */
    private static final int DATA_REQUEST_GET_CAMERA_EDIT = 3;
    /**
     * 相册图片
     * */
    private static final int DATA_REQUEST_GET_PHOTO = 4;
    /**
     * 获取文件
     * */
    private static final int DATA_REQUEST_GET_FILE = 5;
    /**
     * dropbox 选择文件到 bing
     * */
    private static final int DATA_REQUEST_GET_DROPBOX_TO_SEND = 6;

    /**
     * refresh bing data(link)
     * */
    public static final String ACTION_REFRESH_DATA = "ACTION_REFRESH_DATA";
    /**
     * Broadcast that only redraws the list and adds nothing. refreshBingMediaListLightly sends it
     * from upload progress, success and failure callbacks after they change an attachment in
     * place.
     */
    public static final String ACTION_REFRESH_LIGHTLY = "ACTION_REFRESH_LIGHTLY";
    /**
     * Extra key for the ArrayList of BingHyperlink that an ACTION_REFRESH_DATA broadcast appends
     * to mBingMedias.
     */
    public static final String DATA_BING_HYPERLINKS = "DATA_BING_HYPERLINKS";


    private NestedScrollView mNestedScrollView;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRightAction;

    private TextView mTvTextInputMode;
    private TextView mTvAudioInputMode;
    private EditText mEtInputText;
    /**
     * Its status (STILL, RECORDING, DONE, PLAYING) decides what a tap on the main record button
     * does and whether onDestroy cancels a recording.
     */
    BingNewVoiceRecordView mViewAudioRecord;
    private RelativeLayout mRlReceiver;

    private ImageView mIvLink;
    private ImageView mIvAttachments;

    private RecyclerView mRvMedia;

    private TextView mTvReceiverLabel;

    /**
     * Camera output path returned by IntentUtil.camera. It is saved in onSaveInstanceState and
     * restored in onCreate, so it survives recreation while the camera app is in front. It is also
     * the fallback when the editor returns no path.
     */
    private String mPhotoPath;

    /**
     * MIME type set on the album intent in clickImage.
     */
    private final String IMAGE_TYPE = "image/*";


    /**
     * Chooses which content hasContent checks and whether doPostNewBing sends BING_TEXT or
     * BING_VOICE. Text and voice are never sent together; only the active mode's content goes into
     * the body.
     */
    private boolean mIsTextInputMode = true;

    /**
     * 源信息
     * */
    private BingSourceInfo mSourceInfo = null;

    /**
     * 选择到联系人
     * */
    private List<ShowListItem> mSelectContacts = new ArrayList<>();

    /**
     * 任件（链接&附件）
     * */
    private List<BingMediaFollow> mBingMedias = new ArrayList<>();

    /**
     * Built over mBingMedias in initData. refreshAdapter notifies it after every add or status
     * change, since entries are appended from several handlers and mutated in place by upload
     * callbacks.
     */
    private BingNewMediaAttachAdapter mBingMediaAttachAdapter;

    /**
     * 音频播放长度
     * */
    private int mAudioDuration = 0;
    /**
     * Replaced with a new instance by each startRecord. It stays null until the first recording,
     * which is why onDestroy checks it before cancelling.
     */
    private AudioRecord mAudioRecord;
    /**
     * Set in recordFinished and reset to "" on delete. A non-empty value is what makes voice mode
     * count as having content.
     */
    String mAudioRecordPath;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears the shared static SelectedContactList so the contact picker result read in
        // onHandleSelectContactsResult starts from this screen's own selection.
        super.onCreate(savedInstanceState);
        // A screen recreated while the camera is open keeps the path the photo is written to.
        if (null != savedInstanceState) {
            mPhotoPath = savedInstanceState.getString("DATA_PHOTO_PATH");
        }

        // The receiver stays registered from here until onDestroy. Broadcasts sent while a picker
        // activity is on top, such as upload progress, therefore still update mBingMedias.
        registerBroadcast();

        SelectedContactList.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back.
        outState.putString("DATA_PHOTO_PATH", mPhotoPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_bing, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initUI must run after initData, because refreshReceiverLabel shows the contacts that
        // initData loads from the arguments.
        registerListener();
        initData();
        initUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any clip playback when the screen is no longer visible. The record view itself is
        // not reset here.
        AudioRecord.stopPlaying();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration made in onCreate.
        unregisterBroadcast();

        SelectedContactList.clear();

        //停止录音
        AsyncTaskThreadPool.getInstance().execute(() -> {
            {
                // Runs on a pool thread. It only cancels when the view still shows RECORDING and a
                // recorder exists, so a finished clip's file is left alone.
                if(BingNewVoiceRecordView.Status.RECORDING == mViewAudioRecord.getStatus() && null != mAudioRecord){
                    mAudioRecord.cancelRecord();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker changes nothing, so mPhotoPath and the current lists stay as they
        // were.
        if(Activity.RESULT_OK != resultCode){
            return;
        }

        // Each request code maps to exactly one handler. The codes are the ones the click methods
        // pass to startActivityForResult.
        if(DATA_REQUEST_SELECT_CONTACTS == requestCode){
            onHandleSelectContactsResult();
            return;
        }

        if(DATA_REQUEST_GET_CAMERA == requestCode){
            onHandleGetCameraResult();
            return;
        }

        if(DATA_REQUEST_GET_CAMERA_EDIT == requestCode){
            onHandleGetCameraEditResult((data));
            return;
        }

        if(DATA_REQUEST_GET_PHOTO == requestCode){
            onHandleGetPhotoResult(data);
            return;
        }

        if(DATA_REQUEST_GET_FILE == requestCode){
            onHandleGetFileResult(data);
            return;
        }

        if(DATA_REQUEST_GET_DROPBOX_TO_SEND == requestCode){
            onHandleGetDropboxResult(data);
            return;
        }
        // 9 is the request code that clickDoc starts the docs activity with.
        if (9 == requestCode){
            onActivityResultForDocs(requestCode, data);
            return;
        }
    }

    /**
     * 发送 docs 的返回处理
     */
    private void onActivityResultForDocs(int requestCode, Intent data) {
        // The selected documents are read from the SendDocsManager singleton, not from the Intent;
        // the Intent only gates whether they are used. clear() runs even when data is null, so a
        // selection is never picked up by a later return.
        if(null != data){
            List<ChatPostMessage> messages = SendDocsManager.Companion.getInstance().getSendMessages();
            if(ListUtil.isEmpty(messages)){
                return;
            }
            // Each message is cast to FileTransferChatMessage and already carries a mediaId. It
            // therefore becomes a SENDED attachment with progress 0 and no upload, and its file
            // type is derived from its name by FileData.getFileType.
            for (ChatPostMessage cpmMessage : messages) {
                FileTransferChatMessage message = ((FileTransferChatMessage)cpmMessage);
                BingAttachment bingUploadAttachment = new BingAttachment();
                bingUploadAttachment.mFileStatus = FileStatus.SENDED;
                bingUploadAttachment.mProgress = 0;
                bingUploadAttachment.mName = message.name;
                bingUploadAttachment.mSize = message.size;
                bingUploadAttachment.mFileType = FileData.getFileType(bingUploadAttachment.mName).toString();
                bingUploadAttachment.mMediaId = message.mediaId;
                mBingMedias.add(bingUploadAttachment);
                // The list is refreshed once per added item.
                refreshAdapter();
            }
        }
        SendDocsManager.Companion.getInstance().clear();
    }

    /**
     * 获取 dropbox 文件到 bing
     * */
    private void onHandleGetDropboxResult(Intent data) {
        if(null == data){
            return;
        }

        // Dropbox selections arrive as a serializable list extra and are turned into
        // already-uploaded attachments, the same way as docs results.
        List<ChatPostMessage> messages = (ArrayList<ChatPostMessage>) data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND");
        if(ListUtil.isEmpty(messages)){
            return ;
        }

        for (ChatPostMessage cpmMessage : messages) {
            FileTransferChatMessage message = ((FileTransferChatMessage)cpmMessage);
            BingAttachment bingUploadAttachment = new BingAttachment();
            bingUploadAttachment.mFileStatus = FileStatus.SENDED;
            bingUploadAttachment.mProgress = 0;
            bingUploadAttachment.mName = message.name;
            bingUploadAttachment.mSize = message.size;
            bingUploadAttachment.mFileType = FileData.getFileType(bingUploadAttachment.mName).toString();
            bingUploadAttachment.mMediaId = message.mediaId;
            mBingMedias.add(bingUploadAttachment);
            refreshAdapter();
        }
        // Clears the static selection kept by DropboxBaseActivity so the next dropbox pick starts
        // empty.
        DropboxBaseActivity.mSelectedDropbox.clear();
    }

    /**
     * 获取到的文件
     * */
    private void onHandleGetFileResult(Intent data) {
        // Files that already have a media id are on the server and are added as SENDED at once.
        // The rest go through uploadFile(FileData), which adds them as entries still uploading.
        List<FileData> selectedFileData = (ArrayList<FileData>) data.getSerializableExtra("GET_FILE_LIST_FLAG");
        for(FileData fileData : selectedFileData){
            if(!StringUtils.isEmpty(fileData.getMediaId())) {
                BingAttachment bingUploadAttachment = BingAttachment.createBingUploadAttachment(fileData);
                bingUploadAttachment.mMediaId = fileData.getMediaId();
                bingUploadAttachment.mFileStatus = FileStatus.SENDED;
                mBingMedias.add(bingUploadAttachment);
                refreshAdapter();
            } else{
                uploadFile(fileData);
            }
        }
    }

    /**
     * 相册选择图片结果
     * */
    private void onHandleGetPhotoResult(Intent data) {
        // Album picks come back as MediaItem objects under GET_IMAGE_LIST_FLAG. Each usable one is
        // uploaded from its local path.
        List<MediaItem> selectedList = (List<MediaItem>) data.getSerializableExtra("GET_IMAGE_LIST_FLAG");
        if (ListUtil.isEmpty(selectedList)) {
            return;
        }

        for (MediaItem imageItem : selectedList) {

            // Skips null items and files that FileUtil.isEmptySize reports as empty.
            if (null == imageItem || FileUtil.isEmptySize(imageItem.filePath)) {
                continue;
            }

            String imagePath = imageItem.filePath;
            // The path is mapped through EncryptCacheDisk.getOriginalFilePathAndCheck before
            // uploading, so the upload reads the path it returns rather than the picked path.
            imagePath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(imagePath, false);
            uploadFile(imagePath);
        }
    }

    /**
     * 处理拍照编辑后的图片路径
     * */
    private void onHandleGetCameraEditResult(Intent data) {
        // The editor returns the final image path under data_img_path. When that is empty, the
        // original camera file in mPhotoPath is used instead.
        String orientationPath = data.getStringExtra("data_img_path");

        if (StringUtils.isEmpty(orientationPath)) {
            orientationPath = mPhotoPath;
        }

        // Nothing is added when the chosen file has empty size.
        if (FileUtil.isEmptySize(orientationPath)) {
            return;
        }

        uploadFile(orientationPath);
    }

    /**
     * A camera photo is not uploaded directly. It is wrapped in a one-item list and shown in
     * MediaPreviewActivity in CAMERA mode, and that screen's result returns as
     * DATA_REQUEST_GET_CAMERA_EDIT.
     */
    private void onHandleGetCameraResult() {
        List<MediaItem> cameraImageList = new ArrayList<>();
        MediaItem imageItem = new ImageItem();
        imageItem.filePath = mPhotoPath;
        cameraImageList.add(imageItem);

        Intent intent = MediaPreviewActivity.getImagePreviewIntent(getActivity(), MediaPreviewActivity.FromAction.CAMERA);
        intent.putExtra("image_select_list", (Serializable) cameraImageList);
        startActivityForResult(intent, DATA_REQUEST_GET_CAMERA_EDIT);
    }

    private void onHandleSelectContactsResult() {
        // The picker result replaces the whole selection rather than merging with it. The shared
        // list is then cleared so it does not carry over.
        List<ShowListItem> contactList = SelectedContactList.getContactList();
        mSelectContacts.clear();
        mSelectContacts.addAll(contactList);
        refreshReceiverLabel();
        SelectedContactList.getContactList().clear();
    }


    /**
     * The FileData and path overloads create the entry, add it to mBingMedias and show it before
     * the upload starts. The BingAttachment overload only starts the upload, and the re-upload
     * callback also uses it for an existing entry.
     */
    private void uploadFile(FileData fileData) {
        BingAttachment bingUploadAttachment = BingAttachment.createBingUploadAttachment(fileData);
        mBingMedias.add(bingUploadAttachment);
        refreshAdapter();
        uploadFile(bingUploadAttachment);
    }

    private void uploadFile(String path) {
        BingAttachment bingUploadAttachment = BingAttachment.createBingUploadAttachment(path);
        mBingMedias.add(bingUploadAttachment);
        refreshAdapter();
        uploadFile(bingUploadAttachment);
    }

    private void uploadFile(BingAttachment bingUploadAttachment) {
        // A fresh UUID is made on every call, so a re-upload gets a new key id. mKeyId is also
        // used as the deliveryId that matches images in showImageSwitchFragmentInAttach.
        final String messageId = UUID.randomUUID().toString();
        bingUploadAttachment.mKeyId = messageId;
        UploadFileParamsMaker uploadFileParamsMaker = UploadFileParamsMaker.newRequest()
                .setType(MediaCenterNetManager.COMMON_FILE)
                .setMsgId(messageId)
                .setFilePath(bingUploadAttachment.mPath);
        // The upload is started first and the listener registered afterwards. The listener is
        // found and removed by this same message id and the COMMON_FILE type.
        MediaCenterNetManager.uploadFile(getActivity(), uploadFileParamsMaker);
        addUploadListener(bingUploadAttachment, messageId);
    }

    /**
     * 添加上传个人文件监听
     */
    private static void addUploadListener(BingAttachment bingUploadAttachment, String messageId) {
        //防止重复注册相同监听
        MediaCenterNetManager.MediaUploadListener mediaUploadListener = MediaCenterNetManager.getMediaUploadListenerById(messageId, MediaCenterNetManager.UploadType.COMMON_FILE);
        // A new listener is only created and registered when none exists yet for this id and type.
        if (null == mediaUploadListener) {
            mediaUploadListener = new MediaCenterNetManager.MediaUploadListener() {
                @Override
                public String getMsgId() {
                    return messageId;
                }

                @Override
                public MediaCenterNetManager.UploadType getType() {
                    return MediaCenterNetManager.UploadType.COMMON_FILE;
                }

                @Override
                public void uploadSuccess(String mediaId) {
                    // Success and failure both unregister the listener, so each upload gets at
                    // most one final callback.
                    MediaCenterNetManager.removeMediaUploadListener(this);
                    bingUploadAttachment.mMediaId = mediaId;
                    //上传成功,修改其他状态
                    bingUploadAttachment.mFileStatus = FileStatus.SENDED;

                    //刷新附件列表
                    refreshBingMediaListLightly();
                }

                @Override
                public void uploadFailed(int errorCode, String errorMsg, boolean willSuspend) {
                    MediaCenterNetManager.removeMediaUploadListener(this);
                    // An error code of -99 skips the toast and leaves the entry in
                    // MediaCenterNetManager's failed-upload list; any other code shows the toast
                    // and removes it. Either way the attachment becomes SEND_FAIL, which no longer
                    // blocks sending, and the adapter's re-upload callback can start it again.
                    if (-99 != errorCode) {
                        AtworkToast.showResToast(R.string.upload_file_error);
                        MediaCenterNetManager.removeUploadFailList(getMsgId());
                    }
                    //设置bing附件为上传失败
                    bingUploadAttachment.mFileStatus = FileStatus.SEND_FAIL;
                    refreshBingMediaListLightly();
                }

                @Override
                public void uploadProgress(double progress) {
                    // Progress is truncated to an int, so 42.7 becomes 42. The open file status
                    // dialog, if any, is refreshed through CommonFileStatusFragment's static
                    // refreshUI.
                    bingUploadAttachment.mProgress = (int)progress;
                    refreshBingMediaListLightly();
                    //刷新
                    CommonFileStatusFragment.refreshUI();
                }
            };
            // Registered only on the branch where no listener was found, so repeated calls for one
            // id add a single listener.
            MediaCenterNetManager.addMediaUploadListener(mediaUploadListener);
        }

    }

    /**
     * 注册广播
     * */
    private void registerBroadcast(){
        // Both actions go to one receiver, which tells them apart by action string.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_DATA);
        intentFilter.addAction(ACTION_REFRESH_LIGHTLY);

        // Uses the application context, so registration does not depend on the hosting activity
        // instance.
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcast(){
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * ACTION_REFRESH_DATA appends the sent hyperlinks to mBingMedias. ACTION_REFRESH_LIGHTLY only
     * redraws after in-place status or progress changes. LINK_MAX is checked only before the link
     * popup opens, not here.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if(ACTION_REFRESH_DATA.equals(action)){
                //更新link
                List<BingHyperlink> bingHyperlinkList = intent.getParcelableArrayListExtra(DATA_BING_HYPERLINKS);
                mBingMedias.addAll(bingHyperlinkList);
                refreshAdapter();
            } else if(ACTION_REFRESH_LIGHTLY.equals(action)){
                refreshAdapter();
            }
        }
    };

    private void refreshAdapter(){
        // A full data refresh, because items are appended from several places and existing items
        // change state without their positions being tracked.
        mBingMediaAttachAdapter.notifyDataSetChanged();
    }

    @Override
    protected void findViews(View view) {
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.nsw_wrap);
        mIvBack = (ImageView) view.findViewById(R.id.title_bar_common_back);
        mTvTitle = (TextView) view.findViewById(R.id.title_bar_common_title);
        mTvRightAction = (TextView) view.findViewById(R.id.title_bar_common_right_text);

        mTvTextInputMode = (TextView) view.findViewById(R.id.tv_text_input_mode);
        mTvAudioInputMode = (TextView) view.findViewById(R.id.tv_audio_input_mode);
        mEtInputText = (EditText) view.findViewById(R.id.et_input);
        mViewAudioRecord = (BingNewVoiceRecordView) view.findViewById(R.id.v_audio_record);
        mTvReceiverLabel = (TextView) view.findViewById(R.id.tv_receiver_label);
        mRlReceiver = (RelativeLayout) view.findViewById(R.id.rl_receiver);

        mIvLink = (ImageView) view.findViewById(R.id.iv_link);
        mIvAttachments = (ImageView) view.findViewById(R.id.iv_attachment);

        mRvMedia = (RecyclerView) view.findViewById(R.id.rv_media);
    }

    private void registerListener() {

        mViewAudioRecord.setOnClickListener(v -> {
              /*拦截点击事件，内部子View不做处理*/
        });

        // Any touch on the scroll area hides the keyboard. Returning false lets the scroll view
        // still handle the gesture.
        mNestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });

        mTvRightAction.setOnClickListener(v -> {

            // The checks run in order: pending uploads first, then content, then receivers. With
            // no content nothing happens and no message is shown; only the grey send button set by
            // refreshTvRightActionUI signals it.
            if(isAttachmentUploading()){
                toast(R.string.bing_attach_uploading_warning);
                return;
            }

            if(hasContent()){
                if(ListUtil.isEmpty(mSelectContacts)){
                    toast("成员不能为空");
                    return;
                }

                doPostNewBing();
            }



        });

        // Back in the title bar behaves like the system back key.
        mIvBack.setOnClickListener(v ->  onBackPressed());

        // Switching to text mode also opens the keyboard on the input field.
        mTvTextInputMode.setOnClickListener(v -> {
            mIsTextInputMode = true;
            switchMode();
            showInput();
        });

        // Switching to voice mode hides the keyboard and scrolls to the top, where the record view
        // sits.
        mTvAudioInputMode.setOnClickListener(v -> {
            mIsTextInputMode = false;
            switchMode();
            hideInput();

            mNestedScrollView.scrollTo(0,0);
        });

        // Requires mSourceInfo, which initData only sets when arguments exist. A discussion source
        // uses the discussion member picker for that discussion id. Any other source uses the
        // general user picker, which allows an empty selection and hides the current user from
        // suggestions.
        mRlReceiver.setOnClickListener(v -> {
            //跳转人员选择
            if(SourceType.DISCUSSION == mSourceInfo.mSourceType){
                DiscussionMemberSelectControlAction discussionMemberSelectControlAction = new DiscussionMemberSelectControlAction();
                discussionMemberSelectControlAction.setSelectedContacts(mSelectContacts);
                discussionMemberSelectControlAction.setSelectedAllowedRemove(true);
                discussionMemberSelectControlAction.setDiscussionId(mSourceInfo.mId);
                discussionMemberSelectControlAction.setSelectMode(3);

                Intent intent = DiscussionMemberSelectActivity.getIntent(getActivity(), discussionMemberSelectControlAction);
                startActivityForResult(intent, DATA_REQUEST_SELECT_CONTACTS);
            } else{
                UserSelectControlAction userSelectControlAction = new UserSelectControlAction();
                userSelectControlAction.setSelectedContacts(mSelectContacts);
                userSelectControlAction.setNeedSetNotAllowList(false);
                userSelectControlAction.setSuggestiveHideMe(true);
                userSelectControlAction.setSelectCanNoOne(true);

                // Both pickers receive the current selection and return their result through
                // SelectedContactList, read in onHandleSelectContactsResult.
                Intent intent = UserSelectActivity.getIntent(mActivity, userSelectControlAction);
                startActivityForResult(intent, DATA_REQUEST_SELECT_CONTACTS);
            }
        });

        mIvLink.setOnClickListener(v -> {
            // With LINK_MAX links already present, a tap only shows the limit toast. For example,
            // five links block the popup, while four open it.
            if (LINK_MAX <= getLinkCount()) {
                AtworkToast.showResToast(R.string.bing_link_max_tip);
            } else {
                LinkTranslatePopWindow linkTranslatePopWindow = new LinkTranslatePopWindow();
                linkTranslatePopWindow.show(getChildFragmentManager(), "LinkTranslatePop");
            }
        });

        mIvAttachments.setOnClickListener(v -> {
            // Same rule for attachments against ATTACHMENT_MAX; below the limit the source chooser
            // opens.
            if (ATTACHMENT_MAX <= getAttachmentCount()) {
                AtworkToast.showResToast(R.string.bing_attachment_max_tip);
            } else {
                uploadActionPopUp();
            }

        });

        //音频
        mViewAudioRecord.setMainClickListener(v -> {

            //限制快速点击
            if(CommonUtil.isFastClick(1000)){
                // Taps that CommonUtil.isFastClick(1000) flags are dropped, so a double tap cannot
                // start and immediately stop a recording.
                return;
            }

            // Recording and playback are refused while VoipHelper reports a call being handled.
            if(VoipHelper.isHandlingVoipCall()){
                AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip);
                return;
            }

            // The view status works as a state machine. STILL asks for the microphone permission
            // and then records. RECORDING stops the recorder, whose listener later reports
            // finished or too short. DONE plays the clip. PLAYING stops playback.
            if(BingNewVoiceRecordView.Status.STILL == mViewAudioRecord.getStatus()){
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                        new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                startRecord();
                            }

                            @Override
                            public void onDenied(String permission) {
                                AtworkUtil.popAuthSettingAlert(getContext(), permission);
                            }
                        });
            } else if(BingNewVoiceRecordView.Status.RECORDING == mViewAudioRecord.getStatus()){
                // Only asks the recorder to stop; the view and fields are updated later in
                // recordFinished or tooShort.
                mAudioRecord.stopRecord();
            } else if(BingNewVoiceRecordView.Status.DONE == mViewAudioRecord.getStatus()){
                // The view enters its playing state before playback starts. The stop callback
                // switches it back.
                mViewAudioRecord.play();
                AudioRecord.playAudio(getActivity(), mAudioRecordPath, new VoicePlayingListener() {
                    @Override
                    public void playingAnimation() {

                    }

                    @Override
                    public void stopPlayingAnimation() {

                        mViewAudioRecord.post(() -> {
                            // Only ends the playing state while a clip still exists, so a delete
                            // during playback, which clears the path and the view, is not
                            // overwritten.
                            if(!StringUtils.isEmpty(mAudioRecordPath)){
                                mViewAudioRecord.playEnd();
                            }
                        });
                    }
                });
            } else if(BingNewVoiceRecordView.Status.PLAYING == mViewAudioRecord.getStatus()){
                // Ending the view state and stopping audio together returns the button to DONE
                // behaviour.
                mViewAudioRecord.playEnd();
                AudioRecord.stopPlaying();
            }
        });

        // The path is copied before the field is cleared, so the background task deletes the old
        // file while the UI resets at once. refreshTvRightActionUI then greys the send button,
        // because voice mode now has no content.
        mViewAudioRecord.setDeleteClickListener(v -> {
            //删除录制内容
            String savedAudioPath = mAudioRecordPath;
            mAudioRecordPath = "";
            mAudioDuration = 0;
            mViewAudioRecord.clearRecord();
            AudioRecord.stopPlaying();
            refreshTvRightActionUI();

            //删除文件
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // Deletion runs on the shared pool instead of the main thread.
                    FileUtil.delete(savedAudioPath);
                    return null;
                }

            }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
        });

        mEtInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change recolours the send button to match hasContent.
                refreshTvRightActionUI();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // While a finger is down, the scroll view is told not to intercept, so the multi-line
        // input can scroll its own text. It is released on ACTION_UP, and returning false keeps
        // normal EditText handling.
        mEtInputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mNestedScrollView.requestDisallowInterceptTouchEvent(true);
                // Masking with ACTION_MASK drops the pointer index bits, so multi-touch events are
                // compared by their action only.
                if ((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    mNestedScrollView.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    /**
     * 开始录制音频
     * */
    final void startRecord(){
        //重置
        mAudioRecord = new AudioRecord();


        // The recorder may report from another thread, so every callback that touches views hops
        // to the UI thread with runOnUiThread.
        AudioRecord.RecordListener recordListener = new AudioRecord.RecordListener() {
            @Override
            public void timeout() {
            }

            @Override
            public void recordFinished(String audioId, int playtime) {

                getActivity().runOnUiThread(() -> {

                    // Duration and path are set before refreshTvRightActionUI, so hasContent
                    // already sees the new clip. The path is derived from the audio id by
                    // VoiceChatMessage.getAudioPath.
                    mAudioDuration = playtime;
                    mAudioRecordPath = VoiceChatMessage.getAudioPath(BaseApplicationLike.baseContext, audioId);

                    mViewAudioRecord.stopRecord(playtime);
                    refreshTvRightActionUI();
                });
            }

            @Override
            public void tooShort() {
                // A clip that is too short is not kept; the view goes back to its too-short state
                // and a toast explains it.
                getActivity().runOnUiThread(() -> {
                    mViewAudioRecord.tooShortRecord();
                    AtworkToast.showResToast(R.string.recored_too_short);
                });
            }

            @Override
            public void recordFail() {

                // The recorder's permission check schedule is cancelled on the callback thread
                // before the UI work is posted.
                mAudioRecord.cancelAuthCheckSchedule();

                getActivity().runOnUiThread(() -> {
                    final String appName = getString(R.string.app_name);
                    mAudioRecord.cancelRecord();
                    mViewAudioRecord.failRecord();

                    // The failure dialog has a single dismiss button and no other action.
                    new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                            .setContent(getString(R.string.tip_record_fail_no_auth, appName))
                            .hideBrightBtn()
                            .setDeadBtnText(R.string.i_known)
                            .show();
                });
            }
        };

        mAudioRecord.setRecordListener(recordListener);
        // The recorder starts before the view switches to RECORDING, which is the status the next
        // tap needs in order to stop it.
        mAudioRecord.startRecord();

        mViewAudioRecord.startRecord();
    }

    private void doPostNewBing() {
        // Links and attachments are split out of mBingMedias by BingManager. Receivers are
        // converted from the selected contacts, which removeSelf stripped of the current user.
        PostBingRequest bingRequest = PostBingRequest.newPostBingRequest()
                .setFromUserId(LoginUserInfo.getInstance().getLoginUserId(getActivity()))
                .setFromDomainId(AtworkConfig.DOMAIN_ID)
                .setFromType("USER")
                .setBingMembers(ContactHelper.transferBingMemberList(mSelectContacts))
                .setLinks(BingManager.getInstance().getLinks(mBingMedias))
                .setAttachs(BingManager.getInstance().getAttachments(mBingMedias))
                .setTextInputMode(mIsTextInputMode);


        PostBingBody postBingBody = PostBingBody.newPostBingBody()
                .setMyName(LoginUserInfo.getInstance().getLoginUserName(getActivity()))
                .setMyAvatar(LoginUserInfo.getInstance().getLoginUserAvatar(getActivity()));

        // Only the active mode's content is put in the body: text for BING_TEXT, or duration and
        // local path for BING_VOICE.
        if(mIsTextInputMode){
            postBingBody.setTextContent(mEtInputText.getText().toString());
            bingRequest.setBingType("BING_TEXT");
        } else{
            postBingBody.setVoiceDuration(mAudioDuration);
            postBingBody.setVoicePath(mAudioRecordPath);
            bingRequest.setBingType("BING_VOICE");
        }
        bingRequest.setBody(postBingBody);

        // A discussion source also sets the discussion id and domain as the target. Otherwise the
        // type is USER and the receivers come only from the member list.
        if(SourceType.DISCUSSION == mSourceInfo.mSourceType){
            bingRequest.setToType("DISCUSSION")
                    .setToId(mSourceInfo.mId)
                    .setToDomainId(mSourceInfo.mDomainId);
        } else{
            bingRequest.setToType("USER");
        }

        // The keyboard is hidden before the blocking progress dialog appears.
        hideInput();

        ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(getActivity());
        progressDialogHelper.show();
        // On success the toast shows even if the fragment has been detached, but the rest is
        // skipped then. Otherwise the unread count decides the flag passed to BingListActivity,
        // for example true for 3 unread and false for 0, and this screen finishes.
        BingManager.getInstance().postBing(getActivity(), bingRequest, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {

                AtworkToast.showToast(getStrings(R.string.send_success));

                if (!isAdded() ) {
                    return;
                }
                progressDialogHelper.dismiss();

                BingManager.getInstance().queryTotallyUnreadCount(unreadCount -> {

                    Intent intent = BingListActivity.getIntent(getActivity(), unreadCount > 0);
                    startActivity(intent);
                    finish();
                });


            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // On failure the error goes to the BingPost handler and the dialog closes. The
                // screen stays open with its content, so the user can send again.
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.BingPost, errorCode, errorMsg);
                progressDialogHelper.dismiss();
            }
        });
    }

    private void initUI() {
        mTvTitle.setText(R.string.new_bing);
        mTvRightAction.setText(R.string.button_send);

        // The send button starts grey or dark depending on the current content. switchMode below
        // recolours it again for the active mode.
        refreshTvRightActionUI();
        mTvRightAction.setVisibility(View.VISIBLE);

        switchMode();
        refreshReceiverLabel();
    }

    private void refreshReceiverLabel() {
        // Reads the label built from mSelectContacts.
        mTvReceiverLabel.setText(getShowSelectContactLabel());
    }

    private void initData() {
        Bundle bundle = getArguments();

        if(null != bundle){
            // The source decides the picker and target used later. Preselected members are
            // optional and only added when present.
            mSourceInfo = (BingSourceInfo) bundle.getParcelable("DATA_BING_SOURCE_INFO");
            ArrayList<ShowListItem> itemArrayList = bundle.getParcelableArrayList("DATA_BING_SELECT_MEMBERS");
            if(!ListUtil.isEmpty(itemArrayList)){
                mSelectContacts.addAll(itemArrayList);
            }


            //过滤到自己
            removeSelf();
        }

        LinearLayoutManager linearLayoutMgr = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //列表自身不滚动，由外层 NestedScrollView 滚动
                return false;
            }
        };
        // The adapter reads mBingMedias, and its callbacks open a viewer per item type.
        mBingMediaAttachAdapter = new BingNewMediaAttachAdapter(getActivity(), mBingMedias);
        mBingMediaAttachAdapter.setBingMediaAttachItemClickListener(new BingMediaAttachItemClickListener() {
            @Override
            public void linkClick(BingHyperlink bingHyperlink) {
                // The ArticleItem gives the web view the link's title, summary and cover as well
                // as its URL.
                ArticleItem articleItem = new ArticleItem();
                articleItem.url = bingHyperlink.mUrl;
                articleItem.mCoverUrl = bingHyperlink.mCoverUrl;
                articleItem.title = bingHyperlink.mTitle;
                articleItem.summary = bingHyperlink.mSummary;

                WebViewControlAction webViewControlAction = WebViewControlAction.newAction()
                        .setUrl(bingHyperlink.mUrl)
                        .setTitle(bingHyperlink.mTitle)
                        .setArticleItem(articleItem);
                Intent intent = WebViewActivity.getIntent(getActivity(), webViewControlAction);
                getActivity().startActivity(intent);
            }

            @Override
            public void imageClick(BingAttachment bingAttachment) {
                showImageSwitchFragmentInAttach(bingAttachment);
            }

            @Override
            public void fileClick(BingAttachment bingAttachment) {
                // A file attachment opens the status dialog with the source id as session id.
                // BingAttachment is passed as the FileStatusInfo.
                showFileStatusFragmentInAttach(mSourceInfo.mId, bingAttachment);
            }
        });
        mBingMediaAttachAdapter.setOnReUploadListener(bingAttachment -> {
            // The status is set to SENDING before the upload restarts, so isAttachmentUploading
            // blocks sending again. uploadFile reuses the same entry with a new key id.
            bingAttachment.mFileStatus = FileStatus.SENDING;
            uploadFile(bingAttachment);
        });
        // The list is drawn inside the outer NestedScrollView.
        mRvMedia.setLayoutManager(linearLayoutMgr);
        mRvMedia.setAdapter(mBingMediaAttachAdapter);
    }

    /**
     * 过滤到自己
     * */
    private void removeSelf(){
        // Only the first contact matching the current user is removed. For example, [A, me, B]
        // becomes [A, B].
        ShowListItem meContact = null;

        for(ShowListItem contact : mSelectContacts){
            if(User.isYou(BaseApplicationLike.baseContext, contact.getId())){
                meContact = contact;
                break;
            }
        }

        if(null != meContact){
            mSelectContacts.remove(meContact);
        }
    }

    /**
     * Swaps icons and colours between the two mode tabs and shows either the input field or the
     * record view, never both.
     */
    private void switchMode() {
        if(mIsTextInputMode){
            mTvTextInputMode.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), R.mipmap.bing_text_input_selected), null, null);
            mTvTextInputMode.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue_bg));
            mTvAudioInputMode.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), R.mipmap.bing_audio_input_unselected), null, null);
            mTvAudioInputMode.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_text_color_999));
            mEtInputText.setVisibility(View.VISIBLE);
            mViewAudioRecord.setVisibility(View.GONE);
        } else{
            //语音
            mTvAudioInputMode.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), R.mipmap.bing_audio_input_selected), null, null);
            mTvAudioInputMode.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue_bg));
            mTvTextInputMode.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), R.mipmap.bing_text_input_unselected), null, null);
            mTvTextInputMode.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_text_color_999));
            mViewAudioRecord.setVisibility(View.VISIBLE);
            mEtInputText.setVisibility(View.GONE);
        }

        // The send button colour depends on the mode's content rule, so it must be recomputed
        // after every switch.
        refreshTvRightActionUI();
    }

    /**
     * 显示键盘
     * */
    private void showInput(){
        // Focus is requested first so the keyboard attaches to the input field.
        mEtInputText.requestFocus();
        AtworkUtil.showInput(getActivity(), mEtInputText);
    }

    private void hideInput(){
        AtworkUtil.hideInput(getActivity(), mEtInputText);
    }

    /**
     * Returns "" for no contacts and the single title for one contact. Otherwise it returns the
     * first title followed by the suffix formatted with the total count; with 3 contacts that is
     * the first title plus the suffix filled with 3.
     */
    private String getShowSelectContactLabel() {
        if(ListUtil.isEmpty(mSelectContacts)){
            return "";
        }

        if(1 == mSelectContacts.size()){
            return mSelectContacts.get(0).getParticipantTitle();
        }

        return mSelectContacts.get(0).getParticipantTitle() + String.format(getString(R.string.bing_select_contact_suffix), mSelectContacts.size());
    }

    /**
     * 按键返回键
     * */
    @Override
    protected boolean onBackPressed() {

        // Back hides the keyboard and closes the screen without confirmation, so any text, clip or
        // attachments are dropped.
        hideInput();
        finish();
        return false;
    }

    /**
     * Camera, image and file are always offered. Dropbox appears only when
     * AtworkConfig.OPEN_DROPBOX is set, and the docs entry only when the domain setting does not
     * disable it.
     */
    private void uploadActionPopUp() {
        final List<String> items = new ArrayList<>();
        items.add(getStrings(R.string.label_camera_chat_pop));
        items.add(getStrings(R.string.label_image_chat_pop));
        items.add(getStrings(R.string.label_file_chat_pop));
        if (AtworkConfig.OPEN_DROPBOX) {
            items.add(getStrings(R.string.dropbox));
        }
        if(!DomainSettingsManager.getInstance().disableVolume()){
            items.add(getString(R.string.docs_center));
        }
        final PopupListDialogSupportPack dialog = new PopupListDialogSupportPack();
        Bundle bundle = new Bundle();
        ArrayList<String> itemList = new ArrayList();
        itemList.addAll(items);
        bundle.putStringArrayList("DATA_ITEMS_LIST", itemList);
        dialog.setArguments(bundle);

        dialog.setOnListItemClickListener(new PopupListDialogSupportPack.OnListItemClickListener() {
            @Override
            public void onListItemClick(final String item) {
                // The choice is matched by comparing the displayed label text, so each label must
                // be distinct.
                if (getStrings(R.string.label_camera_chat_pop).equals(item)) {
                    clickCamera();
                    return;
                }

                if (getStrings(R.string.label_image_chat_pop).equals(item)) {
                    clickImage();
                    return;
                }

                if (getStrings(R.string.label_file_chat_pop).equals(item)) {
                    clickFile();
                    return;
                }

                if (getStrings(R.string.dropbox).equals(item)) {
                    clickDropbox();
                    return;
                }

                if(getString(R.string.docs_center).equals(item)){
                    clickDoc();
                    return;
                }
            }
        });
        // The dialog is only shown while the fragment has an activity.
        if(getActivity()!=null) {
            dialog.show(getChildFragmentManager(), "TEXT_POP_DIALOG");
        }
    }

    private void clickCamera() {

        // The camera is refused while a video call is being handled.
        if(VoipHelper.isHandingVideoVoipCall()){
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // The device's camera feature is checked only after the permission is
                        // granted.
                        PackageManager pm = BaseApplicationLike.baseContext.getPackageManager();
                        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                            AtworkToast.showToast(NewBingFragment.this.getResources().getString(R.string.CAN_NOT_FOUND_CAMERA));
                            return;
                        }
                        // The returned output path is kept for onHandleGetCameraResult and saved
                        // across recreation.
                        mPhotoPath = IntentUtil.camera(NewBingFragment.this, DATA_REQUEST_GET_CAMERA);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }

                    @Override
                    public void onDenied(String permission) {
                        AtworkUtil.popAuthSettingAlert(getContext(), Manifest.permission.CAMERA);
                    }
                });

    }

    /**
     * The album may select at most the remaining attachment slots. Multiple selection is on only
     * for more than one slot; for example, with 4 attachments only 1 slot remains and the album
     * runs in single-select mode.
     */
    private void clickImage() {
        Intent getAlbum = MediaSelectActivity.getIntent(BaseApplicationLike.baseContext);
        getAlbum.putExtra("DATA_OPEN_FULL_MODE_SELECT", false);
        getAlbum.setType(IMAGE_TYPE);

        ChooseFilesRequest.FileLimit fileLimit = new ChooseFilesRequest.FileLimit();
        fileLimit.mMaxSelectCount = getAttachmentUploadLimit();

        ChooseImagesRequest chooseImagesRequest = new ChooseImagesRequest();
        chooseImagesRequest.mFileLimit = fileLimit;
        chooseImagesRequest.mMultiple = 1 < chooseImagesRequest.mFileLimit.mMaxSelectCount;

        getAlbum.putExtra("data_choose_image_request", chooseImagesRequest);
        startActivityForResult(getAlbum, DATA_REQUEST_GET_PHOTO);
    }

    /**
     * 从 dropbox 选择文件
     */
    private void clickDropbox() {
        // Dropbox opens on the current user's own space in the current domain, in send mode.
        Dropbox dropbox = new Dropbox();
        dropbox.mDomainId = AtworkConfig.DOMAIN_ID;
        dropbox.mSourceId = LoginUserInfo.getInstance().getLoginUserId(mActivity);
        dropbox.mSourceType = Dropbox.SourceType.User;

        Intent intent = SaveToDropboxActivity.getIntent(mActivity, dropbox, DropboxBaseActivity.DisplayMode.Send, false);
        // Caps the dropbox selection at the remaining attachment slots.
        intent.putExtra("KEY_INTENT_SELECT_MAX", getAttachmentUploadLimit());
        startActivityForResult(intent, DATA_REQUEST_GET_DROPBOX_TO_SEND);
    }

    private void clickDoc(){
        // The docs activity is started by class name with INTENT_MOVE_MODE 4 and request code 9.
        // Its result is handled by onActivityResultForDocs.
        startActivityForResult(new Intent().setClassName(mActivity, "com.velbevan.workplus.module.docs_center.activity.DocOpsActivity").putExtra("INTENT_MOVE_MODE", 4), 9);
    }

    private void clickFile() {
        // Same slot limit and multiple-select rule as clickImage.
        ChooseFilesRequest.FileLimit fileLimit = new ChooseFilesRequest.FileLimit();
        fileLimit.mMaxSelectCount = getAttachmentUploadLimit();

        ChooseFilesRequest chooseFilesRequest = new ChooseFilesRequest();
        chooseFilesRequest.mFileLimit = fileLimit;
        chooseFilesRequest.mMultiple = 1 < chooseFilesRequest.mFileLimit.mMaxSelectCount;


        // The result returns under GET_FILE_LIST_FLAG to onHandleGetFileResult.
        Intent intent = FileSelectActivity.getIntent(BaseApplicationLike.baseContext, FileSelectActivity.SelectMode.SEND, false);
        intent.putExtra("data_choose_files_request", chooseFilesRequest);
        startActivityForResult(intent, DATA_REQUEST_GET_FILE);
    }

    public static void refreshLink(BingHyperlink bingHyperlink){
        // Wraps a single link and reuses the list broadcast.
        refreshLinks(ListUtil.makeSingleList(bingHyperlink));
    }

    public static void refreshLinks(List<BingHyperlink> bingHyperlinks){
        Intent intent = new Intent(ACTION_REFRESH_DATA);
        // The cast needs the list to be an ArrayList; any other List type throws
        // ClassCastException here.
        intent.putParcelableArrayListExtra(DATA_BING_HYPERLINKS, (ArrayList<? extends Parcelable>) bingHyperlinks);

        // Delivered through the local broadcast to every registered instance of this fragment.
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(intent);
    }

    public static void refreshBingMediaListLightly() {
        // Carries no data; receivers only redraw.
        Intent intent = new Intent(ACTION_REFRESH_LIGHTLY);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(intent);
    }

    public int getLinkCount(){
        // Counts only BingHyperlink entries; this count is compared with LINK_MAX.
        int count = 0;
        for(BingMediaFollow bingMediaFollow : mBingMedias){
            if(bingMediaFollow instanceof BingHyperlink){
                count++;
            }
        }
        return count;
    }

    public int getAttachmentCount(){
        // Counts only BingAttachment entries of any status, including failed ones, so failed
        // uploads still use a slot.
        int count = 0;
        for(BingMediaFollow bingMediaFollow : mBingMedias){
            if(bingMediaFollow instanceof BingAttachment){
                count++;
            }
        }
        return count;
    }


    /**
     * 获取所有图片附件
     */
    public List<BingAttachment> getImgBingAttach() {
        // Keeps only attachments that report an image type, in list order.
        List<BingAttachment> attachmentList = new ArrayList<>();

        for(BingMediaFollow bingMediaFollow : mBingMedias){
            if(bingMediaFollow instanceof BingAttachment){
                if(((BingAttachment) bingMediaFollow).isImgType()){
                    attachmentList.add((BingAttachment) bingMediaFollow);
                }
            }
        }
        return attachmentList;
    }

    /**
     * 判断是否有附件正在被上传
     * */
    public boolean isAttachmentUploading(){
        // Returns true at the first SENDING attachment. SENDED and SEND_FAIL entries, and links,
        // do not count.
        boolean isUploading = false;
        for(BingMediaFollow bingMediaFollow : mBingMedias){
            if(!(bingMediaFollow instanceof BingAttachment)){
                continue;
            }
           BingAttachment bingUploadAttachment = (BingAttachment) bingMediaFollow;
            if(FileStatus.SENDING == bingUploadAttachment.mFileStatus){
                isUploading  = true;
                break;
            }
        }

        return isUploading;
    }

    /**
     * 当前是否输入了信息
     * */
    public boolean hasContent(){
        // Text counts only when the field is non-empty; voice counts only when a recorded path
        // exists.
        if(mIsTextInputMode){
            return !StringUtils.isEmpty(mEtInputText.getText().toString());
        } else{
            return !StringUtils.isEmpty(mAudioRecordPath);
        }
    }

    /**
     * 更新 发送 按钮UI
     * */
    public void refreshTvRightActionUI(){
        // Only changes the colour. The send click handler checks hasContent again itself.
        if(hasContent()){
            mTvRightAction.setTextColor(getResources().getColor(R.color.common_item_black));
        } else{
            mTvRightAction.setTextColor(getResources().getColor(R.color.title_bar_rightest_text_gray));
        }
    }

    /**
     * 显示image相关相册UI
     * */
    private void showImageSwitchFragmentInAttach(BingAttachment bingAttachment) {
        // The static viewer list is rebuilt first, and the clicked image is then located by
        // matching deliveryId with its key id. If no match exists, pos ends equal to the list
        // size.
        refreshImageAttachList();

        int pos = 0;

        for(ChatPostMessage imageChatMessage : ImageSwitchInChatActivity.sImageChatMessageList){
            if(imageChatMessage.deliveryId.equals(bingAttachment.getKeyId())){
                break;
            }
            pos++;
        }

        Intent intent = new Intent();
        // The viewer opens at the index found above.
        intent.putExtra("image_count", pos);
        intent.setClass(BaseApplicationLike.baseContext, ImageSwitchInChatActivity.class);
        startActivity(intent, false);

        // The keyboard is hidden so it does not cover the viewer.
        AtworkUtil.hideInput(getActivity(), mEtInputText);
    }


    /**
     * 设置图片附件列表数据
     * */
    private void refreshImageAttachList() {
        // The shared static list is cleared first, so only this screen's images are shown.
        ImageSwitchInChatActivity.sImageChatMessageList.clear();
        List<BingAttachment> imgAttachList = getImgBingAttach();
        for (BingAttachment bingAttachment : imgAttachList) {
            //只赋值图片文件到新的list中
            if(bingAttachment.isImgType()){
                ImageChatMessage imageChatMessage = new ImageChatMessage();
                imageChatMessage.mBodyType = BodyType.Image;
                // deliveryId carries the attachment key id, which is what
                // showImageSwitchFragmentInAttach matches on.
                imageChatMessage.deliveryId = bingAttachment.getKeyId();
                imageChatMessage.mediaId = bingAttachment.mMediaId;
                imageChatMessage.isGif = bingAttachment.isGifType();
                ImageSwitchInChatActivity.sImageChatMessageList.add(imageChatMessage);
            }
        }
    }

    /**
     * 显示文件状态弹窗
     */
    private void showFileStatusFragmentInAttach(String sessionId, FileStatusInfo fileStatusInfo) {
        // The dialog is set up with the session id and the attachment. Its save listener does
        // nothing here.
        CommonFileStatusFragment commonFileStatusFragment = new CommonFileStatusFragment();
        commonFileStatusFragment.initBundle(sessionId, fileStatusInfo);
        commonFileStatusFragment.setUpdateFileDataListener(new CommonFileStatusFragment.OnSaveSuccessListener() {
            @Override
            public void onSaveSuccess(FileStatusInfo updateFileStatusInfo) {

            }
        });
        commonFileStatusFragment.show(getChildFragmentManager(), "FILE_DIALOG");
        // Playback stops and the keyboard hides while the dialog is open.
        AudioRecord.stopPlaying();
        AtworkUtil.hideInput(getActivity(), mEtInputText);
    }

    private int getAttachmentUploadLimit() {
        // Remaining attachment slots. For example, 5 - 2 = 3 with two attachments; it is 0 once
        // the limit is reached.
        return ATTACHMENT_MAX - getAttachmentCount();
    }


}
