/*
 * Callback for comment actions: opening replies, voting with an action string, deleting by id, and
 * prompting for login.
 */
package com.quavonia.shamra.callback;

import com.quavonia.shamra.data.Comment;
import com.quavonia.shamra.data.User;

public interface CommentListener
{
    void open_replies(Comment comment, User user);
    void vote(String action, Comment comment);
    void delete_comment(long id);
    void login_first();
}
