/*
 * Declares the operations of a coder: its data name, offset and coefficient, current and
 * time-based values, waiting, index, input, modulo and trigger settings, plus two prefix constants
 * for data names.
 */
package fr.m2m.multi2000.sequencer;

public interface Coder {
	/**
	 * Le nom attribué au codeur pour les données S_DATA_NAME
	 */
	String CODEUR_TEMPS = "CODEUR_TEMPS_";
	String CODEUR_MECA = "CODEUR_MECA_";
	
	public String getDataName();
	
	public void setOffset(double os);
	
	public double getOffset();
	
	public void setCoeff(double coeff);
	
	public double getCoeff();
	
	public void RAZ();
	
	public double getCurrentValue();
	
	public void setCurrentValue(double v);
	
	public double getValue(long time);
	
	/**
	 * It takes a double, so it overloads rather than overrides Object.wait.
	 */
	public void wait(double ms) throws InterruptedException;
	
	public void setIndice(int indice);
	
	public int getIndice();
	
	public void setInput(int input);
	
	public int getInput();
	
	public void setModulo(double modulo);
	
	public double getModulo();
	
	public void setTriggerExt(int st);
	
	public int getTriggerExt();
	
	public void setTriggerIncAuto(int st);
	
	public int getTriggerIncAuto();

}
