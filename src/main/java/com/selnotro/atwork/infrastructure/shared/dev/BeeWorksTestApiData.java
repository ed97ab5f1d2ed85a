package com.selnotro.atwork.infrastructure.shared.dev;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The server environments the developer screen can switch among: each a label with its BeeWorks JSON, and the
 * label in use. Kept in SharedPreferences.
 */
public class BeeWorksTestApiData {

    private static final String SP_FILE = "beeworks_test_api_data";
    private static final String KEY_CURRENT = "KEY_CURRENT_TEST_API_DATA_KEY";
    private static final String KEY_LABELS = "KEY_TEST_API_KEY_LIST";
    private static final String PREFIX_DATA = "DATA_";

    private static final BeeWorksTestApiData sInstance = new BeeWorksTestApiData();

    public static BeeWorksTestApiData getInstance() {
        return sInstance;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    public List<String> getTestApiKeyList(Context context) {
        return new ArrayList<>(new TreeSet<>(sp(context).getStringSet(KEY_LABELS, new TreeSet<>())));
    }

    public void setBeeWorksTestApiData(Context context, String label, String beeWorksJson) {
        Set<String> labels = new TreeSet<>(sp(context).getStringSet(KEY_LABELS, new TreeSet<>()));
        labels.add(label);
        sp(context).edit().putStringSet(KEY_LABELS, labels).putString(PREFIX_DATA + label, beeWorksJson).apply();
    }

    public String getBeeWorksTestApiData(Context context, String label) {
        return sp(context).getString(PREFIX_DATA + label, null);
    }

    public void removeBeeWorksTestApiData(Context context, String label) {
        Set<String> labels = new TreeSet<>(sp(context).getStringSet(KEY_LABELS, new TreeSet<>()));
        labels.remove(label);
        sp(context).edit().putStringSet(KEY_LABELS, labels).remove(PREFIX_DATA + label).apply();
    }

    public void setCurrentTestApiDataKey(Context context, String label) {
        sp(context).edit().putString(KEY_CURRENT, label).apply();
    }

    /** The label in use, "" when none is chosen. */
    public String getCurrentTestApiDataKeyShow(Context context) {
        return sp(context).getString(KEY_CURRENT, "");
    }

    /** The BeeWorks JSON of the label in use, or null when none is chosen. */
    public String getCurrentBeeWorksTestApiData(Context context) {
        String current = getCurrentTestApiDataKeyShow(context);
        return current.isEmpty() ? null : getBeeWorksTestApiData(context, current);
    }

    public void clearBeeWorksTestApiData(Context context) {
        sp(context).edit().clear().apply();
    }
}
