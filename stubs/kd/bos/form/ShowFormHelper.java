// Stand-in of the host platform.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {
    /** The list is not drawn here, so whether it takes several rows changes nothing. */
    public static ListShowParameter createShowListForm(String entity, boolean isMultiSelect) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_list");
        parameter.setBillFormId(entity);
        return parameter;
    }
}
