/*
 * Shows the members of a Bing room either read-only (SHOW mode, where tapping a row opens that
 * person's profile) or as a multi-select picker (SELECT mode). onViewCreated calls initData, which
 * reads the arguments and builds the adapters; loadData then queries the room and its contacts
 * asynchronously. mAllContactList keeps every loaded contact, and mShowContactList is what the
 * RecyclerView shows, narrowed by the search box. A selection is tracked both by each item's
 * select flag and by mSelectContactList, which feeds the horizontal strip of chosen heads. submit
 * passes the selection on through SelectedContactList and finishes with RESULT_OK.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.infrastructure.utils.FirstLetterUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.OnlineManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.bing.adapter.ContactCommonListAdapter;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.group.adaptar.HorizontalListViewAdapter;
import com.selnotro.atwork.modules.group.component.HorizontalListView;
import com.selnotro.atwork.modules.group.component.SelectContactHeadItemView;
import com.selnotro.atwork.modules.search.component.SearchHeadView;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkToast;
import com.selnotro.atwork.utils.ContactQueryHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Also receives removals from the selected-head strip through RemoveContactListener.removeContact.
 */
public class ContactCommonListFragment extends BackHandledFragment implements SelectContactHeadItemView.RemoveContactListener {

    /**
     * Read from the arguments; it is null when no arguments were given, and then the else branches
     * treat it like a non-SELECT mode.
     */
    private ContactCommonListViewMode mMode;


    private ParticipantType mParticipantType;
    /**
     * Id of the Bing room whose members are listed; it is passed to BingManager.queryBingRoom.
     */
    private String mKeyId;

    private ImageView mIvBack;
    private TextView mTvTitle, mTvRightAction;
    private RecyclerView mRvContactList;
    private RelativeLayout mRlSelectBar;
    private SearchHeadView mSearchHeadView;
    private HorizontalListView mHorizontalListView;
    private Button mOkButton;
    private LinearLayout mAtAllMembersLayout;
    private HorizontalListViewAdapter mHorizontalListViewAdapter;
    private ContactCommonListAdapter mContactCommonListAdapter;
    private TextView mAtAllGroupMembersText;
    private TextView mTvDivider;

    /**
     * Passed unchanged to ContactQueryHelper when the room's contacts are resolved.
     */
    @Nullable
    private String mOrgCode;

    /**
     * Every contact returned for the room; search results and the select-all button work from this
     * list.
     */
    private List<ShowListItem> mAllContactList = new ArrayList<>();
    /**
     * The subset currently displayed, either all contacts or the search matches.
     */
    private List<ShowListItem> mShowContactList = new ArrayList<>();
    /**
     * Contacts in the order they were picked; it is kept in step with each item's select flag.
     */
    private List<ShowListItem> mSelectContactList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_common_list, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData uses views assigned in findViews, so those views must already be found at this
        // point.
        initData();

        // Only SELECT mode offers "@all" and select-all; SHOW mode and a null mode hide both
        // controls and the divider.
        if(ContactCommonListViewMode.SELECT == mMode){
            mAtAllMembersLayout.setVisibility(View.VISIBLE);
            mTvRightAction.setVisibility(View.VISIBLE);
            mTvDivider.setVisibility(View.VISIBLE);
        }else{
            mAtAllMembersLayout.setVisibility(View.GONE);
            mTvRightAction.setVisibility(View.GONE);
            mTvDivider.setVisibility(View.GONE);
        }
        registerListener();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    @Override
    protected void findViews(View view) {
        mIvBack = (ImageView) view.findViewById(R.id.title_bar_common_back);
        mTvTitle = (TextView) view.findViewById(R.id.title_bar_common_title);
        mTvRightAction = (TextView) view.findViewById(R.id.title_bar_common_right_text);
        mRvContactList = (RecyclerView) view.findViewById(R.id.rv_contact_list);
        mRlSelectBar = (RelativeLayout) view.findViewById(R.id.rl_select_bar);
        mSearchHeadView = (SearchHeadView) view.findViewById(R.id.search_bar);
        mHorizontalListView = (HorizontalListView) view.findViewById(R.id.v_contact_select_head);
        mOkButton = (Button) view.findViewById(R.id.group_at_ok);
        mAtAllMembersLayout = (LinearLayout) view.findViewById(R.id.at_all_members_layout);
        mAtAllGroupMembersText = (TextView) view.findViewById(R.id.at_all_group_members_text);
        mTvDivider = (TextView) view.findViewById(R.id.tv_divider);
        mSearchHeadView.clearFocusableInTouchMode();
        mSearchHeadView.setHint(R.string.search_action);
        // Builds the label as "@" followed by the localized at-all text.
        mAtAllGroupMembersText.setText((new StringBuffer()).append("@").append(getActivity().getString(R.string.at_all_group)));
        mTvRightAction.setText(R.string.select_all);
    }


