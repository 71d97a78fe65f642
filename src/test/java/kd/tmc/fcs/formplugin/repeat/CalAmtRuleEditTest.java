/*
 * Tests the fcs_calamtrule form, which edits the amount-collection rules of entity tst_bill. Each
 * rule is a JSON object: FN becomes the row's amtfieldname, F its amtfield (entry fields are
 * prefixed with the entry key) and CR its calrule sign. openRule passes the rules as a JSON array
 * in calamtrule, together with the mode, Head or Entry, in rule. The tests cover the field picker,
 * loading saved rules into rows, the JSON that ok returns and the three tips that block
 * confirmation.
 */
package kd.tmc.fcs.formplugin.repeat;

import static kd.tmc.fcs.formplugin.FormTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;

public class CalAmtRuleEditTest {
    private static final String HEAD = "{\"FN\":\"金额\",\"F\":\"amount\",\"CR\":\"+\"}";
    /**
     * OTHER_ENTRY points at an entry fee that tst_bill never registers. It still loads as a row,
     * and it makes confirm reject a mix of entries.
     */
    private static final String ENTRY = "{\"FN\":\"分录金额\",\"F\":\"entry.amount\",\"CR\":\"-\"}";
    private static final String OTHER_ENTRY = "{\"FN\":\"费用\",\"F\":\"fee.amount\",\"CR\":\"+\"}";

    @BeforeClass
    public static void registerEntity() {
        // Head decimal amount, head text remark and entry decimal amount. Only the two decimals
        // should reach the picker, so remark proves that non-amount fields are left out.
        EntityMetadataCache.register(new MainEntityType("tst_bill", "测试单").addField(null, new DecimalProp("amount", "金额"))
                .addField(null, new FieldProp("remark", "备注")).addField("entry", new DecimalProp("amount", "分录金额")));
    }

    private static FormView openRule(String rule, String... rules) throws Exception {
        // The rules are joined into a JSON array. With no rules the parameter is "[]".
        return open("fcs_calamtrule", "entity", "tst_bill", "rule", rule, "calamtrule", "[" + String.join(",", rules) + "]");
    }

    @Test
    public void pickedFieldFillsCurrentRow() throws Exception {
        FormView view = openRule("Entry", HEAD, HEAD);
        // Row 1 is made current so the test can check that the picked field lands there and not in
        // row 0.
        view.getModel().setEntryCurrentRowIndex("entryentity", 1);
        view.getControl("amtfield").click();
        FormShowParameter picker = view.shownForms.get(0);
        assertEquals("tmc_selectfield", picker.getFormId());
        assertEquals(ShowType.Modal, picker.getOpenStyle().getShowType());
        String nodes = (String) picker.getCustomParam("treenodes");
        assertTrue(nodes.contains("\"id\":\"entry.amount\"") && nodes.contains("\"id\":\"amount\"") && !nodes.contains("remark"));

        // The picker's result "path,name" is split into the current row's amtfield and
        // amtfieldname.
        view.closeShownForm("entry.amount,分录金额");
        DynamicObject row = view.getModel().getEntryEntity("entryentity").get(1);
        assertEquals("entry.amount,分录金额", row.getString("amtfield") + "," + row.getString("amtfieldname"));
    }

    @Test
    public void savedRulesFillRows() throws Exception {
        List<DynamicObject> rows = openRule("Entry", HEAD, ENTRY, OTHER_ENTRY).getModel().getEntryEntity("entryentity");
        assertEquals(3, rows.size());
        // Row 1 comes from ENTRY: 分录金额, entry.amount and the minus sign.
        assertEquals("分录金额 entry.amount -", rows.get(1).getString("amtfieldname") + " " + rows.get(1).getString("amtfield") + " " + rows.get(1).getString("calrule"));
    }

    @Test
    public void confirmReturnsRules() throws Exception {
        FormView view = openRule("Entry", HEAD, ENTRY);
        view.invokeOperation("ok");
        // Both sides are parsed into lists, so key order and spacing in the returned JSON do not
        // matter.
        assertEquals(SerializationUtils.fromJsonString("[" + HEAD + "," + ENTRY + "]", List.class),
                SerializationUtils.fromJsonString((String) view.returnData, List.class));
        assertTrue(view.closed);
    }

    @Test
    public void headRuleOffersAndAcceptsHeadFieldsOnly() throws Exception {
        // In Head mode the picker drops entry fields. Two head-only rules then pass, where Entry
        // mode rejects them with the third tip below.
        FormView view = openRule("Head", HEAD, HEAD);
        view.getControl("amtfield").click();
        assertFalse(((String) view.shownForms.get(0).getCustomParam("treenodes")).contains("entry.amount"));
        view.invokeOperation("ok");
        assertTrue(view.closed);
    }

    @Test
    public void confirmRejectsBadRules() throws Exception {
        // Cases and tips are paired by index. A single rule asks for several fields, two different
        // entries break the same-entry rule, and head-only rules in Entry mode lack an entry
        // field. Each rejection returns nothing and leaves the form open.
        String[][] cases = {{ENTRY}, {ENTRY, OTHER_ENTRY}, {HEAD, HEAD}};
        String[] tips = {"请维护多个金额采集字段。", "选择的分录字段请维护为同一个分录的字段。", "当前需维护至少一个分录字段。"};
        for (int i = 0; i < cases.length; i++) {
            FormView view = openRule("Entry", cases[i]);
            view.invokeOperation("ok");
            assertEquals(tips[i], view.tips.get(0));
            assertNull(view.returnData);
            assertFalse(view.closed);
        }
    }
}
