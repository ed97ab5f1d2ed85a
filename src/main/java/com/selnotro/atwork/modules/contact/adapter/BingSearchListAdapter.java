/*
 * Builds the flat row list for a list view of search results, where title header rows are
 * interleaved with result rows. In normal mode it merges accumulated contact entries and plain
 * result items, each group under its own cached header. In by-from mode it shows one header bound
 * to a contact, followed by that contact's items, and the accumulated lists are left untouched so
 * revertItems can restore them. Every change rebuilds searchItems and posts notifyDataSetChanged
 * to the UI thread. Header rows render as TitleItemView and all other rows as
 * BingSearchListItemView.
 */
package com.selnotro.atwork.modules.contact.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.TitleItemView;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.bing.model.SearchBingTextTitleItem;
import com.selnotro.atwork.modules.contact.component.BingSearchListItemView;
import com.selnotro.atwork.utils.ContactShowNameHelper;

import java.util.ArrayList;
import java.util.List;

public class BingSearchListAdapter extends BaseAdapter {

    /**
     * These source lists grow with each add call until clear() runs. The adapter itself reads only
     * searchItems.
     */
    private List<BingWithContactSearch> bingWithContacts = new ArrayList<>();
    private List<SearchBingItem> bingSearchItem = new ArrayList<>();
    private List<SearchBingItem> bingSearchByFromItem = new ArrayList<>();
    /**
     * The flat list the adapter actually serves. It is rebuilt by calculateAllSearchItem or
     * replaced wholesale in setBingReplyByFromItems.
     */
    private List<ShowListItem> searchItems = new ArrayList<>();
    private Activity mActivity;
    private String key;

    /**
     * True only between a setBingReplyByFromItems call and the next refresh.
     */
    private boolean isShowBingSearchByFrom = false;

    /**
     * Header items are cached so each rebuild reuses the same instances.
     */
    private SearchBingTextTitleItem chatItem;
    private SearchBingTextTitleItem bingItem;
    private SearchBingTextTitleItem bingByFromItem;

