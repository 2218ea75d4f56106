package com.quavonia.shamra.data;

/**
 * The user of a CommentingResult. No caller reads a member of it.
 */
public class CommentUser {
}
