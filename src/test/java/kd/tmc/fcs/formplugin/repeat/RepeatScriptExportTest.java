/*
 * Checks the btn_gensql export of the fcs_checkctrl and fcs_repeatctrl_wl lists. insertRows seeds
 * check controls 101 to 103 with language rows, amount entries and sub-amount details, white-list
 * records 201 to 203, and three platform operation rules. Each test selects some ids and reads the
 * exported files back by name. The check-control export gives one SQL script ordered main,
 * language, amount and sub-amount table, an XML file for long-text tag columns, and a separate
 * meta script holding the matching operation rules.
 */
package kd.tmc.fcs.formplugin.repeat;

import static kd.tmc.fcs.formplugin.FormTestSupport.file;
import static kd.tmc.fcs.formplugin.FormTestSupport.open;
import static kd.tmc.fcs.formplugin.FormTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.FormView;
import kd.bos.list.BillList;
import kd.bos.servicehelper.QueryServiceHelper;

public class RepeatScriptExportTest {
    private static final DBRoute TMC = DBRoute.of("tmc");

    @BeforeClass
    public static void insertRows() throws Exception {
        for (long id = 101; id <= 103; id++) {
            // Only 101 gets a filter tag, so only it puts a row into t_fcs_checkctrl.xml.
            DB.execute(TMC, "INSERT INTO T_FCS_CHECKCTRL (FID, FNUMBER, FFILTER_TAG) VALUES (?, ?, ?)", id, "CC" + id, id == 101 ? "{}" : null);
            DB.execute(TMC, "INSERT INTO T_FCS_CHECKCTRL_L (FPKID, FID, FNAME) VALUES (?, ?, 'N')", "L" + id, id);
            // Each white-list id is the check-control id plus 100, giving 201 to 203. Language
            // rows WL101 to WL103 point at them.
            DB.execute(TMC, "INSERT INTO T_FCS_REPEATCTRL_WL (FID, FNUMBER) VALUES (?, 'W')", id + 100);
            DB.execute(TMC, "INSERT INTO T_FCS_REPEATCTRL_WL_L (FPKID, FID) VALUES (?, ?)", "WL" + id, id + 100);
            // Only 101 has pay, an operation outside save and submit, so only 101 pulls operation
            // rules into the meta script.
            QueryServiceHelper.save("fcs_checkctrl", row("id", id, "opreat", id == 101 ? ",save,pay" : ",save,submit",
                    "ctrlentity", row("number", "cas_paybill")));
        }
        // 102 gets no amount entry, which is why exporting 102 alone leaves out the SUBAMT
        // section.
        DB.execute(TMC, "INSERT INTO T_FCS_CHECKCTRL_AMTCTRL (FID, FENTRYID) VALUES (101, 1011), (103, 1031)");
        DB.execute(TMC, "INSERT INTO T_FCS_CHECKCTRL_SUBAMT (FDETAILID, FENTRYID, FOTHERCONDITION_TAG) VALUES (10111, 1011, 'x>1'), (10311, 1031, NULL)");
        // R2 has another rule number and R3 another entity. Only R1 matches both PayAccess_hide
        // and cas_paybill.
        DB.execute(DBRoute.of("sys.meta"), "INSERT INTO T_META_OPBIZRULE VALUES ('R1', 'cas_paybill', 'pay', 'PayAccess_hide', '1'), "
                + "('R2', 'cas_paybill', 'pay', 'Other', '1'), ('R3', 'ap_bill', 'pay', 'PayAccess_hide', '1')");
    }

    private static FormView export(String formId, Object... pkIds) throws Exception {
        FormView list = open(formId);
        list.<BillList>getControl("billlistap").select(pkIds);
        list.itemClick("btn_gensql");
        return list;
    }

