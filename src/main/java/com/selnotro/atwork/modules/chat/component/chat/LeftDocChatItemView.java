/*
 * Shows a received document-link message as a left-side chat item with file name, path, type icon,
 * an open-folder action and an optional online-edit action. It needs an Activity, which it keeps
 * for the OpenDocHelper calls that open the document's details, its folder or its online editor.
 * The constructor inflates and caches the views before it wires the listeners. refreshItemView
 * stores the DocChatMessage and fills the views through setDocData. Selection is toggled on the
 * doc info view, while a long press on that view or on the whole link content opens the doc
 * long-click action outside select mode.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.chat.util.OpenDocHelper;
import com.prirator.utli.CommonUtilKt;

import utils.FileMediaTypeUtil;

public class LeftDocChatItemView extends LeftBasicUserChatItemView{

    /**
     * Set once in the constructor and passed to every OpenDocHelper call made from the listeners.
     */
    private Activity mActivity;
    private ImageView mAvatarView;
    private TextView mTvName;
    private TextView mTvSubTitle;
    private View mLlDocLinkContent;
    private ImageView mIvFileType;
    private TextView mTvFileName;
    private TextView mTvFilePath;
    private TextView mTvOpenDir;
    private View mDocInfoView;
    private TextView mTvEditOnline;
    private View mDocFunctionView;
    private DocChatMessage mDocChatMessage;
    private ImageView mSelectView;
    private View mDiver;

    /**
     * Takes an Activity rather than any Context so that mActivity is available to the listeners.
     */
    public LeftDocChatItemView(Activity context) {
        super(context);
        mActivity = context;

        // initView must come before registerListener, since the listeners are set on the views it
        // caches.
        initView(context);

        //listener
        registerListener();
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_doc_link_message, this);
        mAvatarView = (ImageView) view.findViewById(R.id.chat_left_text_avatar);
        mTvName = (TextView) view.findViewById(R.id.chat_left_text_username);
        mTvSubTitle =  view.findViewById(R.id.chat_left_text_sub_title);
        mLlDocLinkContent = view.findViewById(R.id.ll_chat_doc_link_content);

        // These lookups search only inside the link content view, so these ids have to sit under
        // it in the layout.
        mTvFileName = mLlDocLinkContent.findViewById(R.id.tv_file_name);
        mIvFileType = mLlDocLinkContent.findViewById(R.id.iv_doc_file_type);
        mTvFilePath = mLlDocLinkContent.findViewById(R.id.tv_file_path);
        mTvOpenDir = mLlDocLinkContent.findViewById(R.id.tv_open_dir);
        mDocInfoView = mLlDocLinkContent.findViewById(R.id.view_doc_info);
        mTvEditOnline = mLlDocLinkContent.findViewById(R.id.tv_edit_online);
        mDiver = mLlDocLinkContent.findViewById(R.id.line_diver);

        mDocFunctionView = view.findViewById(R.id.doc_function_view);
        mSelectView = view.findViewById(R.id.left_text_select);

        // The select check view is hidden as soon as the layout is inflated.
        mSelectView.setVisibility(View.GONE);
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
    }

    @Override
    protected TextView getSubTitleView() {
        return mTvSubTitle;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mDocChatMessage;
    }

    @Override
    protected void registerListener() {
        super.registerListener();

        // Outside select mode a long press on the info view sends the message to docLongClick and
        // consumes the event; in select mode it returns false.
        mDocInfoView.setOnLongClickListener( v -> {
            if (!mSelectMode) {
                mChatItemLongClickListener.docLongClick(mDocChatMessage);
                return true;
            }
            return false;
        });


        // In select mode a tap flips the message's select flag and redraws, e.g. false becomes
        // true and select(true) runs. Otherwise it opens the document details through
        // OpenDocHelper with the host activity.
        mDocInfoView.setOnClickListener( view -> {
            if (mSelectMode) {
                mDocChatMessage.select = !mDocChatMessage.select;
                select(mDocChatMessage.select);
                return;
            }
            //打开文件详情
            OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity,mDocChatMessage);
        });


        // The open-folder and online-edit taps pass the bound message and the host activity
        // straight to OpenDocHelper.
        mTvOpenDir.setOnClickListener(view -> OpenDocHelper.Companion.getInstant().openDir(mActivity,mDocChatMessage));


        mTvEditOnline.setOnClickListener( view -> OpenDocHelper.Companion.getInstant().editOnline(mActivity, mDocChatMessage));

        // The whole link content also gets the long-press action, so a press outside the info view
        // still reaches docLongClick; it has no click listener of its own.
        mLlDocLinkContent.setOnLongClickListener(v -> {
            if (!mSelectMode) {
                mChatItemLongClickListener.docLongClick(mDocChatMessage);
                return true;
            }
            return false;
        });
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);
        // The cast requires a DocChatMessage; any other message type throws ClassCastException.
        mDocChatMessage = (DocChatMessage) message;
        //文件信息
        setDocData();
    }


    private void setDocData() {
        mTvFileName.setText(mDocChatMessage.getName());
        mTvFilePath.setText(mDocChatMessage.getNamePath());
        // The open-folder label is reset from resources on every bind.
        mTvOpenDir.setText(getContext().getString(R.string.doc_open_dir));

        // Folders get a fixed folder icon. Files get an icon looked up from the extension taken
        // from their name, so two files with the same extension share one icon.
        if (mDocChatMessage.isDir()) {
            mIvFileType.setImageResource(R.mipmap.icon_doc_folder);
        } else {
            mIvFileType.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(mDocChatMessage.getName())));
        }

        // The edit button and its divider are shown only when the name supports online preview and
        // ONLY_OFFICE_ENABLE is on. Otherwise both are hidden together, so the divider never
        // appears without the button.
        if(CommonUtilKt.isSupportPreviewOnline(mDocChatMessage.getName()) && AtworkConfig.ONLY_OFFICE_ENABLE) {
            //文件支持在线编辑并且已经开启
            mDiver.setVisibility(View.VISIBLE);
            mTvEditOnline.setVisibility(View.VISIBLE);
        } else {
            mDiver.setVisibility(View.GONE);
            mTvEditOnline.setVisibility(View.GONE);
        }

    }




}