    public BingSearchListAdapter(Activity activity) {
        this.mActivity = activity;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isShowBingSearchByFrom() {
        return isShowBingSearchByFrom;
    }

    /**
     * Appends rather than replaces, so repeated calls keep growing the list.
     */
    public void addContactWithBingItems(List<BingWithContactSearch> bingWithContactSearches) {
        isShowBingSearchByFrom = false;
        this.bingWithContacts.addAll(bingWithContactSearches);
        refresh();
    }

    public void addBingItems(List<SearchBingItem> bingSearchItem) {
        isShowBingSearchByFrom = false;
        this.bingSearchItem.addAll(bingSearchItem);
        refresh();
    }

    /**
     * Example: a contact with three items gives four rows, the contact-bound header plus the three
     * items.
     */
    public void setBingReplyByFromItems(BingWithContactSearch bingWithContactSearch, List<SearchBingItem> bingSearchItem) {
        isShowBingSearchByFrom = true;
        this.bingSearchByFromItem.addAll(bingSearchItem);

        searchItems.clear();
        searchItems.add(getQueryBingByFromItem(bingWithContactSearch));
        searchItems.addAll(bingSearchItem);
        // runOnUiThread makes notifyDataSetChanged run on the main thread, whatever thread the
        // caller is on.
        mActivity.runOnUiThread(() -> notifyDataSetChanged());
    }

    /**
     * Rebuilds the view from the retained source lists and leaves by-from mode.
     */
    public void revertItems() {
        refresh();
    }

    public void clear() {
        bingWithContacts.clear();
        bingSearchItem.clear();
        bingSearchByFromItem.clear();
        refresh();
    }

    private void refresh() {
        isShowBingSearchByFrom = false;
        calculateAllSearchItem();
        mActivity.runOnUiThread(() -> notifyDataSetChanged());
    }

    /**
     * Example: two contacts and three items give seven rows: the sender header, c1, c2, the second
     * header, then i1, i2, i3. An empty group adds no header, so two empty lists give zero rows.
     */
    private void calculateAllSearchItem() {
        searchItems.clear();
        if (bingWithContacts.size() > 0) {
            searchItems.add(getContactWithBingItem());
            searchItems.addAll(bingWithContacts);
        }

        if (bingSearchItem.size() > 0) {
            searchItems.add(getBingItem());
            searchItems.addAll(bingSearchItem);
        }

    }

    /**
     * BaseAdapter requires every view type to lie between zero and getViewTypeCount() minus one,
     * so TITLE and COMMON must stay below COUNT.
     */
    final class ViewType {
        public static final int TITLE = 0;
        public static final int COMMON = 1;
        public static final int COUNT = 2;
    }

    @Override
    public int getCount() {
        return this.searchItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.searchItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every SearchBingTextTitleItem counts as a header, including the contact-bound by-from
        // header.
        ShowListItem searchItem = (ShowListItem) getItem(position);
        if(searchItem instanceof SearchBingTextTitleItem) {
            return ViewType.TITLE;
        }
        return ViewType.COMMON;
    }

    public int getViewTypeCount() {
        return ViewType.COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShowListItem searchItem = (ShowListItem) getItem(position);
        // getItemViewType keeps recycled views within the same type, so the casts below match the
        // row kind.
        if (convertView == null) {
            if(searchItem instanceof SearchBingTextTitleItem) {
                convertView = new TitleItemView(mActivity);
            } else {
                convertView = new BingSearchListItemView(mActivity);
            }
        }

        if(searchItem instanceof SearchBingTextTitleItem) {
            SearchBingTextTitleItem textTitleItem = (SearchBingTextTitleItem) searchItem;
            final TitleItemView titleItemView = (TitleItemView) convertView;
            if (textTitleItem.mBingWithContactSearch != null) {
                // The count fills the first argument, and a literal %s is passed as the second so
                // the template still holds a %s. That template is handed to ContactShowNameHelper
                // with the contact's user and domain ids.
                String infoShow = mActivity.getString(R.string.query_bing_and_reply_tip, textTitleItem.mBingWithContactSearch.mCount + "", "%s");
                SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                        .setTextView(titleItemView.mTvTitle)
                        .setUserId(textTitleItem.mBingWithContactSearch.getId())
                        .setDomainId(textTitleItem.mBingWithContactSearch.getDomainId())
                        .setTitleHolder(infoShow);
                ContactShowNameHelper.setReadableNames(setReadableNameParams);
            } else {
                titleItemView.setTitle(searchItem.getTitle());
            }
            // Alignment and colour are set on every bind because a recycled view keeps the
            // previous row's styling.
            if (textTitleItem.center) {
                titleItemView.center();
                titleItemView.white();
            } else {
                titleItemView.left();
                titleItemView.gray();
            }
        } else {
            ((BingSearchListItemView) convertView).refreshView(searchItem, key);
        }
        return convertView;
    }

    /**
     * Created once per adapter on first use, with its text read from resources at that moment.
     */
    public SearchBingTextTitleItem getContactWithBingItem() {
        if (chatItem == null) {
            chatItem = new SearchBingTextTitleItem(mActivity.getResources().getString(R.string.sender));
        }

        return chatItem;
    }

    public SearchBingTextTitleItem getBingItem() {
        if (bingItem == null) {
            bingItem = new SearchBingTextTitleItem(mActivity.getResources().getString(R.string.search_title_bing));
        }
        return bingItem;
    }

    /**
     * One shared instance whose contact is overwritten on each call. Its empty title goes unused
     * because getView takes the contact branch whenever mBingWithContactSearch is non-null.
     */
    public SearchBingTextTitleItem getQueryBingByFromItem(BingWithContactSearch bingWithContactSearch) {
        if (bingByFromItem == null) {
            bingByFromItem = new SearchBingTextTitleItem("");
        }
        bingByFromItem.mBingWithContactSearch = bingWithContactSearch;
        return bingByFromItem;
    }
}
