/*
 * Callback contract for updating a tree-style contact list when a contact's selection state or
 * select action changes.
 */
package com.selnotro.atwork.modules.contact.component;

import com.selnotro.atwork.infrastructure.model.ContactModel;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import java.util.List;

/**
 * 刷新树型列表的接口
 */
public interface ContactTreeItemRefresh {
    public void refreshView(ContactModel contact, boolean is_select, UserSelectActivity.SelectAction action, List<ShowListItem> list);
}
