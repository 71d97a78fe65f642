/*
 * Tests fcs_realscreening, which sets up a real-time risk screening from a date range,
 * organisations, a data type and a picked set of bills. The data types come from fcs_riskscreening
 * records. saveData seeds an org tree (411 with children 412 and 413), three screening types with
 * 402 disabled, org permissions for users 7 and 8, and a field map for tst_risk only. The tests
 * cover defaults, the org F7 filter, the bill picker and its filters, clearing picked bills when a
 * condition changes, and the summary map that confirm returns.
 */
package kd.tmc.fcs.formplugin.risk;

import static kd.tmc.fcs.formplugin.FormTestSupport.open;
import static kd.tmc.fcs.formplugin.FormTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class RealScreeningPluginTest {
    /**
     * The first day of the current month. The form's default range runs from it to the last day of
     * that month.
     */
    private static final LocalDate FIRST = LocalDate.now().withDayOfMonth(1);
    private static final DynamicObject ORG_A = row("id", 412L, "name", "A", "parent", 411L);
    private static final DynamicObject ORG_B = row("id", 413L, "name", "B", "parent", 411L);

    private static Date date(LocalDate day) {
        // Midnight in the system zone, so that equals compares against the form's date values.
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    @BeforeClass
    public static void saveData() {
        QueryServiceHelper.save("bos_org", row("id", 411L, "name", "集团"), ORG_A, ORG_B);
        // 403 (tst_nomap) is enabled but has no field map. 402 (tst_off) is disabled.
        for (Object[] type : new Object[][]{{401L, "1", "tst_risk"}, {402L, "0", "tst_off"}, {403L, "1", "tst_nomap"}}) {
            QueryServiceHelper.save("fcs_riskscreening", row("id", type[0], "enable", type[1], "billentity", row("number", type[2], "name", type[2] + "名")));
        }
        // User 7 is authorised for ORG_A and user 8 for ORG_B, on the same entity and permission
        // item.
        QueryServiceHelper.save("perm_userorg", row("user", 7L, "app", "fcs", "entity", "fcs_risktrade_platform", "permitem", "47150e89000000ac", "org", ORG_A),
                row("user", 8L, "app", "fcs", "entity", "fcs_risktrade_platform", "permitem", "47150e89000000ac", "org", ORG_B));
        DynamicObjectCollection entry = new DynamicObjectCollection();
        // org maps to company and bizdate to bizdate. The bill picker filters tst_risk bills by
        // these source fields.
        entry.add(row("srcfield", "org", "destfield", "company"));
        entry.add(row("srcfield", "bizdate", "destfield", "bizdate"));
        QueryServiceHelper.save("fcs_errorfieldmap", row("id", 421L, "srcentity", row("number", "tst_risk"), "entry", entry));
    }

    /**
     * Builds the org multi-select value, with each row holding one org under fbasedataid.
     */
    private static DynamicObjectCollection orgs(DynamicObject... orgs) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject org : orgs) {
            rows.add(row("fbasedataid", org));
        }
        return rows;
    }

    /**
     * Two selected rows: the first has the given bill number, the second always BN2.
     */
    private static ListSelectedRowCollection selected(String billNo) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        rows.add(new ListSelectedRow(11L, billNo));
        rows.add(new ListSelectedRow(12L, "BN2"));
        return rows;
    }

    @Test
    public void newScreeningHasMonthAndEnabledTypes() throws Exception {
        FormView view = open("fcs_realscreening");
        assertEquals(date(FIRST), view.getModel().getValue("startdate"));
        assertEquals(date(FIRST.withDayOfMonth(FIRST.lengthOfMonth())), view.getModel().getValue("enddate"));
        // 402 is disabled and so is left out. Each item's value is the record id and its caption
        // the bill entity name.
        assertEquals("[401:tst_risk名, 403:tst_nomap名]", view.<ComboEdit>getControl("datatype").getComboItems().stream()
                .map(item -> item.getValue() + ":" + item.getCaption()).collect(Collectors.toList()).toString());
    }

    @Test
    public void orgF7OffersAuthorisedOrgsOnly() throws Exception {
        // Current user 7, so only ORG_A passes the F7 filter.
        RequestContext.get().setCurrUserId(7L);
        QFilter filter = open("fcs_realscreening").<BasedataEdit>getControl("org").showF7().getListFilterParameter().getQFilters().get(0);
        assertTrue(filter.test(ORG_A));
        assertFalse(filter.test(ORG_B));
    }

    @Test
    public void pickedRecordsFillDataRange() throws Exception {
        FormView view = open("fcs_realscreening");
        view.getControl("datarange").click();
        // Without a data type the click only shows the required-field tip and opens nothing.
        assertEquals("[请填写必录项：datatype。]", view.tips.toString());
        assertTrue(view.shownForms.isEmpty());

        view.getModel().setValue("datatype", "401");
        view.getModel().setValue("org", orgs(ORG_A));
        view.getControl("datarange").click();
        ListShowParameter list = (ListShowParameter) view.shownForms.get(0);
        assertEquals("tst_risk", list.getBillFormId());
        List<QFilter> filters = list.getListFilterParameter().getQFilters();
        // A bill passes only if every filter passes. ORG_A on FIRST passes, ORG_B fails on org,
        // and the day before FIRST falls outside the range.
        assertEquals("[true, false, false]", java.util.Arrays.asList(row("org", ORG_A, "bizdate", date(FIRST)),
                row("org", ORG_B, "bizdate", date(FIRST)), row("org", ORG_A, "bizdate", date(FIRST.minusDays(1)))).stream()
                .map(bill -> filters.stream().allMatch(filter -> filter.test(bill))).collect(Collectors.toList()).toString());
        view.closeShownForm(selected("BN1"));
        // Bill numbers are joined with ";" into datarange, and ids go into billid_tag as a JSON
        // array.
        assertEquals("BN1;BN2", view.getModel().getValue("datarange"));
        assertEquals("[11,12]", view.getModel().getValue("billid_tag"));

        view.getModel().setValue("datatype", "403");
        view.getControl("datarange").click();
        // tst_nomap has no field map, so the picker gets no filters.
        assertTrue(((ListShowParameter) view.shownForms.get(1)).getListFilterParameter().getQFilters().isEmpty());
        view.closeShownForm(selected(null));
        // With null bill numbers, datarange falls back to the ids, "11;12".
        assertEquals("11;12", view.getModel().getValue("datarange"));
    }

    @Test
    public void changedConditionsClearDataRange() throws Exception {
        DataModel model = open("fcs_realscreening").getModel();
        // Both fields are reset before each case. Clearing org, startdate, enddate or datatype
        // clears datarange and billid_tag, but clearing billid_tag leaves datarange untouched.
        for (String field : new String[]{"org", "startdate", "enddate", "datatype", "billid_tag"}) {
            model.setValue("datarange", "BN1");
            model.setValue("billid_tag", "[11]");
            model.setValue(field, null);
            assertEquals(field, "billid_tag".equals(field) ? "BN1" : null, model.getValue("datarange"));
            assertEquals(field, null, model.getValue("billid_tag"));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void confirmReturnsSummary() throws Exception {
        // The pageId parameter comes back as a variable on the confirm operation's option.
        FormView view = open("fcs_realscreening", "pageId", "page-1");
        view.getModel().setValue("datatype", "401");
        view.getModel().setValue("billid_tag", "[11]");
        assertEquals("page-1", view.invokeOperation("confirm").getOption().getVariableValue("pageId"));
        Map<String, String> summary = (Map<String, String>) view.returnData;
        // Summary: datatype caption, ISO dates, billIdStr copied from billid_tag, datatypeid and
        // orgInfo. With no org chosen, orgInfo names the root org 集团 followed by 等组织.
        assertEquals("tst_risk名|" + FIRST + "|" + FIRST.withDayOfMonth(FIRST.lengthOfMonth()) + "|[11]|401|集团等组织",
                String.join("|", summary.get("datatype"), summary.get("startdate"), summary.get("enddate"),
                        summary.get("billIdStr"), summary.get("datatypeid"), summary.get("orgInfo")));
        assertTrue(Long.parseLong(summary.get("startTime")) <= System.currentTimeMillis());
        assertTrue(view.closed);

        view.getModel().setValue("org", orgs(ORG_A));
        view.invokeOperation("confirm");
        // One org gives name plus 组织. Several give the first name plus 等组织.
        assertEquals("A组织", ((Map<String, String>) view.returnData).get("orgInfo"));
        view.getModel().setValue("org", orgs(ORG_A, ORG_B));
        view.invokeOperation("confirm");
        assertEquals("A等组织", ((Map<String, String>) view.returnData).get("orgInfo"));
    }
}
