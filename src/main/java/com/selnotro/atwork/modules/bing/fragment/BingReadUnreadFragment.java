/*
 * Shows the members of one bing room split into those who have confirmed it and those who have
 * not, and lets the user switch between the two lists. On activity creation, initData reads the
 * mode and bing id from the arguments and runs three chained async loads: room, then member
 * contacts, then confirm receipts. The innermost callback stamps read times, stores the sorted
 * members in mAllMemberContactList and renders them. Each render filters that list against the
 * room's not-confirmed ids, updates the title count and adapter, then refreshes online status. The
 * title bar's right text flips the mode, and tapping a row opens that member's profile.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.discussion.responseJson.QueryReadOrUnreadResponseJson;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.OnlineManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.contact.adapter.ContactListArrayListAdapter;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ContactQueryHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BingReadUnreadFragment extends BackHandledFragment {
    private static final String TAG = BingReadUnreadFragment.class.getSimpleName();
    /**
     * Which half of the members is shown; while null, getShowContactList returns nothing and
     * changeUi leaves the views untouched.
     */
    private ReadOrUnread mMode;
    private TextView mTitleView;
    private TextView mTvCheck;
    private ListView mGroupListView;
    private ContactListArrayListAdapter mContactListArrayListAdapter;
    private BingRoom mBingRoom;
    private String mBingId;
    /**
     * Full member list, filled once when the receipts arrive and never cleared; every mode change
     * filters it again without reloading.
     */
    private List<ShowListItem> mAllMemberContactList = new ArrayList<>();
    private ProgressDialogHelper mProgressHelper;
    private View mBackView;
    private View mVFakeStatusBar;

    public enum ReadOrUnread implements Serializable{
        Read,
        Unread,
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_read_unread, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData sets the adapter on mGroupListView and registerListener uses the title views,
        // so both need findViews to have run already.
        initData();
        registerListener();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void findViews(View v) {
        mTvCheck = v.findViewById(R.id.title_bar_common_right_text);
        mTitleView = v.findViewById(R.id.title_bar_common_title);
        mVFakeStatusBar = v.findViewById(R.id.v_fake_statusbar);
        mGroupListView = v.findViewById(R.id.group_read_un_read_list_view);
        mBackView = v.findViewById(R.id.title_bar_common_back);

        mTvCheck.setVisibility(View.VISIBLE);
        // Placeholder title with a count of 0 until the members have loaded.
        mTitleView.setText(getResources().getString(R.string.not_had_confirmed_title, 0));
        // The right text names the other list, because tapping it switches there: in Unread mode
        // it offers the confirmed list.
        mTvCheck.setText(R.string.had_confirmed);
        mProgressHelper = new ProgressDialogHelper(mActivity);
    }

    @Override
    protected View getFakeStatusBar() {
        return null;
    }

    private void registerListener() {
        mBackView.setOnClickListener(v -> getActivity().finish());

        // The row only carries id and domain, so the full user is queried before opening the
        // profile; the getActivity check covers a reply that arrives after the fragment has
        // detached.
        mGroupListView.setOnItemClickListener((parent, view, position, id) -> {
            ShowListItem contact = (ShowListItem) parent.getItemAtPosition(position);

            UserManager.getInstance().queryUserByUserId(mActivity, contact.getId(), contact.getDomainId(), new UserAsyncNetService.OnQueryUserListener() {
                @Override
                public void onSuccess(User user) {
                    if(null != getActivity()) {
                        startActivity(PersonalInfoActivity.getIntent(getActivity(), user));
                    }
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            });

        });
        mTvCheck.setOnClickListener(v -> {
            // A null mode counts as Read, so the first tap on a fragment opened without a mode
            // shows the unconfirmed list.
            if(mMode == ReadOrUnread.Read || mMode == null) {
                mMode = ReadOrUnread.Unread;
            } else if(mMode == ReadOrUnread.Unread) {
                mMode = ReadOrUnread.Read;
            }

            changeMode();
        });
    }

    private void initData() {
        mContactListArrayListAdapter = new ContactListArrayListAdapter(getActivity(), false);
        mGroupListView.setAdapter(mContactListArrayListAdapter);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // If "read_or_unread" is absent mMode stays null, and the loaded list stays hidden
            // until the toggle is tapped.
            mMode = (ReadOrUnread) bundle.getSerializable("read_or_unread");
            mBingId = bundle.getString("bing_id");

            mProgressHelper = new ProgressDialogHelper(getActivity());
            mProgressHelper.show();

            //获取bing room，加载参与者及确认回执

            BingManager.getInstance().queryBingRoom(getActivity(), mBingId, bingRoom -> {
                mBingRoom = bingRoom;
                List<String> memberIdList = ContactHelper.toIdList(bingRoom.mMemberList);

                ContactQueryHelper.queryContactsWithParticipant(getActivity(), memberIdList, bingRoom.mOrgCode, contacts -> {
                    BingDaoService.getInstance().queryConfirmReceipts(mBingId, receiptResultJsonList -> {
                        fillReadTime(contacts, receiptResultJsonList);
                        // Appended without clearing, which relies on this chain running once per
                        // initData.
                        mAllMemberContactList.addAll(contacts);
                        refreshUIWithMode();
                        mProgressHelper.dismiss();
                    });
                });
            });
        }
    }

    /**
     * For each contact, the first receipt whose receiveFrom equals the contact id supplies the
     * timestamp, written to User.readTime or Employee.mReadTime. Scanning for that contact then
     * stops, and contacts with no receipt keep their current value. The list is then sorted in
     * place by read time. Example: contacts A and B with one receipt from B at 5 gives B a read
     * time of 5 and leaves A unchanged.
     */
    private void fillReadTime(List<? extends ShowListItem> contacts,List<ReceiptMessage> receiptMessages) {
        for(ShowListItem contact : contacts) {
            for (ReceiptMessage resultJson:receiptMessages) {
                if(contact.getId().equals(resultJson.receiveFrom)) {
                    if(contact instanceof  User) {
                        ((User) contact).readTime = resultJson.timestamp;
                        break;
                    }else if(contact instanceof Employee) {
                        ((Employee) contact).mReadTime= resultJson.timestamp;
                    }
                    break;
                }
            }
        }
        ContactHelper.sortContactWithReadTime(contacts);
    }

    private void refreshUIWithMode() {
        // The same filtered list drives both the adapter and the online check.
        List<ShowListItem> contacts = getShowContactList();

        changeUi(contacts);
        checkOnline(ContactHelper.toIdList(contacts));
    }

    /**
     * Membership in mBingRoom.mNotConfirmList decides the split, keeping the sorted order.
     * Example: members A, B, C with not-confirmed [B] gives Unread [B] and Read [A, C]. mBingRoom
     * must already be loaded.
     */
    private List<ShowListItem> getShowContactList() {
        List<ShowListItem> showContacts = new ArrayList<>();

        for(ShowListItem contact : mAllMemberContactList) {
            if(ReadOrUnread.Unread == mMode) {
                if(mBingRoom.mNotConfirmList.contains(contact.getId())) {
                    showContacts.add(contact);
                }
            } else if(ReadOrUnread.Read == mMode) {
                if(!mBingRoom.mNotConfirmList.contains(contact.getId())) {
                    showContacts.add(contact);
                }
            }
        }

        return showContacts;
    }

    private void changeUi(List<? extends ShowListItem> contacts) {
        // Reached from async callbacks; getResources needs the fragment attached, so a detached
        // fragment skips the update.
        if (isAdded()) {
            if (ReadOrUnread.Unread.equals(mMode)) { // not confirm
                mTvCheck.setText(R.string.had_confirmed);
                mTitleView.setText(getResources().getString(R.string.not_had_confirmed_title, contacts.size()));
                refreshAdapter(contacts, false);
            } else if(ReadOrUnread.Read.equals(mMode)){
                mTvCheck.setText(R.string.not_had_confirmed);
                mTitleView.setText(getResources().getString(R.string.had_confirmed_title, contacts.size()));
                // Confirmed members carry receipt timestamps, so the adapter is switched into
                // read-time mode only for this list.
                refreshAdapter(contacts, true);
            }
        }
    }

    private void changeMode() {
        // The toggle always sets mMode before calling here, so the fallback covers only other
        // callers.
        if (mMode == null) {
            mMode = ReadOrUnread.Unread;
        }

        refreshUIWithMode();
    }

    private void refreshAdapter(List<? extends ShowListItem> contacts, boolean isReadTime) {
        if (mContactListArrayListAdapter != null) {
            // The read-time flag is set before the rows are added, so they render in the matching
            // mode.
            mContactListArrayListAdapter.clear();

            mContactListArrayListAdapter.readTimeMode(isReadTime);
            mContactListArrayListAdapter.addAll(contacts);
        }
    }

    /**
     * Keys each result by its "to" id, a later duplicate replacing an earlier one, then drops the
     * logged-in user's own entry.
     */
    private HashMap<String, QueryReadOrUnreadResponseJson.QueryReadUnreadResultJson> getResultMap(List<QueryReadOrUnreadResponseJson.QueryReadUnreadResultJson> resultJsons) {
        HashMap<String, QueryReadOrUnreadResponseJson.QueryReadUnreadResultJson> nameContactMap = new HashMap<String, QueryReadOrUnreadResponseJson.QueryReadUnreadResultJson>();
        for (QueryReadOrUnreadResponseJson.QueryReadUnreadResultJson resultJson : resultJsons) {
            nameContactMap.put(resultJson.to, resultJson);
        }

        nameContactMap.remove(LoginUserInfo.getInstance().getLoginUserId(mActivity));
        return nameContactMap;
    }

    @Override
    protected boolean onBackPressed() {
        // Back finishes the host activity rather than leaving the fragment.
        getActivity().finish();
        return false;
    }

    private void checkOnline(List<String> ids) {
        // The returned list is not read here; the callback only redraws the current rows.
        OnlineManager.getInstance().checkOnlineList(mActivity, ids, onlineList -> {
            if (mContactListArrayListAdapter != null) {
                mContactListArrayListAdapter.notifyDataSetChanged();
            }
        });
    }
}
