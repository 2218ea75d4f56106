/*
 * Callback that hands one ResearchContributersRoles value to the implementer.
 */
package com.quavonia.shamra.callback;

import com.quavonia.shamra.data.ResearchContributersRoles;

public interface AuthorListener
{
    void add_author(ResearchContributersRoles contributersRoles);
}
