// Outils des tests qui démarrent le châssis simulé : premier appareil, marche du séquenceur, arrêt, sonde du fifo de données.
package fr.m2m.multi2000.sequencer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import fr.callarex.chassisextend.ChassisServerEx;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.MS8UsMDevice_1_0Ex;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.ralbetor.ndt.sequencer.sequencerimpl.ChassisManagerImpl;

public final class SimulatedChassis {

    /**
     * Holds only static helpers.
     */
    private SimulatedChassis() { }

    /** Premier appareil du moteur d'acquisition. */
    public static HardDescriptor device() {
        // Index 0 only, so this fails when the container has no device.
        return AcquisitionEngine.getInstance().getHardDescriptorContainer().getHardDescriptor()[0];
    }

    /** Arrête le séquenceur et rend le premier appareil, sa plage 0 faite du tir 0 numérisé sur 20 µs. */
    public static MS8UsMDeviceEx plage0(ChassisServerEx chassis) throws Exception {
        // The sequencer is stopped before the plage and digitization length are changed.
        chassis.getChassisManager().stop();
        MS8UsMDeviceEx device = (MS8UsMDeviceEx) device();
        device.addPlage(0, new int[] {0});
        ((MS8UsMDevice_1_0Ex) device).setLongueurNumerisation(0, 20.0);
        return device;
    }

    /** init et start du séquenceur, attente de done (timeout ms au plus), puis stop. */
    public static void run(ChassisServerEx chassis, long timeout, BooleanSupplier done) throws Exception {
        ChassisManagerImpl manager = chassis.getChassisManager();
        manager.init();
        manager.start();
        // Polls every 50 ms; on timeout it returns without error, so callers assert the condition
        // themselves.
        long end = System.currentTimeMillis() + timeout;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Reached whether or not done became true.
        manager.stop();
    }

    /** Arrête et libère le châssis d'un test (appareils, CMR, sockets) : tous les tests tournent dans une JVM. */
    public static void stop(ChassisServerEx chassis) {
        // Null when startChassis failed before assignment.
        if (chassis != null) {
            chassis.getChassisManager().stop();
            // Devices and CMR are destroyed before the chassis itself.
            chassis.destroyMS8UsMDevice(null);
            chassis.destroyCMR(null);
            chassis.destroy();
        }
    }

    /** Note le pointeur du fifo de données avant un traitement et relit après lui les flottants qu'il a écrits. */
    static class DataProbe implements Treatment {
        final DataProbe before;
        final int nbFloat;
        Sequencer seq;
        FifoOut data;
        int ptr;
        final List<float[]> values = new ArrayList<>();
        DataProbe(DataProbe before, int nbFloat) { this.before = before; this.nbFloat = nbFloat; }
        public void init(ByteBufferFifo[] in, FifoOut[] out, DataRegister reg, HardDescriptorContainer hdc, Sequencer s) {
            seq = s;
            // Keeps the last data FIFO found; stays null if there is none.
            for (FifoOut f : out) if (f.getType() == FifoOut.TYPE_DATAS) data = f;
        }
        public void process(ShotDesc shotDesc, int numFifoIn) {
            // With no predecessor this probe is only a marker that records where the data pointer
            // stood.
            if (before == null) { ptr = seq.getDataPtr(); return; }
            // An unchanged pointer means the treatment between the two probes wrote nothing for
            // this shot, and no value is recorded.
            if (seq.getDataPtr() == before.ptr) return;
            float[] v = new float[nbFloat];
            ByteBufferUtil.get(v, 0, nbFloat, data.buff, before.ptr);
            synchronized (values) { values.add(v); }
        }
        public void stop() { }
    }
}
