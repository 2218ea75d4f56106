/*
 * Records a table name with a last_update value held as a long; both come from the constructor and
 * can be replaced through setters, with no conversion or check.
 */
package com.quavonia.shamra.data;

public class Update {
    private String table_name;
    private long last_update;

    public Update(String table_name, long last_update) {
        this.table_name = table_name;
        this.last_update = last_update;
    }

    public long getLast_update() {
        return last_update;
    }

    public String getTable_name() {
        return table_name;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }
}
