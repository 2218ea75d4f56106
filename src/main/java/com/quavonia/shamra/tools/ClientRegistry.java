/*
 * Exposes one process-wide ClientHolder through a public static field that stays null until
 * assigned.
 */
package com.quavonia.shamra.tools;

public class ClientRegistry {

    public static ClientHolder holder;

}
