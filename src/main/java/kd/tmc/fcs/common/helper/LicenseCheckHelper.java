package kd.tmc.fcs.common.helper;

import kd.bos.context.RequestContext;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.servicehelper.license.LicenseServiceHelper;

/**
 * 许可校验
 */
public class LicenseCheckHelper {
    private static final String PRO_GPT_FAS = "ProGPTFas";

    /**
     * Asks the licence service whether the current user is in the ProGPTFas licence group.
     */
    public static LicenseCheckResult checkUserInProGPTFas() {
        return LicenseServiceHelper.checkUserInGroup(RequestContext.get().getCurrUserId(), PRO_GPT_FAS);
    }
}
