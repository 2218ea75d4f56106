package com.quavonia.shamra.data;

/**
 * Reply of getChatToken. No caller reads a member of it.
 */
public class ChatTokenResult {
}
