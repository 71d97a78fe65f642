// Replacement of the shared treasury library.
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.FormView;
import kd.tmc.fbp.common.util.EmptyUtil;

public class TmcViewInputHelper {
    /** Sets the value without the change being heard by the plug-ins. */
    public static void setValWithoutDataChanged(DataModel model, String key, Object value) {
        model.beginInit();
        model.setValue(key, value);
        model.endInit();
    }

    /**
     * True when every field has a value; else the first empty one is named in a tip, or in an
     * exception when throwOnEmpty.
     */
    public static boolean checkMustInput(FormView view, DataModel model, boolean throwOnEmpty, String... keys) {
        for (String key : keys) {
            if (EmptyUtil.isEmpty(model.getValue(key))) {
                String tip = ResManager.loadKDString("请填写必录项：%s。", "TmcViewInputHelper_0", "tmc-fbp-common", key);
                if (throwOnEmpty) {
                    throw new IllegalArgumentException(tip);
                }
                view.showTipNotification(tip);
                return false;
            }
        }
        return true;
    }
}
