package com.quavonia.shamra.data;

/**
 * Reply of sendPlaceOffer. No caller reads a member of it.
 */
public class AddOffferResponse {
}
