package com.quavonia.shamra.data;

/**
 * Element of the getAllOwnedPlaces reply. No caller reads a member of it.
 */
public class SimplePlace {
}
