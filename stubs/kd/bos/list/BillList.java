// Stand-in of the host platform. The list of a list form: its entity, the rows a user selects and the row in focus.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.plugin.AbstractListPlugin;

public class BillList extends Control {
    private String entityId;
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private Object focusRowPkId;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public Object getFocusRowPkId() {
        return focusRowPkId;
    }

    /** A user ticks the rows with these primary keys. */
    public void select(Object... pkIds) {
        for (Object pkId : pkIds) {
            selectedRows.add(new ListSelectedRow(pkId, null));
        }
    }

    /** A user clicks the link in a field of a row, which takes the focus. */
    public HyperLinkClickArgs linkClick(String fieldName, Object pkId) {
        focusRowPkId = pkId;
        HyperLinkClickArgs args = new HyperLinkClickArgs(fieldName);
        getView().fire(plugin -> {
            if (plugin instanceof AbstractListPlugin) {
                ((AbstractListPlugin) plugin).billListHyperLinkClick(args);
            }
        });
        return args;
    }
}
