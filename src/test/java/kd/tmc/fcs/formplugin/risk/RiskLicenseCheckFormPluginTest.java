/*
 * Opening the fcs_riskscreening list without a ProGPTFas licence is cancelled before the form
 * opens. The cancel message names the group and is also carried in the cancel form parameter.
 */
package kd.tmc.fcs.formplugin.risk;

import static kd.tmc.fcs.formplugin.FormTestSupport.open;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.form.events.PreOpenFormEventArgs;

public class RiskLicenseCheckFormPluginTest {
    @Test
    public void riskListOpenIsRefusedWithoutLicence() throws Exception {
        PreOpenFormEventArgs args = open("fcs_riskscreening").openArgs;
        assertTrue(args.isCancel());
        assertTrue(args.getCancelMessage().contains("ProGPTFas"));
        assertTrue(args.getCancelFormShowParameter().contains(args.getCancelMessage()));
    }
}
