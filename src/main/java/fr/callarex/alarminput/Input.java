/*
 * Input holds three int arrays (linked sequences, linked gates, linked sequence plages) and one
 * index value, with helpers that grow or shrink each array by building a new array and storing it
 * through its setter. The same object carries JavaBeans property and vetoable change support, a
 * data-source lifecycle (setDatasAvailable, then revokeDatas, alternating) backed by an inner
 * DataSourceSupport, and clone/equals logic based on the arrays and the index. Array changes
 * replace the stored reference and fire no events themselves. Listener and data-source state are
 * never copied between instances.
 */
package fr.callarex.alarminput;

import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.objet.ObjActionDescriptor;
import fr.ralbetor.infobus.DDataProducer;
import fr.ralbetor.infobus.DataSource;
import fr.ralbetor.infobus.DataSourceSupport;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

public class Input implements fr.ralbetor.java.lang.DCloneable,XmlEventListener, DataSource {
    public final static String DTD2JAVA_VERSION = "1.0";

    private int[] linkedSequences;
    private int[] linkedGates;
    private int indiceInput;
    private int[] linkedSequencePlages;
    /**
     * Shared by all instances and incremented in each constructor; the resulting idNum only feeds
     * toString, and clone copies idNum unchanged, so a clone prints the same number as its source.
     */
    private static int occNum = 0;
    private transient int idNum;
    protected transient java.beans.PropertyChangeSupport propertyChangeListeners = new java.beans.PropertyChangeSupport(this);
    private transient java.util.Vector myClasseListeners = null;
    protected transient java.beans.VetoableChangeSupport vetoableChangeListeners = new java.beans.VetoableChangeSupport(this);
    /**
     * Null means no data is currently published; set by setDatasAvailable and cleared by
     * revokeDatas.
     */
    protected DataSourceSupport dataSourceSupport;

  /**
   * Every new instance starts with one DataChangedListener registered, and clone re-registers one
   * on the copy to match.
   */
  public Input(){
    idNum = ++occNum;
    DataChangedListener listener = new DataChangedListener();
    addPropertyChangeListener(listener);
  }
    /**
     * Stores the caller's array reference, not a copy, so later edits to that array show through
     * here; no property change event is fired.
     */
    public void setLinkedSequences(int[] values) {
  linkedSequences = values;
    }
    public int[] getLinkedSequences() {
  return linkedSequences;
    }

    /**
     * Writes in place and never grows the array: a null array gives NullPointerException and an
     * index at or past the length gives ArrayIndexOutOfBoundsException.
     */
    public void setLinkedSequencesAt(int value, int index) {
        this.linkedSequences[index] = value;
    }

    public void addLinkedSequences(int value)
    {
        int[] items = { value };
        this.addLinkedSequences(items);
    }
    public int getLinkedSequencesLength()
    {
  int ln = 0;
  if (this.linkedSequences != null) ln = this.linkedSequences.length;
  return ln;
    }
    /**
     * Allocates old length plus values.length and copies both parts, e.g. [4,7] plus [9] gives
     * [4,7,9]; a null values array throws NullPointerException. The old array is left untouched,
     * so references earlier returned by the getter keep the old contents.
     */
    public void addLinkedSequences(int[] values)
    {
        int[] oldlinkedSequences = this.linkedSequences;
        int indxdeb = 0;
        int[] newlinkedSequences ;
        if (oldlinkedSequences != null) {
         indxdeb = oldlinkedSequences.length;
         newlinkedSequences = new int[indxdeb + values.length];
         System.arraycopy(oldlinkedSequences, 0, newlinkedSequences, 0, indxdeb);
         System.arraycopy(values, 0, newlinkedSequences, indxdeb, values.length);
        }
        else
        {
            newlinkedSequences = new int[values.length];
            System.arraycopy(values, 0, newlinkedSequences, 0, values.length);
        }
        this.setLinkedSequences(newlinkedSequences);
    }
    public int getLinkedSequences(int  index)
    {
  return this.linkedSequences[index];
    }
    /**
     * The message reports the index counted from 1. A null array stays null whatever the index,
     * and removing the last remaining element stores null rather than an empty array.
     */
    public void removeLinkedSequences(int  indx) throws fr.ralbetor.application.errtrace.AppliError {
     int[] oldlinkedSequences = this.linkedSequences;
       int[] newlinkedSequences = null;
      if (oldlinkedSequences != null) {
  // Only the upper bound is checked here; a negative index is not caught by this test.
  if (indx >= oldlinkedSequences.length) {
                throw new fr.ralbetor.application.errtrace.AppliError("l'élément n° " +(indx + 1) + " n'existe pas");
  }
       if (oldlinkedSequences.length>1) {
         newlinkedSequences = new int[oldlinkedSequences.length - 1];
         // Copies the part before indx and then the part after it, shifted left by one; e.g.
         // removing index 1 from [4,7,9] copies [4], then 9 into slot 1, giving [4,9].
         if (indx > 0) System.arraycopy(oldlinkedSequences, 0, newlinkedSequences, 0, indx);
         if (indx < oldlinkedSequences.length - 1) System.arraycopy(oldlinkedSequences,indx+1, newlinkedSequences, indx,oldlinkedSequences.length - indx - 1);
       }
      }
      setLinkedSequences(newlinkedSequences);
    }
    /**
     * Same reference-storing rule as setLinkedSequences.
     */
    public void setLinkedGates(int[] values) {
  linkedGates = values;
    }
    public int[] getLinkedGates() {
  return linkedGates;
    }

