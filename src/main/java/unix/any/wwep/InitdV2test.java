package unix.any.wwep;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

/**
 * Test variant of InitdV2 that writes to renamed tables
 *
 */
public class InitdV2test extends InitdV2 {

    /**
     * Renamed table names, kept in the same order as super.getTables().
     */
    private String[] tableNames;

    /**
     * Replaces the "V" of the last "_V" with "T", or the first character with "$" if there is none
     */
    private String modifyTableName(String tableName) {
        // Example: "UNIX_WWEP_INIT_DIR_V2" becomes "UNIX_WWEP_INIT_DIR_" + "T" + "2", giving
        // "UNIX_WWEP_INIT_DIR_T2". Only the last "_V" is changed.
        int idx = tableName.lastIndexOf("_V");
        if (idx == -1) {
            return "$" + tableName.substring(1);
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(tableName.substring(0, idx + 1));
            sb.append("T");
            sb.append(tableName.substring(idx + 2));
            return sb.toString();
        }
    }

    public InitdV2test() {
        // Names are computed once, here, and then reused by getTables() and executeV2().
        CollectorV2.CollectorTable[] stockTables = super.getTables();
        tableNames = new String[stockTables.length];
        for (int i = 0; i < stockTables.length; i++) {
            tableNames[i] = modifyTableName(stockTables[i].getTableName());
        }
    }

    public CollectorV2.CollectorTable[] getTables() {

        // get tables from superclass
        CollectorV2.CollectorTable[] stockTables = super.getTables();
        // create our tables
        CollectorV2.CollectorTable[] newTables = new CollectorV2.CollectorTable[stockTables.length];
        for (int i = 0; i < newTables.length; i++) {
            newTables[i] = new CollectorV2.CollectorTable(tableNames[i]);
            for (int j = 0; j < stockTables[i].getColumns().size(); j++) {
                // The column objects are taken over from the superclass tables, so the test tables
                // have the same layout under the new names.
                newTables[i].addColumn((CollectorV2.CollectorTable.Column) stockTables[i].getColumns().get(j));
            }
        }
        return newTables;
    }

    public Message[] executeV2() {
        // run superclass collector
        Message[] stockMessages = super.executeV2();

        // find table names and replace them
        for (int i = 0; i < stockMessages.length; i++) {
            // Messages for ERROR_LOG keep their table name. Every other message at position i is
            // given tableNames[i].
            if (!stockMessages[i].getTable().equals("ERROR_LOG")) {
                stockMessages[i].setTable(tableNames[i]);
            }
        }

        return stockMessages;
    }

}
