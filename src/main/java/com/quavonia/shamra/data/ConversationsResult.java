package com.quavonia.shamra.data;

/**
 * Reply of getConversatins. No caller reads a member of it.
 */
public class ConversationsResult {
}
