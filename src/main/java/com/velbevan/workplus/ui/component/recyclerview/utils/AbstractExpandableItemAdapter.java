package com.velbevan.workplus.ui.component.recyclerview.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * A RecyclerView adapter over groups, each a header row followed by its child rows. Groups start
 * expanded; a tap on a group row collapses or expands it when
 * onCheckCanExpandOrCollapseGroup() allows.
 */
public abstract class AbstractExpandableItemAdapter<GVH extends AbstractExpandableItemViewHolder, CVH extends AbstractExpandableItemViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_GROUP = 1;
    private static final int VIEW_TYPE_CHILD = 2;

    /** Ids (getGroupId) of the collapsed groups. */
    private final Set<Long> mCollapsedGroupIds = new HashSet<>();

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract long getGroupId(int groupPosition);

    public abstract long getChildId(int groupPosition, int childPosition);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int groupPosition, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition, int viewType);

    /**
     * Whether a tap at (x, y) inside the group row may expand (expand true) or collapse it.
     */
    public abstract boolean onCheckCanExpandOrCollapseGroup(GVH holder, int groupPosition, int x, int y, boolean expand);

    private boolean isGroupExpanded(int groupPosition) {
        return !mCollapsedGroupIds.contains(getGroupId(groupPosition));
    }

    private int getVisibleChildCount(int groupPosition) {
        return isGroupExpanded(groupPosition) ? getChildCount(groupPosition) : 0;
    }

    /**
     * Maps an adapter position to {groupPosition, childPosition}; childPosition is -1 for the
     * group row.
     */
    private int[] toGroupAndChild(int position) {
        int groupCount = getGroupCount();
        for (int group = 0; group < groupCount; group++) {
            if (0 == position) {
                return new int[]{group, -1};
            }
            position--;
            int childCount = getVisibleChildCount(group);
            if (position < childCount) {
                return new int[]{group, position};
            }
            position -= childCount;
        }
        throw new IndexOutOfBoundsException("no row at this position");
    }

    private int getGroupAdapterPosition(int groupPosition) {
        int position = 0;
        for (int group = 0; group < groupPosition; group++) {
            position += 1 + getVisibleChildCount(group);
        }
        return position;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int groupCount = getGroupCount();
        for (int group = 0; group < groupCount; group++) {
            count += 1 + getVisibleChildCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return -1 == toGroupAndChild(position)[1] ? VIEW_TYPE_GROUP : VIEW_TYPE_CHILD;
    }

    @Override
    public long getItemId(int position) {
        int[] groupAndChild = toGroupAndChild(position);
        long groupId = getGroupId(groupAndChild[0]);
        if (-1 == groupAndChild[1]) {
            return (groupId << 32) | 0xFFFFFFFFL;
        }
        return (groupId << 32) | (getChildId(groupAndChild[0], groupAndChild[1]) & 0x7FFFFFFFL);
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (VIEW_TYPE_CHILD == viewType) {
            return onCreateChildViewHolder(parent, 0);
        }
        final GVH holder = onCreateGroupViewHolder(parent, 0);
        final int[] touch = new int[2];
        holder.itemView.setOnTouchListener((v, event) -> {
            if (MotionEvent.ACTION_DOWN == event.getActionMasked()) {
                touch[0] = (int) event.getX();
                touch[1] = (int) event.getY();
            }
            return false;
        });
        holder.itemView.setOnClickListener(v -> toggleGroup(holder, touch[0], touch[1]));
        return holder;
    }

    private void toggleGroup(GVH holder, int x, int y) {
        int position = holder.getAdapterPosition();
        if (RecyclerView.NO_POSITION == position) {
            return;
        }
        int groupPosition = toGroupAndChild(position)[0];
        boolean expand = !isGroupExpanded(groupPosition);
        if (!onCheckCanExpandOrCollapseGroup(holder, groupPosition, x, y, expand)) {
            return;
        }
        int childCount = getChildCount(groupPosition);
        int firstChild = getGroupAdapterPosition(groupPosition) + 1;
        if (expand) {
            mCollapsedGroupIds.remove(getGroupId(groupPosition));
            notifyItemRangeInserted(firstChild, childCount);
        } else {
            mCollapsedGroupIds.add(getGroupId(groupPosition));
            notifyItemRangeRemoved(firstChild, childCount);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] groupAndChild = toGroupAndChild(position);
        if (-1 == groupAndChild[1]) {
            onBindGroupViewHolder((GVH) holder, groupAndChild[0], 0);
        } else {
            onBindChildViewHolder((CVH) holder, groupAndChild[0], groupAndChild[1], 0);
        }
    }
}
