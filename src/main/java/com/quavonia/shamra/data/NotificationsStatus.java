/*
 * Records whether notifications are active and which categories are enabled. It compares that
 * state with another status, or with a bare category list, by matching category ids.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class NotificationsStatus {

    private boolean active;

    private List<Category> categories;

    public NotificationsStatus(boolean active, List<Category> categories) {
        this.active = active;
        this.categories = categories;
    }

    /**
     * True only when the sizes match and each passed category's enabled flag equals the one found
     * here by id. An id absent here reads as disabled, so a disabled category unknown here still
     * matches.
     */
    public boolean are_categories_equaled_to(List<Category> categories) {
        if (this.categories.size() == categories.size()) {
            for (Category c : categories) {
                if (is_category_enabled(c.getId()) != c.isEnabled()) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * A linear scan that returns the flag of the first category with this id. With duplicate ids,
     * later entries are ignored, and no match gives false.
     */
    public boolean is_category_enabled(long id) {
        for (Category c : categories) {
            if (c.getId() == id) {
                return c.isEnabled();
            }
        }

        return false;
    }

    /**
     * Checks active first, then sizes, then each id in this list against the other status; the
     * loop walks only this list.
     */
    public boolean is_equaled_to(NotificationsStatus notificationsStatus) {
        if (active != notificationsStatus.isActive()) {
            return false;
        } else {
            if (categories.size() == notificationsStatus.categories.size()) {
                for (Category c : categories) {
                    if (is_category_enabled(c.getId()) != notificationsStatus.is_category_enabled(c.getId())) {
                        return false;
                    }
                }

                return true;
            }

            return false;
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
