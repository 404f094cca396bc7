/*
 * Declares an empty class with no fields or methods.
 */
package fr.m2m.multi2000.eprom;

public class EpromDll
{
}
