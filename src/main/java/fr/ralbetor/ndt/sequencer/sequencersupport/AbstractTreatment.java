/*
 * Base for sequencer treatments: stores the data set names, data descriptor, FIFO name, priority
 * and channel that the Treatment interface exposes, and leaves the processing itself to subclasses
 * through doProcess. Instances compare by ascending priority, so sorting a collection of
 * treatments places lower priority values first.
 */
package fr.ralbetor.ndt.sequencer.sequencersupport;

import fr.ralbetor.ndt.sequencer.Treatment;

import java.nio.Buffer;

public abstract class AbstractTreatment implements Treatment, java.lang.Comparable {
	protected String[] dataSetName=null;
	protected String dataDescName=null;

	/**
	 * Transient, so these offsets, block counts and buffers are left out when the object is
	 * serialized; dataBlocSize starts at -1.
	 */
	protected transient int offsetInput=0, offsetOutput=0, nbDataBloc=0, dataBlocSize=-1;
	protected transient Buffer buff=null, outBuff=null;
	protected transient boolean blocTreated[];
	protected String fifoName=null;
	private int priority=0;
	/**
	 * Starts at -1 until setChannel is called.
	 */
	private int channel=-1;
	protected abstract void doProcess();
       @Override
       public String getFifoName() {
	       return fifoName;
       }
       @Override
       public void setFifoName(String fileName) {
	       this.fifoName = fileName;
       }
       @Override
       public String[] getDataSet() {
	       return this.dataSetName;
       }
       @Override
       public String getDataDescriptor() {
	       return this.dataDescName;
       }
       public void setDataSet(String name[]) {
	       this.dataSetName = name;
       }
       public void setDataDescriptor(String name) {
	       this.dataDescName = name;
       }
       @Override
       public int getPriority() {
	       return this.priority;
       }
       @Override
       public void setPriority(int priority) {
	       this.priority = priority;
       }
       /**
        * Ordre croissant de priorite.
        */
       @Override
       public int compareTo(Object treat) {
	       // Subtracts the priorities: priority 3 against 5 gives -2, so the priority 3 treatment
	       // sorts first. The cast throws ClassCastException if the argument is not a Treatment.
	       return getPriority() - ((Treatment)treat).getPriority();
       }
       public void setChannel(int channel) {
	       this.channel = channel;
       }
       @Override
       public int getChannel() {
	       return this.channel;
       }
}