    public void setLinkedGatesAt(int value, int index) {
        this.linkedGates[index] = value;
    }

    public void addLinkedGates(int value)
    {
        int[] items = { value };
        this.addLinkedGates(items);
    }
    public int getLinkedGatesLength()
    {
  int ln = 0;
  if (this.linkedGates != null) ln = this.linkedGates.length;
  return ln;
    }
    /**
     * Same append logic as addLinkedSequences: new array, old contents first, then values.
     */
    public void addLinkedGates(int[] values)
    {
        int[] oldlinkedGates = this.linkedGates;
        int indxdeb = 0;
        int[] newlinkedGates ;
        if (oldlinkedGates != null) {
         indxdeb = oldlinkedGates.length;
         newlinkedGates = new int[indxdeb + values.length];
         System.arraycopy(oldlinkedGates, 0, newlinkedGates, 0, indxdeb);
         System.arraycopy(values, 0, newlinkedGates, indxdeb, values.length);
        }
        else
        {
            newlinkedGates = new int[values.length];
            System.arraycopy(values, 0, newlinkedGates, 0, values.length);
        }
        this.setLinkedGates(newlinkedGates);
    }
    public int getLinkedGates(int  index)
    {
  return this.linkedGates[index];
    }
    /**
     * Same removal rules as removeLinkedSequences, including null when the last element goes.
     */
    public void removeLinkedGates(int  indx) throws fr.ralbetor.application.errtrace.AppliError {
     int[] oldlinkedGates = this.linkedGates;
       int[] newlinkedGates = null;
      if (oldlinkedGates != null) {
  if (indx >= oldlinkedGates.length) {
                throw new fr.ralbetor.application.errtrace.AppliError("l'élément n° " +(indx + 1) + " n'existe pas");
  }
       if (oldlinkedGates.length>1) {
         newlinkedGates = new int[oldlinkedGates.length - 1];
         if (indx > 0) System.arraycopy(oldlinkedGates, 0, newlinkedGates, 0, indx);
         if (indx < oldlinkedGates.length - 1) System.arraycopy(oldlinkedGates,indx+1, newlinkedGates, indx,oldlinkedGates.length - indx - 1);
       }
      }
      setLinkedGates(newlinkedGates);
    }
    /**
     * Plain field write; no event is fired and equals compares this value.
     */
    public void setIndiceInput(int value) {
  indiceInput = value;
    }
    public int getIndiceInput() {
  return indiceInput;
    }
    public void setLinkedSequencePlages(int[] values) {
  linkedSequencePlages = values;
    }
    public int[] getLinkedSequencePlages() {
  return linkedSequencePlages;
    }

    public void setLinkedSequencePlagesAt(int value, int index) {
        this.linkedSequencePlages[index] = value;
    }

