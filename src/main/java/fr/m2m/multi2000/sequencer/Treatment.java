/*
 * Processing step run for each shot; it is initialized with the fifos, register, hardware
 * descriptors and sequencer before process is called.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.multi2000.fifo.ByteBufferFifo;

public interface Treatment
{
    /**
     * Priority values rise from FIRST (0) to LAST (1000000), spaced to leave room for values in
     * between.
     */
    final static int FIRST_TREATMENT_PRIORITY     = 0;
    final static int EARLY_TREATMENT_PRIORITY     = 1000;
    final static int NORMAL_TREATMENT_PRIORITY    = 5000;
    final static int LATE_TREATMENT_PRIORITY      = 10000;
    final static int LAST_TREATMENT_PRIORITY      = 1000000;

    void init(ByteBufferFifo fifos[], FifoOut fifosOut[],DataRegister register, HardDescriptorContainer hardDescriptorContainer, Sequencer seq);
    void process(ShotDesc shotDesc, int numTreatement) throws AppliException;
    void stop();

    /**
     * By default there is no asynchronous processing, zero triggers are computed, and registered
     * trigger counts are ignored.
     */
    default boolean hasProcessAssynchrone()
    {
	return false;
    }

    default int getNbTriggerComputed()
    {
	return 0;
    }

    default void addNbTriggerRegistred(int nbTrigger)
    {
    }
}
