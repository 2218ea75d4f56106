package com.quavonia.shamra.data;

/**
 * Reply of checkCobon. No caller reads a member of it.
 */
public class ResponseMessage {
}
