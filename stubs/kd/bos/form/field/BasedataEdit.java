// Stand-in of the host platform.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.property.FieldProp;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;

public class BasedataEdit extends Control {
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /** A user opens the F7 list; the listeners shape its parameter before it is shown. */
    public ListShowParameter showF7() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_listf7");
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(new FieldProp(getKey(), getKey()), parameter);
        listeners.forEach(listener -> listener.beforeF7Select(event));
        getView().showForm(parameter);
        return parameter;
    }
}
