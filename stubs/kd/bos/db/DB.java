// Stand-in of the host platform. One in-memory H2 database a route key; its schema, db/<key>.sql on the class path, runs on connect.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

public class DB {
    public static Connection getConnection(DBRoute route) throws SQLException {
        String key = route.getRouteKey();
        return DriverManager.getConnection("jdbc:h2:mem:" + key + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:db/" + key + ".sql'");
    }

    public static PreparedStatement prepare(Connection connection, String sql, Object... params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        DataSet dataSet = new DataSet();
        try (Connection connection = getConnection(route); ResultSet rs = prepare(connection, sql).executeQuery()) {
            while (rs.next()) {
                Row row = new Row();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
                }
                dataSet.add(row);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return dataSet;
    }

    public static void execute(DBRoute route, String sql, Object... params) throws SQLException {
        try (Connection connection = getConnection(route)) {
            prepare(connection, sql, params).execute();
        }
    }
}
