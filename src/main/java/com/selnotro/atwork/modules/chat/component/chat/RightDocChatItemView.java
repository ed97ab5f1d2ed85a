/*
 * Renders an outgoing document or folder message as a right-side chat card with a type icon, name,
 * path and action buttons. The constructor needs an Activity, which it keeps for the OpenDocHelper
 * calls. refreshItemView casts and stores the message and then fills the card. Taps on the info
 * area toggle selection in select mode and otherwise open the document details. The open-folder
 * and edit-online buttons call OpenDocHelper directly. A long press on either the info area or the
 * outer card goes to the long-click listener when select mode is off.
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
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.util.OpenDocHelper;
import com.prirator.utli.CommonUtilKt;

import utils.FileMediaTypeUtil;

public class RightDocChatItemView extends RightBasicUserChatItemView {
    private ImageView mIvAvatar;
    private ChatSendStatusView mChatSendStatusView;
    private ImageView mIvSelect;
    private MessageSourceView mSourceView;
    private View mDocInfoView;
    private View mLlDocLinkContent;

    private TextView mTvFileName;
    private ImageView mIvFileType;
    private TextView mTvFilePath;
    private TextView mTvOpenDir;
    private TextView mTvEditOnline;

    private View mDiver;
    private Activity mActivity;
    private DocChatMessage mDocChatMessage;
    private View mDocFunctionView;


    public RightDocChatItemView(Activity context) {
        super(context);
        // mActivity is stored before the listeners are attached, and the click handlers read it
        // each time they run.
        mActivity = context;
        findView();
        registerListener();

    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return mChatSendStatusView;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected ImageView getSelectView() {
        return mIvSelect;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return mSourceView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mDocChatMessage;
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // A long press returns true when it is handled; in select mode it returns false and
        // nothing runs.
        mDocInfoView.setOnLongClickListener(view -> {
            if (!mSelectMode) {
                mChatItemLongClickListener.docLongClick(mDocChatMessage);
                return true;
            }
            return false;
        });

        mDocInfoView.setOnClickListener(view -> {
            if (mSelectMode) {
                // In select mode a tap flips the message's select flag and passes the new value to
                // select, instead of opening the document.
                mDocChatMessage.select = !mDocChatMessage.select;
                this.select(mDocChatMessage.select);
            } else {
                // Outside select mode, OpenDocHelper receives the Activity and the bound message
                // and shows the document's details.
                OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity, mDocChatMessage);
            }
        });

        // These handlers call OpenDocHelper without checking select mode and act on the message
        // bound at the time of the tap.
        mTvOpenDir.setOnClickListener(view -> OpenDocHelper.Companion.getInstant().openDir(mActivity, mDocChatMessage));
        mTvEditOnline.setOnClickListener(view -> OpenDocHelper.Companion.getInstant().editOnline(mActivity, mDocChatMessage));

        // The outer card has a long-click listener but no click listener, so long presses outside
        // the info area also reach the long-click listener.
        mLlDocLinkContent.setOnLongClickListener(view -> {
            if (!mSelectMode) {
                mChatItemLongClickListener.docLongClick(mDocChatMessage);
                return true;
            }
            return false;
        });
    }


    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as the root, the layout is attached to this view and convertView refers
        // to it.
        View convertView = inflater.inflate(R.layout.chat_right_doc_mesasge, this);

        mIvAvatar = convertView.findViewById(R.id.chat_right_image_avatar);
        mChatSendStatusView = (ChatSendStatusView) convertView.findViewById(R.id.chat_right_image_status);
        mIvSelect = convertView.findViewById(R.id.right_sticker_select);
        mSourceView = convertView.findViewById(R.id.message_srouce_from);

        mLlDocLinkContent = convertView.findViewById(R.id.ll_chat_doc_link_content);
        // These views are looked up inside mLlDocLinkContent, so their ids must belong to that
        // container in the layout.
        mTvFileName =  mLlDocLinkContent.findViewById(R.id.tv_file_name);
        mIvFileType = mLlDocLinkContent.findViewById(R.id.iv_doc_file_type);
        mTvFilePath = mLlDocLinkContent.findViewById(R.id.tv_file_path);
        mTvOpenDir = mLlDocLinkContent.findViewById(R.id.tv_open_dir);
        mTvEditOnline = mLlDocLinkContent.findViewById(R.id.tv_edit_online);

        mDocInfoView = mLlDocLinkContent.findViewById(R.id.view_doc_info);
        mDiver = mLlDocLinkContent.findViewById(R.id.line_diver);

        mDocFunctionView = convertView.findViewById(R.id.doc_function_view);
    }


    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        super.refreshItemView(chatPostMessage);
        // The message must be a DocChatMessage; setDocData reads it straight away, and every click
        // handler reads it later.
        mDocChatMessage = (DocChatMessage) chatPostMessage;
        setDocData();

    }


    private void setDocData() {
        mTvFileName.setText(mDocChatMessage.getName());
        mTvFilePath.setText(mDocChatMessage.getNamePath());

        // The open-folder label is set from a string resource on every bind.
        mTvOpenDir.setText(getContext().getString(R.string.doc_open_dir));

        if (mDocChatMessage.isDir()) {
            // A folder always gets the folder icon; for a file, the icon is picked by
            // FileMediaTypeUtil from the extension of its name.
            mIvFileType.setImageResource(R.mipmap.icon_doc_folder);
        } else {
            mIvFileType.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(mDocChatMessage.getName())));
        }

        // online editing is offered only for previewable files when OnlyOffice is enabled
        if (CommonUtilKt.isSupportPreviewOnline(mDocChatMessage.getName()) && AtworkConfig.ONLY_OFFICE_ENABLE) {
            // The divider and the edit button are shown or hidden together, so the divider never
            // appears without the button.
            mDiver.setVisibility(View.VISIBLE);
            mTvEditOnline.setVisibility(View.VISIBLE);
        } else {
            mDiver.setVisibility(View.GONE);
            mTvEditOnline.setVisibility(View.GONE);
        }
    }


    @Override
    protected void burnSkin() {
        // Only the base styling is applied here, and the card sets no background of its own.
        super.burnSkin();
    }

    @Override
    protected void themeSkin() {
        super.themeSkin();
    }

}