    public void addLinkedSequencePlages(int value)
    {
        int[] items = { value };
        this.addLinkedSequencePlages(items);
    }
    public int getLinkedSequencePlagesLength()
    {
  int ln = 0;
  if (this.linkedSequencePlages != null) ln = this.linkedSequencePlages.length;
  return ln;
    }
    /**
     * Same append logic as the other two arrays.
     */
    public void addLinkedSequencePlages(int[] values)
    {
        int[] oldlinkedSequencePlages = this.linkedSequencePlages;
        int indxdeb = 0;
        int[] newlinkedSequencePlages ;
        if (oldlinkedSequencePlages != null) {
         indxdeb = oldlinkedSequencePlages.length;
         newlinkedSequencePlages = new int[indxdeb + values.length];
         System.arraycopy(oldlinkedSequencePlages, 0, newlinkedSequencePlages, 0, indxdeb);
         System.arraycopy(values, 0, newlinkedSequencePlages, indxdeb, values.length);
        }
        else
        {
            newlinkedSequencePlages = new int[values.length];
            System.arraycopy(values, 0, newlinkedSequencePlages, 0, values.length);
        }
        this.setLinkedSequencePlages(newlinkedSequencePlages);
    }
    public int getLinkedSequencePlages(int  index)
    {
  return this.linkedSequencePlages[index];
    }
    /**
     * Same removal rules as the other two arrays.
     */
    public void removeLinkedSequencePlages(int  indx) throws fr.ralbetor.application.errtrace.AppliError {
     int[] oldlinkedSequencePlages = this.linkedSequencePlages;
       int[] newlinkedSequencePlages = null;
      if (oldlinkedSequencePlages != null) {
  if (indx >= oldlinkedSequencePlages.length) {
                throw new fr.ralbetor.application.errtrace.AppliError("l'élément n° " +(indx + 1) + " n'existe pas");
  }
       if (oldlinkedSequencePlages.length>1) {
         newlinkedSequencePlages = new int[oldlinkedSequencePlages.length - 1];
         if (indx > 0) System.arraycopy(oldlinkedSequencePlages, 0, newlinkedSequencePlages, 0, indx);
         if (indx < oldlinkedSequencePlages.length - 1) System.arraycopy(oldlinkedSequencePlages,indx+1, newlinkedSequencePlages, indx,oldlinkedSequencePlages.length - indx - 1);
       }
      }
      setLinkedSequencePlages(newlinkedSequencePlages);
    }
    /**
     * Registration methods are synchronized on this Input and delegate to the
     * PropertyChangeSupport created for this instance.
     */
    public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener l) {
        propertyChangeListeners.addPropertyChangeListener(l);
    }
    public synchronized void addPropertyChangeListener(String propertyName, java.beans.PropertyChangeListener l) {
        propertyChangeListeners.addPropertyChangeListener(propertyName,l);
    }
    public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener(l);
    }
    public synchronized void removePropertyChangeListener(String propertyName, java.beans.PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener(propertyName, l);
    }

    public synchronized boolean hasListeners(String propertyName) {
        return propertyChangeListeners.hasListeners(propertyName);
    }

    /**
     * PropertyChangeSupport does not notify listeners when old and new values are equal and
     * non-null.
     */
    public void firePropertyChange(java.beans.PropertyChangeEvent evt) {
        propertyChangeListeners.firePropertyChange(evt);
    }

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    public synchronized void addVetoableChangeListener(java.beans.VetoableChangeListener l) {
        vetoableChangeListeners.addVetoableChangeListener(l);
    }

    public synchronized void removeVetoableChangeListener(java.beans.VetoableChangeListener l) {
        vetoableChangeListeners.removeVetoableChangeListener(l);
    }

    /**
     * Returns a snapshot copy of myClasseListeners only when the values differ or one is null,
     * otherwise null; copying under the lock lets the caller iterate without holding it.
     */
    private java.util.Vector getClassListeners(Object oldValue, Object newValue) {
        java.util.Vector targets = null;
        if ((oldValue == null || newValue==null) || !oldValue.equals(newValue)) {
            synchronized(this) {
                if (myClasseListeners != null) {
                    targets =(java.util.Vector)myClasseListeners.clone();
                }
            }
        }
        return targets;
    }

    /**
     * Boxes the primitives and goes through the same PropertyChangeSupport path as the public
     * firePropertyChange methods.
     */
    protected void doFirePropertyChange(String propertyName, int oldValue, int newValue)
    {
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }

    protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue)
    {
        doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }
    /**
     * The arrays are cloned so edits on the copy do not reach the source. Both change supports are
     * rebuilt with the clone as their source; otherwise the copy would share listeners and report
     * the original as event source. The data source is cleared so the copy starts unpublished.
     */
    public Object clone() throws CloneNotSupportedException {
        Input leclone;
        try {
                leclone = (Input) super.clone();
                leclone.linkedSequences = (linkedSequences == null) ? null : (int[]) linkedSequences.clone();
                leclone.linkedGates = (linkedGates == null) ? null : (int[]) linkedGates.clone();
                leclone.linkedSequencePlages = (linkedSequencePlages == null) ? null : (int[]) linkedSequencePlages.clone();
                leclone.propertyChangeListeners = new java.beans.PropertyChangeSupport(leclone);
                leclone.vetoableChangeListeners = new java.beans.VetoableChangeSupport(leclone);
                leclone.myClasseListeners = null;
                leclone.dataSourceSupport = null;
                leclone.addPropertyChangeListener(new DataChangedListener());
          }
        catch (CloneNotSupportedException ce) {
           // The failure is reported through AppliError processing before being rethrown to the
           // caller.
           new fr.ralbetor.application.errtrace.AppliError(ce).processException();
           throw ce;
       }
       return leclone;
 }

    /**
     * Any use in a hash-based collection or any hashCode call throws a RuntimeException.
     */
    public int hashCode() {
        throw new java.lang.RuntimeException("hashCode undefined !");
    }
    /**
     * Compares the three arrays by content and indiceInput only; listeners, idNum and data-source
     * state are ignored. Input extends Object directly, which is not a DCloneable, so the
     * superclass test is false and super.equals is not consulted.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || !(obj instanceof Input)) return false;
        //pick up equal from superclass
        if ((Input.class.getSuperclass() !=null) && fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(Input.class.getSuperclass())&& !super.equals(obj)) return false;
        Input o = (Input)obj;
        //test equalprop
        if (!java.util.Arrays.equals(linkedSequences, o.linkedSequences)) return false;
        if (!java.util.Arrays.equals(linkedGates, o.linkedGates)) return false;
        if (indiceInput != o.indiceInput ) return false;
        if (!java.util.Arrays.equals(linkedSequencePlages, o.linkedSequencePlages)) return false;
        return true;
    }
    //Setvalue
        public void setEqualTo(Object source)
  {
                // Throws ClassCastException for a non-Input source. The setters store the source's
                // array references, so both objects share the same arrays afterwards.
                Input o = (Input)source;
                this.setLinkedSequences(o.linkedSequences);
                this.setLinkedGates(o.linkedGates);
                this.setIndiceInput(o.indiceInput);
                this.setLinkedSequencePlages(o.linkedSequencePlages);
        }
    /**
     * Returns true for exactly the four properties that equals compares.
     */
    public boolean isEqualProperty(String propertyname) {
        if ("linkedSequences".equals(propertyname)) return true;
        if ("linkedGates".equals(propertyname)) return true;
        if ("indiceInput".equals(propertyname)) return true;
        if ("linkedSequencePlages".equals(propertyname)) return true;
        return false;
    }

      /**
       * Ignores every XML event.
       */
      public void  xmlEvent(XmlEvent xev)
      {
      }

   /**
    * Calls must alternate with revokeDatas: a second call while data is published throws
    * IllegalStateException.
    */
   public void setDatasAvailable(DDataProducer prod)throws fr.ralbetor.application.errtrace.AppliException {
  if (dataSourceSupport !=null) {
      throw new IllegalStateException("revoke non fait");
  }
  dataSourceSupport =createDataSourceSupport();
  dataSourceSupport.setDatasAvailable(prod);
   }
   /**
    * Does nothing when nothing is published. The finally clears the field even if revoking throws,
    * so setDatasAvailable can be called again afterwards.
    */
   public void revokeDatas() throws fr.ralbetor.application.errtrace.AppliException{
  if (dataSourceSupport ==null) return;
  try {
   dataSourceSupport.revokeDatas();
  }
      finally {
 dataSourceSupport=null;
      }

   }
     /**
      * Returns the existing support if one is set; from setDatasAvailable the field is always null
      * here, so a new inner support is created.
      */
     protected DataSourceSupport createDataSourceSupport()
     {
    if (dataSourceSupport !=null) return dataSourceSupport;
    return new InputDataSourceSupport();
     }
          public boolean isDatasAvailable() {
              if (dataSourceSupport==null) return false;
              return dataSourceSupport.isDatasAvailable();
          }

    /**
     * Inner class bound to the enclosing Input, which it passes to DataSourceSupport as the data
     * source.
     */
    protected class InputDataSourceSupport extends DataSourceSupport {

        protected InputDataSourceSupport() {
            super(Input.this);
        }

        /**
         * Returns actions only when the runtime object implements ObjActionDescriptor; Input
         * itself does not, so this is null unless a subclass adds it.
         */
        protected fr.ralbetor.javax.swing.DAbstractAction[] getActionsGenerales() {
            if (Input.this instanceof ObjActionDescriptor) {
                return ((ObjActionDescriptor)(Input.this)).getActionsGenerales();
            }
            return null;
        }

        /**
         * Returns null; Input supplies no item producers.
         */
        protected  java.util.ArrayList createItemProducers() {
            return null;
        }
    }
 /**
  * Uses the runtime class name and idNum instead of the hash code, since hashCode throws.
  */
 public String toString() {
     return this.getClass().getName() + '@' + Integer.toString(idNum);
 }


}
