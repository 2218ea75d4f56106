/*
 * Callback that reports a reply count for the comment with the given id.
 */
package com.quavonia.shamra.callback;

public interface RepliesCountListener
{
    void set_replies_count(long comment_id,long cnt);
}
