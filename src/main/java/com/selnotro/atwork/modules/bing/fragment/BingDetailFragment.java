/*
 * Shows one BingRoom, looked up by the id in the fragment arguments: a header with sponsor, text
 * or voice body, links, attachments, receivers and confirm count, and below it the replies, sorted
 * newest first. It also sends replies of text, sticker, voice, camera or album image, file,
 * dropbox and document-centre items. Plain messages go through sendMessage and ones that need an
 * upload go through sendWithProgressMessage; both put the message into mReplyMessageList, which
 * the reply adapter reads directly, and re-sort it. Local broadcasts, registered in onCreate and
 * removed in onDestroy, feed new, undone and failed replies back into that same list, and the
 * static helpers at the end send them. onViewCreated wires listeners and then loads the room; if
 * the room is missing, no further set-up runs.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.cache.BingReplyMessageCache;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.HasFileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager;
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk;
import com.selnotro.atwork.infrastructure.utils.rom.RomUtil;
import com.selnotro.atwork.layout.KeyboardRelativeLayout;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.BingNoticeManager;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.bing.activity.BingReadUnreadActivity;
import com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity;
import com.selnotro.atwork.modules.bing.adapter.BingDetailMediaAttachAdapter;
import com.selnotro.atwork.modules.bing.adapter.BingReplyListAdapter;
import com.selnotro.atwork.modules.bing.listener.BingMediaAttachItemClickListener;
import com.selnotro.atwork.modules.bing.listener.ReplyItemClickListener;
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener;
import com.selnotro.atwork.modules.bing.listener.upload.FileMediaUploadListener;
import com.selnotro.atwork.modules.bing.listener.upload.ImageMediaUploadListener;
import com.selnotro.atwork.modules.bing.listener.upload.VoiceUploadListener;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter;
import com.selnotro.atwork.modules.chat.component.ChatDetailInputView;
import com.selnotro.atwork.modules.chat.component.ChatInputType;
import com.selnotro.atwork.modules.chat.component.ChatMoreView;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment;
import com.selnotro.atwork.modules.chat.fragment.RecordDialogFragment;
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener;
import com.selnotro.atwork.modules.chat.util.AudioRecord;
import com.selnotro.atwork.modules.chat.util.KeyboardHeightHelper;
import com.selnotro.atwork.modules.contact.activity.UserDetailActivity;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity;
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity;
import com.selnotro.atwork.modules.route.model.ActivityInfo;
import com.selnotro.atwork.modules.voip.utils.VoipHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkToast;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ContactQueryHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.GifChatHelper;
import com.selnotro.atwork.utils.ImageChatHelper;
import com.selnotro.atwork.utils.IntentUtil;
import com.selnotro.atwork.utils.TimeViewUtil;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.prirator.SendDocsManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Single-screen host for a BingRoom. Most state lives in fields shared by the lifecycle methods,
 * the input callbacks and the broadcast receivers, all of which run on the main thread. Only the
 * image AsyncTasks do work off it.
 */
public class BingDetailFragment extends BackHandledFragment {


    /**
     * Set once in initData from the argument id. It stays null if no arguments are given, which is
     * why onStart, initRefreshUI and clearUnreadAndSendScript test it before use.
     */
    BingRoom mBingRoom;
    /**
     * Shown when the user confirms deleting a reply in popRemoveDialog. It is dismissed only when
     * the UNDO_REPLY_SEND_SUCCESSFULLY broadcast arrives, so it stays up while the undo event is
     * in flight.
     */
    private ProgressDialogHelper mSendReplyProgressDialogHelper;

    //录音
    private AudioRecord mAudioRecord;
    /**
     * Rebuilt on every panel switch in changeMenuView and showMenuView. These fields only keep the
     * most recent animation object; nothing else reads them.
     */
    private TranslateAnimation mHideAnimation;
    private TranslateAnimation mShowAnimation;

    /**
     * Request codes that onActivityResult dispatches on. GET_CAMERA opens the camera, and its
     * result starts the preview under GET_CAMERA_EDIT, so a photo passes through two results
     * before it is sent. The literal 6 in onActivityResult equals GET_DROPBOX_TO_SEND. The literal
     * 9 is the code docCenterClick passes.
     */
    private static final int GET_PHOTO = 2;
    private static final int GET_FILE = 3;
    private static final int GET_MEMBER_AT = 4;
    private static final int GET_CAMERA_EDIT = 5;
    private static final int GET_DROPBOX_TO_SEND = 6;
    private static final int GET_CAMERA = 1;
    /**
     * Target file for the camera shot, returned by IntentUtil.camera. The camera-edit handler
     * falls back to it when the preview returns no edited path.
     */
    private String mPhotoPath;


    /**
     * Created in findViews with SHOW_STICKER set to false, and attached as a child fragment inside
     * mEmojView. registerListener gives it the click listener that writes emoji into the input
     * box.
     */
    private EmojiconsFragment emojiconsFragment;
    /**
     * MIME type set on the album intent in photoClick.
     */
    private final String IMAGE_TYPE = "image/*";
    /**
     * One dialog instance reused for every recording. record() dismisses it if it is still added
     * before showing it again, because one fragment instance cannot be added twice at once.
     */
    private final RecordDialogFragment mRecordDialogFragment = new RecordDialogFragment();


    //ui
    private View mHeaderView;
    private ChatMoreView mChatMoreView;
    private ChatDetailInputView mChatDetailInputView;
    private ImageView mIvBack;
    private RelativeLayout mRlReceiverLabel;
    private TextView mTvReceiverLabel;
    /**
     * The emoji panel and mChatMoreView both sit in mFlFunctionArea. changeMenuView hides one
     * before it shows the other, so they are not meant to be visible together.
     */
    private View mEmojView;
    /**
     * Reply-count label in the header. sortRepliesAndRefresh hides it when there are no replies
     * and fills mTvBingResponseCount otherwise.
     */
    private LinearLayout mLlBingResponseLabel;
    private TextView mTvBingResponseCount;
    private KeyboardRelativeLayout mKeyboardRelativeLayout;
    private FrameLayout mFlFunctionArea;
    private ImageView mIvAvatar;
    private TextView mTvBingTitle;
    private TextView mTvTime;
    private TextView mTvFromLabel;
    private TextView mTvFromName;
    private TextView mTvUnread;
    private TextView mTvBingText;
    private TextView mTvBingVoice;
    private ImageView mIvStar;
    private TextView mTvTitle;
    /**
     * List of links and attachments inside the header view. Its layout manager refuses vertical
     * scrolling, so it lays out fully and scrolls with the outer reply list.
     */
    private RecyclerView mRvMediaList;
    private BingDetailMediaAttachAdapter mBingDetailMediaAttachAdapter;
    private RecyclerView mRvReplyList;
    private BingReplyListAdapter mBingReplyListAdapter;
    private TextView mTvNoReplyYet;
    private View mVFakeStatusBar;
    private View mVWaterMark;
    /**
     * Last known soft keyboard height in pixels. It is -1 until initData reads the stored value,
     * and the keyboard-height listener updates and persists it. The function area is sized from it
     * so the panels take the keyboard's place.
     */
    private int mKeyboardInputHeight = -1;
    /**
     * Guards showEdit so it runs once per keyboard appearance and not on every repeated "shown"
     * state. It is reset when the keyboard hides.
     */
    private boolean mKeyboardShowing = false;
    private boolean mNeedHandingKeyboard = false;


    /**
     * Users mentioned in the text being composed, added by the member picker and by
     * handleAvatarLongClick. They are not de-duplicated. sendText attaches them to the next text
     * message and then clears them, and they are also cleared when the edit text becomes empty.
     */
    private List<UserHandleInfo> mAtContacts = new ArrayList<>();
    //接受的回复列表，时间降序排列
    private List<ChatPostMessage> mReplyMessageList = new ArrayList<>();

    //是否处于at模式（选择@的好友后，自动显示键盘）
    private boolean mIsAtMode = false;

    //正在播放的br声音
    boolean isBingVoicePlaying = false;

    private boolean mAtAll = false;

    /**
     * Runs the album-image tasks so several selected images are processed in parallel, up to 15 at
     * a time. The camera-edit and file tasks use AsyncTask.execute instead. onDestroy shuts the
     * pool down, so tasks already queued still finish but new ones are refused.
     */
    private ExecutorService mMsgThreadService = Executors.newFixedThreadPool(15);

    /**
     * Broadcasts are registered here rather than with the view, so the receivers stay active from
     * create until onDestroy, including while the screen is stopped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen recreated while the camera is open keeps the path the photo is written to.
        if (null != savedInstanceState) {
            mPhotoPath = savedInstanceState.getString("DATA_PHOTO_PATH");
        }
        registerBroadcast();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putString("DATA_PHOTO_PATH", mPhotoPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bing_detail, container, false);
    }

    /**
     * registerListener runs before initData; its lambdas read mBingRoom only when clicked, so the
     * room need not be loaded yet. The view fields must already be found at this point. If
     * initData fails, the screen is already finishing and no further set-up runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerListener();
        boolean success = initData();
        if (success) {
            initUI();
            // Replies load asynchronously; the list is filled and sorted in the callback of
            // loadReplyList.
            loadReplyList();
            handleConfirmStatus();
            BingHelper.setWaterMark(getActivity(), mVWaterMark);
            // checkPopWindowStatus removes any pop-up window open for this bing, now that its
            // detail is shown.
            checkPopWindowStatus();

            //点进详情页后，通知将所有提醒清空
            BingNoticeManager.getInstance().clear();
        }
    }

    /**
     * Legality is checked on every start, so a room that expires while the screen is in the
     * background closes the screen on return.
     */
    @Override
    public void onStart() {
        super.onStart();

        if(null != mBingRoom){
            if(!mBingRoom.isLegal()){
                toastOver(R.string.message_expired);
                finish();
                return;
            }

            // mIsAtMode is set by inputAt before the member picker opens. On returning, the
            // keyboard is opened after 500 ms so the view has settled, and the flag is cleared so
            // later starts do not reopen it.
            if (mIsAtMode) {
                mChatDetailInputView.postDelayed(() -> showInput(), 500);
            }

            mIsAtMode = false;
        }
    }


    /**
     * Stops any voice playback through the static AudioRecord player, marks the replies as read
     * with receipts, and asks the bing list to rebuild fully so it shows the new unread state.
     */
    @Override
    public void onStop() {
        super.onStop();
        AudioRecord.stopPlaying();
        clearUnreadAndSendScript();

        //退出详情界面时候，刷新brlist fragment
        BingUIRefreshHelper.refreshBingListTotally();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
        mMsgThreadService.shutdown();
    }

    /**
     * Uses the bing id only; safe to call when no window exists for it, as far as this class
     * relies on it.
     */
    private void checkPopWindowStatus() {
        BingManager.getInstance().removeBingNewWindow(mBingRoom.mBingId);
    }

