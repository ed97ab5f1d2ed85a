/*
 * Stands in for the meeting SDK's com.belrozo.videobox.ptapp.PTUI (a host not rebuilt here): tells its listeners
 * the SDK's events (type, value), on the main thread.
 */
package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

public class PTUI {

    public interface IPTUIListener {
        void onPTAppEvent(int type, long lParam);
    }

    public static class SimplePTUIListener implements IPTUIListener {
        @Override
        public void onPTAppEvent(int type, long lParam) {
        }
    }

    private static final PTUI sInstance = new PTUI();

    private final List<IPTUIListener> mListeners = new ArrayList<>();

    public static PTUI getInstance() {
        return sInstance;
    }

    public synchronized void addPTUIListener(IPTUIListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removePTUIListener(IPTUIListener listener) {
        mListeners.remove(listener);
    }

    public void dispatchPTAppEvent(int type, long lParam) {
        List<IPTUIListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        for (IPTUIListener listener : listeners) {
            listener.onPTAppEvent(type, lParam);
        }
    }
}
