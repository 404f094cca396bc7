package fr.callarex.deviceextend;

import fr.m2m.multi2000.sequencer.Coder;
import fr.m2m.multi2000.sequencer.test.HardDescriptorTest;

public class LinearCoder implements Coder
{
	protected double coeff = 1;
	protected double offset = 0;
	protected double modulo = Double.POSITIVE_INFINITY;
	protected double currentValue = Double.NaN;
        /** nom donné à la valeur codée*/
        private String dataName = null;

    public void setDataName(String name) {
        dataName = name;
    }

    @Override
    public String getDataName() {
        return dataName;
    }

	public void setOffset(double off)
	{
		offset = off;
	}
	public double getOffset()
	{
		return offset;
	}
	/**
	 * Defini le coeffiencient
	 */
	public void setCoeff(double c)
	{
		coeff = c;    
        if(input > 0) { // in Hard mode only !
            int coeffSimu = 1;
            if (coeff < 0) {
                coeffSimu = -1;
            }
            HardDescriptorTest.setCoeffCoder(input - 1, coeffSimu);
                    
        }     
                
        
	}
	/**
	 * returns the coefficient
	 */
	public double getCoeff()
	{
		return coeff;
	}
	
	/**
	 * RAZ
	 */
	public void RAZ()
	{
	}
	public double getCurrentValue()
	{
		return currentValue;
	}
	public void setCurrentValue(double value)
	{
		synchronized(this)
		{
			currentValue = value;
			notify();
		}
	}
	
	/**
	 * Returns value of this coder according to numericValue read
	 */
	public double getValue(long numericValue)
	{
		return offset + coeff*numericValue;
	}
	/**
	 * wait until the current value of the coder reaches the given value
	 */
	public void wait(double value) throws InterruptedException
	{
		synchronized(this)
		{
			while (currentValue < value)
				wait();
		}
	}
	
	/**
	 * defines modulo
	 */
	public void setModulo(double modulo)
	{
		this.modulo = modulo;
	}
		
	/**
	 * returns the modulo
	 */
	public double getModulo()
	{
		return modulo;
	}

	protected int indice = 0;
	public void setIndice(int indice)
	{
		this.indice = indice;
    }
    @Override
    public int getIndice() {
        return indice;
    }

	protected int input = 0;
	public void setInput(int input)
	{
		this.input = input;
	}
    @Override
    public int getInput() {
        return input;
    }

	/** If non-zero, the coder works in external trigger mode */
	protected int triggerExt = 0;
	public void setTriggerExt(int trigg)
	{
		triggerExt = trigg;
    }
    @Override
    public int getTriggerExt()
    {
            return triggerExt;
    }

	protected int triggerIncAuto = 0;

	public int getTriggerIncAuto(){
		return triggerIncAuto;
	}

	public void setTriggerIncAuto(int isActif){
		this.triggerIncAuto = isActif;
	}
    	
}
