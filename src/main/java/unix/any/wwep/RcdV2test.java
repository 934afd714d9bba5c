/*
 * Renames the tables a parent collector reports while keeping their columns and data. Names are
 * rewritten once at construction and reused, by position, for both table definitions and output
 * messages.
 */
package unix.any.wwep;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

public class RcdV2test extends RcdV2 {

    private String[] tableNames;

    /**
     * A name such as "ABC_V2" keeps everything through the underscore and gains "T" in place of
     * "V", giving "ABC_T2"; only the last "_V" is changed. A name without "_V", such as "XTAB",
     * has its first character replaced by "$", giving "$TAB".
     */
    private String modifyTableName(String tableName) {
        int idx = tableName.lastIndexOf("_V");
        if (idx == -1) {
            return "$" + tableName.substring(1);
        }
        StringBuffer sb = new StringBuffer();
        sb.append(tableName.substring(0, idx + 1));
        sb.append("T");
        sb.append(tableName.substring(idx + 2));
        return sb.toString();
    }

    public RcdV2test() {
        /* Create an array of modified names for the tables.
         */
        CollectorV2.CollectorTable[] stockTables = super.getTables();
        tableNames = new String[stockTables.length];
        for (int i = 0; i < stockTables.length; i++) {
            tableNames[i] = modifyTableName(stockTables[i].getTableName());
        }
    }

    @Override
    public CollectorV2.CollectorTable[] getTables() {

        CollectorV2.CollectorTable[] stockTables = super.getTables();
        CollectorV2.CollectorTable[] newTables = new CollectorV2.CollectorTable[stockTables.length];

        /* Create copies of the tables, but use the modified names.
         */
        for (int i = 0; i < newTables.length; i++) {
            newTables[i] = new CollectorV2.CollectorTable(tableNames[i]);
            for (int j = 0; j < stockTables[i].getColumns().size(); j++) {
                newTables[i].addColumn(
                        (CollectorV2.CollectorTable.Column) (stockTables[i].getColumns().get(j)));
            }
        }

        return newTables;
    }

    @Override
    public Message[] executeV2() {
        Message[] stockMessages = super.executeV2();

        for (int i = 0; i < stockMessages.length; i++) {
                // Message i is given the name of table i, so messages must come in table order;
                // those for "ERROR_LOG" keep their table.
                if (!stockMessages[i].getTable().equals("ERROR_LOG"))
                    stockMessages[i].setTable(tableNames[i]);
        }

        return stockMessages;
    }
}
