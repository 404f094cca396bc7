/*
 * Detects when the short or long press state of a roller scan input goes from set to cleared. A
 * StateRollerScan maps a code (0 none, 1 short, 2 long, any other like 0) to two flags. RollerScan
 * keeps the previous state, compares each new state with it, and then stores the new one.
 */
package fr.m2m.multi2000.tools;

public class RollerScanTools {

	public static class RollerScan {

		private final StateRollerScan stateRollerScan = new StateRollerScan(StateRollerScan.UNDETERMINATED);

		/**
		 * Once set, these stay true until a caller resets them.
		 */
		public boolean hasFallingEdgeShortPress;
		public boolean hasFallingEdgeLongPress;

		public void checkState(StateRollerScan stateRollerScanTmp) {

			// The edge test must run before the copy, which overwrites the previous state it
			// compares against.
			hasFallingEdge(stateRollerScanTmp);

			stateRollerScan.copy(stateRollerScanTmp);
		}

		private void hasFallingEdge(StateRollerScan stateRollerScanTmp) {
            if (!stateRollerScanTmp.stateShortPress && stateRollerScan.stateShortPress)
            {
                hasFallingEdgeShortPress = true;
            }
            if (!stateRollerScanTmp.stateLongPress && stateRollerScan.stateLongPress)
            {
                hasFallingEdgeLongPress = true;
            }
		}

	}

	public static class StateRollerScan {

		public static final int UNDETERMINATED = 0;
		public static final int SHORT_PRESS = 1;
		public static final int LONG_PRESS = 2;

		public boolean stateShortPress;
		public boolean stateLongPress;

		public StateRollerScan(int value) {
            updateStateRollerScan(value);
        }

		/**
		 * Returns this so that a state can be built and passed on in one expression.
		 */
		public StateRollerScan updateStateRollerScan(int value) {
			switch (value) {

			case 0:	
				stateShortPress = false;
				stateLongPress = false;
				break;

			case 1:	
				stateShortPress = true;
				stateLongPress = false;
				break;
			case 2:	
                stateShortPress = false;
				stateLongPress = true;
				break;

			default:
				stateShortPress = false;
				stateLongPress = false;
				break;
            }

			return this;
		}

		public void copy(StateRollerScan stateRollerScanTmp) {
			stateShortPress = stateRollerScanTmp.stateShortPress;
			stateLongPress = stateRollerScanTmp.stateLongPress;
		}

	}

}
