// Stand-in of the host platform. It selects the rows and writes one INSERT a row; the long texts (CLOB or *_TAG columns)
// go to an XML part instead, each keyed by the row's primary key.
package kd.bos.sqlscript;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class PreInsDataScriptBuilder {
    /** Gives "sql" (the INSERTs), "table" and, when there are long texts, "xml". */
    public Map<String, Object> genInsertSQLScript(DBRoute route, String table, String selectFields, String where, Object[] params, String orderBy) {
        String sql = "SELECT " + selectFields + " FROM " + table + " WHERE " + where + (orderBy == null ? "" : " ORDER BY " + orderBy);
        StringBuilder inserts = new StringBuilder();
        StringBuilder xml = new StringBuilder();
        try (Connection connection = DB.getConnection(route);
             ResultSet rs = DB.prepare(connection, sql, params == null ? new Object[0] : params).executeQuery();
             ResultSet keys = connection.getMetaData().getPrimaryKeys(null, null, table)) {
            String pk = keys.next() ? keys.getString("COLUMN_NAME") : null;
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                List<String> columns = new ArrayList<>();
                List<String> values = new ArrayList<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    String column = md.getColumnLabel(i);
                    if (md.getColumnType(i) == Types.CLOB || column.endsWith("_TAG")) {
                        String text = rs.getString(i);
                        if (text != null) {
                            xml.append("<LongText pk=\"").append(pk).append("\" pkvalue=\"").append(rs.getString(pk))
                                    .append("\" field=\"").append(column).append("\"><![CDATA[").append(text).append("]]></LongText>\r\n");
                        }
                        continue;
                    }
                    Object value = rs.getObject(i);
                    columns.add(column);
                    values.add(value == null ? "NULL" : value instanceof Number ? value.toString() : "'" + value.toString().replace("'", "''") + "'");
                }
                inserts.append("INSERT INTO ").append(table).append(" (").append(String.join(",", columns))
                        .append(") VALUES (").append(String.join(",", values)).append(");\r\n");
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("sql", inserts.toString());
        result.put("table", table);
        if (xml.length() > 0) {
            result.put("xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<LongTexts table=\"" + table + "\">\r\n" + xml + "</LongTexts>\r\n");
        }
        return result;
    }
}
