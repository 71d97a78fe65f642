// Stand-in of the host platform.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.FormView;
import kd.bos.form.plugin.AbstractFormPlugin;

public class Control {
    private String key;
    private FormView view;
    private final List<AbstractFormPlugin> clickListeners = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public FormView getView() {
        return view;
    }

    public void setView(FormView view) {
        this.view = view;
    }

    public void addClickListener(AbstractFormPlugin listener) {
        clickListeners.add(listener);
    }

    /** A user's click, heard by the plug-ins that listen to this control. */
    public void click() {
        EventObject event = new EventObject(this);
        clickListeners.forEach(listener -> listener.click(event));
    }
}
