/*
 * Base trigger that covers a range from beginValue to endValue in steps of stepValue and maps a
 * value to the index of the step it falls in. Each of the three range setters recomputes nbTriggs
 * from the current fields, so the count is only meaningful once begin, end and step are all set.
 * The lifecycle methods do nothing here except stop, which notifies listeners through the shared
 * PropertyChangeSupport with an END_TRIGGER event.
 */
package fr.ralbetor.ndt.sequencer.sequencersupport;

import fr.ralbetor.ndt.sequencer.Trigger;
import fr.m2m.multi2000.sequencer.Coder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class AbstractTrigger implements Trigger {

	protected double beginValue, endValue, stepValue;
	protected Coder coder = null;
	protected Trigger linkedTrigger = null;
	protected String name;
	/**
	 * Defaults to 1 and is only stored and returned here.
	 */
	protected int typeBalayage = 1;


    	// Listening support
    	protected transient PropertyChangeSupport propertyChangeListeners =
        		new PropertyChangeSupport(this);

	/**
	 * Number of steps, rounded to nearest: begin 0, end 10 and step 2.5 give 4. It stays 0 until a
	 * range setter runs.
	 */
	protected int nbTriggs = 0;

	public void setName(String name) {
		this.name = name;
   	}
	@Override
	public String getName() {
		return this.name;
	}

    	@Override
	public void setBeginValue(double begin) {
        	this.beginValue = begin;
        	// Until setStep is called stepValue is 0, so the division yields NaN or an infinity.
        	// The int cast turns NaN into 0 and infinities into Integer.MAX_VALUE or MIN_VALUE.
        	this.nbTriggs = (int) Math.rint((endValue - beginValue) / stepValue);
    	}
	@Override
	public double getBeginValue() {
        	return beginValue;
    	}
    	@Override
	public void setEndValue(double end) {
        	this.endValue = end;
        	this.nbTriggs = (int) Math.rint((endValue - beginValue) / stepValue);
    	}
	@Override
	public double getEndValue() {
        	return endValue;
    	}
    	@Override
	public void setStep(double step) {
        	this.stepValue = step;
        	this.nbTriggs = (int) Math.rint((endValue - beginValue) / stepValue);
    	}
	@Override
	public  double getStep() {
        	return stepValue;
    	}



    	@Override
	public void setLinkedTrigger(Trigger sequencerTrigger) {
        	this.linkedTrigger = sequencerTrigger;
    	}
	@Override
	public Trigger getLinkedTrigger() {
        	return linkedTrigger;
    	}

   	 @Override
		public void setCoder(Coder c) {
        	this.coder = c;
    	}

	 @Override
		public Coder getCoder() {
        	return coder;
    	}

   	 @Override
	public int getNbTriggs() {
        	return nbTriggs;
    	}

	/**
	 * @return l'indice du declenchement, -1 si la valeur est hors plage
	 */
    	@Override
	public int getTrigg(double value) {
        	// Floor of the offset in steps: with begin 0 and step 2.5, the value 6 gives pos 2 and
        	// -0.1 gives -1. Valid indices run from 0 to nbTriggs-1, so with 4 triggers the value
        	// 10 gives pos 4 and returns -1.
        	double pos = Math.floor((value - beginValue) / stepValue);
        	if (pos<0 || pos>nbTriggs-1)
            		return -1;
        	return (int) pos;
    	}


	/**
	 * @return l'indice du declenchement, -1 avant le debut, -2 apres la fin
	 */
	public int getTriggExtend(double value) {
        	// Computes the same index as getTrigg but reports which side of the range an
        	// out-of-range value lies on.
        	double pos = Math.floor((value - beginValue) / stepValue);
        	if (pos<0)
            		return -1;
			if (pos>nbTriggs-1)
            		return -2;
        	return (int) pos;
    	}
    	@Override
	public void start() {
    	}

    	@Override
	public void stop() {

		// Listeners registered for END_TRIGGER or for all properties receive this event. Both
		// values are null, and PropertyChangeSupport still delivers it because it only skips equal
		// non-null values.
		firePropertyChange("END_TRIGGER", null, null);
    	}

    @Override
	public void pause(){

    }
    
     @Override
	public void reprise(){
    	
    }
    
     @Override
     public void waitEnd() throws InterruptedException {}
    
	@Override
	public boolean isStarted() {
		// Always false, because start records no state.
		return false;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
    		propertyChangeListeners.addPropertyChangeListener(listener);
    	}

	public void addPropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
    		propertyChangeListeners.addPropertyChangeListener(propertyName, listener);
		
	}
	public void removePropertyChangeListener(PropertyChangeListener listener) {
    		propertyChangeListeners.removePropertyChangeListener(listener);
    	}

	public void removePropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
    		propertyChangeListeners.removePropertyChangeListener(propertyName,listener);
		
	}

	public boolean hasListeners(String propertyName) {
    		return propertyChangeListeners.hasListeners(propertyName);
	}

	public void firePropertyChange(PropertyChangeEvent evt) {
    		propertyChangeListeners.firePropertyChange(evt);
    	}

	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    		propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
	}


	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
    		propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    		propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
	}

	protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
		// Boxes the ints so that the Object overload does the firing.
		doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
	}

	protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
	}

	protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
    		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	@Override
	public void setTypeBalayage(int type) {
		typeBalayage = type;
	}

	@Override
	public int getTypeBalayage() {
		return typeBalayage;
	}

}
