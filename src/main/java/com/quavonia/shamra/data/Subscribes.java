/*
 * Wraps a list of maps from string keys to Integer values.
 */
package com.quavonia.shamra.data;

import java.util.List;
import java.util.Map;

/**
 * to hold subscriptions that are retrieved for current user
 */

public class Subscribes {

    /**
     * Values are boxed Integers, so get on a missing key returns null, and unboxing that to int
     * throws.
     */
    private List<Map<String, Integer>> subscribes;

    public Subscribes(List<Map<String, Integer>> subscribes) {
        this.subscribes = subscribes;
    }

    public List<Map<String, Integer>> getSubscribes() {
        return subscribes;
    }

    public void setSubscribes(List<Map<String, Integer>> subscribes) {
        this.subscribes = subscribes;
    }
}
