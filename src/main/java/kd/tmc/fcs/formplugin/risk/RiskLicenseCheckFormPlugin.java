/*
 * Blocks a list from opening when the current user's license check fails, cancelling the open and
 * showing the check's message in a notice form; the open goes ahead when a license is present.
 */
package kd.tmc.fcs.formplugin.risk;

import java.util.Collections;

import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.tmc.fcs.common.helper.LicenseCheckHelper;

/**
 * 授权校验
 */
public class RiskLicenseCheckFormPlugin extends AbstractListPlugin {

    private static final Log logger = LogFactory.getLog(RiskLicenseCheckFormPlugin.class);

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        LicenseCheckResult licenseCheckResult = LicenseCheckHelper.checkUserInProGPTFas();
        if (!licenseCheckResult.getHasLicense()) {
            logger.info("RiskLicenseCheckFormPlugin fail" + licenseCheckResult.getMsg());
            e.setCancel(true);
            e.setCancelMessage(licenseCheckResult.getMsg());
            // The notice form parameter is passed as a string, built from the same message used as
            // title and single detail line.
            e.setCancelFormShowParameter(LicenseServiceHelper
                    .buildNoticeFormShowParameter(licenseCheckResult.getMsg(), Collections.singletonList(licenseCheckResult.getMsg())).toString());
        }
        logger.info("RiskLicenseCheckFormPlugin pass");
    }

}
