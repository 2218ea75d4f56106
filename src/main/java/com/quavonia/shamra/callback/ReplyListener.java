/*
 * Callback that selects a Comment, passed together with its long id.
 */
package com.quavonia.shamra.callback;

import com.quavonia.shamra.data.Comment;

public interface ReplyListener
{
    void selectComment(long id, Comment comment);
}
