/*
 * Bundles a list of ChatMessage items with a Conversation so one result carries both; the
 * constructor stores both references as given and each can be swapped through its setter.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class ConversationMessagesResult {
    private List<ChatMessage> messages;
    private Conversation conversation;

    public ConversationMessagesResult(List<ChatMessage> messages, Conversation conversation) {
        this.messages = messages;
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }
}
