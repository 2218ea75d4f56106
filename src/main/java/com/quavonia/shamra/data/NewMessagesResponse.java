/*
 * Groups new chat messages with the conversations returned in the same response; the two lists are
 * kept separately, and nothing here links a message to its conversation.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class NewMessagesResponse {
    private List<ChatMessage> messages;
    private List<Conversation> conversations;

    /**
     * Either list may be null; both are stored as given.
     */
    public NewMessagesResponse(List<ChatMessage> messages, List<Conversation> conversations){
        this.messages = messages;
        this.conversations = conversations;
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }

}
