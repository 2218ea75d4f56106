package com.quavonia.shamra.nass.data;

/**
 * Element of the getSpecialities reply. No caller reads a member of it.
 */
public class SpecialityData {
}
