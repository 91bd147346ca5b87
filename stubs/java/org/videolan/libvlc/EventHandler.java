/*
 * Stand-in for LibVLC's EventHandler (org.videolan.libvlc): passes each player event to every
 * added Handler as a message whose data holds the int "event". 265 is the player's error.
 */
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class EventHandler {
    private static final EventHandler instance = new EventHandler();

    private final ArrayList<Handler> handlers = new ArrayList<>();

    public static EventHandler getInstance() {
        return instance;
    }

    public synchronized void addHandler(Handler handler) {
        if (!handlers.contains(handler))
            handlers.add(handler);
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /** Sends the player event to every added handler. */
    public synchronized void callback(int event) {
        for (Handler handler : handlers) {
            Message msg = Message.obtain(handler);
            Bundle data = new Bundle();
            data.putInt("event", event);
            msg.setData(data);
            msg.sendToTarget();
        }
    }
}
