/*
 * Computes a corrected position along an overlapping axis from a scanning position, based on how
 * many overlap passes have been made. A shared Overlapping singleton holds the offset, a manual
 * pass counter and the chosen mode. OverlappingFactory reads that mode and builds one
 * OverlappingProcessing subclass from two grid axes. Each processing call turns a pass index n
 * into start + step·n + offset. ExceedingProcessing counts crossings of the scanning axis bounds
 * and confirms passes through a Swing dialog, ManuelProcessing uses the shared counter, and
 * CombinatedProcessing adds the two counts.
 */
package fr.m2m.multi2000.tools;

import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.util.DresourceBundle;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.m2kapi.acqaccessorextend.AcqAccessorImpl;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class OverlappingTools {

	private static final DresourceBundle bundle = DresourceBundle.getBundle(OverlappingTools.class);

	/**
	 * Each constant's display text comes from the bundle under its own name, while the String
	 * setter in Overlapping parses the constant name, not this text.
	 */
	public static enum TypeOverlapping {

		EXCEEDING_THRESHOLDS {
			@Override
			public String toString() {
				return bundle.getString("EXCEEDING_THRESHOLDS");
			}
		},

		MANUEL_OVERLAPPING {
			@Override
			public String toString() {
				return bundle.getString("MANUEL_OVERLAPPING");
			}
		},

		COMBINATED_OVERLAPPING {
			@Override
			public String toString() {
				return bundle.getString("COMBINATED_OVERLAPPING");
			}
		}
	}

	public static class Overlapping {
		private static Overlapping instance = null;

		/**
		 * Lazily creates the one shared instance; the lock on the class keeps two threads from
		 * each building one.
		 */
		public static synchronized Overlapping getInstance() {
			if (instance == null) {
				instance = new Overlapping();
			}

			return instance;
		}

		private Overlapping() {
		}

		private int numberOverlapping;
		private double offset;

		/**
		 * Mode read by the factory when no type is given, so it must be set before processings are
		 * created to take effect.
		 */
		private TypeOverlapping typeOverlapping = TypeOverlapping.COMBINATED_OVERLAPPING;

		private final Object lock = new Object();

		/**
		 * Resets the manual pass counter to zero and stores the offset that every processing adds
		 * to its output; before this runs the offset is 0.0.
		 */
		public synchronized void init(double offset) {
			synchronized (lock) {
				this.numberOverlapping = 0;
				this.offset = offset;
			}
		}

		public double getOffset() {
			return this.offset;
		}

		public synchronized int getNumberOverlapping() {
			int value = 0;

			synchronized (lock) {
				value = this.numberOverlapping;
			}

			return value;
		}

		public synchronized void updateNumberOverlapping() {
			synchronized (lock) {
				this.numberOverlapping++;
			}
		}

		public TypeOverlapping getTypeOverlapping() {
			return typeOverlapping;
		}

		public void setTypeOverlapping(String value) {
			// Enum valueOf throws on a null or unknown name, leaving the current mode unchanged.
			final TypeOverlapping type = TypeOverlapping.valueOf(value);

			this.typeOverlapping = type;
		}

		public void setTypeOverlapping(TypeOverlapping type) {
			this.typeOverlapping = type;
		}
	}

	public static class OverlappingDataOut {
		public float position;
	}

	public static class OverlappingDataIn {
		public double start;
		public double end;
		public double step;

		public OverlappingDataIn() {
		}

		/**
		 * A null axis leaves start, end and step at 0.0.
		 */
		public OverlappingDataIn(AcqAccessorImpl.GridAxis axis) {
			if (axis == null) {
				return;
			}

			this.start = axis.getBegin();
			this.end = axis.getEnd();
			this.step = axis.getStep();
		}
	}

	public abstract static class OverlappingProcessing {

		protected OverlappingDataIn overlappingAxis;
		protected OverlappingDataOut dataOut = new OverlappingDataOut();

		public OverlappingProcessing(OverlappingDataIn overlappingAxis) {
			this.overlappingAxis = overlappingAxis;
		}

		/**
		 * Stores start + step·value + offset, narrowed to float, as the output kept between calls.
		 */
		protected void computeOverlappingPosition(int value, double offset) {
			dataOut.position = (float) (computePosition(value) + offset);
		}

		protected void computeOverlappingPosition(double value, double offset) {
			dataOut.position = (float) (computePosition(value) + offset);
		}

		/**
		 * Position without the offset, used only to test a candidate index against the axis
		 * bounds.
		 */
		protected float simulateComputeOverlappingPosition(int value) {
			return computePosition(value);
		}

		private float computePosition(double value) {
			return (float) (overlappingAxis.start + (overlappingAxis.step * value));
		}

		private float computePosition(int value) {
			return (float) (overlappingAxis.start + (overlappingAxis.step * Math.round(value)));
		}

		/**
		 * Inclusive bounds test that works whether the axis runs upwards or downwards.
		 */
		protected boolean checkRangeCompute(float value) {

			if (value > Math.max(overlappingAxis.start, overlappingAxis.end)) {
				return false;
			}

			if (value < Math.min(overlappingAxis.start, overlappingAxis.end)) {
				return false;
			}

			return true;
		}

		public abstract float processing(float positionScanning);

		protected abstract int getNbOverlapping();
	}

	public static class ExceedingProcessing extends OverlappingProcessing {

		private final OverlappingDataIn scanningAxis;

		private volatile int exceedingNumber;
		private volatile double exceedingValue;

		/**
		 * True while a confirmation dialog is pending; crossings seen meanwhile are not counted.
		 */
		private boolean askUserInProgress;

		private boolean currentPositionInside;

		private boolean first = true;

		public ExceedingProcessing(OverlappingDataIn overlappingAxis, OverlappingDataIn scanningAxis) {
			super(overlappingAxis);
			this.scanningAxis = scanningAxis;
		}

		@Override
		public float processing(float positionScanning) {

			// Kept so that any exception below returns the previous position instead of a partial
			// one.
			final float saveValue = dataOut.position;

			try {
				initAxisControlOnce(positionScanning);

				if (isExceedingThreshold(positionScanning)) { // forwards or backwards motions

					if (!askUserInProgress) {

						exceedingNumber++;
						exceedingValue = (exceedingValue + overlappingAxis.step);
						processOverlapping();
					}
				}

				// Integer division maps the crossing count to a pass index, so counts 2 and 3 both
				// give pass 1.
				computeOverlappingPosition((int) (exceedingNumber / 2), Overlapping.getInstance().getOffset());

			} catch (Exception e) {
				dataOut.position = saveValue;
			}

			return dataOut.position;
		}

		/*
		 * on the first call only, look if the scanning position starts inside
		 * the scanning axis range
		 */
		private void initAxisControlOnce(float positionScanning) {

			// Starting inside the scanning range counts as one crossing already, so the first exit
			// reaches an even count.
			if (first) {

				if (positionScanning <= scanningAxis.end && positionScanning >= scanningAxis.start) {
					currentPositionInside = true;
					exceedingNumber = 1;
				} else {
					currentPositionInside = false;
				}
			}

			first = false;
		}

		private boolean isExceedingThreshold(float positionScanning) {
			boolean exceeding = false;

			if (currentPositionInside) {

				if (positionScanning > scanningAxis.end) {
					exceeding = true;
				}

				if (positionScanning < scanningAxis.start) {
					exceeding = true;
				}

			} else {

				// From outside, only re-entering the range counts as a crossing.
				if (positionScanning <= scanningAxis.end) {

					if (positionScanning >= scanningAxis.start) {
						exceeding = true;
					}
				}
			}

			if (exceeding) {
				axisControl();
			}

			return exceeding;
		}

		private void axisControl() {
			currentPositionInside = !currentPositionInside;
		}

		private void processOverlapping() {

			// Only an even count proposes a new pass. Example: start 0, end 10, step 4, count 6
			// gives index 3 at 12, out of range, so the count drops to 4; at count 4, index 2
			// gives 8, so the count drops to 3 and the user is asked.
			if (exceedingNumber % 2 == 0) {

				boolean askUser = true;
				if (!checkRangeCompute(simulateComputeOverlappingPosition((int) (Math.round(exceedingNumber / 2))))) {
					exceedingNumber -= 2;
					askUser = false;
				}

				if (askUser) {
					exceedingNumber--;
					showToGUI();
				}
			}
		}

		private void showToGUI() {
			askUserInProgress = true;

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {

					final int i = MJOptionPane.showConfirmDialog(ApplicationServeur.getMainComponent(), bundle.getString("incrementer"), bundle.getString("information"), JOptionPane.YES_NO_OPTION);
					if (i == JOptionPane.NO_OPTION) {
						// No leaves the count odd one below its previous pass; yes restores the
						// even count of the new pass.
						exceedingNumber = exceedingNumber - 1;
					} else {
						exceedingNumber = exceedingNumber + 1;
					}

					askUserInProgress = false;
				}
			});
		}

		@Override
		protected int getNbOverlapping() {
			return (int) (Math.round(exceedingNumber / 2));
		}
	}

	public static class ManuelProcessing extends OverlappingProcessing {

		private int overlappingNumber = 0;

		public ManuelProcessing(OverlappingDataIn overlappingAxis) {
			super(overlappingAxis);
		}

		@Override
		public float processing(float positionScanning) {

			final float saveValue = dataOut.position;

			try {
				overlappingNumber = Overlapping.getInstance().getNumberOverlapping();
				final double overlappingOffset = Overlapping.getInstance().getOffset();

				// Lowers the shared count until its position fits the axis. Example: start 0, end
				// 10, step 4, count 5 steps down through 20, 16 and 12 to 2, giving 8 plus the
				// offset.
				while (!checkRangeCompute(simulateComputeOverlappingPosition(overlappingNumber))) {
					overlappingNumber--;
				}

				computeOverlappingPosition(overlappingNumber, overlappingOffset);

			} catch (Exception e) {
				dataOut.position = saveValue;
			}

			return dataOut.position;
		}

		@Override
		protected int getNbOverlapping() {
			return overlappingNumber;
		}
	}

	public static class CombinatedProcessing extends OverlappingProcessing {

		private final OverlappingProcessing[] processings = new OverlappingProcessing[2];
		private final OverlappingDataIn scanningAxis;

		public CombinatedProcessing(OverlappingDataIn overlappingAxis, OverlappingDataIn scanningAxis) {
			super(overlappingAxis);
			this.scanningAxis = scanningAxis;

			this.initOthersProcessings();
		}

		private void initOthersProcessings() {
			processings[0] = OverlappingFactory.createOverlappingProcessing(TypeOverlapping.EXCEEDING_THRESHOLDS, overlappingAxis, scanningAxis);
			processings[1] = OverlappingFactory.createOverlappingProcessing(TypeOverlapping.MANUEL_OVERLAPPING, overlappingAxis, scanningAxis);
		}

		@Override
		public float processing(float positionScanning) {

			final float saveValue = dataOut.position;

			try {
				// Both children run first so that their counts reflect this scanning position
				// before they are summed.
				for (OverlappingProcessing op : processings) {
					op.processing(positionScanning);
				}

				computeOverlappingPosition(getNbOverlapping(), Overlapping.getInstance().getOffset());

			} catch (Exception e) {
				dataOut.position = saveValue;
			}

			return dataOut.position;
		}

		@Override
		protected int getNbOverlapping() {
			int overlappingNumber = 0;

			for (OverlappingProcessing op : processings) {
				overlappingNumber += op.getNbOverlapping();
			}

			// The summed count is clamped like the manual one; for example counts 1 and 2 give 3,
			// at 12 out of range, so 2 is used.
			while (!checkRangeCompute(simulateComputeOverlappingPosition(overlappingNumber))) {
				overlappingNumber--;
			}

			return overlappingNumber;
		}

	}

	public static class OverlappingFactory {

		public static OverlappingProcessing createOverlappingProcessing(AcqAccessorImpl.GridAxis[] gridAxis) {

			// The second grid axis is the overlapping axis and the first is the scanning axis.
			final OverlappingProcessing op = createOverlappingProcessing(getProperty(), new OverlappingDataIn(gridAxis[1]), new OverlappingDataIn(gridAxis[0]));

			return op;
		}

		public static OverlappingProcessing createOverlappingProcessing(TypeOverlapping typeOverlapping, OverlappingDataIn overlappingAxis, OverlappingDataIn scanningAxis) {

			OverlappingProcessing processing = null;

			switch (typeOverlapping) {
			case EXCEEDING_THRESHOLDS:
				processing = new ExceedingProcessing(overlappingAxis, scanningAxis);
				break;

			case MANUEL_OVERLAPPING:
				processing = new ManuelProcessing(overlappingAxis);
				break;

			case COMBINATED_OVERLAPPING:
				processing = new CombinatedProcessing(overlappingAxis, scanningAxis);
				break;

			default:
				break;
			}

			return processing;
		}

		private static TypeOverlapping getProperty() {
			return Overlapping.getInstance().getTypeOverlapping();
		}
	}
}
