package com.selnotro.atwork.runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService;
import com.selnotro.atwork.api.sdk.auth.model.IdmResult;
import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData;
import com.selnotro.atwork.modules.login.listener.LoginNetListener;

import backend.BackendServer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * The host's part of the start command: it launches the app's screens by intent the way Android would,
 * plays a user's steps on them, and prints what is on screen. Also calls Cordova plug-ins and starts services.
 */
public class Runner {

    private static final String STAND_IN = "stand-in";
    /** How long nothing must be pending before a step is done, and the longest a step's settling lasts (ms). */
    private static final long QUIET = 200, MAX_SETTLE = 20000;
    /** How long a step's animations are waited for (ms). */
    private static final long ANIMATION = 1000;
    /** The classes of the JVM, Kotlin's runtime, Robolectric and the test harness: no work of the app's. */
    private static final Pattern HOST_CLASS = Pattern.compile("(java|javax|jdk|sun|com\\.sun|kotlin|kotlinx|org\\.robolectric|org\\.apache\\.maven|org\\.junit)\\..*");

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The screens that are stopped: beneath another, or all of them while the app is in the background. */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** The services that run, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The real time (System.nanoTime) up to which the device's clock has moved. */
    private long clockMoved = System.nanoTime();
    /** The box typed in last, which the keyboard's Enter goes to. */
    private EditText typed;
    /** What the screen's last frame was drawn on. */
    private Bitmap frame;
    /** How many toasts had shown at the last printout. */
    private int toasts;
    /** The screen that hosts the Cordova plug-ins, made by the first plug-in call. */
    private CordovaInterfaceImpl cordova;
    private final File shots;
    private int shot;
    public final StringBuilder out = new StringBuilder();

    public Runner(File shots) {
        this.shots = shots;
    }

    /**
     * Starts the backend stand-in and points the app's server setting at it, the way the developer screen
     * chooses an environment.
     */
    public static BackendServer startBackend() throws Exception {
        BackendServer server = BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        JSONObject beeWorks = new JSONObject(BeeWorks.getBeeWorksJson());
        beeWorks.getJSONObject("config").put("apiUrl", server.apiUrl());
        BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(context, STAND_IN, beeWorks.toString());
        BeeWorksTestApiData.getInstance().setCurrentTestApiDataKey(context, STAND_IN);
        BeeWorks.getInstance().reInitBeeWorks(context);
        return server;
    }

