// Stand-in of the host platform. The licence service: it always refuses.
package kd.bos.servicehelper.license;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.license.api.LicenseCheckResult;

public class LicenseServiceHelper {
    /**
     * User and group only fill the message; the platform checks the user's licence group.
     */
    public static LicenseCheckResult checkUserInGroup(long userId, String group) {
        return new LicenseCheckResult(false, ResManager.loadKDString("用户（%1$s）未获得“%2$s”许可，请联系管理员。", "LicenseServiceHelper_0", "bos-license", userId, group));
    }

    public static FormShowParameter buildNoticeFormShowParameter(String title, List<String> messages) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bos_licensenotice");
        parameter.getCustomParams().put("title", title);
        parameter.getCustomParams().put("messages", messages);
        return parameter;
    }
}
