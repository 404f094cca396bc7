/*
 * Looks up a CanalDonnee of the routing by its getIndiceSum value, returning the first match
 * either as a position or as the object itself.
 */
package fr.m2m.multi2000.multixppextend;

import fr.m2m.multi2000.multixpp.CanalDonnee;
import fr.m2m.multi2000.multixpp.RoutageRocketIO;

public class RoutageRocketIOEx extends RoutageRocketIO {
	public int getCanalDoneeIndexBySum(int sum) {
		for (int i = 0; i < getCanalDonneesLength(); i++) {
			if (getCanalDonnees(i).getIndiceSum() == sum) {
				return i;
			}
		}
		// Returns -1 when no channel matches.
		return -1;
	}
	
	
	public CanalDonnee getCanalDoneeBySum(int sum) {
		if (getCanalDonnees() == null)
			return null;
		
		for(CanalDonnee cd : getCanalDonnees()) {
			if (cd.getIndiceSum() == sum) {
				return cd;
			}
		}
		return null;
	}
}
