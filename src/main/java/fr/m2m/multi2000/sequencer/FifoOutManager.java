/*
 * Gives each registered consumer a number and tracks the next number to hand out.
 */
package fr.m2m.multi2000.sequencer;

import java.util.HashMap;
import java.util.Iterator;

public class FifoOutManager {

	private final HashMap consoms;

	private int nbConsom;

	public FifoOutManager() {
		consoms = new HashMap();
	}

	public int addConsom(Object consom) {
		consoms.put(consom, new Integer(nbConsom));
		return nbConsom++;
	}

	/**
	 * The next number becomes the highest remaining one plus one, so removing the last-added
	 * consumer lets its number be reused.
	 */
	public void removeConsom(Object consom) {
		consoms.remove(consom);

		int max = 0;
		Iterator it = consoms.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			int val = ((Integer) consoms.get(key)).intValue();
			if (val > max) {
				max = val;
			}
		}
		nbConsom = max + 1;
	}

	public void removeAllConsom() {
		consoms.clear();
		nbConsom = 0;
	}

}