    private void initData() {
        Bundle bundle = getArguments();
        if(bundle != null){
            // These keys must match the ones the caller puts into the arguments, or the fields
            // stay null.
            this.mKeyId = (String) bundle.get("DATA_KEY_ID");
            this.mParticipantType = (ParticipantType) bundle.get("DATA_TYPE");
            this.mMode = (ContactCommonListViewMode) bundle.get("DATA_MODE");
            this.mOrgCode = (String) bundle.get("DATA_ORG_CODE");


            // SHOW mode hides search and the selection bar, and titles the page as receivers; any
            // other mode shows both.
            if(ContactCommonListViewMode.SHOW == this.mMode){
                mSearchHeadView.setVisibility(View.GONE);
                mRlSelectBar.setVisibility(View.GONE);
                mTvTitle.setText(R.string.receiver);
            }else{
                mSearchHeadView.setVisibility(View.VISIBLE);
                mRlSelectBar.setVisibility(View.VISIBLE);
                mTvTitle.setText(R.string.group_at_title);
            }

            // The adapter starts with an empty display list, which loadData and the search
            // listener fill later.
            mContactCommonListAdapter = new ContactCommonListAdapter(getActivity(), mShowContactList, this.mMode);
            this.mHorizontalListViewAdapter = new HorizontalListViewAdapter(getActivity(), this);
            mHorizontalListView.setAdapter(mHorizontalListViewAdapter);
            LinearLayoutManager linearLayoutMgr = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRvContactList.setLayoutManager(linearLayoutMgr);
            mRvContactList.setAdapter(mContactCommonListAdapter);
            // Runs only when arguments exist, after both adapters are attached.
            loadData();
        }
    }


    private void loadData() {
        // Only the Bing participant type loads data; any other type leaves the lists empty.
        if(ParticipantType.Bing == mParticipantType){
            BingManager.getInstance().queryBingRoom(getActivity(), mKeyId, bingRoom -> {
                List<String> userIdList = ContactHelper.toIdList(bingRoom.mMemberList );

                if(ContactCommonListViewMode.SELECT == mMode){
                    // For picking, the sponsor is added to the members and the logged-in user is
                    // taken out; remove drops only the first matching id.
                    userIdList.add(bingRoom.mSponsorUserId);
                    userIdList.remove(LoginUserInfo.getInstance().getLoginUserId(getActivity()));
                }

                // The same result replaces both the displayed list and the master list, and the
                // online check then runs on the new ids.
                ContactQueryHelper.queryContactsWithParticipant(BaseApplicationLike.baseContext, userIdList, mOrgCode, showListItems -> {
                    mShowContactList.clear();
                    mShowContactList.addAll(showListItems);
                    mAllContactList.clear();
                    mAllContactList.addAll(showListItems);
                    mContactCommonListAdapter.notifyDataSetChanged();
                    checkMemberListOnline();
                });
            });
        }
    }

    /**
     * Case-insensitive match against the master list that skips the logged-in user. For example,
     * the key "Zh" becomes "zh" and is tested in turn against the title's full letters, then the
     * user name, the pinyin and the title.
     */
    private List<ShowListItem> searchForKey(String key) {
        List<ShowListItem> contacts = new ArrayList<>();

        key = key.toLowerCase();
        for (ShowListItem contact : mAllContactList) {
            if (contact.getId().equals(LoginUserInfo.getInstance().getLoginUserId(mActivity))) {
                continue;
            }
            //首字母
            if (!StringUtils.isEmpty(contact.getTitle())) {

                String firstLetterStr = FirstLetterUtil.getFullLetter(contact.getTitle());
                // continue stops a contact that matched here from being added a second time by the
                // checks below.
                if (firstLetterStr.contains(key)) {
                    contacts.add(contact);
                    continue;
                }
            }

            //姓名，拼音，账号
            String username = ContactHelper.getUserName(contact);
            if ((!StringUtils.isEmpty(username) && username.toLowerCase().contains(key)) || (!StringUtils.isEmpty(contact.getTitlePinyin()) && contact.getTitlePinyin().toLowerCase().contains(key))
                    || (!StringUtils.isEmpty(contact.getTitle()) && contact.getTitle().toLowerCase().contains(key))) {
                contacts.add(contact);
            }
        }

        return contacts;
    }

