// Contrat de base de tout appareil d'acquisition (racine de la hiérarchie Device / MDevice / UsMDevice / MS8UsMDevice).
package fr.callarex.deviceinterface;

public interface Device
{
}