    @Test
    public void checkCtrlScriptsHoldSelectedRows() throws Exception {
        FormView list = export("fcs_checkctrl", 101L, 102L);
        String sql = file(list, "kd_X.X.X_fcs_checkctrl.sql");
        // The four indexOf positions must rise in table order. main > 0 holds because the script
        // begins with a creator header.
        int main = sql.indexOf("INSERT INTO T_FCS_CHECKCTRL (FID,FNUMBER,FNAME,FISPRESET");
        int lang = sql.indexOf("INSERT INTO T_FCS_CHECKCTRL_L (FPKID,FID,FCOMMENT,FLOCALEID,FNAME,");
        int amount = sql.indexOf("INSERT INTO T_FCS_CHECKCTRL_AMTCTRL (FID,FENTRYID,FSEQ");
        int subAmount = sql.indexOf("INSERT INTO T_FCS_CHECKCTRL_SUBAMT (FDETAILID,FENTRYID,FSEQ,");
        assertTrue(sql.startsWith("/*  creator：") && 0 < main && main < lang && lang < amount && amount < subAmount);
        assertTrue(sql.contains("VALUES (102,'CC102'") && sql.contains("VALUES ('L102',102,NULL,NULL,'N',NULL,NULL);")
                && sql.contains("VALUES (101,1011,") && sql.contains("VALUES (10111,1011,"));
        // "103" must be absent because row 103 was not selected. x>1 is long text and goes to the
        // XML file, not the SQL.
        assertFalse(sql.contains("103") || sql.contains("x>1"));
        assertTrue(file(list, "t_fcs_checkctrl.xml").contains("pkvalue=\"101\" field=\"FFILTER_TAG\"><![CDATA[{}]]>"));
        assertTrue(file(list, "t_fcs_checkctrl_subamt.xml").contains("pkvalue=\"10111\" field=\"FOTHERCONDITION_TAG\"><![CDATA[x>1]]>"));
        String meta = file(list, "kd_X.X.X_fcs_meta_opbizrule.sql");
        assertTrue(meta.contains("INSERT INTO T_META_OPBIZRULE (FID,FENTITYNUMBER,FOPERATIONKEY,FBIZRULENUMBER,FENABLE) VALUES ('R1',"));
        assertFalse(meta.contains("R2") || meta.contains("R3"));
    }

    @Test
    public void checkCtrlExportSkipsWhatIsMissing() throws Exception {
        // With no selection nothing is exported. For 102 only the main script appears: it has no
        // amount rows, no pay operation and a null filter tag, so there is no XML and no meta
        // script.
        assertTrue(export("fcs_checkctrl").urls.isEmpty());
        FormView list = export("fcs_checkctrl", 102L);
        assertEquals(1, list.urls.size());
        assertFalse(file(list, "kd_X.X.X_fcs_checkctrl.sql").contains("T_FCS_CHECKCTRL_SUBAMT"));
        assertNull(file(list, "kd_X.X.X_fcs_meta_opbizrule.sql"));
    }

    @Test
    public void whiteListScriptHoldsSelectedRows() throws Exception {
        String sql = file(export("fcs_repeatctrl_wl", 201L, 202L), "kd_X.X.X_fcs_checkctrl_wl.sql");
        // The language row WL101 belongs to 201 and must follow the main insert.
        int main = sql.indexOf("INSERT INTO T_FCS_REPEATCTRL_WL (FID,FNUMBER,FNAME,FSTATUS,FENABLE,FMASTERID,FPAYACCESSID,FISPRESET) VALUES (201,'W',");
        assertTrue(main > 0 && sql.indexOf("INSERT INTO T_FCS_REPEATCTRL_WL_L (FPKID,FID,FLOCALEID,FNAME,FCOMMENT) VALUES ('WL101',201,") > main);
        assertTrue(sql.contains("VALUES (202,'W',") && sql.contains("VALUES ('WL102',202,"));
        // 203 was not selected, so none of its rows appear.
        assertFalse(sql.contains("203"));
    }
}
