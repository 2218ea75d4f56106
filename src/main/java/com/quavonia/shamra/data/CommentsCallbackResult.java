/*
 * Pairs one CommentsResult with a long timestamp so both travel as one value; the constructor sets
 * both and either can be replaced through its setter.
 */
package com.quavonia.shamra.data;

public class CommentsCallbackResult {
    private CommentsResult result;
    private long timestamp;

    public CommentsCallbackResult(CommentsResult result, long timestamp) {
        this.result = result;
        this.timestamp = timestamp;
    }

    public CommentsResult getResult() {
        return result;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setResult(CommentsResult result) {
        this.result = result;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
