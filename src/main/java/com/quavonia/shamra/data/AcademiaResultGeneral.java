/*
 * Declares no members; AcademiaResult extends it, inheriting nothing beyond Object.
 */
package com.quavonia.shamra.data;

public class AcademiaResultGeneral
{
}
