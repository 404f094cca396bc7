// Zone 2D corrigée (zone de contrôle après correction), de même forme que Zone2D.
package fr.m2m.maths;

public class Zone2DEx extends Zone2D
{
}
