/*
 * Callback that searches by, or sends email to, a given Contributer.
 */
package com.quavonia.shamra.callback;

import com.quavonia.shamra.data.Contributer;

public interface ContributorListener
{
    void serach_by_contributer(Contributer contributer);
    void email_contributer(Contributer contributer);
}
