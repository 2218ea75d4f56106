/*
 * Wraps a Category list with a timestamp and the fixed table name "Categories"; getCategories and
 * getList return the same list.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class CategoryResult {

    private List<Category> Category;
    private String timestamp;

    public CategoryResult(List<Category> list, String timestamp) {
            Category = list;
            this.timestamp = timestamp;
    }

    public List<Category> getCategories() {
        return Category;
    }

    public List<Category> getList() {
        return Category;
    }

    public String getTableName() {
        return "Categories";
    }

    public String getTimestamp() {
        return timestamp;
    }


    public void setTimestamp(String string) {
        this.timestamp = string;
    }

    /**
     * Spelled with a lower-case c; this is the only setter for the list.
     */
    public void setcategories(List<Category> list) {
        this.Category = list;
    }
}
