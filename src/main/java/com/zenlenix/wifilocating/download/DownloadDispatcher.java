/*
 * Keeps download listeners grouped by app id and fans events out to them. Each notify method looks
 * up the list for info.getAppId() and posts one task per listener to a Handler on the main looper,
 * so the callbacks always run on the UI thread, later than the call. An id with no list produces
 * no calls.
 */
package com.zenlenix.wifilocating.download;

import android.os.Handler;
import android.os.Looper;

import com.zenlenix.wifilocating.model.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class DownloadDispatcher {
    /**
     * Maps an app id to its listeners; a list is put in the map only when a listener is added.
     */
    private HashMap<String, ArrayList<DownloadListener>> listeners =
            new HashMap<String, ArrayList<DownloadListener>>();
    private Handler handler;

    public DownloadDispatcher() {
        // Bound to the main looper, so callbacks run on the UI thread whichever thread calls
        // notify.
        handler = new Handler(Looper.getMainLooper());
    }

    public final void notifyStart(AppInfo info) {
        ArrayList<DownloadListener> list = listeners.get(info.getAppId());
        if (list != null) {
            for (DownloadListener listener : list) {
                handler.post(new NotifyStartTask(this, listener, info));
            }
        }
    }

    public final void notifyPause(AppInfo info) {
        ArrayList<DownloadListener> list = listeners.get(info.getAppId());
        if (list != null) {
            for (DownloadListener listener : list) {
                handler.post(new NotifyPauseTask(this, listener, info));
            }
        }
    }

    public final void notifyCancel(AppInfo info) {
        ArrayList<DownloadListener> list = listeners.get(info.getAppId());
        if (list != null) {
            for (DownloadListener listener : list) {
                handler.post(new NotifyCancelTask(this, listener, info));
            }
        }
    }

    public final void notifyResume(AppInfo info) {
        ArrayList<DownloadListener> list = listeners.get(info.getAppId());
        if (list != null) {
            for (DownloadListener listener : list) {
                handler.post(new NotifyResumeTask(this, listener, info));
            }
        }
    }

    public final void notifyUninstall(AppInfo info) {
        ArrayList<DownloadListener> list = listeners.get(info.getAppId());
        if (list != null) {
            for (DownloadListener listener : list) {
                handler.post(new NotifyUninstallTask(this, listener, info));
            }
        }
    }

    public final void notifyFinish(AppInfo info) {
        ArrayList<DownloadListener> list = listeners.get(info.getAppId());
        if (list != null) {
            for (DownloadListener listener : list) {
                handler.post(new NotifyFinishTask(this, listener, info));
            }
        }
    }

    /**
     * Every listener for the app gets the same progress value in its own task.
     */
    public final void notifyProgress(AppInfo info, int progress) {
        ArrayList<DownloadListener> list = listeners.get(info.getAppId());
        if (list != null) {

            for (DownloadListener listener : list) {
                handler.post(new NotifyProgressTask(this, listener, info, progress));
            }
        }
    }

    public final void notifyError(AppInfo info, Exception e) {
        ArrayList<DownloadListener> list = listeners.get(info.getAppId());
        if (list != null) {

            for (DownloadListener listener : list) {
                handler.post(new NotifyErrorTask(this, listener, info, e));
            }
        }
    }

    /**
     * Drops every listener for one app id; the list is also cleared, so a caller still holding it
     * sees it empty.
     */
    public final void removeListeners(String listenId) {
        ArrayList<DownloadListener> list = listeners.remove(listenId);
        if (list != null) {
            list.clear();
        }
    }

    /**
     * A null listener throws NullPointerException; a listener already in the id's list is not
     * added twice.
     */
    public final void addListener(String id, DownloadListener listener) {
        if (listener == null) {

            throw new NullPointerException("The listener shoud be not null");
        }
        ArrayList<DownloadListener> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<DownloadListener>();
        }
        if (!list.contains(listener)) {

            list.add(listener);
            listeners.put(id, list);
        }

    }

    /**
     * Removes the listener from the list of every id, and drops any list that becomes empty
     * through the key iterator.
     */
    public final void removeListener(DownloadListener listener) {

        Iterator<String> iterator = listeners.keySet().iterator();
        while (iterator.hasNext()) {

            String key = iterator.next();
            ArrayList<DownloadListener> list = listeners.get(key);
            if (list != null && list.contains(listener)) {

                list.remove(listener);
                if (list.size() == 0) {

                    iterator.remove();
                    listeners.remove(key);
                }
            }
        }

    }
}
