package com.quavonia.shamra.data;

/**
 * The conversation a ChatMessage belongs to. No caller reads a member of it.
 */
public class ConversationID {
}
