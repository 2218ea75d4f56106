/*
 * Callback that searches by a Tag and also inherits MoveListener's move method.
 */
package com.quavonia.shamra.callback;

import com.quavonia.shamra.data.Tag;

public interface TagSearchListener extends MoveListener
{
    void search_by_tag(Tag tag);
}
