// Stand-in of the host platform.
package kd.bos.servicehelper.org;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {
    /** The root org is the bos_org row without a parent. */
    public static long getRootOrgId() {
        return QueryServiceHelper.queryOne("bos_org", "id", new QFilter("parent", QCP.equals, null).toArray()).getLong("id");
    }
}
