/*
 * Callback that saves a chosen category under a parent slug, or opens the place city dialog.
 */
package com.quavonia.shamra.callback;

import com.quavonia.shamra.data.GeneralCategory;

public interface CategoryListener {
    void saveCategory(GeneralCategory category, String parentSlug);
    void show_place_city_dialog();
}