    /**
     * What the phone's Bluetooth has: bluetooth=on (or off), paired=NAME@ADDRESS (a paired device, added to those
     * paired before), beacon=UUID:MAJOR:MINOR (an iBeacon in range that a scan finds; the adapter must be on).
     */
    public static void bluetooth(String arg) {
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        String v = arg.substring(arg.indexOf('=') + 1);
        if (arg.startsWith("bluetooth=")) {
            shadowOf(adapter).setEnabled("on".equals(v));
        } else if (arg.startsWith("paired=")) {
            android.bluetooth.BluetoothDevice device = adapter.getRemoteDevice(v.substring(v.indexOf('@') + 1));
            shadowOf(device).setName(v.substring(0, v.indexOf('@')));
            Set<android.bluetooth.BluetoothDevice> paired = new HashSet<>(adapter.getBondedDevices());
            paired.add(device);
            shadowOf(adapter).setBondedDevices(paired);
        } else {
            // the advertisement an iBeacon sends (Apple's manufacturer data: uuid, major, minor, power), from an address of its own
            String[] b = v.split(":");
            java.util.UUID uuid = java.util.UUID.fromString(b[0]);
            java.nio.ByteBuffer ad = java.nio.ByteBuffer.allocate(30).put(new byte[]{2, 0x01, 0x06, 26, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15});
            ad.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
            ad.putShort((short) Integer.parseInt(b[1])).putShort((short) Integer.parseInt(b[2])).put((byte) -59);
            int h = v.hashCode();
            String address = String.format("AA:00:%02X:%02X:%02X:%02X", h >>> 24, h >> 16 & 0xff, h >> 8 & 0xff, h & 0xff);
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new android.bluetooth.le.ScanResult(adapter.getRemoteDevice(address),
                    android.bluetooth.le.ScanRecord.parseFromBytes(ad.array()), -60, 0));
        }
    }

    /** Logs in through the app's own login service; the error code, or 0 when logged in. */
    public int login(String username, String password) throws Exception {
        int[] outcome = {Integer.MIN_VALUE};
        new LoginAsyncNetService(RuntimeEnvironment.getApplication()).login(username, password, null, new LoginNetListener() {
            @Override
            public void loginSuccess(String userId) {
                outcome[0] = 0;
            }

            @Override
            public void idmLoginResult(IdmResult result) {
            }

            @Override
            public void loginDeviceNeedAuth(LoginDeviceNeedAuthResult result) {
                outcome[0] = LoginAsyncNetService.CODE_DEVICE_NEED_AUTH;
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                outcome[0] = errorCode;
            }
        });
        for (int i = 0; i < 400 && Integer.MIN_VALUE == outcome[0]; i++) {
            tick();
            follow();
            Thread.sleep(10);
        }
        out.append("login ").append(username).append(": ").append(0 == outcome[0] ? "ok" : "failed (" + outcome[0] + ")").append('\n');
        return outcome[0];
    }

    /** Opens an activity by intent: the named class, or the launcher when null. */
    public Activity launch(String activityClass, Bundle extras) throws Exception {
        Intent intent = activityClass == null
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), activityClass);
        if (extras != null) intent.putExtras(extras);
        open(intent);
        settle();
        return current();
    }

    /** Opens a screen over the current one, which pauses, and stops once the new one covers it, as on Android. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        open(Robolectric.buildActivity(cls, intent));
    }

    private void open(ActivityController<? extends Activity> c) {
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) below.pause();
        stack.push(c);
        c.setup();
        TypedArray a = c.get().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        if (below != null && !c.get().getWindow().isFloating() && !a.getBoolean(0, false)) {
            below.stop();
            stopped.add(below);
        }
        a.recycle();
    }

    /** The home key, then the app's icon: every screen stops, and the top one starts again. */
    public void home() {
        if (stack.isEmpty()) return;
        stack.peek().pause();
        for (ActivityController<? extends Activity> c : stack) {
            if (stopped.add(c)) c.stop();
        }
        ShadowLooper.idleMainLooper();
        stopped.remove(stack.peek());
        stack.peek().restart().resume();
    }

    /** The end of a run: every screen closes, top first, so none of them hears what a later run's app sends. */
    public void close() {
        if (!stack.isEmpty() && !stopped.contains(stack.peek())) stack.peek().pause();
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.pop();
            if (!stopped.remove(c)) c.stop();
            c.destroy();
        }
        for (ServiceController<? extends Service> c : services.values()) c.destroy();
        services.clear();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Lets the app's work run, the device's clock moving along with the real one, following screens that start or
     * finish and services that the app starts; it returns once nothing is pending for a while: no screen to open or
     * close, no main-thread work due, no background thread at work.
     */
    public void settle() throws Exception {
        long start = System.currentTimeMillis(), quietSince = start;
        while (System.currentTimeMillis() - quietSince < QUIET && System.currentTimeMillis() < start + MAX_SETTLE) {
            tick();
            // a step's animations (a page scrolling into view) run their course; a lasting one (a camera's preview) is not waited for
            if (follow() | (frame() && System.currentTimeMillis() < start + ANIMATION) || !shadowOf(Looper.getMainLooper()).isIdle() || busy()) quietSince = System.currentTimeMillis();
            Thread.sleep(10);
        }
    }

    /** The device's clock moves on by the real time gone since it last moved, running the main-thread work come due. */
    private void tick() {
        long now = System.nanoTime(), ms = (now - clockMoved) / 1_000_000;
        clockMoved += ms * 1_000_000;
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Draws the screen when a view of it changed, as the device does each frame (a scroller or animation moves on only
     * as it is drawn); whether it did.
     */
    private boolean frame() {
        View root = current() == null ? null : current().getWindow().getDecorView();
        if (root == null || !root.isDirty() || root.getWidth() == 0 || root.getHeight() == 0) return false;
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
        return true;
    }

    /**
     * Opens a screen that was started, closes one that finished, and runs a service that was started or stopped;
     * whether any was.
     */
    private boolean follow() throws Exception {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Intent stop = service == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() : null;
        if (service != null || stop != null) {
            runService(service != null ? service : stop, service != null);
            return true;
        }
        for (ServiceController<? extends Service> c : services.values()) {
            if (shadowOf(c.get()).isStoppedBySelf()) {
                services.values().remove(c);
                c.destroy();
                return true;
            }
        }
        Activity top = current();
        if (top == null) return false;
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next);
            return true;
        } else if (top.isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            done.pause();
            if (!stack.isEmpty()) {
                if (stopped.remove(stack.peek())) stack.peek().restart();
                shadowOf(current()).receiveResult(done.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                stack.peek().resume();
            }
            done.stop().destroy();
            return true;
        }
        return false;
    }

    /**
     * Whether a thread of the app, its libraries or the stand-ins is at work (running or blocked); threads that wait
     * for work or sleep out a delay are not.
     */
    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            StackTraceElement[] st = e.getValue();
            if (t == Thread.currentThread() || st.length == 0) continue;
            if (t.getState() != Thread.State.RUNNABLE && t.getState() != Thread.State.BLOCKED) continue;
            for (StackTraceElement f : st) {
                if (f.getMethodName().equals("nativePollOnce")) break; // a looper waiting for work
                if (!HOST_CLASS.matcher(f.getClassName()).matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One user step: click= (a text in a list row taps the row), longclick=, type=id:text, back, wait=ms, say=text,
     * home (the app to the background and back).
     */
    public void step(String step) throws Exception {
        out.append("> ").append(step).append('\n');
        if (step.equals("back")) {
            Dialog d = ShadowDialog.getLatestDialog();
            PopupWindow p = popup();
            if (p != null) p.dismiss();
            else if (d != null && d.isShowing()) d.onBackPressed();
            else current().onBackPressed();
        } else if (step.equals("home")) {
            home();
        } else if (step.equals("rotate")) {
            // the screen turns: the top screen is recreated for the new configuration
            stack.peek().recreate();
        } else if (step.startsWith("wait=")) {
            // that much real time, the device's clock moving along, while the app's work runs
            for (long end = System.currentTimeMillis() + Long.parseLong(step.substring(5)); System.currentTimeMillis() < end; ) {
                tick();
                follow();
                Thread.sleep(Math.max(0, Math.min(10, end - System.currentTimeMillis())));
            }
        } else if (step.startsWith("click=")) {
            View v = find(step.substring(6));
            // as a touch does: a view that takes no click passes it on to its parent, up to a list's row
            while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)
                    && !(v.getParent() instanceof RecyclerView)) {
                v = (View) v.getParent();
            }
            if (disabled(v)) return;
            View row = v.isClickable() ? null : v;
            if (v.getParent() instanceof AdapterView) {
                row = v;
            }
            if (null != row && row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else if (null != row && row.getParent() instanceof RecyclerView) {
                tap((View) row.getParent(), row);
            } else {
                v.performClick();
            }
        } else if (step.startsWith("say=")) {
            say(step.substring(4));
        } else if (step.startsWith("longclick=")) {
            View v = find(step.substring(10));
            if (disabled(v)) return;
            if (!v.performLongClick()) {
                // a view that reads its own gestures: a finger held on its middle
                long now = SystemClock.uptimeMillis();
                v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
                ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
                v.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            }
        } else if (step.startsWith("type=")) {
            String[] p = step.substring(5).split(":", 2);
            typed = editText(find(p[0]));
            typed.setText(p[1]);
        } else if (step.equals("enter")) {
            // as a keyboard does: the key goes down and up in the box, and a box that names an action takes it
            typed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            typed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            int action = typed.getImeOptions() & EditorInfo.IME_MASK_ACTION;
            if (action > EditorInfo.IME_ACTION_NONE) typed.onEditorAction(action);
        } else {
            throw new IllegalArgumentException("unknown step: " + step);
        }
        settle();
    }

    /** Whether the view is disabled, which a tap on it finds out: nothing happens. */
    private boolean disabled(View v) {
        if (!v.isEnabled()) out.append("(disabled: nothing happens)\n");
        return !v.isEnabled();
    }

    /**
     * What the microphone hears next: the text's UTF-8 bytes as its audio (the speech SDK stand-ins take such audio
     * for the words), then silence.
     */
    public void say(String text) {
        byte[] audio = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int[] next = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public synchronized int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                int n = Math.min(size, audio.length - next[0]);
                java.util.Arrays.fill(buffer, offset, offset + size, (byte) 0);
                System.arraycopy(audio, next[0], buffer, offset, Math.max(n, 0));
                next[0] += Math.max(n, 0);
                return size;
            }
        });
    }

    /** The view when it is a text box, else the first text box in it (an input widget's); null when none. */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** A finger down and up on the row's middle, as the list's touch listeners see it. */
    private static void tap(View list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The newest pop-up window while it shows, else null. */
    private static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** The windows that the app shows over other apps (its system-type windows). */
    private static List<View> floating() {
        List<View> windows = new ArrayList<>();
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View w : wm.getViews()) {
            if (w.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) w.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) windows.add(w);
        }
        return windows;
    }

    /** A visible view by id name or by its text, in a showing pop-up window or dialog first, a floating window last. */
    public View find(String key) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = null;
        if (popup() != null) v = find(popup().getContentView(), key);
        if (v == null && d != null && d.isShowing()) v = find(d.getWindow().getDecorView(), key);
        if (v == null && current() != null) v = find(current().getWindow().getDecorView(), key);
        for (View w : floating()) if (v == null) v = find(w, key);
        if (v == null) throw new IllegalArgumentException("no visible view: " + key);
        return v;
    }

    private View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE || offScreen(v)) return null;
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), key);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Whether the view lies beside the screen, as the neighbouring page of a pager does. */
    private static boolean offScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[0] >= v.getRootView().getWidth() && v.getRootView().getWidth() > 0 || at[0] + v.getWidth() <= 0 && v.getWidth() > 0;
    }

    private static String idName(View v) {
        try {
            return v.getId() <= 0 ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** Prints the visible views of the screen (and of a showing dialog and pop-up window) and saves a PNG of it. */
    public String show() throws Exception {
        StringBuilder s = new StringBuilder();
        Activity a = current();
        s.append("== ").append(a == null ? "(no screen)" : a.getClass().getName()).append('\n');
        if (a != null) dump(a.getWindow().getDecorView(), 0, s);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            s.append("== dialog\n");
            dump(d.getWindow().getDecorView(), 0, s);
        }
        if (popup() != null) {
            s.append("== pop-up window\n");
            dump(popup().getContentView(), 0, s);
        }
        for (View w : floating()) {
            s.append("== floating window\n");
            dump(w, 0, s);
        }
        if (ShadowToast.shownToastCount() > toasts) s.append("== toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        toasts = ShadowToast.shownToastCount();
        out.append(s);
        if (a != null) save(a, d != null && d.isShowing() ? d : null);
        return s.toString();
    }

    private void dump(View v, int depth, StringBuilder s) {
        if (v.getVisibility() != View.VISIBLE || offScreen(v)) return;
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (id != null || (text != null && text.length() > 0) || v instanceof Checkable) {
            s.append("  ".repeat(depth)).append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (text != null && text.length() > 0) s.append(" \"").append(text).append('"');
            if (!v.isEnabled()) s.append(" disabled");
            if (v instanceof Checkable) s.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
            s.append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1, s);
        }
    }

    private void save(Activity a, Dialog d) throws Exception {
        View root = a.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        root.draw(c);
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            if (dv.getWidth() > 0) {
                c.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
                dv.draw(c);
            }
        }
        shots.mkdirs();
        File f = new File(shots, String.format("screen-%02d.png", shot++));
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        out.append("(saved ").append(f).append(")\n");
    }

    /**
     * Calls a Cordova plug-in's execute(action, args) through Cordova's own classes, on a host screen that the calls
     * of one run share; a screen that the plug-in starts opens over it. Returns what the callback got.
     */
    public String callPlugin(String pluginClass, String action, String args) throws Exception {
        if (cordova == null) {
            ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
            open(host);
            cordova = new CordovaInterfaceImpl(host.get());
        }
        CordovaPreferences prefs = new CordovaPreferences();
        CordovaWebViewImpl webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(cordova.getActivity(), prefs));
        CordovaPlugin plugin = (CordovaPlugin) Class.forName(pluginClass).getDeclaredConstructor().newInstance();
        plugin.privateInitialize(pluginClass, cordova, webView, prefs);
        StringBuilder got = new StringBuilder();
        CallbackContext callback = new CallbackContext("runner", webView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                synchronized (got) {
                    got.append(PluginResult.StatusMessages[result.getStatus()]).append(": ").append(result.getMessage()).append('\n');
                }
            }
        };
        // as Cordova's PluginManager calls it: the raw argument text (a plug-in may take it, or the JSONArray made of it)
        boolean handled = plugin.execute(action, new JSONArray(args == null ? "[]" : args).toString(), callback);
        // the page waits for the answer up to 10 s (a beacon scan reports after 5 s)
        for (long end = System.currentTimeMillis() + 10000; got.length() == 0 && System.currentTimeMillis() < end; ) settle();
        String s = "execute(" + action + ") returned " + handled + "\n" + got;
        out.append(s);
        return s;
    }

    /** Starts a service by intent, as Android would. */
    public Service startService(String serviceClass, Bundle extras) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), serviceClass);
        if (extras != null) intent.putExtras(extras);
        Service s = runService(intent, true);
        settle();
        return s;
    }

    /**
     * As Android runs a service of the app's manifest: a start creates it once and hands it each start's intent; a
     * stop ends it. Null for a service that the manifest doesn't name.
     */
    @SuppressWarnings("unchecked")
    private Service runService(Intent intent, boolean start) throws Exception {
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0) == null) return null;
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        if (!start) {
            if (c != null) services.remove(name).destroy();
            return null;
        }
        if (c == null) {
            services.put(name, c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
            out.append("service started: ").append(name).append('\n');
        }
        return c.withIntent(intent).startCommand(0, services.size()).get();
    }
}
