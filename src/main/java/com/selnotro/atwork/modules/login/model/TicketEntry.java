/*
 * Holds one ticket that Gson fills from snake_case JSON keys and exposes read-only through
 * getters. It also passes between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the five fields in the same order.
 */
package com.selnotro.atwork.modules.login.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TicketEntry implements Parcelable {
    @SerializedName("ticket_type")
    private String ticketType;

    @SerializedName("ticket_value")
    private String ticketValue;

    @SerializedName("ticket_name")
    private String ticketName;

    @SerializedName("auto_timeout")
    private int autoTimeout;

    @SerializedName("timing_verify_time")
    private int timingVerifyTime;

    public String getTicketType() {
        return ticketType;
    }

    public String getTicketValue() {
        return ticketValue;
    }

    public String getTicketName() {
        return ticketName;
    }

    public int getAutoTimeout() {
        return autoTimeout;
    }

    public int getTimingVerifyTime() {
        return timingVerifyTime;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the parcel layout, so reordering or adding a field needs the same change
     * in TicketEntry(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ticketType);
        dest.writeString(this.ticketValue);
        dest.writeString(this.ticketName);
        dest.writeInt(this.autoTimeout);
        dest.writeInt(this.timingVerifyTime);
    }

    /**
     * Gson can use this no-arg constructor, and JSON keys that are absent leave strings null and
     * ints zero.
     */
    public TicketEntry() {
    }

    protected TicketEntry(Parcel in) {
        this.ticketType = in.readString();
        this.ticketValue = in.readString();
        this.ticketName = in.readString();
        this.autoTimeout = in.readInt();
        this.timingVerifyTime = in.readInt();
    }

    /**
     * Android finds this through the required field name CREATOR when rebuilding instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<TicketEntry> CREATOR = new Parcelable.Creator<TicketEntry>() {
        @Override
        public TicketEntry createFromParcel(Parcel source) {
            return new TicketEntry(source);
        }

        @Override
        public TicketEntry[] newArray(int size) {
            return new TicketEntry[size];
        }
    };
}
