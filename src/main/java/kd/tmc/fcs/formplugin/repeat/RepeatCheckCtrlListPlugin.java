/*
 * Generates pre-insert SQL scripts for the check-control records selected in the list when
 * "btn_gensql" is clicked. One builder produces insert statements for the main table, its
 * multilingual table, the amount-control entries and, for those entries, the sub-amount rows, all
 * gathered into one UTF-8 file under a commented header block. The sub-amount rows are keyed by
 * entry id, so the entry ids are read from the amount table before that script is built. A second
 * file, for the platform metadata database, is produced only when some selected record controls an
 * entity in PayAccesslProp.BLACK_LIST with an operation outside PayAccesslProp.OPKEYS.
 */
package kd.tmc.fcs.formplugin.repeat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.sqlscript.PreInsDataScriptBuilder;
import kd.tmc.fbp.common.constant.DBRouteConst;
import kd.tmc.fbp.common.helper.TmcBusinessBaseHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fcs.common.helper.GenSqlHelper;
import kd.tmc.fcs.common.property.PayAccesslProp;

/**
 * 重复性比对控制预置原型-业务字段控制
 */
public class RepeatCheckCtrlListPlugin extends AbstractListPlugin {
    private static final String BTN_GENSQL = "btn_gensql";

	@Override
    public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		String itemKey = evt.getItemKey();
        if (BTN_GENSQL.equals(itemKey)) {
            BillList billList = this.getView().getControl("billlistap");
            ListSelectedRowCollection selectedRows = billList.getSelectedRows();
            // With no selected rows no script is produced.
            if (selectedRows.isEmpty()) return;
            Object[] pkids = selectedRows.getPrimaryKeyValues();
            // Primary keys are parsed through their string form, so each one must be a numeric id.
            List<Long> ids = Arrays.stream(pkids).map(s -> Long.parseLong(s.toString())).collect(Collectors.toList());
            StringBuilder tmc = new StringBuilder();
            tmc.append("/*  creator：").append(RequestContext.get().getUserName()).append("\r\n");
            tmc.append(ResManager.loadKDString("请注意：若修改配置时有删除分录行，请自行添加删除旧行语句，本脚本不会生成。", "PayAccessBlackListPlugin_2", "tmc-fcs-formplugin", new Object[0]));
            tmc.append("\r\n");
            tmc.append(ResManager.loadKDString("请注意数据库属于资金库：dbkey=\"tmc\"示例：","PayAccessBlackListPlugin_0",  "tmc-fcs-formplugin", new Object[0]));
            tmc.append("<SqlScript dbkey=\"tmc\" Separator=\";\" Type=\"KSQL\">preinsdata/kd_X.X.X_fcs_checkctrl.sql</SqlScript> \r\n");
            tmc.append("********************************************************************* \r\n");
            tmc.append("*/ \r\n");
            // The same builder is reused for every table here and for the metadata script later.
            PreInsDataScriptBuilder builder = new PreInsDataScriptBuilder();

            // 重复性比对控制基础属性
            String tmcSelect = "FID,FNUMBER,FNAME,FISPRESET,FSTATUS,FENABLE,FMASTERID,FCTRLENTITYID,FPAYACCESSID,FISCTRLAMT,FSRCENTITYID,FFILTER,FFILTER_TAG,FCUSTOMSIGN,FISREPEAT,FREPEATOP,FISBYRECORD,FSRCBILLIDFIELD,FREPEATMESSAGE,FCTRLAMTOP,FCTRLRULE,FISBOTP,FISLOAD,FISMATCH,FCTRLMESSAGE,FOPREAT";
            // The selected ids are joined by idListToString into the IN list, so each table's
            // script covers exactly the selected records.
            String tmcWhere = "FID IN (" + TmcBusinessBaseHelper.idListToString(ids) + ")";
            // The returned map holds the statement under "sql"; the whole map is also handed to
            // exportLongTextXml for this table and for the amount and sub-amount tables.
            Map<String, Object> tmcMap = builder.genInsertSQLScript(DBRouteConst.TMC, "T_FCS_CHECKCTRL", tmcSelect, tmcWhere, null, null);
            tmc.append(tmcMap.get("sql")).append("\r\n\r\n");
            GenSqlHelper.exportLongTextXml(this.getView(), tmcMap);

            // 重复性比对控制基础属性多语言
            String tmcLSelect = "FPKID,FID,FCOMMENT,FLOCALEID,FNAME,FREPEATMESSAGE,FCTRLMESSAGE";
            String tmcLWhere = "FID IN (" + TmcBusinessBaseHelper.idListToString(ids) + ")";
            Map<String, Object> tmcLMap = builder.genInsertSQLScript(DBRouteConst.TMC, "T_FCS_CHECKCTRL_L", tmcLSelect, tmcLWhere, null, null);
            tmc.append(tmcLMap.get("sql")).append("\r\n\r\n");

            // 重复性比对控制基础属性—金额控制
            String tmcAmtSelect = "FID,FENTRYID,FSEQ,FSRCAMTFIELD,FSRCAMTFIELDNAME,FSRCRULE,FTARGETAMTFIELD,FTARGETAMTFIELDNAME,FTARGETRULE,FTARGETCONDITIONDESC,FTARGETCONDITION,FTARGETCONDITION_TAG,FSRCCONDITIONDESC,FSRCCONDITION,FSRCCONDITION_TAG,FISSRCABS,FISSRCMULAMT,FSRCMULAMT,FSRCMULAMT_TAG,FSRCMULAMTDESC,FISTARGETABS,FISTARGETMULAMT,FTARGETMULAMT,FTARGETMULAMT_TAG,FTARGETMULAMTDESC";
            String tmcAmtWhere = "FID IN (" + TmcBusinessBaseHelper.idListToString(ids) + ")";
            Map<String, Object> tmcAmtMap = builder.genInsertSQLScript(DBRouteConst.TMC, "T_FCS_CHECKCTRL_AMTCTRL", tmcAmtSelect, tmcAmtWhere, null, null);
            tmc.append(tmcAmtMap.get("sql")).append("\r\n\r\n");
            GenSqlHelper.exportLongTextXml(this.getView(), tmcAmtMap);

            // 重复性比对控制基础属性—其他金额控制
            DataSet dataSet = DB.queryDataSet(this.getClass().getName(), DBRoute.of("tmc"), "select FENTRYID from T_FCS_CHECKCTRL_AMTCTRL where FID IN (" + TmcBusinessBaseHelper.idListToString(ids) + ")");
            List<Long> entryIds = new ArrayList<>();
            try {
                for (Row row : dataSet) {
                    entryIds.add(row.getLong("FENTRYID"));
                }
            } finally {
                dataSet.close();
            }
            // With no amount entries the sub-amount script is skipped, which also avoids an empty
            // IN ().
            if (entryIds.size() > 0) {
                String tmcSubAmtSelect = "FDETAILID,FENTRYID,FSEQ,FOTHERTARGETENTITY,FOTHERTARGETAMTFIELD,FOTHERTARGETAMTFIELDNAME,FOTHERCONDITIONDESC,FOTHERCONDITION,FOTHERCONDITION_TAG,FISOTHERABS,FISOTHERMULAMT,FOTHERMULAMT,FOTHERMULAMT_TAG,FOTHERMULAMTDESC";
                String tmcSubAmtWhere = "FENTRYID IN (" + TmcBusinessBaseHelper.idListToString(entryIds) + ")";
                Map<String, Object> tmcSubAmtMap = builder.genInsertSQLScript(DBRouteConst.TMC, "T_FCS_CHECKCTRL_SUBAMT", tmcSubAmtSelect, tmcSubAmtWhere, null, null);
                tmc.append(tmcSubAmtMap.get("sql")).append("\r\n\r\n");
                GenSqlHelper.exportLongTextXml(this.getView(), tmcSubAmtMap);
            }
            // The funds-database script is exported whether or not the metadata script below is
            // needed.
            GenSqlHelper.exportSql(this.getView(), tmc.toString().getBytes(StandardCharsets.UTF_8), "kd_X.X.X_fcs_checkctrl.sql");

            // 系统平台单据元数据操作权限
            Map<Object, DynamicObject> checkCtrl = TmcDataServiceHelper.loadFromCache(pkids, "fcs_checkctrl");
            // A record qualifies when its control entity number is blacklisted and not all of its
            // operations are in OPKEYS; the first comma is dropped before splitting, so
            // ",save,submit" becomes [save, submit]. Collecting into a Set keeps each entity
            // number once.
            Set<String> entity = checkCtrl.values().stream().filter(c -> PayAccesslProp.BLACK_LIST.contains(c.getDynamicObject("ctrlentity").getString("number"))
                    && !PayAccesslProp.OPKEYS.containsAll(Arrays.stream(c.getString("opreat").replaceFirst(",", "").split(",")).collect(Collectors.toList())))
                    .map(c -> c.getDynamicObject("ctrlentity").getString("number")).collect(Collectors.toSet());
            // The metadata file is only produced when at least one entity qualifies.
            if (entity.size() > 0) {
                StringBuilder meta = new StringBuilder();
                meta.append("/*  creator：").append(RequestContext.get().getUserName()).append("\r\n");
                meta.append(ResManager.loadKDString("请注意：该脚本可能历史已预置过，请根据单据实体和操作检查是否已预置，若有不需要再次预置。", "PayAccessBlackListPlugin_3", "tmc-fcs-formplugin", new Object[0]));
                meta.append("\r\n");
                meta.append(ResManager.loadKDString("请注意数据库属于系统平台：dbkey=\"sys.meta\"示例：","PayAccessBlackListPlugin_1",  "tmc-fcs-formplugin", new Object[0]));
                meta.append("<SqlScript dbkey=\"sys.meta\" Separator=\";\" Type=\"KSQL\">preinsdata/kd_X.X.X_fcs_meta_opbizrule.sql</SqlScript>\r\n");
                meta.append("********************************************************************* \r\n");
                meta.append("*/ \r\n");
                // exportMetaSql appends its statements for the collected entity numbers to meta,
                // using the same builder and the "PayAccess_hide" key.
                GenSqlHelper.exportMetaSql(builder, meta, "PayAccess_hide", entity);
                GenSqlHelper.exportSql(this.getView(), meta.toString().getBytes(StandardCharsets.UTF_8), "kd_X.X.X_fcs_meta_opbizrule.sql");
            }
        }
    }
}
