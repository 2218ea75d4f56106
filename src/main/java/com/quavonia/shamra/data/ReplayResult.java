package com.quavonia.shamra.data;

/**
 * Reply of addReply; the replies dialog only checks that it is not null and then reloads the replies.
 */
public class ReplayResult {
}
