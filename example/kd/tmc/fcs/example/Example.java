/*
 * Seeds a few rows into the entity metadata cache, the databases, the query service and the
 * schedule service, then opens one form after another and prints what each recorded: a shown
 * form's parameters, a cancel message, return data or label text. Later steps read the seeded
 * rows. The opbizrule row and the fcs_checkctrl record feed the check-control export, and the
 * saved task t1 is what the progress form looks up. open turns its varargs into custom parameters.
 * export selects record 1 of a list, clicks btn_gensql and prints every file that the click placed
 * in the temp file cache.
 */
package kd.tmc.fcs.example;

import java.nio.charset.StandardCharsets;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.DecimalProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.Label;
import kd.bos.list.BillList;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

/**
 * The start: puts a little data into the stand-in's stores, opens each form of the module, does
 * one user action on each and prints what the form did.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // The entry decimal field amount gives the amount-field picker of fcs_calamtrule a field
        // to offer for cas_paybill.
        EntityMetadataCache.register(new MainEntityType("cas_paybill", "付款单").addField("entry", new DecimalProp("amount", "金额")));
        FormView rule = open("fcs_calamtrule", "entity", "cas_paybill");
        rule.getControl("amtfield").click();
        System.out.println("Amount-field picker: " + rule.shownForms.get(0).getCustomParam("treenodes"));

        RequestContext.get().setUserName("admin");
        // cas_paybill is in PayAccesslProp.BLACK_LIST and pay is not one of its OPKEYS. So this
        // PayAccess_hide rule is what the check-control export writes into its separate
        // T_META_OPBIZRULE script.
        DB.execute(DBRoute.of("sys.meta"), "INSERT INTO T_META_OPBIZRULE VALUES ('R1', 'cas_paybill', 'pay', 'PayAccess_hide', '1')");
        DB.execute(DBRoute.of("tmc"), "INSERT INTO T_FCS_CHECKCTRL (FID, FNUMBER, FFILTER_TAG) VALUES (1, 'CC-1', '{}')");
        // The operation list starts with a comma. It holds pay, the operation that brings the rule
        // above into the export.
        QueryServiceHelper.save("fcs_checkctrl", new DynamicObject().set("id", 1L).set("opreat", ",save,pay")
                .set("ctrlentity", new DynamicObject().set("number", "cas_paybill")));
        export("fcs_checkctrl");
        DB.execute(DBRoute.of("tmc"), "INSERT INTO T_FCS_REPEATCTRL_WL (FID, FNUMBER) VALUES (1, 'WL-1')");
        export("fcs_repeatctrl_wl");

        QueryServiceHelper.save("fcs_repeatctrl_log", new DynamicObject().set("id", 1L).set("sourcebillid", 30L)
                .set("sourcebilltype", new DynamicObject().set("number", "cas_paybill")));
        FormView log = open("fcs_repeatctrl_log");
        // The log record names cas_paybill as its source type and 30 as its source bill, so this
        // link opens that bill.
        log.<BillList>getControl("billlistap").linkClick("sourcebillid", 1L);
        System.out.println("Log list, source bill link opens: " + log.shownForms.get(0));

        // No licence in the ProGPTFas group is set up here, so the risk list open is cancelled and
        // only its message is printed.
        System.out.println("Risk list: " + open("fcs_riskscreening").openArgs.getCancelMessage());

        QueryServiceHelper.save("fcs_riskscreening", new DynamicObject().set("id", 4L).set("enable", "1")
                .set("billentity", new DynamicObject().set("number", "cas_paybill").set("name", "付款单")));
        QueryServiceHelper.save("bos_org", new DynamicObject().set("id", 5L).set("name", "集团"));
        FormView screening = open("fcs_realscreening");
        // "4" is the id of the enabled fcs_riskscreening record saved above. confirm refuses to
        // run without a data type.
        screening.getModel().setValue("datatype", "4");
        screening.invokeOperation("confirm");
        System.out.println("Real-time screening, confirm returns: " + screening.returnData);

        TaskInfo task = new TaskInfo();
        task.setId("t1");
        ScheduleServiceHelper.saveTask(task);
        // Task t1 has no data, so the form treats it as still running and shows the analysis step.
        FormView progress = open("fcs_riskprogress", "showWay", "click", "taskId", "t1", "datatype", "付款单");
        System.out.println("Progress of a running task: " + progress.<Label>getControl("labelap").getText());
    }

    /**
     * params are read as name/value pairs, and an odd count fails at params[i + 1]. All values are
     * strings.
     */
    private static FormView open(String formId, String... params) throws Exception {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        for (int i = 0; i < params.length; i += 2) {
            parameter.getCustomParams().put(params[i], params[i + 1]);
        }
        return FormView.open(parameter);
    }

    /**
     * The URLs come from GenSqlHelper.exportSql, which stores each file in the temp file cache
     * under a timeout. The files must be read before that timeout runs out.
     */
    private static void export(String listId) throws Exception {
        FormView list = open(listId);
        list.<BillList>getControl("billlistap").select(1L);
        list.itemClick("btn_gensql");
        for (String url : list.urls) {
            byte[] file = CacheFactory.getCommonCacheFactory().getTempFileCache().get(url);
            System.out.println(listId + " export, " + url + ":\n" + new String(file, StandardCharsets.UTF_8));
        }
    }
}
