// Replacement of the shared treasury library.
package kd.tmc.fbp.common.helper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TmcOrgDataHelper {
    /**
     * The orgs in which the user holds the permission item on the entity of the app, read from
     * the perm_userorg rows (user, app, entity, permitem, org).
     */
    public static List<Long> getAuthorizedBankOrgId(long userId, String appId, String entity, String permItemId) {
        QFilter filter = new QFilter("user", QCP.equals, userId).and("app", QCP.equals, appId)
                .and("entity", QCP.equals, entity).and("permitem", QCP.equals, permItemId);
        return QueryServiceHelper.load("perm_userorg", filter).stream()
                .map(row -> row.getLong("org.id")).distinct().collect(Collectors.toList());
    }

    public static DynamicObject getOrgById(long orgId) {
        return TmcDataServiceHelper.loadFromCache(new Object[]{orgId}, "bos_org").get(orgId);
    }
}