    private void registerListener() {
        mTvRightAction.setOnClickListener((view) -> {
            // Acts as a toggle: with 5 contacts and 3 selected the sizes differ, so everyone is
            // selected; with 5 of 5 selected, everyone is cleared.
            boolean isSelect = mAllContactList.size() != mSelectContactList.size();
            this.selectAllMembers(isSelect);
        });

        //监听搜索框内容变化
        mSearchHeadView.getEditTextSearch().addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the search restores the full list. false keeps the strip from jumping
                // to its last item.
                if (StringUtils.isEmpty(s.toString())) {//搜索框 重置状态
                    refreshUITotally(false);
                    mSearchHeadView.getImageViewClearSearch().setVisibility(View.GONE);
                } else {// 被搜索项的
                    List<ShowListItem> contacts = searchForKey(s.toString());
                    mShowContactList.clear();
                    mShowContactList.addAll(contacts);
                    mContactCommonListAdapter.notifyDataSetChanged();
                    mSearchHeadView.getImageViewClearSearch().setVisibility(View.VISIBLE);
                }
            }
        });

        //顶部选择区域的删除
        mHorizontalListView.setOnItemClickListener((adapterView, view, position, l) -> removeContact(mSelectContactList.get(position)));
        mIvBack.setOnClickListener(v -> {
            onBackPressed();
        });
        mContactCommonListAdapter.setOnClickMainItemListener(position -> {
            // position refers to the displayed list, which may be filtered, not to
            // mAllContactList.
            ShowListItem contact = mShowContactList.get(position);
            if(ContactCommonListViewMode.SHOW == mMode){
                UserManager.getInstance().queryUserByUserId(getContext(), contact.getId(), contact.getDomainId(), new UserAsyncNetService.OnQueryUserListener() {

                    @Override
                    public void onSuccess(User user) {
                        // The query answers asynchronously, so the fragment may have been detached
                        // by then, and getActivity would no longer be usable.
                        if (!isAdded()) {
                            return;
                        }
                        Intent intent = PersonalInfoActivity.getIntent(getActivity(), user);
                        getActivity().startActivity(intent);
                    }


                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        ErrorHandleUtil.handleError(errorCode, errorMsg);
                    }
                });
            }else if(ContactCommonListViewMode.SELECT == mMode){
                // Toggles the flag and adds or removes the contact to match, so the flag and
                // mSelectContactList agree.
                contact.select(!contact.isSelect());
                if (contact.isSelect()) {
                    mSelectContactList.add(contact);
                } else {
                    mSelectContactList.remove(contact);
                }

                //是否重置了状态，如果重置了需要刷新所有的界面显示
                if (StringUtils.isEmpty(mSearchHeadView.getEditTextSearch().getText().toString())) {
                    refreshUILightly( contact.isSelect());
                } else {
                    refreshUITotally(contact.isSelect());
                    mSearchHeadView.getEditTextSearch().setText("");// 清空搜索内容
                }
            }
        });

        //保存
        mOkButton.setOnClickListener(v -> {
            // An empty selection is refused with a toast, and nothing is submitted.
            if (mSelectContactList.size() == 0) {
                AtworkToast.showToast(getResources().getString(R.string.select_user_zero));
                return;
            }
            submit();
        });


        // "@all" selects every member except the logged-in user and submits at once.
        mAtAllMembersLayout.setOnClickListener((view) -> {
            selectAllMembers(true);
            submit();
        });
    }

    private void submit(){
        Intent returnIntent = new Intent();
        // The selection travels through SelectedContactList; the result intent itself carries no
        // extras.
        SelectedContactList.setContactList(mSelectContactList);
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void selectAllMembers(boolean isSelect) {
        for (ShowListItem contact : mAllContactList) {
            // The logged-in user is never selected or cleared here.
            if (contact.getId().equals(LoginUserInfo.getInstance().getLoginUserId(mActivity))) {
                continue;
            }
            if (isSelect) {
                // Checking the flag first keeps a contact from being added twice, or removed when
                // it is absent.
                if (!contact.isSelect()) {
                    contact.select(true);
                    mSelectContactList.add(contact);
                }
            } else {
                if (contact.isSelect()) {
                    contact.select(false);
                    mSelectContactList.remove(contact);
                }
            }
        }
        // Called with the same flag, so the strip moves to its last item only when selecting.
        refreshUILightly(isSelect);
    }

    private void refreshUILightly( boolean isSelect){
        // Rebuilds the strip from scratch so it matches mSelectContactList exactly, then redraws
        // the rows so their flags show.
        mHorizontalListViewAdapter.clear();
        mHorizontalListViewAdapter.addAll(mSelectContactList);

        if (isSelect) {
            // Called only after a selection, so the newest head comes into view.
            mHorizontalListView.setLastSection();
        }
        mContactCommonListAdapter.notifyDataSetChanged();
    }

    private void refreshUITotally(boolean isSelect) {
        // Drops any search filter before the light refresh.
        mShowContactList.clear();
        mShowContactList.addAll(mAllContactList);
        refreshUILightly( isSelect);
    }


    @Override
    public void removeContact(ShowListItem contact) {
        // Clears both the list entry and the flag so the row and the strip agree after the redraw.
        mSelectContactList.remove(contact);
        contact.select(false);
        refreshUILightly( false);
    }

    private void checkMemberListOnline() {
        // Runs only when the domain settings enable the online feature, and checks all loaded
        // contacts, not just the displayed ones.
        if (DomainSettingsManager.getInstance().handleUserOnlineFeature()) {
            List<String> checkOnlineList = ContactHelper.toIdList(mAllContactList);
            checkOnline(checkOnlineList);
        }
    }

    private void checkOnline(List<String> checkOnlineList) {
        // The callback ignores onlineList and only redraws the rows.
        OnlineManager.getInstance().checkOnlineList(mActivity, checkOnlineList, onlineList -> mContactCommonListAdapter.notifyDataSetChanged());
    }
}
