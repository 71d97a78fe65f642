// Stand-in of the host platform. The form's data: head values, entry rows and the current row of each entry.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.FormView;

public class DataModel {
    private final FormView view;
    private final DynamicObject data = new DynamicObject();
    private final Map<String, String> entryOfField = new HashMap<>();
    private final Map<String, Integer> currentRows = new HashMap<>();
    private boolean initializing;

    public DataModel(FormView view) {
        this.view = view;
    }

    public void addEntry(String entryKey, Iterable<String> fields) {
        data.set(entryKey, new DynamicObjectCollection());
        fields.forEach(field -> entryOfField.put(field, entryKey));
    }

    public Object getValue(String key) {
        return data.get(key);
    }

    /** Sets a head value, as a user does; the plug-ins hear of it unless the model is initializing. */
    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    public void setValue(String key, Object value, int rowIndex) {
        String entryKey = entryOfField.get(key);
        (entryKey == null ? data : getEntryEntity(entryKey).get(rowIndex)).set(key, value);
        if (!initializing) {
            PropertyChangedArgs args = new PropertyChangedArgs(new FieldProp(key, key));
            view.fire(plugin -> plugin.propertyChanged(args));
        }
    }

    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
        currentRows.put(entryKey, rowIndex);
    }

    public void beginInit() {
        initializing = true;
    }

    public void endInit() {
        initializing = false;
    }
}
