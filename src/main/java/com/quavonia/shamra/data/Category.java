package com.quavonia.shamra.data;

/**
 * A news/notification category of the Categories table (ID, Name, Label, Enabled). status says
 * how saveCategory writes it: 0 insert, 1 update, 2 delete.
 */
public class Category extends GeneralCategory {

    private int status;
    private boolean enabled;

    public Category(int id, String name, String label, int status) {
        super(id, name, label);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
