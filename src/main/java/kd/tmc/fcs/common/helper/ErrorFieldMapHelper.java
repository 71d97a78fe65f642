package kd.tmc.fcs.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * 错误字段映射：source bill fields mapped to the risk fields (company, bizdate ...)
 */
public class ErrorFieldMapHelper {

    /**
     * The fcs_errorfieldmap record whose source entity (srcentity) has this number, or null.
     */
    public static DynamicObject getErrorFieldMapBySrcEntity(String srcEntity) {
        QFilter filter = new QFilter("srcentity.number", QCP.equals, srcEntity);
        return TmcDataServiceHelper.loadFromCache("fcs_errorfieldmap", "id,srcentity,entry", filter.toArray())
                .values().stream().findFirst().orElse(null);
    }

    /**
     * The source field (srcfield) of the entry row mapped to the destination field, or null.
     */
    public static String querySrcFieldPropByDestField(DynamicObjectCollection entrys, String destField) {
        return entrys.stream().filter(entry -> destField.equals(entry.getString("destfield")))
                .map(entry -> entry.getString("srcfield")).findFirst().orElse(null);
    }
}
