package kd.tmc.fcs.common.helper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.cache.CacheFactory;
import kd.bos.db.DBRoute;
import kd.bos.form.FormView;
import kd.bos.sqlscript.PreInsDataScriptBuilder;

/**
 * 预置脚本导出
 */
public class GenSqlHelper {

    /**
     * Saves the script in the temporary file cache and opens its URL.
     */
    public static void exportSql(FormView view, byte[] sql, String sqlName) {
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(sqlName, sql, 5000);
        view.openUrl(url);
    }

    /**
     * Exports the long-text XML of a generated script, named after its table, when it has one.
     */
    public static void exportLongTextXml(FormView view, Map<String, Object> scriptMap) {
        Object xml = scriptMap.get("xml");
        if (xml != null) {
            String xmlName = scriptMap.get("table").toString().toLowerCase() + ".xml";
            exportSql(view, xml.toString().getBytes(StandardCharsets.UTF_8), xmlName);
        }
    }

    /**
     * Appends the INSERTs of the platform's operation rule rows (T_META_OPBIZRULE in sys.meta) of
     * this rule for these entities.
     */
    public static void exportMetaSql(PreInsDataScriptBuilder builder, StringBuilder meta, String ruleNumber, Set<String> entities) {
        String where = "FBIZRULENUMBER = ? AND FENTITYNUMBER IN (" + String.join(",", Collections.nCopies(entities.size(), "?")) + ")";
        List<Object> params = new ArrayList<>();
        params.add(ruleNumber);
        params.addAll(entities);
        Map<String, Object> metaMap = builder.genInsertSQLScript(DBRoute.of("sys.meta"), "T_META_OPBIZRULE",
                "FID,FENTITYNUMBER,FOPERATIONKEY,FBIZRULENUMBER,FENABLE", where, params.toArray(), "FID");
        meta.append(metaMap.get("sql")).append("\r\n\r\n");
    }
}
