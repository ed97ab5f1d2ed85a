package com.selnotro.atwork.modules.robot.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.search.util.SearchHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The robot's search results: one tab a kind of result (contacts, discussions, apps), each a list. Results of a
 * kind gather from several searches; one already listed (same id) is not listed again.
 */
public class RobotSearchResultPagerAdapter extends PagerAdapter {

    private final Activity mActivity;
    /** Picking a result opens it. */
    private final boolean mOpenOnClick;
    private final Map<SearchContent, ArrayList<ShowListItem>> mResultMap = new LinkedHashMap<>();
    private final Map<SearchContent, RobotSearchResultListAdapter> mListAdapters = new LinkedHashMap<>();
    private SearchAction mSearchAction = SearchAction.DEFAULT;
    private String mKey = "";
    private int mSearchType;

    public RobotSearchResultPagerAdapter(Activity activity, boolean openOnClick) {
        mActivity = activity;
        mOpenOnClick = openOnClick;
    }

    /** The tabs, in this order, each with no result yet. */
    public void initResultData(SearchContent[] searchContents) {
        clearAll();
        for (SearchContent searchContent : searchContents) {
            addResultData(searchContent);
        }
    }

    public SearchAction getSearchAction() {
        return mSearchAction;
    }

    public void setSearchAction(SearchAction searchAction) {
        mSearchAction = searchAction;
    }

    /** What the results are looked up for: 0 everything, 1 contacts to write to. */
    public void searchType(int type) {
        mSearchType = type;
    }

    /** The text searched for. */
    public void setKey(String key) {
        mKey = key;
        for (RobotSearchResultListAdapter adapter : mListAdapters.values()) {
            adapter.setKey(key);
        }
    }

    /** Drops every tab. */
    public void clearAll() {
        mResultMap.clear();
        mListAdapters.clear();
        notifyDataSetChanged();
    }

    /** Adds the tab, when it is not there. */
    public void addResultData(SearchContent searchContent) {
        if (!mResultMap.containsKey(searchContent)) {
            mResultMap.put(searchContent, new ArrayList<>());
            notifyDataSetChanged();
        }
    }

    /** Empties every tab, for a new search. */
    public void clearData() {
        for (List<ShowListItem> results : mResultMap.values()) {
            results.clear();
        }
    }

    public void clearTargetData(SearchContent searchContent) {
        List<ShowListItem> results = mResultMap.get(searchContent);
        if (null != results) {
            results.clear();
            notifyDataSetChanged();
        }
    }

    /** Adds the results not listed yet to the tab (there must be one). */
    public void refreshResultData(SearchContent searchContent, List<? extends ShowListItem> dataList) {
        List<ShowListItem> results = mResultMap.get(searchContent);
        if (null == results) {
            return;
        }
        for (ShowListItem item : dataList) {
            boolean listed = false;
            for (ShowListItem result : results) {
                if (result.getId() != null && result.getId().equals(item.getId())) {
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                results.add(item);
            }
        }
    }

    /** The tab's results themselves (to change in place), or null when there is no such tab. */
    public List<ShowListItem> getResultMap(SearchContent searchContent) {
        return mResultMap.get(searchContent);
    }

    @Override
    public void notifyDataSetChanged() {
        for (RobotSearchResultListAdapter adapter : mListAdapters.values()) {
            adapter.notifyDataSetChanged();
        }
        super.notifyDataSetChanged();
    }

    /** The tab's label view. */
    public View getTabView(Activity activity, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_robot_search_tab, null);
        TextView tv = view.findViewById(R.id.tv_custom);
        tv.setText(getPageTitle(position));
        return view;
    }

    private SearchContent contentAt(int position) {
        return new ArrayList<>(mResultMap.keySet()).get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (contentAt(position)) {
            case SEARCH_DISCUSSION:
                return mActivity.getString(R.string.robot_search_tab_discussion);
            case SEARCH_APP:
                return mActivity.getString(R.string.robot_search_tab_app);
            default:
                return mActivity.getString(R.string.robot_search_tab_user);
        }
    }

    @Override
    public int getCount() {
        return mResultMap.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SearchContent searchContent = contentAt(position);
        RecyclerView list = new RecyclerView(container.getContext());
        list.setLayoutManager(new LinearLayoutManager(container.getContext()));
        RobotSearchResultListAdapter adapter = new RobotSearchResultListAdapter(mResultMap.get(searchContent), container.getContext());
        adapter.setKey(mKey);
        adapter.setSearchAction(mSearchAction);
        if (mOpenOnClick) {
            adapter.setItemClickListener((itemPosition, result) ->
                    SearchHelper.handleSearchResultCommonClick(mActivity, result, mKey, mSearchAction));
        }
        list.setAdapter(adapter);
        mListAdapters.put(searchContent, adapter);
        container.addView(list);
        return list;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
