/*
 * Holds a table name, a count and an optional array of tags. toString prints the name and the
 * joined tags.
 */
package com.weltetia.jdma.report;

public class ReportReturnObject {
    private String tableName;
    private int count;
    private String[] tags;
    public  ReportReturnObject()
    {
        super();
    }
    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        String tmp = "";
        final String connectChar = "";
        // A null tag array yields just the table name. Tags are joined with the empty connector,
        // so tags "a" and "b" print as "ab". The count is never printed.
        if (tags!=null) {
            for (int i = 0; i < tags.length; i++) {
                tmp+=tags[i]+connectChar;
            }
        }
        return ("ReportReturnObject={tableName:" + tableName + connectChar + tmp + "}");
    }

    public ReportReturnObject(String tableName,int count){
        this.tableName=tableName;
        this.count=count;
    }
    public void setTableName(String name){
        this.tableName=name;
    }
    public void setTags(String[] tags) {
        this.tags = tags;
    }
    public String[] getTags() {
        return tags;
    }
    public String getTableName(){
        return tableName;
    }
}
