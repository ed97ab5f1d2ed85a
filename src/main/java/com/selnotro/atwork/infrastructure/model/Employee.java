package com.selnotro.atwork.infrastructure.model;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.manager.OnlineManager;
import com.selnotro.atwork.infrastructure.model.employee.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * A user as an employee of one organization.
 */
public class Employee implements ShowListItem {

    @SerializedName("id")
    public String id;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("org_code")
    public String orgCode;

    @SerializedName("name")
    public String name;

    @SerializedName("pinyin")
    public String pinyin;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("email")
    public String email;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("positions")
    public List<Position> positions = new ArrayList<>();

    /** When the employee read what is being shown, in millis; -1 when unread. */
    public transient long mReadTime = -1;

    private transient boolean mSelect;

    public static List<String> toUserIdList(List<Employee> employees) {
        List<String> ids = new ArrayList<>();
        for (Employee employee : employees) {
            ids.add(employee.userId);
        }
        return ids;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitleI18n(Context context) {
        return name;
    }

    @Override
    public String getTitlePinyin() {
        return pinyin;
    }

    @Override
    public String getParticipantTitle() {
        return name;
    }

    /** The first post's department path and job title. */
    @Override
    public String getInfo() {
        if (positions.isEmpty()) {
            return "";
        }
        Position position = positions.get(0);
        return TextUtils.isEmpty(position.jobTitle) ? position.fullNamePath : position.fullNamePath + " " + position.jobTitle;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    /** The user's id: an employee stands for its user in contact lists. */
    @Override
    public String getId() {
        return userId;
    }

    @Override
    public String getDomainId() {
        return domainId;
    }

    @Override
    public String getStatus() {
        return "";
    }

    @Override
    public boolean isOnline() {
        return OnlineManager.getInstance().isOnline(userId);
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    @Override
    public void select(boolean isSelect) {
        mSelect = isSelect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
        dest.writeLong(mReadTime);
        dest.writeByte((byte) (mSelect ? 1 : 0));
    }

    public static final Creator<Employee> CREATOR = new Creator<Employee>() {
        @Override
        public Employee createFromParcel(Parcel in) {
            Employee employee = new Gson().fromJson(in.readString(), Employee.class);
            employee.mReadTime = in.readLong();
            employee.mSelect = 0 != in.readByte();
            return employee;
        }

        @Override
        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };
}
