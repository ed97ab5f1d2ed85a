package com.selnotro.atwork.api.sdk.Employee;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.List;

/**
 * The backend's employee calls.
 */
public class EmployeeAsyncNetService {

    public interface QueryEmployeeInfoListener extends NetWorkFailListener {
        void onSuccess(Employee employee);
    }

    /** Blocking: the user's employee record in the organization. */
    public static HttpResult queryEmployeeSync(Context context, String userId, String orgCode) {
        String url = String.format(UrlConstantManager.getInstance().getEmployeeUrl(), Uri.encode(orgCode), Uri.encode(userId), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        return HttpURLConnectionComponent.getInstance().getHttp(url);
    }

    /** Blocking: the employees whose name contains the keyword, in the user's organizations. */
    public static HttpResult searchEmployeesSync(Context context, String keyword) {
        String url = String.format(UrlConstantManager.getInstance().getSearchEmployeesUrl(), Uri.encode(keyword), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        return HttpURLConnectionComponent.getInstance().getHttp(url);
    }

    public static Employee parseEmployee(HttpResult httpResult) {
        return new Gson().fromJson(NetWorkHttpResultHelper.getResultText(httpResult.result), Employee.class);
    }

    public static List<Employee> parseEmployees(HttpResult httpResult) {
        return new Gson().fromJson(NetWorkHttpResultHelper.getResultText(httpResult.result), new TypeToken<List<Employee>>() {}.getType());
    }
}
