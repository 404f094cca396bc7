/*
 * Declares an empty class that has no fields or methods at all.
 */
package fr.callarex.multims8;

public class MultiMs8Dll 
{
}
