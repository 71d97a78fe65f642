/*
 * Checks the hyperlink handling of the fcs_repeatctrl_log list. Clicking sourcebillid or
 * destbillid opens the linked bill read-only in a new main tab, and clicking billno is left to the
 * list.
 */
package kd.tmc.fcs.formplugin.repeat;

import static kd.tmc.fcs.formplugin.FormTestSupport.open;
import static kd.tmc.fcs.formplugin.FormTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.list.BillList;
import kd.bos.servicehelper.QueryServiceHelper;

public class RepeatCtrlLogListTest {
    @Test
    public void billLinksOpenSourceAndTargetBills() throws Exception {
        // Record 300 carries ids but no bill types, and record 301 carries both, so only 301's
        // links can open a bill.
        QueryServiceHelper.save("fcs_repeatctrl_log", row("id", 300L, "sourcebillid", 1L, "destbillid", 2L),
                row("id", 301L, "sourcebillid", 3011L, "sourcebilltype", row("number", "tst_src"),
                        "destbillid", 3012L, "destbilltype", row("number", "tst_dest")));
        FormView list = open("fcs_repeatctrl_log");
        BillList billList = list.getControl("billlistap");
        // isCancel is true when the plugin handles the click itself by opening the bill. The
        // billno click is not cancelled and opens nothing, which leaves exactly two shown forms.
        assertTrue(billList.linkClick("sourcebillid", 301L).isCancel());
        assertTrue(billList.linkClick("destbillid", 301L).isCancel());
        assertFalse(billList.linkClick("billno", 301L).isCancel());
        assertEquals(2, list.shownForms.size());
        for (int i = 0; i < 2; i++) {
            BillShowParameter bill = (BillShowParameter) list.shownForms.get(i);
            // Forms appear in click order: the source bill from sourcebilltype and sourcebillid
            // first, then the destination bill.
            assertEquals(i == 0 ? "tst_src:3011" : "tst_dest:3012", bill.getFormId() + ":" + bill.getPkId());
            assertEquals(OperationStatus.VIEW, bill.getStatus());
            assertEquals(ShowType.MainNewTabPage, bill.getOpenStyle().getShowType());
        }
    }
}