    /**
     * A room the user has not yet confirmed is confirmed on the server here. The success callback
     * does nothing, and failures go only to the token-error handler. The unread label is refreshed
     * right away from the local room state, without waiting for the server reply.
     */
    private void handleConfirmStatus() {

        BingRoom.ConfirmStatus confirmStatus = mBingRoom.isSelfConfirmStatus(getActivity());
        if (BingRoom.ConfirmStatus.NOT_CONFIRMED == confirmStatus) {
            BingManager.getInstance().confirmBing(mBingRoom, new BaseCallBackNetWorkListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleTokenError(errorCode, errorMsg);
                }
            });


        } else if (BingRoom.ConfirmStatus.CONFIRMED == confirmStatus) {
            ReadStatus status = ReadStatus.AbsolutelyRead;
            ReadStatus readStatus = mBingRoom.mBingPostMessageReadStatus;
        }

        refreshUnreadTv();
    }


    /**
     * Routes each result to its handler by request code. Unknown codes are ignored after the super
     * call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_CAMERA) {
            //相机预览
            onActivityResultForCameraPreview(resultCode, data);
        } else if(requestCode == GET_CAMERA_EDIT){
            //拍照编辑
            onActivityResultForCameraEdit(resultCode, data);

        } else if (requestCode == GET_PHOTO) {
            //获取图片
            onActivityResultForPhoto(resultCode, data);


        } else if (requestCode == GET_FILE) {
            //获取文件
            onActivityResultForFile(resultCode, data);

        } else if (requestCode == GET_MEMBER_AT) {
            //@成员
            onActivityResultForMemberAt(resultCode, data);

        } else if (6 == requestCode) {
            // 6 is GET_DROPBOX_TO_SEND.
            onActivityResultForDropbox(resultCode, data);
        } else if (9 == requestCode) {
            // 9 is the code used by docCenterClick. The handler receives resultCode as its first
            // argument.
            onActivityResultForDocs(resultCode, data);
        }
    }

    /**
     * Dropbox items come back as ready-built messages in the intent. Each is retargeted to this
     * bing (id, Bing participant type, domain, org code) before sending. File messages also get
     * MediaCenterNetManager.keepAlive on their existing media id, as sendFiles does for files that
     * already have one. The static dropbox selection is cleared afterwards so the next pick starts
     * empty.
     */
    private void onActivityResultForDropbox(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<ChatPostMessage> messages = (ArrayList<ChatPostMessage>) data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND");
            if (ListUtil.isEmpty(messages)) {
                return;
            }

            for (ChatPostMessage message : messages) {
                message.to = mBingRoom.mBingId;
                message.mToType = ParticipantType.Bing;
                message.mToDomain = mBingRoom.mBingDomainId;
                message.mOrgId = mBingRoom.mOrgCode;

                if (message instanceof FileTransferChatMessage) {
                    FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) message;
                    MediaCenterNetManager.keepAlive(BaseApplicationLike.baseContext, fileTransferChatMessage.mediaId);
                }

                BingDetailFragment.this.sendMessage(message);
            }

            DropboxBaseActivity.mSelectedDropbox.clear();
        }

    }

    /**
     * Document-centre messages are taken from the SendDocsManager singleton, not from the intent;
     * the intent only has to be non-null. Each one gets a new delivery id and time and the current
     * sender before being addressed to this bing. The manager is cleared even when data is null,
     * so stale messages cannot be sent on the next return.
     */
    private void onActivityResultForDocs(int requestCode, Intent data) {
        if (data != null) {
            List<ChatPostMessage> messages = SendDocsManager.Companion.getInstance().getSendMessages();
            if (ListUtil.isEmpty(messages)) {
                return;
            }

            for (ChatPostMessage message : messages) {
                message.deliveryId = UUID.randomUUID().toString();
                message.deliveryTime = TimeUtil.getCurrentTimeInMillis();
                message.buildSenderInfo(getContext());
                message.to = mBingRoom.mBingId;
                message.mToType = ParticipantType.Bing;
                message.mToDomain = mBingRoom.mBingDomainId;
                message.mOrgId = mBingRoom.mOrgCode;
                BingDetailFragment.this.sendMessage(message);
            }
        }

        SendDocsManager.Companion.getInstance().clear();
    }

    /**
     * RESULT_CANCELED is 0, so any other result is read as a selection of FileData and sent file
     * by file.
     */
    private void onActivityResultForFile(int resultCode, Intent data) {
        if (resultCode != 0) {
            List<FileData> selectedFileData = (ArrayList<FileData>) data.getSerializableExtra("GET_FILE_LIST_FLAG");
            BingDetailFragment.this.sendFiles(selectedFileData);
        }
    }

    //相册
    private void onActivityResultForPhoto(int resultCode, Intent data) {

        // Panels and keyboard are closed first, so they close even when the album was cancelled.
        hideAll();

        if (resultCode == 0) {
            return;
        }
        if (data == null) {
            return;
        }
        List<MediaItem> selectedList = (List<MediaItem>) data.getSerializableExtra("GET_IMAGE_LIST_FLAG");
        // The album screen reports whether the user chose full (original) mode. That choice
        // applies to every selected item except GIFs.
        boolean isOriginalMode = data.getBooleanExtra("DATA_SELECT_FULL_MODE", false);
        if (selectedList.isEmpty()) {
            return;
        }

        // Each image gets its own task on mMsgThreadService, so images may finish out of order.
        // The reply list is re-sorted by delivery time on every add, which restores a stable
        // order.
        for (final MediaItem imageItem : selectedList) {

            // Null items and files of empty size are skipped without notice.
            if (imageItem != null && !FileUtil.isEmptySize(imageItem.filePath)) {
                new AsyncTask<Void, ImageChatMessage, ImageChatMessage>() {
                    @Override
                    protected ImageChatMessage doInBackground(Void... params) {
                        String imagePath = imageItem.filePath;
                        // The path is passed through EncryptCacheDisk before any reading, and
                        // everything after uses the returned path.
                        imagePath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(imagePath, false);
                        // There are three paths. A GIF keeps its raw bytes so it stays animated.
                        // On Samsung devices an existing file is decoded with rotation applied.
                        // Everything else is compressed directly.
                        if (GifChatHelper.isGif(imagePath)) {
                            return handleGif(imagePath);
                        } else {
                            if (RomUtil.isSamsung()) {
                                if (FileUtil.isExist(imagePath)) {
                                    return handleCompressImgAdjustOrientation(imagePath, isOriginalMode);
                                }
                            }
                            return handleCompressImg(imagePath, isOriginalMode);
                        }
                    }


                    // Builds the thumbnail and the camera-sized compressed bytes, creates the
                    // message from the thumbnail, and publishes it at once so the reply shows
                    // before the files are written. Both files are saved under the message's
                    // delivery id. In full mode the message points at the untouched source file
                    // and records it in fullImgPath, and onPostExecute uses that to upload the
                    // full image.
                    private ImageChatMessage handleCompressImg(String imagePath, boolean isFull) {
                        byte[] thumbnails = ImageShowHelper.compressImageForThumbnail(imagePath);
                        byte[] bitmapCompressedByte = ImageShowHelper.compressImageForCamera(imagePath);

                        ImageChatMessage imageMessage = BingDetailFragment.this.sendImageMessage(thumbnails, false);
                        publishProgress(imageMessage);
                        ImageShowHelper.saveThumbnailImage(mActivity, imageMessage.deliveryId, thumbnails);

                        String originalPath = ImageShowHelper.saveOriginalImage(mActivity, imageMessage.deliveryId, bitmapCompressedByte);
                        if (isFull) {
                            ImageChatHelper.setImageMessageInfo(imageMessage, imagePath);
                            imageMessage.fullImgPath = imagePath;
                        } else {
                            ImageChatHelper.setImageMessageInfo(imageMessage, originalPath);
                        }

                        return imageMessage;
                    }


                    // Same steps as handleCompressImg, but the thumbnail and full bitmap are
                    // decoded through getRotateImageBitmap (true for the thumbnail, false for the
                    // full image) so orientation is applied. The full bytes pass through
                    // compressImageForOriginal. Both bitmaps are recycled only after all bytes
                    // have been written.
                    private ImageChatMessage handleCompressImgAdjustOrientation(String imagePath, boolean isFull) {
                        Bitmap thumbBitmap = ImageShowHelper.getRotateImageBitmap(imagePath, true);
                        byte[] thumbByte = BitmapUtil.compressImageForQuality(thumbBitmap, AtworkConfig.CHAT_THUMB_SIZE);
                        ImageChatMessage imageMessage = BingDetailFragment.this.sendImageMessage(thumbByte, false);
                        publishProgress(imageMessage);

                        Bitmap bitmap = ImageShowHelper.getRotateImageBitmap(imagePath, false);
                        byte[] content = BitmapUtil.Bitmap2Bytes(bitmap);
                        byte[] originalContent = ImageShowHelper.compressImageForOriginal(content);
                        String originalPath = ImageShowHelper.saveOriginalImage(mActivity, imageMessage.deliveryId, originalContent);
                        ImageShowHelper.saveThumbnailImage(mActivity, imageMessage.deliveryId, thumbByte);
                        if (isFull) {
                            ImageChatHelper.setImageMessageInfo(imageMessage, imagePath);
                            imageMessage.fullImgPath = imagePath;
                        } else {
                            ImageChatHelper.setImageMessageInfo(imageMessage, originalPath);
                        }
                        bitmap.recycle();
                        thumbBitmap.recycle();
                        return imageMessage;
                    }


                    // Frame 0 of the GIF becomes the thumbnail. If the GIF cannot be decoded, the
                    // IOException is printed and the message is still built, with a null
                    // thumbnail. The original file bytes are saved unchanged, and full mode is not
                    // used for GIFs.
                    private ImageChatMessage handleGif(String imagePath) {
                        byte[] thumbnails = null;
                        try {
                            GifDrawable gif = new GifDrawable(imagePath);
                            Bitmap gifBitmap = gif.seekToFrameAndGet(0);
                            thumbnails = BitmapUtil.compressImageForQuality(gifBitmap, AtworkConfig.CHAT_THUMB_SIZE);
                            gif.recycle();
                            gifBitmap.recycle();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        ImageChatMessage imageMessage = BingDetailFragment.this.sendImageMessage(thumbnails, true);
                        publishProgress(imageMessage);

                        byte[] bitmapByte = FileUtil.readFile(imagePath);
                        String originalPath = ImageShowHelper.saveOriginalImage(mActivity, imageMessage.deliveryId, bitmapByte);
                        ImageShowHelper.saveThumbnailImage(mActivity, imageMessage.deliveryId, thumbnails);

                        ImageChatHelper.setImageMessageInfo(imageMessage, originalPath);
                        return imageMessage;
                    }


                    @Override
                    protected void onProgressUpdate(ImageChatMessage... values) {
                        super.onProgressUpdate(values);
                        addMsgToUI(values[0]);

                    }


                    @Override
                    protected void onPostExecute(ImageChatMessage imageChatMessage) {
                        if (imageChatMessage != null) {
                            String fileType;
                            String path;
                            if (imageChatMessage.isFullMode()) {
                                fileType = MediaCenterNetManager.IMAGE_FULL_FILE;
                                path = imageChatMessage.fullImgPath;
                            } else {
                                fileType = MediaCenterNetManager.IMAGE_FILE;
                                path = ImageShowHelper.getOriginalPath(mActivity, imageChatMessage.deliveryId);
                            }
                            BingDetailFragment.this.sendWithProgressMessage(fileType, path, imageChatMessage, true);
                        }

                    }
                }.executeOnExecutor(mMsgThreadService);
            }
        }
    }

    /**
     * Any non-cancel result starts the preview, provided the fragment is still attached, because
     * startActivityForResult needs it. The single photo at mPhotoPath is wrapped in a one-item
     * list, the form the preview activity reads. Its result comes back as GET_CAMERA_EDIT.
     */
    private void onActivityResultForCameraPreview(int resultCode, Intent data) {
        if (resultCode != 0 && isAdded()) {
            List<MediaItem> cameraImageList = new ArrayList<>();
            final ImageItem imageItem = new ImageItem();
            imageItem.filePath = mPhotoPath;
            cameraImageList.add(imageItem);
            Intent intent = MediaPreviewActivity.getImagePreviewIntent(getActivity(), MediaPreviewActivity.FromAction.CAMERA);
            intent.putExtra("image_select_list", (Serializable) cameraImageList);
            startActivityForResult(intent, GET_CAMERA_EDIT);
        }
    }


    /**
     * Uses the edited path from the preview when one is given, otherwise the raw camera file. It
     * stops if that file has no size. The work runs on the default AsyncTask executor, not
     * mMsgThreadService.
     */
    private void onActivityResultForCameraEdit(int resultCode, Intent data) {
        if (resultCode != 0) {
            String orientationPath = data.getStringExtra("data_img_path");
            if(StringUtils.isEmpty(orientationPath)){
                orientationPath = mPhotoPath;
            }

            if(FileUtil.isEmptySize(orientationPath)){
                return;
            }

            final String finalOrientationPath = orientationPath;
            new AsyncTask<Void, ImageChatMessage, ImageChatMessage>() {
                @Override
                protected ImageChatMessage doInBackground(Void... params) {
                    String originalPath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(finalOrientationPath, false);
                    Bitmap thumbBitmap = ImageShowHelper.getRotateImageBitmap(originalPath, true);
                    byte[] thumbByte = BitmapUtil.compressImageForQuality(thumbBitmap, AtworkConfig.CHAT_THUMB_SIZE);
                    ImageChatMessage imageMessage = BingDetailFragment.this.sendImageMessage(thumbByte, false);
                    // Width and height are taken from the rotated thumbnail bitmap before the
                    // message is first shown.
                    imageMessage.info.height = thumbBitmap.getHeight();
                    imageMessage.info.width = thumbBitmap.getWidth();
                    publishProgress(imageMessage);

                    Bitmap bitmap = ImageShowHelper.getRotateImageBitmap(originalPath, false);
                    byte[] content = BitmapUtil.Bitmap2Bytes(bitmap);
                    byte[] originalContent = ImageShowHelper.compressImageForOriginal(content);
                    String path = ImageShowHelper.saveOriginalImage(mActivity, imageMessage.deliveryId, originalContent);
                    ImageChatHelper.setImageMessageInfo(imageMessage, path);
                    ImageShowHelper.saveThumbnailImage(mActivity, imageMessage.deliveryId, thumbByte);
                    return imageMessage;
                }

                @Override
                protected void onProgressUpdate(ImageChatMessage... values) {
                    super.onProgressUpdate(values);
                    BingDetailFragment.this.addMsgToUI(values[0]);
                }

                @Override
                protected void onPostExecute(ImageChatMessage imageChatMessage) {
                    // Camera photos are always uploaded as normal IMAGE_FILE from the saved
                    // original, without a checksum.
                    BingDetailFragment.this.sendWithProgressMessage(MediaCenterNetManager.IMAGE_FILE, ImageShowHelper.getOriginalPath(mActivity, imageChatMessage.deliveryId), imageChatMessage, false);
                }
            }.execute();
        }
    }

    //@选择界面
    private void onActivityResultForMemberAt(int resultCode, Intent data) {
        if (resultCode == 0) {
            return;
        }
        if (data == null) {
            return;
        }

        // The picked contacts are read from the static SelectedContactList that the picker fills;
        // the intent is only checked for null.
        List<ShowListItem> selectContactList = SelectedContactList.getContactList();

        List<UserHandleInfo> handleInfoList = ContactHelper.transferContactList(selectContactList);
        if (!ListUtil.isEmpty(handleInfoList)) {
            mAtContacts.addAll(handleInfoList);
        }

        // More than one picked contact sets isMore on the input view.
        if (selectContactList.size() > 1) {
            mChatDetailInputView.isMore = true;
        }

        List<String> str = getAtText(handleInfoList);
        mChatDetailInputView.isBackForAT = true;
        // The cursor position is advanced by the length of each appended @ chip, and the selection
        // is finally put one before that sum. For example, with the cursor at 5 and chips "@Ann "
        // (5) and "@Bo " (4), tagSelection reaches 14 and the selection is set to 13.
        int tagSelection = mChatDetailInputView.getEmojiIconEditText().getSelectionStart();
        for (String str_ : str) {
            tagSelection = tagSelection + str_.length();
            SpannableString ss = getEditTextString(AtworkUtil.createBitmapByString(mActivity, str_), str_);
            mChatDetailInputView.appendText(ss);
        }
        mChatDetailInputView.clearData();
        mChatDetailInputView.getEmojiIconEditText().setSelection(tagSelection - 1);
    }

    private SpannableString getEditTextString(Bitmap bitmap, String str) {
        SpannableString spannableString = new SpannableString(str);
        if (bitmap != null) {
            ImageSpan imageSpan = new ImageSpan(mActivity, bitmap);
            spannableString.setSpan(imageSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private List<String> getAtText(List<UserHandleInfo> selectedAtUsers) {
        List<String> atTextList = new ArrayList<>(selectedAtUsers.size());
        StringBuilder sb = new StringBuilder();

        if (mBingRoom.mMemberList.size() == selectedAtUsers.size()) {
            sb.append("@" + AtworkApplicationLike.getResourceString(R.string.at_all_group));
            sb.append(" ");
            mAtAll = true;
            atTextList.add(sb.toString());
            return atTextList;
        }

        for (int i = 0; i < selectedAtUsers.size(); i++) {
            sb.append("@");
            sb.append(selectedAtUsers.get(i).mShowName);
            sb.append(" ");
            atTextList.add(i, sb.toString());
            sb.setLength(0);
        }
        return atTextList;
    }

    /**
     * The header is inflated separately because it is not part of this layout; initAdapter hands
     * it to the reply adapter to show above the replies. The emoji fragment is added through the
     * child fragment manager so it follows this fragment's lifecycle.
     */
    @Override
    protected void findViews(View view) {
        findHeader();
        mKeyboardRelativeLayout = (KeyboardRelativeLayout) view.findViewById(R.id.root_view);
        mVWaterMark = view.findViewById(R.id.v_mask_layer);
        mIvBack = (ImageView) view.findViewById(R.id.title_bar_common_back);
        mTvTitle = (TextView) view.findViewById(R.id.title_bar_common_title);
        mVFakeStatusBar = view.findViewById(R.id.v_fake_statusbar);


        mRvReplyList = (RecyclerView) view.findViewById(R.id.rv_reply);
        mTvNoReplyYet = (TextView) view.findViewById(R.id.tv_no_reply_yet);
        mChatDetailInputView = (ChatDetailInputView) view.findViewById(R.id.chat_detail_input_include);
        mFlFunctionArea = (FrameLayout) view.findViewById(R.id.fl_function_area);
        mChatMoreView = (ChatMoreView) view.findViewById(R.id.chat_detail_chat_more_view);
        mEmojView = view.findViewById(R.id.chat_detail_chat_emojicon);
        // The emoji panel starts hidden; showEmoji reveals it.
        mEmojView.setVisibility(View.GONE);
        emojiconsFragment = new EmojiconsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOW_STICKER", false);
        emojiconsFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().add(R.id.chat_detail_chat_emojicon, emojiconsFragment).commit();
        mSendReplyProgressDialogHelper = new ProgressDialogHelper(getActivity());
    }

    @Override
    protected View getFakeStatusBar() {
        return null;
    }

    /**
     * Inflated with no parent, so the header views exist before initAdapter attaches the header to
     * the reply list.
     */
    private void findHeader() {
        mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.component_header_bing_detail, null);
        mIvAvatar = (ImageView) mHeaderView.findViewById(R.id.iv_avatar);
        mTvBingTitle = (TextView) mHeaderView.findViewById(R.id.tv_bing_title_label);
        mTvTime = (TextView) mHeaderView.findViewById(R.id.tv_time);
        mTvFromLabel = (TextView) mHeaderView.findViewById(R.id.tv_from_label);
        mTvFromName = (TextView) mHeaderView.findViewById(R.id.tv_from_name);
        mTvUnread = (TextView) mHeaderView.findViewById(R.id.tv_unread);
        mTvBingText = (TextView) mHeaderView.findViewById(R.id.tv_bing_text);
        mTvBingVoice = (TextView) mHeaderView.findViewById(R.id.tv_bing_voice);
        mIvStar = (ImageView) mHeaderView.findViewById(R.id.iv_star);

        mRlReceiverLabel = (RelativeLayout) mHeaderView.findViewById(R.id.rl_receiver);
        mTvReceiverLabel = (TextView) mHeaderView.findViewById(R.id.tv_receiver_label);
        mLlBingResponseLabel = (LinearLayout) mHeaderView.findViewById(R.id.ll_bing_response);
        mTvBingResponseCount = (TextView) mHeaderView.findViewById(R.id.tv_bing_response_count);
        mRvMediaList = (RecyclerView) mHeaderView.findViewById(R.id.rv_media);
    }


    /**
     * Called only after initData succeeded, so mBingRoom is set. configBingMoreItem limits the
     * more-panel items to the ones this screen handles.
     */
    private void initUI() {
        mTvTitle.setText(R.string.detail);
        mChatMoreView.configBingMoreItem();
        initRefreshUI();
        initAdapter();
    }

    /**
     * Both receivers use the application-wide LocalBroadcastManager, so the static senders below
     * reach the open detail screen from anywhere in the process. Voice-stop broadcasts get their
     * own receiver and filter.
     */
    private void registerBroadcast() {
        IntentFilter mainIntentFilter = new IntentFilter();
        mainIntentFilter.addAction(ACTION_REFRESH_BING_REPLY_LIGHTLY);
        mainIntentFilter.addAction(ACTION_REFRESH_BING_ATTACH_LIGHTLY);
        mainIntentFilter.addAction(ACTION_SEND_REPLY_FAILED);
        mainIntentFilter.addAction(ACTION_REFRESH_UI);
        mainIntentFilter.addAction(ACTION_NEW_REPLY);
        mainIntentFilter.addAction(ACTION_UNDO_REPLY);
        mainIntentFilter.addAction(UNDO_REPLY_SEND_SUCCESSFULLY);

        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).registerReceiver(mMainBroadcastReceiver, mainIntentFilter);

        IntentFilter voiceIntentFilter = new IntentFilter();
        voiceIntentFilter.addAction(ACTION_STOP_VOICE_REPLY);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).registerReceiver(mVoiceBroadcastReceiver, voiceIntentFilter);

    }

    /**
     * Must match registerBroadcast; onDestroy calls it so the receivers do not outlive the
     * fragment.
     */
    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).unregisterReceiver(mMainBroadcastReceiver);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).unregisterReceiver(mVoiceBroadcastReceiver);

    }


    /**
     * Attaches every click, keyboard, input, recording and more-panel callback. They read
     * mBingRoom when they fire, not when attached.
     */
    private void registerListener() {

        // Tapping the sponsor avatar first looks the user up and opens the contact detail only on
        // success; a failed lookup opens nothing.
        mIvAvatar.setOnClickListener(v -> UserManager.getInstance().queryUserByUserId(getActivity(), mBingRoom.mSponsorUserId, mBingRoom.mSponsorDomainId, new UserAsyncNetService.OnQueryUserListener() {
            @Override
            public void onSuccess(User user) {
                Intent intent = UserDetailActivity.getIntent(getActivity(), user.mUserId, user.mDomainId);
                getActivity().startActivity(intent);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleTokenError(errorCode, errorMsg);
            }
        }));


        // Taps within 500 ms of the last one are ignored. The isBingVoicePlaying flag decides
        // between stopping and starting; playAudio sets it and its stop callback clears it.
        mTvBingVoice.setOnClickListener(v -> {

            if (CommonUtil.isFastClick(500)) {
                return;
            }


            if (isBingVoicePlaying) {
                isBingVoicePlaying = false;
                AudioRecord.stopPlaying();
            } else {
                BingDetailFragment.this.playAudio();
            }
        });

        // Opens the read/unread list on the Read tab when everyone has confirmed, otherwise on the
        // Unread tab.
        mTvUnread.setOnClickListener(v -> {

            BingReadUnreadFragment.ReadOrUnread mode;
            if(mBingRoom.isAllConfirm()){
                mode = BingReadUnreadFragment.ReadOrUnread.Read;
            }else {
                mode = BingReadUnreadFragment.ReadOrUnread.Unread;
            }

            Intent intent = BingReadUnreadActivity.getIntent(getActivity(), mBingRoom.mBingId, mode);
            startActivity(intent);

        });

        // Emoji are inserted at the cursor of the input box. A sticker tap sends a 120 by 120
        // sticker message to this bing at once, without touching the typed text.
        emojiconsFragment.setOnEmojiconClickedListener(new EmojiconGridFragment.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                EmojiconsFragment.input(mChatDetailInputView.getEmojiIconEditText(), emojicon);
            }

            @Override
            public void onStickerClicked(String categoryId, StickerData stickerData) {
                User me = AtworkApplicationLike.getLoginUserSync();

                StickerChatMessage stickerChatMessage = StickerChatMessage.Companion.newSendStickerMessage(BingDetailFragment.this.getActivity(),
                        categoryId, stickerData.mOriginName, stickerData.getShowName(mActivity), 120, 120, mBingRoom.mBingId, mBingRoom.mBingDomainId, ParticipantType.Bing, null, null, false, -1, -1, mBingRoom.mSponsorUserId);


                sendMessage(stickerChatMessage);
            }
        });

        mIvBack.setOnClickListener(v -> onBackPressed());

        // The server is asked to set the opposite of the current star. Only on success is the
        // local flag flipped, the icon redrawn and the room saved. A failure leaves both the flag
        // and the icon unchanged.
        mIvStar.setOnClickListener(v -> BingManager.getInstance().tagFavor(mBingRoom.mBingId, mBingRoom.mBingDomainId, !mBingRoom.mStar, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                mBingRoom.mStar = !mBingRoom.mStar;
                BingDetailFragment.this.refreshStarUI();
                BingDaoService.getInstance().updateBingRoom(BaseApplicationLike.baseContext, mBingRoom);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleTokenError(errorCode, errorMsg);
            }
        }));

        mKeyboardRelativeLayout.setOnKeyboardChangeListener(state -> {
            // -3: keyboard shown, -2: keyboard hidden
            if (state == -3) {
                // showEdit closes the panels when the keyboard comes up; mKeyboardShowing keeps it
                // from running again until the keyboard has hidden.
                if (!mKeyboardShowing) {
                    showEdit();
                    mKeyboardShowing = true;
                }
            } else if (state == -2) {
                mKeyboardShowing = false;
                // mNeedHandingKeyboard is also cleared whenever the keyboard hides.
                mNeedHandingKeyboard = false;
            }

        });

        // The measured height is saved through CommonShareInfo, so the next screen's initData
        // starts with it instead of -1.
        mKeyboardRelativeLayout.setOnKeyBoardHeightListener(height -> {
            CommonShareInfo.setKeyBoardHeight(getActivity(), height);
            mKeyboardInputHeight = height;
        });

        mChatDetailInputView.setChatDetailInputListener(new ChatDetailInputListener() {
            @Override
            public void moreFunctionShow() {

                // The more panel opens after 100 ms. The callback returns early if the fragment
                // has lost its activity by then.
                new Handler().postDelayed(() -> {
                    if (getActivity() == null) {
                        return;
                    }
                    showChatMore();
                }, 100);
            }

            @Override
            public void moreFunctionHidden() {
                showEdit();
            }

            @Override
            public void emoticonsShow() {
                showEmoji();
            }

            @Override
            public void inputShow() {
                showInput();
            }

            // The dialog dismissal is posted, and dismissAllowingStateLoss is used because a
            // system cancel can arrive after state has been saved. Recording is cancelled only if
            // a recorder exists.
            @Override
            public void onSystemCancel() {
                LogUtil.e("Audio", "system cancel");

                new Handler().post(() -> mRecordDialogFragment.dismissAllowingStateLoss());

                if (mAudioRecord == null) {
                    return;
                }
                mAudioRecord.cancelRecord();
                mAudioRecord.cancelAuthCheckSchedule();

            }

            // Order matters here: any old dialog is dismissed, the dialog is shown, a fresh
            // recorder is created, any voice playback is stopped, and the listener is attached
            // before startRecord. Each recording replaces mAudioRecord.
            @Override
            public void record() {
                Log.e("Audio", "record");
                if (mRecordDialogFragment.isAdded()) {
                    Log.e("Audio", "dialog dismiss");
                    mRecordDialogFragment.dismiss();
                }
                mRecordDialogFragment.show(getFragmentManager(), "RECORD");
                //1.开始
                mAudioRecord = new AudioRecord();
                AudioRecord.stopPlaying();//如果在播放语音，先暂停

                //2.开始回调
                mAudioRecord.setRecordListener(new AudioRecord.RecordListener() {

                    @Override
                    public void timeout() {
                        // Called off the main thread, so the dismissal and toast are posted to the
                        // UI thread.
                        Log.e("Audio", "record time out");
                        mActivity.runOnUiThread(() -> {
                            mRecordDialogFragment.dismiss();
                            AtworkToast.showToast(BingDetailFragment.this.getResources().getString(R.string.recored_timeout));
                        });
                    }

                    @Override
                    public void recordFinished(String audioId, int playtime) {

                        getActivity().runOnUiThread(() -> {
                            User me = AtworkApplicationLike.getLoginUserSync();
                            VoiceChatMessage voiceMessage = VoiceChatMessage.newSendVoiceMessage(mActivity, audioId, playtime, me, mBingRoom.mBingId, ParticipantType.User, ParticipantType.Bing, mBingRoom.mBingDomainId, BodyType.Voice, null, null, false, -1, -1);
                            sendWithProgressMessage(MediaCenterNetManager.COMMON_FILE, VoiceChatMessage.getAudioPath(mActivity, voiceMessage.deliveryId), voiceMessage, false);
                        });

                    }

                    @Override
                    public void tooShort() {
                        LogUtil.e("Audio", "record too short");
                        mRecordDialogFragment.switchMode(RecordDialogFragment.Mode.TOO_SHORT);
                    }

                    // Stops the permission-check schedule first, then on the UI thread closes the
                    // dialog, cancels the recording and shows an alert naming the app as lacking
                    // recording permission.
                    @Override
                    public void recordFail() {
                        //语音录制失败
                        LogUtil.e("Audio", "record failed");

                        mAudioRecord.cancelAuthCheckSchedule();

                        getActivity().runOnUiThread(() -> {
                            String appName = BingDetailFragment.this.getString(R.string.app_name);
                            if (mRecordDialogFragment.isAdded()) {
                                mRecordDialogFragment.dismiss();
                            }
                            mAudioRecord.cancelRecord();
                            new AtworkAlertDialog(BingDetailFragment.this.getActivity(), AtworkAlertDialog.Type.SIMPLE)
                                    .setContent(BingDetailFragment.this.getString(R.string.tip_record_fail_no_auth, appName))
                                    .hideBrightBtn()
                                    .setDeadBtnText(R.string.i_known)
                                    .show();
                        });

                    }
                });
                mAudioRecord.startRecord();

            }

            // Stopping is delayed 200 ms; the recorder's own callbacks then decide between
            // finished, too short and failed.
            @Override
            public void recordEnd() {

                new Handler().postDelayed(() -> {
                    if (mAudioRecord != null) {
                        mAudioRecord.stopRecord();
                        if (mRecordDialogFragment.isAdded()) {
                            mRecordDialogFragment.dismiss();
                        }
                    }
                }, 200);

            }

            @Override
            public void recordReadyCancel() {

                mRecordDialogFragment.switchMode(RecordDialogFragment.Mode.CANCEL);
            }

            // Cancels the recording and its permission check at once, but closes the dialog only
            // after 200 ms.
            @Override
            public void recordCancel() {
                LogUtil.e("Audio", "record cancel");
                if (mAudioRecord == null) {
                    LogUtil.e("Audio", "mAudioRecord null");
                    return;
                }

                mAudioRecord.cancelRecord();
                mAudioRecord.cancelAuthCheckSchedule();
                new Handler().postDelayed(() -> {
                    if (mRecordDialogFragment.isAdded()) {
                        mRecordDialogFragment.dismiss();
                    }

                }, 200);
            }

            // Runs on the UI thread and cancels the current recorder without a null check, so it
            // expects a recording to have started.
            @Override
            public void recordKill() {
                mActivity.runOnUiThread(() -> {
                    mAudioRecord.cancelRecord();
                    mRecordDialogFragment.dismiss();
                    mRecordDialogFragment.isAdded();
                });

            }

            @Override
            public void clickLeftConnerFunView() {

            }

            // When @all was picked, the text is rewritten first. textType is set to 1 and the
            // mentions are attached only when at least one user was mentioned. After sending, the
            // mentions, the edit text and the @all flag are all reset for the next message.
            @Override
            public void sendText(String text) {
                String s = text;
                if (mAtAll) {
                    s = AtworkUtil.getAtAllI18n(text);
                }
                TextChatMessage textMessage = TextChatMessage.newSendTextMessage(BaseApplicationLike.baseContext, s, mBingRoom.mBingId, mBingRoom.mBingDomainId, ParticipantType.Bing, null, null, false, -1, -1, mBingRoom.mSponsorUserId);
                if (mAtContacts.size() > 0) {
                    textMessage.textType = 1;
                    textMessage.setAtUsers(mAtContacts);
                    textMessage.setAtAll(mAtAll);
                }
                BingDetailFragment.this.sendMessage(textMessage);
                mAtContacts.clear();
                mChatDetailInputView.clearEditText();
                mAtAll = false;
            }

            // mIsAtMode makes onStart reopen the keyboard when the picker returns. The picker
            // lists this bing's members.
            @Override
            public void inputAt() {
                mIsAtMode = true;
                Intent intent = ContactCommonListActivity.getIntent(getActivity(), ContactCommonListViewMode.SELECT, ParticipantType.Bing, mBingRoom.mBingId, mBingRoom.mOrgCode);
                BingDetailFragment.this.startActivityForResult(intent, GET_MEMBER_AT);
            }

            @Override
            public boolean getRecordViewStatus() {
                return mRecordDialogFragment.getRecordViewStatus();
            }

            @Override
            public void recordNotCancel() {
                mRecordDialogFragment.switchMode(RecordDialogFragment.Mode.RECORDING);
            }

            @Override
            public void voiceMode() {
                hideAll();
            }

            // Clearing the text also drops the mentions it held.
            @Override
            public void onEditTextEmpty() {
                mAtContacts.clear();
            }
        });


        mRlReceiverLabel.setOnClickListener(v -> showReceiverList());

        mTvReceiverLabel.setOnClickListener(v -> showReceiverList());

        mChatMoreView.setChatMoreViewListener(new ChatMoreView.ChatMoreViewListener() {
            @Override
            public void cameraClick() {

                // The camera is refused while a video VoIP call is being handled.
                if (VoipHelper.isHandingVideoVoipCall()) {
                    AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip);
                    return;
                }

                // The camera permission is requested first. After it is granted, the device is
                // still checked for a camera before IntentUtil.camera starts it with GET_CAMERA
                // and returns the file path.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(BingDetailFragment.this, new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        PackageManager pm = BaseApplicationLike.baseContext.getPackageManager();
                        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                            AtworkToast.showToast(BingDetailFragment.this.getResources().getString(R.string.CAN_NOT_FOUND_CAMERA));
                            return;
                        }
                        mPhotoPath = IntentUtil.camera(BingDetailFragment.this, GET_CAMERA);
                        // 界面跳转动画
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }

                    @Override
                    public void onDenied(String permission) {
                        AtworkUtil.popAuthSettingAlert(BingDetailFragment.this.getContext(), Manifest.permission.CAMERA);
                    }
                });


            }

            @Override
            public void photoClick() {
                // The album is opened with full-mode selection enabled; the chosen mode comes back
                // in DATA_SELECT_FULL_MODE.
                Intent getAlbum = MediaSelectActivity.getIntent(BaseApplicationLike.baseContext);
                getAlbum.putExtra("DATA_OPEN_FULL_MODE_SELECT", true);
                getAlbum.setType(IMAGE_TYPE);
                BingDetailFragment.this.startActivityForResult(getAlbum, GET_PHOTO);
            }

            @Override
            public void fileClick() {
                // SEND mode with the multi-select flag false; the selection returns under
                // GET_FILE_LIST_FLAG.
                Intent intent = FileSelectActivity.getIntent(BaseApplicationLike.baseContext, FileSelectActivity.SelectMode.SEND, false);
                BingDetailFragment.this.startActivityForResult(intent, GET_FILE);
            }

            @Override
            public void microVideoClick() {

            }

            @Override
            public void voipConfClick() {

            }

            @Override
            public void meetingClick() {

            }

            @Override
            public void cardClick() {

            }

            // Opening dropbox goes through the biometric router with a DROPBOX protection tag;
            // doDropboxClick runs only from the router's action callback.
            @Override
            public void dropboxClick() {
                ActivityInfo nextActivityInfo = new ActivityInfo(null, SaveToDropboxActivity.class.getName(),
                        ListUtil.<String>makeSingleList(BiometricAuthenticationProtectItemType.DROPBOX.transferToActivityTag()));
                BiometricAuthenticationRouter.INSTANCE.route(mActivity, new BiometricAuthenticationRouteAction(nextActivityInfo,null) {
                    @Override
                    public void action(Context context) {
                        doDropboxClick();
                    }
                });
            }

            @Override
            public void docCenterClick() {
                // The document-centre activity is started by its class name, with INTENT_MOVE_MODE
                // as given. Its result arrives under request code 9.
                BingDetailFragment.this.startActivityForResult(new Intent().setClassName(mActivity, "com.velbevan.workplus.module.docs_center.activity.DocOpsActivity")
                        .putExtra("INTENT_MOVE_MODE", 4), 9);
            }

            @Override
            public void bingClick() {

            }

            @Override
            public void giveRedEnvelope() {
            }
        });

    }

    /**
     * Opens the login user's own dropbox in the configured domain, in Send mode. The picked items
     * come back under GET_DROPBOX_TO_SEND.
     */
    private void doDropboxClick() {
        Dropbox dropbox = new Dropbox();
        dropbox.mDomainId = AtworkConfig.DOMAIN_ID;
        dropbox.mSourceId = LoginUserInfo.getInstance().getLoginUserId(mActivity);
        dropbox.mSourceType = Dropbox.SourceType.User;

        Intent intent = SaveToDropboxActivity.getIntent(mActivity, dropbox, DropboxBaseActivity.DisplayMode.Send, false);
        BingDetailFragment.this.startActivityForResult(intent, GET_DROPBOX_TO_SEND);
    }

    /**
     * Same contact list as the @ picker, but in SHOW mode, so it only lists the receivers.
     */
    private void showReceiverList() {
        Intent intent = ContactCommonListActivity.getIntent(getActivity(), ContactCommonListViewMode.SHOW, ParticipantType.Bing, mBingRoom.mBingId, mBingRoom.mOrgCode);
        startActivity(intent);
    }

    /**
     * Playback is refused during any VoIP call and ignored while the voice media is still
     * downloading. The anonymous VoiceMedia exposes the room's voice media id and the original
     * message id to the player. The flag is set before playback, and the start and stop callbacks
     * swap the icon on the view's thread, but only while the fragment is attached.
     */
    private void playAudio() {

        if(VoipHelper.isHandlingVoipCall()){
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }

        VoiceMedia voiceMedia = new VoiceMedia() {
            @Override
            public String getMediaId() {
                return mBingRoom.mVoiceMediaId;
            }

            @Override
            public String getKeyId() {
                return mBingRoom.mBingPostMessage.mOriginalMessageId;
            }
        };

        if (MediaCenterNetManager.isDownloading(voiceMedia.getMediaId())) {
            return;
        }

        BingDetailFragment.this.isBingVoicePlaying = true;

        AudioRecord.playAudio(BingDetailFragment.this.getActivity(), voiceMedia, new VoicePlayListener() {
            @Override
            public void start() {
                mTvBingVoice.post(() -> {
                    if(isAdded()){
                        mTvBingVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(BingDetailFragment.this.getActivity(), R.mipmap.icon_bing_voice_stop), null, null, null);
                    }
                });

            }

            @Override
            public void stop(VoiceMedia voiceMedia) {
                isBingVoicePlaying = false;
                mTvBingVoice.post(() -> {
                    if(isAdded()){
                        mTvBingVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(BingDetailFragment.this.getActivity(), R.mipmap.icon_bing_voice_play), null, null, null);
                    }
                });
            }
        });
    }


    /**
     * Reads the stored keyboard height, then looks up the room by DATA_BING_ROOM_ID. A missing
     * room shows the expired toast, finishes the screen and returns false, so onViewCreated skips
     * all UI set-up.
     */
    private boolean initData() {
        mKeyboardInputHeight = getKeyBoardHeight();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String bingId = bundle.getString("DATA_BING_ROOM_ID");
            mBingRoom = BingManager.getInstance().queryBingRoomSync(getActivity(), bingId);
            if(null == mBingRoom){
                toastOver(R.string.message_expired);
                finish();
                return false;
            }
        }
        // The input view gets this fragment before any input callback can fire.
        mChatDetailInputView.setFragment(this);
        return true;

    }


    /**
     * The media list shows all links first, then all attachments, in room order. The adapter is
     * told whether the current user is the sponsor.
     */
    private void initAdapter() {
        List<BingMediaFollow> bingMediaFollowList = new ArrayList<>();
        bingMediaFollowList.addAll(mBingRoom.mLinkList);
        bingMediaFollowList.addAll(mBingRoom.mAttachList);


        mBingDetailMediaAttachAdapter = new BingDetailMediaAttachAdapter(getActivity(), bingMediaFollowList, mBingRoom.isSelfSponsor(getActivity()));
        mBingDetailMediaAttachAdapter.setBingMediaAttachItemClickListener(new BingMediaAttachItemClickListener() {
            @Override
            public void linkClick(BingHyperlink bingHyperlink) {
                ArticleItem articleItem = new ArticleItem();
                articleItem.url = bingHyperlink.mUrl;
                articleItem.mCoverUrl = bingHyperlink.mCoverUrl;
                articleItem.title = bingHyperlink.mTitle;
                articleItem.summary = bingHyperlink.mSummary;
                WebViewControlAction action = WebViewControlAction.newAction()
                        .setUrl(bingHyperlink.mUrl)
                        .setTitle(bingHyperlink.mTitle)
                        .setArticleItem(articleItem);

                Intent urlIntent = WebViewActivity.getIntent(getActivity(), action);
                getActivity().startActivity(urlIntent);
            }

            @Override
            public void imageClick(BingAttachment bingAttachment) {
                showImageSwitchFragmentInAttach(bingAttachment);
            }

            @Override
            public void fileClick(BingAttachment bingAttachment) {
                showFileStatusFragmentInAttach(mBingRoom.mDiscussionId, bingAttachment);
            }


        });
        // With vertical scrolling disabled, the nested list inside the header expands and scrolls
        // with the reply list.
        LinearLayoutManager linearLayoutMgrMedia = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvMediaList.setLayoutManager(linearLayoutMgrMedia);
        mRvMediaList.setAdapter(mBingDetailMediaAttachAdapter);


        // The adapter reads mReplyMessageList itself, so every change to that list must be
        // followed by a notify, which sortRepliesAndRefresh does.
        mBingReplyListAdapter = new BingReplyListAdapter(getActivity(), mReplyMessageList, mBingRoom.mDiscussionId, position -> {
            ChatPostMessage chatPostMessage = mReplyMessageList.get(position);

            // For the user's own replies, confirm messages cannot be removed, and only replies
            // with status Sended offer removal. For other people's replies, the sender is looked
            // up in the org and mentioned in the input.
            if (ChatMessageHelper.isSender(chatPostMessage)) {

                if (chatPostMessage instanceof BingConfirmChatMessage) {
                    return;
                }

                if (ChatStatus.Sended == chatPostMessage.chatStatus) {
                    popRemoveDialog(chatPostMessage);
                }
            } else {
                mNeedHandingKeyboard = true;
                // The flag is raised for 2 seconds while the sender is looked up and mentioned.
                new Handler().postDelayed(() -> mNeedHandingKeyboard = false, 2000);
                ContactQueryHelper.queryContact(getActivity(), mBingRoom.mOrgCode, chatPostMessage.mFromDomain, chatPostMessage.from, contact -> {
                    if (contact != null) {
                        handleAvatarLongClick(contact);
                    }
                });
            }
        });
        mBingReplyListAdapter.addHeaderView(mHeaderView);
        // The adapter's resend button goes through resendMessage, which resets the send fields
        // first.
        mBingReplyListAdapter.setReSendListener(chatPostMessage -> resendMessage(chatPostMessage));
        mBingReplyListAdapter.setReplyItemClickListener(new ReplyItemClickListener() {
            @Override
            public void imageClick(ImageChatMessage imageChatMessage) {
                showImageSwitchFragmentInReply(imageChatMessage);
            }

            // Files of image or GIF type open in the image viewer with the reply images; other
            // files open the file-status dialog.
            @Override
            public void fileCLick(FileTransferChatMessage fileTransferChatMessage) {
                if(fileTransferChatMessage.isGifType() || fileTransferChatMessage.isStaticImgType()){
                    showImageSwitchFragmentInReply(fileTransferChatMessage);
                }else {
                    showFileStatusFragmentInReply(fileTransferChatMessage);
                }
            }
        });
        LinearLayoutManager linearLayoutMgrReply = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvReplyList.setLayoutManager(linearLayoutMgrReply);
        mRvReplyList.setAdapter(mBingReplyListAdapter);


    }

    /**
     * The delivery time is renewed, so after re-sorting the resent reply moves to the top. Status
     * and the sender's own avatar and name are reset before doResendMessage picks the route by
     * type.
     */
    private void resendMessage(ChatPostMessage chatPostMessage) {
        chatPostMessage.deliveryTime = TimeUtil.getCurrentTimeInMillis();
        chatPostMessage.chatStatus = ChatStatus.Sending;
        chatPostMessage.mMyAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(BaseApplicationLike.baseContext);
        chatPostMessage.mMyName = LoginUserInfo.getInstance().getLoginUserName(BaseApplicationLike.baseContext);
        BingDetailFragment.this.doResendMessage(chatPostMessage);
    }

    /**
     * Confirming sends an undo event for this reply's delivery id. The reply leaves the list only
     * when the ACTION_UNDO_REPLY broadcast arrives, and the progress dialog closes on
     * UNDO_REPLY_SEND_SUCCESSFULLY.
     */
    private void popRemoveDialog(ChatPostMessage chatPostMessage) {
        AtworkAlertDialog atworkAlertDialog = new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.delete_my_reply)
                .setBrightBtnText(R.string.delete)
                .setClickBrightColorListener(dialog -> {
                    mSendReplyProgressDialogHelper.show();
                    BingUndoEventMessage bingUndoEventMessage = BingUndoEventMessage.newUndoEventMessage(BaseApplicationLike.baseContext, mBingRoom.mBingId, mBingRoom.mBingDomainId, chatPostMessage.deliveryId);
                    BingManager.getInstance().sendMessage(bingUndoEventMessage);
                });
        atworkAlertDialog.show();
    }

    private void loadReplyList() {
        // The callback appends to mReplyMessageList rather than replacing it. It then sorts,
        // clears unread state and sends receipts for the loaded replies, and asks the bing list
        // for a light refresh.
        BingManager.getInstance().queryBingReplyListInShow(getActivity(), mBingRoom.mBingId, chatPostMessages -> {
            mReplyMessageList.addAll(chatPostMessages);
            sortRepliesAndRefresh(true);

            clearUnreadAndSendScript();

            BingUIRefreshHelper.refreshBingListLightly();

        });
    }

    /**
     * Three steps: unread state in BingManager, unread rows in the database, and read receipts for
     * every reply now in mReplyMessageList. The null guard covers onStop after initData failed.
     */
    private void clearUnreadAndSendScript(){
        if(null == mBingRoom){
            return;
        }

        BingManager.getInstance().clearReplyUnreadStatus(mBingRoom.mBingId);
        BingDaoService.getInstance().clearAllUnread(mBingRoom.mBingId);
        BingManager.getInstance().sendReadReceipts(BaseApplicationLike.baseContext, mBingRoom, mReplyMessageList);
    }

    /**
     * rhs is passed before lhs, so the newest delivery time comes first. For example, times 100
     * and 200 sort as 200, 100.
     */
    private void sortReplies() {
        Collections.sort(mReplyMessageList, (lhs, rhs) -> TimeUtil.compareTo(rhs.deliveryTime, lhs.deliveryTime));
    }

    /**
     * Text bings show mContent and voice bings show the duration with a trailing quote mark, for
     * example 12 as 12". For any other type both views keep their layout visibility.
     */
    private void initRefreshUI() {
        if(null == mBingRoom){
            return;
        }

        refreshTitleAndAvatar();
        if (BingType.TEXT == mBingRoom.mBingType) {
            mTvBingText.setVisibility(View.VISIBLE);
            mTvBingVoice.setVisibility(View.GONE);
            mTvBingText.setText(mBingRoom.mContent);
        } else if (BingType.VOICE == mBingRoom.mBingType) {
            mTvBingText.setVisibility(View.GONE);
            mTvBingVoice.setVisibility(View.VISIBLE);
            mTvBingVoice.setText(mBingRoom.mVoiceDuration + "\"");
        }

        //副标题显示讨论组名
        if (SourceType.DISCUSSION == mBingRoom.mSourceType) {
            // For rooms started from a discussion, the discussion name appears as the "from" line
            // once the query succeeds; a failed query leaves those views hidden.
            DiscussionManager.getInstance().queryDiscussion(getActivity(), mBingRoom.mDiscussionId, new DiscussionAsyncNetService.OnQueryDiscussionListener() {
                @Override
                public void onSuccess(Discussion discussion) {
                    mTvFromLabel.setVisibility(View.VISIBLE);
                    mTvFromName.setVisibility(View.VISIBLE);
                    mTvFromName.setText(discussion.mName);
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleTokenError(errorCode, errorMsg);
                }
            });
        }



        // Time, star icon and receiver label are set from the room without further queries.
        mTvTime.setText(TimeViewUtil.getUserCanViewTime(getActivity(), mBingRoom.mTime));
        refreshStarUI();
        setShowBingMembersLabel();
    }

    /**
     * Also called from ACTION_REFRESH_UI so the sponsor name and avatar follow later changes. The
     * title uses bing_msg_receive_title as its placeholder.
     */
    private void refreshTitleAndAvatar(){
        AvatarHelper.setUserAvatarById(mIvAvatar, mBingRoom.mSponsorUserId, mBingRoom.mSponsorDomainId, true,true);

        SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvBingTitle)
                .setUserId(mBingRoom.mSponsorUserId)
                .setDomainId(mBingRoom.mSponsorDomainId)
                .setDiscussionId(mBingRoom.mDiscussionId)
                .setTitleHolder(getActivity().getString(R.string.bing_msg_receive_title));
        BingManager.getInstance().setReadableTitle(setReadableNameParams);
    }

    /**
     * Shows either the all-confirmed text or the count from getUnConfirmCount inserted into
     * bing_not_confirm_sum.
     */
    private void refreshUnreadTv(){
        if (mBingRoom.isAllConfirm()) {
            mTvUnread.setText(R.string.bing_all_confirm);
        } else {
            mTvUnread.setText(getStrings(R.string.bing_not_confirm_sum, mBingRoom.getUnConfirmCount()));
        }
    }


    /**
     * Called after a successful star toggle and during initial set-up.
     */
    final void refreshStarUI() {
        if (mBingRoom.mStar) {
            mIvStar.setImageResource(R.mipmap.icon_bing_favor);
        } else {
            mIvStar.setImageResource(R.mipmap.icon_bing_un_favor);
        }
    }

    /**
     * An empty member list blanks the label. Otherwise the first member's readable name fills
     * "%s". With more than one member, a suffix built with the member count follows, so 3 members
     * show the first name followed by the suffix for 3.
     */
    public void setShowBingMembersLabel() {
        List<BingMember> selectContacts = mBingRoom.mMemberList;

        if (ListUtil.isEmpty(selectContacts)) {
            mTvReceiverLabel.setText("");
            return;
        }

        SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvReceiverLabel)
                .setUserId(selectContacts.get(0).getId())
                .setDomainId(selectContacts.get(0).getDomainId())
                .setDiscussionId(mBingRoom.mDiscussionId);

        if (1 != selectContacts.size()) {
            setReadableNameParams.setTitleHolder("%s" + AtworkApplicationLike.getResourceString(R.string.bing_select_contact_suffix, selectContacts.size()));
        }


        ContactShowNameHelper.setReadableNames(setReadableNameParams);


    }

    //显示bing的附件中的文件的下载状态
    private void showFileStatusFragmentInAttach(String sessionId, FileStatusInfo fileStatusInfo) {
        // The file dialog is bound to the discussion id and the attachment. When it reports a
        // change, the whole bing post message is saved again so the attachment's new status
        // persists. Voice playback stops and the keyboard closes before the user interacts.
        CommonFileStatusFragment commonFileStatusFragment = new CommonFileStatusFragment();
        commonFileStatusFragment.initBundle(sessionId, fileStatusInfo);
        commonFileStatusFragment.setUpdateFileDataListener(updateFileStatusInfo -> {
            //此步操作为更新详情页数据源
            BingDaoService.getInstance().updateBingMessage(BaseApplicationLike.baseContext, mBingRoom.mBingPostMessage);

        });
        commonFileStatusFragment.show(getChildFragmentManager(), "FILE_DIALOG");
        AudioRecord.stopPlaying();
        AtworkUtil.hideInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());

    }

    //显示bing的回复中的文件的下载状态
    private void showFileStatusFragmentInReply(FileTransferChatMessage fileTransferChatMessage) {
        // Reply files use the chat FileStatusFragment, bound to the discussion id, with no extra
        // listener.
        FileStatusFragment fileStatusFragment = new FileStatusFragment();
        fileStatusFragment.initBundle(mBingRoom.mDiscussionId, fileTransferChatMessage, null);
        fileStatusFragment.show(getChildFragmentManager(), "FILE_DIALOG");
        AudioRecord.stopPlaying();
        AtworkUtil.hideInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());

    }




    //显示回复中的图片/gif
    private void showImageSwitchFragmentInReply(ChatPostMessage message) {

        // The viewer reads the static image list, so it is rebuilt from the replies first. indexOf
        // depends on ChatPostMessage equality and gives -1 if the message is not found. A session
        // built from the room is passed as the viewer's context.
        refreshImageChatMessageList();
        int count = ImageSwitchInChatActivity.sImageChatMessageList.indexOf(message);
        Intent intent = new Intent();
        intent.putExtra("image_count", count);
        intent.setClass(BaseApplicationLike.baseContext, ImageSwitchInChatActivity.class);

        Session fakeSession = BingHelper.makeFakeSession(mBingRoom);
        intent.putExtra("session", fakeSession);
        startActivity(intent, false);

        AtworkUtil.hideInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());

    }



    //显示bing附件中的图片/gif
    private void showImageSwitchFragmentInAttach(BingAttachment bingAttachment) {
        // Finds the attachment by matching its key id to the delivery ids set in
        // refreshImageAttachList. If nothing matches, pos ends equal to the list size.
        // DATA_BING_ID is also passed, unlike in the reply viewer.
        refreshImageAttachList();

        int pos = 0;
        for (ChatPostMessage imageChatMessage : ImageSwitchInChatActivity.sImageChatMessageList) {

            if(bingAttachment.getKeyId().equals(imageChatMessage.deliveryId)){
                break;
            }
            pos++;
        }

        Intent intent = new Intent();
        intent.putExtra("image_count", pos);
        intent.setClass(BaseApplicationLike.baseContext, ImageSwitchInChatActivity.class);

        Session fakeSession = BingHelper.makeFakeSession(mBingRoom);
        intent.putExtra("session", fakeSession);
        intent.putExtra("DATA_BING_ID", mBingRoom.mBingId);
        startActivity(intent, false);

        AtworkUtil.hideInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());

    }


    /**
     * Replaces the static viewer list with placeholder image messages, one per image attachment,
     * in attachment order and unsorted. Each carries the attachment key as its delivery id so the
     * lookup above can match it.
     */
    private void refreshImageAttachList(){
        ImageSwitchInChatActivity.sImageChatMessageList.clear();
        for(BingAttachment bingAttachment : mBingRoom.mAttachList){
            if(bingAttachment.isImgType()){
                ImageChatMessage imageChatMessage = new ImageChatMessage();
                imageChatMessage.mBodyType = BodyType.Image;
                imageChatMessage.deliveryId = bingAttachment.getKeyId();
                imageChatMessage.mediaId = bingAttachment.mMediaId;
                imageChatMessage.isGif = bingAttachment.isGifType();
                ImageSwitchInChatActivity.sImageChatMessageList.add(imageChatMessage);
            }

        }
    }

    /**
     * Collects image replies and file replies of image or GIF type, then sorts them newest first
     * like the reply list, so viewer positions follow the on-screen order.
     */
    private void refreshImageChatMessageList() {
        ImageSwitchInChatActivity.sImageChatMessageList.clear();
        for (ChatPostMessage message : mReplyMessageList) {
            if(message instanceof ImageChatMessage || message instanceof FileTransferChatMessage){
                if(message instanceof FileTransferChatMessage){
                    FileTransferChatMessage fileTransferChatMessage = ((FileTransferChatMessage) message);
                    if(fileTransferChatMessage.isGifType() || fileTransferChatMessage.isStaticImgType()){
                        ImageSwitchInChatActivity.sImageChatMessageList.add(message);
                    }
                }else {
                    ImageSwitchInChatActivity.sImageChatMessageList.add(message);
                }
            }

        }

        Collections.sort(ImageSwitchInChatActivity.sImageChatMessageList, (lhs, rhs) -> TimeUtil.compareTo(rhs.deliveryTime, lhs.deliveryTime));
    }


    private void handleAvatarLongClick(ShowListItem showListItem) {
        if (mChatDetailInputView.getChatInputType() == ChatInputType.Voice) {
            mChatDetailInputView.textMode(true);
        }
        mChatDetailInputView.isAppendAtMembersDirectly = true;
        int tagSelection = mChatDetailInputView.getEmojiIconEditText().getSelectionStart();
        StringBuilder sb = new StringBuilder();
        sb.append("@");
        sb.append(showListItem.getTitle());
        sb.append(" ");
        tagSelection = tagSelection + sb.length();
        SpannableString text = getEditTextString(AtworkUtil.createBitmapByString(mActivity, sb.toString()), sb.toString());
        mChatDetailInputView.appendText(text);
        mAtContacts.add(ContactHelper.toUserHandleInfo(showListItem));
        showInput();
        mChatDetailInputView.isAppendAtMembersDirectly = false;
        mChatDetailInputView.getEmojiIconEditText().setSelection(tagSelection);
    }

    /**
     * Closes the keyboard before finishing; returning false leaves the rest of the back handling
     * to the caller.
     */
    @Override
    protected boolean onBackPressed() {
        hideInput();
        finish();
        return false;
    }

    /**
     * Does nothing if the more panel is already shown. Otherwise the emoji panel is slid away
     * first and the keyboard is hidden without resizing the window.
     */
    private void showChatMore() {
        if (mChatMoreView.isShown()) {
            return;
        }
        changeMenuView(mChatMoreView, mEmojView);
        hideInputNothingMode();
    }

    /**
     * If hideView is already gone, showView opens at once. Otherwise hideView slides down by its
     * own height over 100 ms and is set to GONE, and only when that animation ends does showView
     * open, so the two panels never overlap.
     */
    public void changeMenuView(final View showView, final View hideView) {
        if (View.GONE == hideView.getVisibility()) {
            showMenuView(showView);
        } else {
            mHideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
            mHideAnimation.setDuration(100);
            mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideView.setVisibility(View.GONE);
                    showMenuView(showView);
                }
            });
            hideView.startAnimation(mHideAnimation);
        }
    }

    /**
     * After 100 ms, the function area and the view become visible and the view slides up from one
     * view-height below over 100 ms.
     */
    public void showMenuView(final View showView) {
        showView.postDelayed((Runnable) () ->{
                mFlFunctionArea.setVisibility(View.VISIBLE);
                showView.setVisibility(View.VISIBLE);
                mShowAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                mShowAnimation.setDuration(100);
                showView.setAnimation(mShowAnimation);
        }, 100);
    }

    /**
     * ADJUST_NOTHING stops the window from resizing while the keyboard closes. The function area
     * is given the keyboard's height and shown, so the panel takes the keyboard's place without
     * the list jumping.
     */
    private void hideInputNothingMode() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        handleFunctionAreaHeight(getFunctionAreaShowHeight());
        mFlFunctionArea.setVisibility(View.VISIBLE);
        hideInput();
    }


    private void hideInput(){
        AtworkUtil.hideInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());
    }

    private void showEmoji() {

        // The height is set before the shown check, so it is updated even when the panel is
        // already open.
        mEmojView.getLayoutParams().height = getFunctionAreaShowHeight();
        if (mEmojView.isShown()) {
            return;
        }
        hideInputNothingMode();
        changeMenuView(mEmojView, mChatMoreView);
    }

    /**
     * Forces the soft input hidden when the more panel is not visible, closes all panels and
     * restores the emoji switch icon.
     */
    private void showEdit() {
        mChatMoreView.getLayoutParams().height = getFunctionAreaShowHeight();
        if (!mChatMoreView.isShown()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        hideFunctionArea();
        mChatDetailInputView.showIvSwitchEmoji();
    }


    private int getFunctionAreaShowHeight() {
        // Derived by KeyboardHeightHelper from the last keyboard height, which may still be -1 if
        // no height was ever measured.
        return KeyboardHeightHelper.getFunctionAreaShowHeight(mKeyboardInputHeight);

    }

    /**
     * Only the function area and the more panel get this height; the emoji panel is sized in
     * showEmoji.
     */
    private void handleFunctionAreaHeight(int height) {
        mFlFunctionArea.getLayoutParams().height = height;
        mChatMoreView.getLayoutParams().height = height;
    }

    private int getKeyBoardHeight() {
        return CommonShareInfo.getKeyBoardHeight(getActivity());
    }


    private void hideFunctionArea() {
        mFlFunctionArea.setVisibility(View.GONE);
        mChatMoreView.setVisibility(View.GONE);
        mEmojView.setVisibility(View.GONE);
    }

    private void showInput() {

        // While a panel is open, its space is kept at keyboard height so the layout does not jump
        // while the keyboard rises.
        if (mFlFunctionArea.isShown()) {
            mChatMoreView.setVisibility(View.GONE);
            mEmojView.setVisibility(View.GONE);
            handleFunctionAreaHeight(mKeyboardInputHeight);
            mFlFunctionArea.requestLayout();
        }
        AtworkUtil.showInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());
        // After 300 ms, when the keyboard is up, the window switches back to ADJUST_RESIZE and the
        // placeholder area is hidden. The isAdded check skips this if the fragment has left.
        new Handler().postDelayed(() -> {
            if(isAdded()) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                mFlFunctionArea.setVisibility(View.GONE);
            }
        }, 300);

    }

    /**
     * Resets the emoji switch icon, hides the keyboard and closes every panel.
     */
    private void hideAll() {
        mChatDetailInputView.showIvSwitchEmoji();
        hideInput();
        hideFunctionArea();
    }

    /**
     * The message gets status Not_Send, and NOT_SENT as its file status when it has one. It is not
     * added to the reply list and not uploaded.
     */
    private void localFileNotExist(ChatPostMessage message) {
        AtworkToast.showToast(getResources().getString(R.string.file_not_exists));
        message.chatStatus = ChatStatus.Not_Send;
        if (message instanceof HasFileStatus) {
            ((HasFileStatus) message).setFileStatus(FileStatus.NOT_SENT);
        }
    }

    /**
     * The reply is shown and cached before it is sent, so it appears at once in Sending state.
     * Failures are reported later through sendReplyFailed.
     */
    private void sendMessage(ChatPostMessage chatPostMessage) {
        addMsgToUI(chatPostMessage);
        BingReplyMessageCache.getInstance().addBingReply(mBingRoom.mBingId, chatPostMessage);
        replyListViewGoToTop();
        BingManager.getInstance().sendMessage(chatPostMessage);
        hideInput();
        hideAll();
    }

    /**
     * The contains check stops duplicates, for example when an image task has already added the
     * message from onProgressUpdate and sendWithProgressMessage adds it again. Every add re-sorts
     * and redraws.
     */
    private void addMsgToUI(ChatPostMessage chatPostMessage) {
        if (!mReplyMessageList.contains(chatPostMessage)) {
            mReplyMessageList.add(chatPostMessage);
        }

        sortRepliesAndRefresh(true);

    }


    /**
     * A missing path or a missing file marks the message as unsent instead of uploading. Otherwise
     * the message is shown, cached and saved to the database before the upload starts, so it
     * survives the upload. Full images use the separate full-image upload; all others go through
     * uploadFile with the given type and checksum flag.
     */
    private void sendWithProgressMessage(String fileType, String filePath, ChatPostMessage message, boolean needCheckSum) {


        if (TextUtils.isEmpty(filePath)) {
            localFileNotExist(message);
            return;
        }

        if (!new File(filePath).exists()) {
            localFileNotExist(message);
            return;
        }

        addMsgToUI(message);
        replyListViewGoToTop();
        BingReplyMessageCache.getInstance().addBingReply(mBingRoom.mBingId, message);
        BingDaoService.getInstance().insertOrUpdateReplyMessage(BaseApplicationLike.baseContext, message);


        if (MediaCenterNetManager.IMAGE_FULL_FILE.equals(fileType)) {
            MediaCenterNetManager.uploadFullImageFile(getActivity(), message.deliveryId, filePath);
        } else {
            UploadFileParamsMaker uploadFileParamsMaker = UploadFileParamsMaker.newRequest().setType(fileType).setMsgId(message.deliveryId).setFilePath(filePath).setNeedCheckSum(needCheckSum);
            MediaCenterNetManager.uploadFile(getActivity(), uploadFileParamsMaker);
        }


        // The upload listener is chosen by message type and keyed by delivery id, so it can update
        // this message as the upload progresses.
        if (message instanceof VoiceChatMessage) {
            addVoiceSendingListener((VoiceChatMessage) message);
        } else if (message instanceof ImageChatMessage) {
            addImgSendingListener((ImageChatMessage) message);
        } else if (message instanceof FileTransferChatMessage) {
            addFileSendingListener((FileTransferChatMessage) message);
        }

        hideInput();
        hideAll();

    }

    private void replyListViewGoToTop() {
    }


    /**
     * With no replies, the empty label shows, the count label hides, and the list's ABOVE rule is
     * set to -1 instead of the input area. With replies, the list is optionally sorted, the count
     * label shows the size (3 replies show "3"), and the list is anchored above the input area.
     * needSort is false only after removals, which keep the existing order.
     */
    private void sortRepliesAndRefresh(boolean needSort) {
        if (ListUtil.isEmpty(mReplyMessageList)) {
            mBingReplyListAdapter.notifyDataSetChanged();
            mTvNoReplyYet.setVisibility(View.VISIBLE);
            mRvReplyList.setVisibility(View.VISIBLE);
            mLlBingResponseLabel.setVisibility(View.GONE);
            RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) mRvReplyList.getLayoutParams();
            relativeLayout.addRule(RelativeLayout.ABOVE, -1);
            mRvReplyList.setLayoutParams(relativeLayout);
        } else {
            if (needSort) {
                sortReplies();
            }
            mBingReplyListAdapter.notifyDataSetChanged();

            mRvReplyList.setVisibility(View.VISIBLE);
            mTvNoReplyYet.setVisibility(View.GONE);

            mLlBingResponseLabel.setVisibility(View.VISIBLE);
            mTvBingResponseCount.setText("" + mReplyMessageList.size());

            RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) mRvReplyList.getLayoutParams();
            relativeLayout.addRule(RelativeLayout.ABOVE, R.id.chat_detail_input_area);
            mRvReplyList.setLayoutParams(relativeLayout);

        }


    }

    /**
     * Each resend increments mRetries. Text is sent again as is. Voice is always re-uploaded.
     * Images and files are re-uploaded from local storage only when they have no media id yet;
     * otherwise the upload is done and only the message is sent. Any other type just redraws the
     * list.
     */
    private void doResendMessage(ChatPostMessage chatPostMessage) {
        chatPostMessage.mRetries++;
        if (chatPostMessage instanceof TextChatMessage) {
            sendMessage(chatPostMessage);
        } else if (chatPostMessage instanceof VoiceChatMessage) {
            final VoiceChatMessage voiceChatMessage = (VoiceChatMessage) chatPostMessage;
            voiceChatMessage.fileStatus = FileStatus.SENDING;
            sendWithProgressMessage(MediaCenterNetManager.COMMON_FILE, VoiceChatMessage.getAudioPath(mActivity, voiceChatMessage.deliveryId), voiceChatMessage, false);
        } else if (chatPostMessage instanceof ImageChatMessage) {
            ImageChatMessage imageChatMessage = (ImageChatMessage) chatPostMessage;
            if (StringUtils.isEmpty(imageChatMessage.mediaId)) {
                imageChatMessage.fileStatus = FileStatus.SENDING;
                imageChatMessage.progress = 0;
                String imageFile;
                if(imageChatMessage.isFullMode()){
                    imageFile = MediaCenterNetManager.IMAGE_FULL_FILE;
                } else {
                    imageFile = MediaCenterNetManager.IMAGE_FILE;
                }
                // The path is found from the message, so a full-mode image re-uploads its full
                // file.
                sendWithProgressMessage(imageFile, ImageShowHelper.getImageChatMsgPath(mActivity, imageChatMessage), imageChatMessage, false);
            } else {
                imageChatMessage.fileStatus = FileStatus.SENDED;
                sendMessage(imageChatMessage);
            }

        } else if (chatPostMessage instanceof FileTransferChatMessage) {
            FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) chatPostMessage;
            if (StringUtils.isEmpty(fileTransferChatMessage.mediaId)) {
                fileTransferChatMessage.fileStatus = FileStatus.SENDING;
                fileTransferChatMessage.progress = 0;
                sendWithProgressMessage(MediaCenterNetManager.COMMON_FILE, fileTransferChatMessage.filePath, fileTransferChatMessage, false);
            } else {
                fileTransferChatMessage.fileStatus = FileStatus.SENDED;
                sendMessage(fileTransferChatMessage);
            }
        }
        else {
            mBingReplyListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each file is built in its own task on the default AsyncTask executor. With the domain's
     * file-expiry feature on, overtime becomes the time that many days ahead, for example 7 days
     * from now in milliseconds; otherwise it is -1.
     */
    private void sendFiles(List<FileData> fileDataArrayList) {
        for (final FileData fileData : fileDataArrayList) {
            new AsyncTask<Void, Void, FileTransferChatMessage>() {
                @Override
                protected FileTransferChatMessage doInBackground(Void... params) {
                    long overtime = -1;
                    if (DomainSettingsManager.getInstance().handleChatFileExpiredFeature()) {
                        int day = DomainSettingsManager.getInstance().getChatFileExpiredDay();
                        overtime = TimeUtil.getTimeInMillisDaysAfter(day);
                    }

                    User me = AtworkApplicationLike.getLoginUserSync();
                    FileTransferChatMessage fileTransferChatMessage = FileTransferChatMessage.newFileTransferChatMessage(fileData, me, mBingRoom.mBingId, ParticipantType.User, ParticipantType.Bing,
                            mBingRoom.mBingDomainId, BodyType.File, null, null, overtime, mBingRoom.mSponsorUserId);
                    return fileTransferChatMessage;
                }

                @Override
                protected void onPostExecute(FileTransferChatMessage fileTransferChatMessage) {
                    if (fileTransferChatMessage != null) {
                        // A file that already has a media id is not uploaded again. It goes
                        // through resendMessage, and keepAlive is called on its media id. Other
                        // files upload from their local path with a checksum.
                        if (!TextUtils.isEmpty(fileTransferChatMessage.mediaId)) {
                            resendMessage(fileTransferChatMessage);
                            MediaCenterNetManager.keepAlive(BaseApplicationLike.baseContext, fileTransferChatMessage.mediaId);
                        } else {
                            sendWithProgressMessage(MediaCenterNetManager.COMMON_FILE, fileData.filePath, fileTransferChatMessage, true);
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Builds, but does not send, an image message from the login user to this bing with the given
     * thumbnail and GIF flag. The callers show it and upload it later.
     */
    private ImageChatMessage sendImageMessage(byte[] thumbByte, boolean isGif) {
        User me = AtworkApplicationLike.getLoginUserSync();
        ImageChatMessage imageMessage = ImageChatMessage.newSendImageMessage(BaseApplicationLike.baseContext, thumbByte, me, mBingRoom.mBingId, ParticipantType.Bing, mBingRoom.mBingDomainId, isGif, BodyType.Image, null, null, false, -1, -1, mBingRoom.mSponsorUserId);
        return imageMessage;
    }

    /**
     * Adds a VOICE upload listener only while the message is still sending and none is registered
     * yet for its delivery id, so resends do not stack duplicate listeners.
     */
    public void addVoiceSendingListener(VoiceChatMessage voiceChatMessage) {
        if (FileStatus.SENDING.equals(voiceChatMessage.fileStatus)) {
            if (MediaCenterNetManager.getMediaUploadListenerById(voiceChatMessage.deliveryId, MediaCenterNetManager.UploadType.VOICE) == null) {
                MediaCenterNetManager.addMediaUploadListener(new VoiceUploadListener(voiceChatMessage));
            }
        }
    }

    /**
     * Same rule as the voice listener, under the CHAT_FILE upload type.
     */
    public void addFileSendingListener(final FileTransferChatMessage fileTransferChatMessage) {
        if (FileStatus.SENDING.equals(fileTransferChatMessage.fileStatus)) {
            if (MediaCenterNetManager.getMediaUploadListenerById(fileTransferChatMessage.deliveryId, MediaCenterNetManager.UploadType.CHAT_FILE) == null) {
                MediaCenterNetManager.addMediaUploadListener(new FileMediaUploadListener(fileTransferChatMessage));
            }
        }
    }

    /**
     * Same rule, under the CHAT_IMAGE upload type.
     */
    private void addImgSendingListener(final ImageChatMessage imageChatMessage) {
        if (FileStatus.SENDING.equals(imageChatMessage.fileStatus)) {
            if (MediaCenterNetManager.getMediaUploadListenerById(imageChatMessage.deliveryId, MediaCenterNetManager.UploadType.CHAT_IMAGE) == null) {
                MediaCenterNetManager.addMediaUploadListener(new ImageMediaUploadListener(imageChatMessage));
            }
        }
    }

    /**
     * Local broadcast actions and extras. DATA_MESSAGES carries a list of replies for
     * ACTION_NEW_REPLY and a single voice message for ACTION_STOP_VOICE_REPLY.
     */
    public final static String ACTION_REFRESH_BING_REPLY_LIGHTLY = "ACTION_REFRESH_BING_REPLY_LIGHTLY";
    public final static String ACTION_REFRESH_BING_ATTACH_LIGHTLY = "ACTION_REFRESH_BING_ATTACH_LIGHTLY";
    public final static String ACTION_SEND_REPLY_FAILED = "ACTION_SEND_REPLY_FAILED";
    public final static String ACTION_STOP_VOICE_REPLY = "ACTION_STOP_VOICE_REPLY";
    public final static String DATA_MESSAGES = "DATA_MESSAGES";
    public final static String DATA_MSG_ID_LIST = "DATA_MSG_ID_LIST";
    public final static String ACTION_REFRESH_UI = "ACTION_REFRESH_UI";
    public final static String ACTION_NEW_REPLY = "ACTION_NEW_REPLY";
    public final static String ACTION_UNDO_REPLY = "ACTION_UNDO_REPLY";
    public final static String UNDO_REPLY_SEND_SUCCESSFULLY = "UNDO_REPLY_SEND_SUCCESSFULLY";


    /**
     * Main receiver, run on the main thread by LocalBroadcastManager. Light-refresh and
     * send-failure actions only redraw, because the messages in the list are already updated.
     */
    private BroadcastReceiver mMainBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_REFRESH_BING_REPLY_LIGHTLY.equals(action)) {
                mBingReplyListAdapter.notifyDataSetChanged();
            } else if (ACTION_SEND_REPLY_FAILED.equals(action)) {
                mBingReplyListAdapter.notifyDataSetChanged();
            } else if (ACTION_REFRESH_UI.equals(action)) {
                // Redraws the confirm count, sponsor title and avatar, and receiver label from the
                // current room object.
                refreshUnreadTv();
                refreshTitleAndAvatar();
                setShowBingMembersLabel();
            } else if (ACTION_NEW_REPLY.equals(action)) {
                // Only replies addressed to this bing are added, without duplicates, and then
                // sorted. Read receipts are sent for the whole received list, not just the
                // filtered part.
                List<ChatPostMessage> newReplyList = (List<ChatPostMessage>) intent.getSerializableExtra(DATA_MESSAGES);

                for(ChatPostMessage chatPostMessage : newReplyList){
                    if(!chatPostMessage.to.equals(mBingRoom.mBingId)){
                        continue;
                    }

                    if (!mReplyMessageList.contains(chatPostMessage)) {
                        mReplyMessageList.add(chatPostMessage);
                    }
                }

                sortRepliesAndRefresh(true);

                BingManager.getInstance().sendReadReceipts(BaseApplicationLike.baseContext, mBingRoom, newReplyList);
            } else if (ACTION_UNDO_REPLY.equals(action)) {
                // Matches are collected first and removed afterwards, so the list is not changed
                // while it is being iterated. Nothing is re-sorted, since removal keeps the order.
                List<String> undoMsgList = intent.getStringArrayListExtra(DATA_MSG_ID_LIST);

                if (!ListUtil.isEmpty(undoMsgList)) {
                    List<ChatPostMessage> removedList = new ArrayList<>();
                    for (ChatPostMessage chatPostMessage : mReplyMessageList) {
                        if (undoMsgList.contains(chatPostMessage.deliveryId)) {
                            removedList.add(chatPostMessage);
                        }
                    }

                    mReplyMessageList.removeAll(removedList);
                    sortRepliesAndRefresh(false);
                }
            } else if (UNDO_REPLY_SEND_SUCCESSFULLY.equals(action)) {
                // Closes the progress dialog opened by popRemoveDialog.
                mSendReplyProgressDialogHelper.dismiss();
            } else if (ACTION_REFRESH_BING_ATTACH_LIGHTLY.equals(action)) {
                // Redraws the header's attachment list after an attachment's status changes.
                mBingDetailMediaAttachAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Static so that upload and send code elsewhere can reach the open screen; the broadcast is
     * lost if no detail screen is registered.
     */
    public static void sendReplyFailed() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(new Intent(ACTION_SEND_REPLY_FAILED));
    }


    /**
     * Carries the voice message so the receiver can clear its playing flag.
     */
    public static void stopVoice(VoiceChatMessage voiceChatMessage) {
        Intent intent = new Intent(ACTION_STOP_VOICE_REPLY);
        intent.putExtra(DATA_MESSAGES, voiceChatMessage);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(intent);
    }


    /**
     * Triggers the ACTION_REFRESH_UI branch of the main receiver.
     */
    public static void refreshUI() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(new Intent(ACTION_REFRESH_UI));
    }

    public static void refreshAttachUILightly() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(new Intent(ACTION_REFRESH_BING_ATTACH_LIGHTLY));
    }

    /**
     * putStringArrayListExtra needs an ArrayList, so the caller must pass one or the cast throws.
     */
    public static void undoReply(List<String> envIds) {
        Intent intent = new Intent(ACTION_UNDO_REPLY);
        intent.putStringArrayListExtra(DATA_MSG_ID_LIST, (ArrayList<String>) envIds);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(intent);
    }

    public static void undoReplySendSuccessfully() {
        Intent intent = new Intent(UNDO_REPLY_SEND_SUCCESSFULLY);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(intent);
    }


    /**
     * Clears the playing flag on the message carried in the extra and redraws the replies so its
     * play icon resets.
     */
    private BroadcastReceiver mVoiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_STOP_VOICE_REPLY.equals(action)) {
                VoiceChatMessage voiceChatMessage = (VoiceChatMessage) intent.getSerializableExtra(DATA_MESSAGES);
                voiceChatMessage.playing = false;
                mBingReplyListAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * The list must be Serializable to go into the extra; the receiver filters it by this bing's
     * id.
     */
    public static void newReply(List<ChatPostMessage> chatPostMessageList) {
        Intent intent = new Intent(ACTION_NEW_REPLY);
        intent.putExtra(DATA_MESSAGES, (Serializable) chatPostMessageList);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(intent);
    }

}
