/*
 * Stands in for the meeting SDK's us.zoom.androidlib.app.ZMActivity (a host not rebuilt here): the base of its
 * screens, which keeps the SDK's screens of this process in a stack, oldest first.
 */
package us.zoom.androidlib.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.ArrayList;
import java.util.List;

public class ZMActivity extends AppCompatActivity {

    private static final List<ZMActivity> sStack = new ArrayList<>();

    public static synchronized int getInProcessActivityCountInStack() {
        return sStack.size();
    }

    public static synchronized ZMActivity getInProcessActivityInStackAt(int index) {
        return index >= 0 && index < sStack.size() ? sStack.get(index) : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoBoxApplication.setGlobalContext(getApplicationContext());
        synchronized (ZMActivity.class) {
            sStack.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (ZMActivity.class) {
            sStack.remove(this);
        }
        super.onDestroy();
    }
}
