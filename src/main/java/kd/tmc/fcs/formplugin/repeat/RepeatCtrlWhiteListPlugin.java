/*
 * Generates a pre-insert SQL script for the whitelist records selected in the list when
 * "btn_gensql" is clicked. The script holds insert statements for the main whitelist table and its
 * multilingual table, filtered by the selected ids, under a commented header block. It is saved as
 * UTF-8 in the temporary file cache and opened by URL for download.
 */
package kd.tmc.fcs.formplugin.repeat;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.sqlscript.PreInsDataScriptBuilder;
import kd.tmc.fbp.common.constant.DBRouteConst;
import kd.tmc.fbp.common.helper.TmcBusinessBaseHelper;

/**
 * 重复支付控制白名单原型-客户端插件
 */
public class RepeatCtrlWhiteListPlugin extends AbstractListPlugin {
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
            tmc.append(ResManager.loadKDString("请注意数据库属于资金库：dbkey=\"tmc\"示例：","PayAccessBlackListPlugin_0",  "tmc-fcs-formplugin", new Object[0]));
            tmc.append("<SqlScript dbkey=\"tmc\" Separator=\";\" Type=\"KSQL\">preinsdata/kd_X.X.X_fcs_checkctrl_wl.sql</SqlScript> \r\n");
            tmc.append("********************************************************************* \r\n");
            tmc.append("*/ \r\n");
            PreInsDataScriptBuilder builder = new PreInsDataScriptBuilder();

            // 重复支付控制白名单属性
            String tmcSelect = "FID, FNUMBER, FNAME, FSTATUS, FENABLE, FMASTERID, FPAYACCESSID, FISPRESET";
            String tmcWhere = "FID IN (" + TmcBusinessBaseHelper.idListToString(ids) + ")";
            // The builder returns a map whose "sql" entry holds the insert statements for the rows
            // matched by the FID filter.
            Map<String, Object> tmcMap = builder.genInsertSQLScript(DBRouteConst.TMC, "T_FCS_REPEATCTRL_WL", tmcSelect, tmcWhere, null, null);
            tmc.append(tmcMap.get("sql")).append("\r\n\r\n");

            // 重复支付控制白名单多语言
            String tmcLSelect = "FPKID,FID,FLOCALEID,FNAME,FCOMMENT";
            String tmcLWhere = "FID IN (" + TmcBusinessBaseHelper.idListToString(ids) + ")";
            Map<String, Object> tmcLMap = builder.genInsertSQLScript(DBRouteConst.TMC, "T_FCS_REPEATCTRL_WL_L", tmcLSelect, tmcLWhere, null, null);
            tmc.append(tmcLMap.get("sql")).append("\r\n\r\n");
            // Both tables' statements are written to one file, main table first and multilingual
            // rows after.
            exportSql(tmc.toString().getBytes(StandardCharsets.UTF_8), "kd_X.X.X_fcs_checkctrl_wl.sql");
        }
    }

    private void exportSql(byte[] sql, String sqlName) {
        // The bytes are stored in the temporary file cache under sqlName with the limit 5000, and
        // the returned URL is opened so the client fetches the file.
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(sqlName, sql, 5000);
        this.getView().openUrl(url);
    }
}
