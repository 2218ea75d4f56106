package com.quavonia.shamra.nass.data;

/**
 * Element of the getNassJobs reply. No caller reads a member of it.
 */
public class JobData {
}
