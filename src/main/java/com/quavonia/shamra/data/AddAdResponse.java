package com.quavonia.shamra.data;

/**
 * Reply of addAdvertisment. No caller reads a member of it.
 */
public class AddAdResponse {
}
