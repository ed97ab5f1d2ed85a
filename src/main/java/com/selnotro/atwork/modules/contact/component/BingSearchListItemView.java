/*
 * Renders one search result row, either a search-hit item, a contact with a match count, or any
 * other list item, with the matched keyword coloured in the title. Callers pass the item and
 * keyword to refreshView, which stores both and calls refresh. refresh picks a branch by the
 * item's runtime type, fills the avatar, title and info line, and then highlights the keyword in
 * the title. The views are looked up once when the row is built.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.WorkplusTextSizeChangeHelper;

/**
 * 联系人／账号搜索结果Item
 */
public class BingSearchListItemView extends RelativeLayout {

    /**
     * Root of the inflated layout, passed to the text-size helper after inflation.
     */
    private View mVRoot;
    private ImageView mAvatarView;
    private TextView mTitleView;
    private TextView mInfoView;
    private ImageView mSelectView;

    /**
     * Item shown by the last refreshView call; refresh reads it and must not run before it is set.
     */
    private ShowListItem mSearchItem;

    //搜索关键字
    private String mKey;

    public BingSearchListItemView(Context context) {
        super(context);
        // initView has to run first because it assigns mVRoot, which the next line uses.
        initView();
        WorkplusTextSizeChangeHelper.handleHeightEnlargedTextSizeStatus(mVRoot);
    }

    public BingSearchListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        WorkplusTextSizeChangeHelper.handleHeightEnlargedTextSizeStatus(mVRoot);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views directly under this
        // RelativeLayout.
        View view = inflater.inflate(R.layout.component_contact_list_item, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mAvatarView = (ImageView)view.findViewById(R.id.contact_list_item_avatar);
        mTitleView = (TextView) view.findViewById(R.id.contact_list_item_title);
        mInfoView = (TextView) view.findViewById(R.id.contact_list_item_info);
        mSelectView = (ImageView) view.findViewById(R.id.chat_list_select);
        // The shared layout has a job line, which this row never shows.
        view.findViewById(R.id.contact_list_item_job).setVisibility(GONE);

        mSelectView.setVisibility(View.GONE);
    }

    /**
     * Each branch sets the visibility of the info line itself, so a reused row never keeps the
     * previous item's state.
     */
    public void refresh() {
        if(mSearchItem instanceof SearchBingItem) {
            revertAvatarView();

            SearchBingItem searchBingItem = (SearchBingItem)mSearchItem;
            mTitleView.setText(BingHelper.getQueryBingShowText(searchBingItem));

            String bingLaunchTime = TimeUtil.getStringForMillis(searchBingItem.getTime(), TimeUtil.getTimeFormat6(BaseApplicationLike.baseContext));
            // Template for the info line: the %s placeholder comes before the formatted time.
            String infoShow = "%s " + bingLaunchTime;
            String discussionId = searchBingItem.getDiscussionId();
            SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                    .setTextView(mInfoView).setDiscussionId(discussionId)
                    .setUserId(searchBingItem.getId())
                    .setDomainId(searchBingItem.getDomainId())
                    .setTitleHolder(infoShow);
            ContactShowNameHelper.setReadableNames(params);
            AvatarHelper.setUserAvatarById(mAvatarView, searchBingItem.getId(), searchBingItem.getDomainId(), true, true);
            mInfoView.setVisibility(View.VISIBLE);

        } else if(mSearchItem instanceof BingWithContactSearch) {
            revertAvatarView();
            mInfoView.setVisibility(View.VISIBLE);
            BingWithContactSearch bingWithContactSearch = (BingWithContactSearch)mSearchItem;
            AvatarHelper.setUserAvatarById(mAvatarView, bingWithContactSearch.getId(), bingWithContactSearch.getDomainId(), true, true);

            SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                    .setTextView(mTitleView)
                    .setUserId(bingWithContactSearch.getId())
                    .setDomainId(bingWithContactSearch.getDomainId());
            ContactShowNameHelper.setReadableNames(params);

            mInfoView.setText(getContext().getString(R.string.search_bing_with_contact_tip, bingWithContactSearch.mCount));
        } else {
            revertAvatarView();
            ImageCacheHelper.displayImageByMediaId(mSearchItem.getAvatar(), mAvatarView, ImageCacheHelper.getRoundOptions(-1));

            mTitleView.setText(mSearchItem.getTitle());
            mInfoView.setVisibility(View.GONE);
        }

        highlightKey(mTitleView);
    }

    /**
     * Clears any tint on the avatar, but only when the domain's user-online feature check returns
     * true.
     */
    private void revertAvatarView() {
        if(DomainSettingsManager.getInstance().handleUserOnlineFeature()) {
            mAvatarView.clearColorFilter();
        }
    }

    /**
     * Colours only the first match of mKey in the current text. For example, "Alice Wong" with key
     * "Wong" gives start 6 and end 10, which covers characters 6 to 9. mKey must be non-null
     * whenever the text is non-empty.
     */
    private void highlightKey(TextView targetView) {
        int highlightColor = getContext().getResources().getColor(R.color.common_message_num_bg);
        String showText = targetView.getText().toString();
        if(!StringUtils.isEmpty(showText)) {
            int start = showText.indexOf(mKey);
            if(start != -1) {
                int end = start + mKey.length();
                SpannableString spannableString = new SpannableString(showText);
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                targetView.setText(spannableString);
            }
        }
    }

    /**
     * Call this to bind a row; refresh alone reuses the last item and key.
     */
    public void refreshView(ShowListItem item, String key){
        mSearchItem = item;
        mKey = key;
        refresh();
    }
}
