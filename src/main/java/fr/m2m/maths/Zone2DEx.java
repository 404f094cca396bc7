/*
 * Declares no members of its own and behaves exactly like Zone2D.
 */
package fr.m2m.maths;

public class Zone2DEx extends Zone2D
{
}
