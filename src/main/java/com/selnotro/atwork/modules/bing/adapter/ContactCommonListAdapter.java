/*
 * Shows a list of contacts in a RecyclerView, one row layout per item. Each bind fills the avatar
 * and title through ContactInfoViewUtil. In SELECT mode it also shows a tick icon that reflects
 * the item's isSelect flag. Row clicks are passed on as adapter positions to the listener set with
 * setOnClickMainItemListener. The adapter holds the caller's list by reference, so item counts and
 * rows are read from that list each time.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.modules.contact.util.ContactInfoViewUtil;

import java.util.List;

public class ContactCommonListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private final LayoutInflater mInflater;
    private List<ShowListItem> mContactList;
    private ContactCommonListViewMode mMode;

    public ContactCommonListAdapter(Context context, List<ShowListItem> contactList, ContactCommonListViewMode mode) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mContactList = contactList;
        this.mMode = mode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View contentView;
        contentView = mInflater.inflate(R.layout.item_contact_common_list, parent, false);
        final ContactItemViewHolder itemViewHolder = new ContactItemViewHolder(contentView);
        // The position is read when the click happens, not captured at bind time, so it stays
        // correct after items move. NO_POSITION is skipped because it means the row is being
        // removed or is not yet laid out. The listener field is read only at click time, so
        // setOnClickMainItemListener needs to have been called before the first click.
        contentView.setOnClickListener(v -> {
            int position = itemViewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mOnClickMainItemListener.onClick(position);
            }
        });
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContactItemViewHolder contactItemViewHolder = (ContactItemViewHolder) holder;
        // The info line is hidden on every bind because this list never shows it.
        contactItemViewHolder.mTvInfo.setVisibility(View.GONE);
        ShowListItem contact = mContactList.get(position);
        ContactInfoViewUtil.dealWithContactInitializedStatus(contactItemViewHolder.mIvAvatar, contactItemViewHolder.mTvTitle, contact, false, true);
        // Rows are recycled, so both branches set visibility explicitly; otherwise a row bound in
        // SELECT mode would keep its tick after a mode change.
        if(ContactCommonListViewMode.SELECT == mMode) {
            contactItemViewHolder.mIvSelect.setVisibility(View.VISIBLE);
            if (contact.isSelect()) {
                contactItemViewHolder.mIvSelect.setImageResource(R.mipmap.icon_selected);
            } else {
                contactItemViewHolder.mIvSelect.setImageResource(R.mipmap.icon_seclect_no_circular);
            }
        } else {
            contactItemViewHolder.mIvSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mContactList.size();
    }

    /**
     * Caches the row's child views once per inflated row so binding does not repeat findViewById.
     */
    private static class ContactItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRlRoot;
        public ImageView mIvAvatar;
        public TextView mTvTitle;
        public TextView mTvInfo;
        public ImageView mIvSelect;

        public ContactItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mRlRoot = itemView.findViewById(R.id.rl_root);
            mIvAvatar = itemView.findViewById(R.id.iv_avatar);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mIvSelect = itemView.findViewById(R.id.iv_select);
        }
    }

    private OnClickMainItemListener mOnClickMainItemListener;
    public void setOnClickMainItemListener(OnClickMainItemListener onClickMainItemListener) {
        mOnClickMainItemListener = onClickMainItemListener;
    }
    public interface OnClickMainItemListener {
        void onClick(int position);
    }
}
