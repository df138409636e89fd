/*
 * Lets callers wait for downloads by id. register records the download's URL against a listener
 * and starts the download through DownloadManager, which passes that URL on as the uuid that
 * DownloadStateCallback later posts as the event's download id. The singleton subscribes to the
 * event bus when created. onEvent runs on a background thread and hands each DownloadEvent to
 * every listener still waiting for that id, then removes the id from that listener's list.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.core.event.BaseEvent;
import com.obdarex.mentor.core.event.DownloadEvent;
import com.obdarex.mentor.core.event.TransferInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadListenerHub {
    public interface DownloadListener2 {
        public void onResult(DownloadEvent event);
    }

    /**
     * Created eagerly, so the bus registration in the constructor happens when the class is first
     * initialized.
     */
    private static DownloadListenerHub instance = new DownloadListenerHub();
    private DownloadListenerHub() {
        EventBusHolder.getBus().register(this);
    }
    public static DownloadListenerHub getInstance() {
        return instance;
    }

    // each listener keeps the download ids it still waits for; it is dropped once all have reported
    private Map<DownloadListener2,List<String>> listeners = new WeakHashMap<>();

    public void register(DownloadListener2 l,TransferInfo localFile) {
        synchronized (listeners) {
            // A listener registered again reuses its list, so one listener can wait on several
            // downloads at once.
            List<String> urls = listeners.get(l);
            if (urls == null) {
                urls = new ArrayList<>();
            }
            urls.add(localFile.getUrl());
            listeners.put(l,urls);
        }
        DownloadManager.getInstance()
            .startDownload(localFile.getTask(),
                localFile.getUrl(),
                localFile.getLocalPath(),
                localFile.getFileName());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(BaseEvent event) {
        if (event instanceof DownloadEvent) {
            DownloadEvent resultEvent = (DownloadEvent) event;
            synchronized (listeners) {
                // Iterates a copy of the keys because entries are removed inside the loop, and
                // removing from the live key set while iterating it would throw.
                HashSet<DownloadListener2> listenerList = new HashSet<>(listeners.keySet());
                for (DownloadListener2 l : listenerList) {
                    List<String> urls = listeners.get(l);
                    if (urls.contains(resultEvent.getDownloadId())) {
                        l.onResult(resultEvent);
                        // Removes one occurrence by index, so a URL registered twice keeps the
                        // listener waiting for a second event.
                        urls.remove(urls.indexOf(resultEvent.getDownloadId()));
                        if (urls.isEmpty()) {
                            listeners.remove(l);
                        }
                    }
                }
            }
        }
    }
}
