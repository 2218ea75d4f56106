/*
 * Callback that hands over a Career object, one method to add it and one to edit it.
 */
package com.quavonia.shamra.nass.callbacks;

import com.quavonia.shamra.nass.data.Career;

public interface CareerActions {

    void add_user_career(Career career);

    void edit_user_career(Career career);

}
