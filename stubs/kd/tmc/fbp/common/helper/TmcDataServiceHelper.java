// Replacement of the shared treasury library.
package kd.tmc.fbp.common.helper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TmcDataServiceHelper {
    /** The rows of the entity with these ids, keyed by id. */
    public static Map<Object, DynamicObject> loadFromCache(Object[] pkIds, String entity) {
        return loadFromCache(entity, "id", new QFilter("id", QCP.in, Arrays.asList(pkIds)).toArray());
    }

    /** The whole rows that pass the filters, keyed by id; the stored rows hold every selected field. */
    public static Map<Object, DynamicObject> loadFromCache(String entity, String selectFields, QFilter[] filters) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        QueryServiceHelper.load(entity, filters).forEach(row -> rows.put(row.get("id"), row));
        return rows;
    }
}
