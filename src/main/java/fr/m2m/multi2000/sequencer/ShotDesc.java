package fr.m2m.multi2000.sequencer;

import fr.m2m.m2kapi.acqaccessorextend.DataDesc;

import java.util.Arrays;
import java.util.Comparator;

/**
 * One shot: header and data descriptors, total size, and shot number numTir.
 */
public class ShotDesc {
	public DataDesc headerDesc[] = null;
	public DataDesc datasDesc[] = null;
	//calcul dans le Driver
	public int size;
	//calcul dans le Driver et utilisé dans le Acquisition Retreiver
	public int numTir;
	
	/**
	 * used in Acquisition Retriever to update the trigger in generic factory
	 */
	transient int currentTypeTrigger;
	
	/**
	 * Ajoute un dataDesc a la fin du tableau des DataDesc de datasDesc.
	 * @param dd le dataDesc a ajouter au shotDesc.
	 */
	public void addDataDesc(DataDesc dd){
		// Grows by exactly one on each call by copying the whole array.
		if (datasDesc == null){
			datasDesc = new DataDesc[1];
		}else{
			DataDesc tmp[] = datasDesc;
			datasDesc = new DataDesc[tmp.length + 1];
			System.arraycopy(tmp,0,datasDesc,0,tmp.length);
		}
		datasDesc[datasDesc.length - 1] = dd;
	}

	/**
	 * Ajoute un shotDesc a la fin du tableau des shotDesc tab.
	 * @param tab le tableau contenant les shot desc.
	 * @param sd le shotDesc a ajouter dans la fin du tableau tab
	 * @return retourne le tableau contenant le ou les ShotDesc aprés ajout de sd au tab.
	 */
	public static ShotDesc[] addShotDesc(ShotDesc tab[], ShotDesc sd){
		// Returns a new array; callers must keep the result. A null tab is treated as empty.
		if (tab == null){
			tab = new ShotDesc[1];
		}else{
			ShotDesc tmp[] = tab;
			tab = new ShotDesc[tmp.length + 1];
			System.arraycopy(tmp,0,tab,0,tmp.length);
		}
		tab[tab.length - 1] = sd;
		return tab;
	}

	/**
	 * Donne le shotDesc correspondant au numero de shot numShot
	 * @param tab le tableau contenant les shot desc.
	 * @param numShot le numero du shot recherché.
	 * @return le shotDesc contenant le numero de shot numShot.
	 */
	public static ShotDesc getShotDesc(ShotDesc[] tab, int numShot){
		// Linear search returning the first match on numTir, or null. Elements of tab must not be
		// null.
		if(tab == null)return null;
		for (int i = 0; i < tab.length; i++) {
			if(tab[i].numTir == numShot)
				return tab[i];
		}
		return null;
	}
	
	/**
	 * Trie le tableau tab selon les numéros des ShotDesc.
	 * @param tab Le tableau cible.
	 */
	public static void sort(ShotDesc tab[]){
		Arrays.sort(tab, new ShotComparator());
	}
	
	private static class ShotComparator implements Comparator{

		public int compare(Object o1, Object o2) {
			ShotDesc s1 = (ShotDesc)o1;
			ShotDesc s2 = (ShotDesc)o2;
			if (s1 == null || s2 == null )return -1;
			// Orders by ascending numTir.
			return s1.numTir - s2.numTir;
		}
		
	}
	
    /**
     * Deep copy of both descriptor arrays; currentTypeTrigger starts at 0 in the clone.
     */
    public Object clone(){
		ShotDesc clone = new ShotDesc();
		if (headerDesc != null){
			clone.headerDesc = new DataDesc[headerDesc.length];
			for (int i = 0; i < headerDesc.length; i++) {
				clone.headerDesc[i] = (DataDesc)headerDesc[i].clone();
			}
		}
		if (datasDesc != null){
			clone.datasDesc = new DataDesc[datasDesc.length];
			for (int i = 0; i < datasDesc.length; i++) {
				clone.datasDesc[i] = (DataDesc)datasDesc[i].clone();
			}
		}
		clone.size = size;
		clone.numTir = numTir;
		
		return clone;
	}
	

    
    public int getTypeTriggerForTreatmentOnly() {
        return currentTypeTrigger;
    }

}
