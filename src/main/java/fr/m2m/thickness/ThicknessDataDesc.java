/*
 * Data descriptor with a public thickness count added.
 */
package fr.m2m.thickness;

import fr.m2m.m2kapi.acqaccessorextend.DataDesc;

public class ThicknessDataDesc extends DataDesc {

	public int nbEpaisseur;
		
}
