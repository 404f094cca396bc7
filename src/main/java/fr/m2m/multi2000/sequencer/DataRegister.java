/*
 * Declares callbacks for written data with a table, cartoPos arrays, seek offsets and reset.
 */
package fr.m2m.multi2000.sequencer;

public interface DataRegister {
	void datasWritten(int nbDatas, int[] tab);
	void setCartoPos(float[] cartoPos);
	void setSeekFileAD(long offset);
	
	void resetRegister();
}
