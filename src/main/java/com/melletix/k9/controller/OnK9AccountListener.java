/*
 * Callback contract through which mail code passes contact lookups, fetched appointments, read
 * messages and account creation or removal to an outside listener.
 */
package com.melletix.k9.controller;

import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.email.K9Contacts;
import com.melletix.k9.Account;

import java.util.List;

import microsoft.exchange.webservices.data.core.service.item.Item;

public interface OnK9AccountListener {

    public Cursor onK9ContactCursorByFilter(String accountUuid, CharSequence filterText);
    /**
     * Start and end times arrive as strings, and all fetched items come together in one list.
     */
    public void onAppointmentsFetch(String startTime, String endTime, List<Item> allAppointments);
    public void onMailReaded(String messageId);
    public void onK9Contacts(List<K9Contacts> k9Contacts);
    public void onK9AccountCreate(Account account);
    public void onK9AccountRemove(Account account);

}
