// Stand-in of the host platform.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;

public class ProgressBar extends Control {
    private final List<ProgresssListener> listeners = new ArrayList<>();
    private boolean started;

    public void addProgressListener(ProgresssListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /** One timer tick of the running bar; gives back the progress the listeners set. */
    public int tick() {
        ProgressEvent event = new ProgressEvent(this);
        listeners.forEach(listener -> listener.onProgress(event));
        return event.getProgress();
    }
}
