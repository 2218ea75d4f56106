/*
 * Callback that hands over an Education object, one method to add it and one to edit it.
 */
package com.quavonia.shamra.nass.callbacks;

import com.quavonia.shamra.nass.data.Education;

public interface EducationActions {

    void add_user_education(Education education);

    void edit_user_education(Education education);
}
