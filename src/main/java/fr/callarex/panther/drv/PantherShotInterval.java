/*
 * Exposes shot-interval and per-board acquisition settings of a driver through
 * IPantherShotInterval. Most methods forward to a JNI method whose name usually ends in a Native
 * suffix. Every setter that has a native counterpart turns the native integer result into a
 * DrvF1Error by indexing DrvF1Error.values(), so the native side and the enum's declaration order
 * must agree. Getters return the native value directly, or narrow it to the interface's type with
 * a cast or a comparison. The class holds no state of its own. All settings are reached through
 * native calls keyed by the shot interval id and, for most members, a board index passed through
 * untouched.
 */
package fr.callarex.panther.drv;

import fr.m2m.sonia.drv.definition.declare.IPantherShotInterval;
import fr.m2m.sonia.enums.DrvF1Error;

/**
 * Each native method declared below binds by the standard JNI naming rule to a symbol built from
 * this package, class and method name. Renaming or moving the class, or any of its native methods,
 * makes the first call fail with UnsatisfiedLinkError. The library exporting these symbols has to
 * be loaded before any forwarding method runs.
 */
public class PantherShotInterval implements IPantherShotInterval {

	public PantherShotInterval(int mac_address) {
	}
	
	@Override
	public int getCreateBuildIntervalGroup(int shotIntervalId,
			int numberOfBuildIntervals) {
		// The native int is returned unchanged, with no DrvF1Error conversion, so whatever the
		// native side uses to signal failure reaches the caller as a plain number.
		return getCreateBuildIntervalGroupNative(shotIntervalId, numberOfBuildIntervals);
	}
	
	private native int getCreateBuildIntervalGroupNative(int shotIntervalId,
			int numberOfBuildIntervals);

	@Override
	public DrvF1Error setDestroyBuildIntervalGroup(int shotIntervalId, int value) {
		// The native result is used as an ordinal: 0 selects the first DrvF1Error constant, 1 the
		// second, and so on. A negative result, or one at or above values().length, throws
		// ArrayIndexOutOfBoundsException instead of yielding an error value. Reordering or
		// inserting enum constants silently changes the meaning of every code returned by the
		// setters in this class. values() also builds a fresh array on each call.
		return DrvF1Error.values()[setDestroyBuildIntervalGroupNative(shotIntervalId, value)];
	}
	
	private native int setDestroyBuildIntervalGroupNative(int shotIntervalId, int value);

	@Override
	public DrvF1Error setShotIntervalDuration(int shotIntervalId, int value) {
		// The value goes to the native call as given, with no range check here, and is what
		// getShotIntervalDuration later reads back through its own native method.
		return DrvF1Error.values()[setShotIntervalDurationNative(shotIntervalId, value)];
	}
	
	private native int setShotIntervalDurationNative(int shotIntervalId, int value);

	@Override
	public int getShotIntervalDuration(int shotIntervalId) {
		return getShotIntervalDurationNative(shotIntervalId);
	}
	
	private native int getShotIntervalDurationNative(int shotIntervalId);

	@Override
	public DrvF1Error setAverageQty(int shotIntervalId, int value) {
		// The average quantity is keyed by interval id alone, while setAverageEnable near the end
		// also takes a board index. So the two are addressed differently even though they are
		// related.
		return DrvF1Error.values()[setAverageQtyNative(shotIntervalId, value)];
	}
	
	private native int setAverageQtyNative(int shotIntervalId, int value);

	@Override
	public short getTmSi2biOffset(int shotIntervalId) {
		return 0;
	}

	@Override
	public short getTmSi2biSize(int shotIntervalId) {
		return 0;
	}

	@Override
	public short getTmSi2biTime(int shotIntervalId) {
		return 0;
	}

	@Override
	public short getTmSi2biDelay(int shotIntervalId) {
		return 0;
	}

	@Override
	public DrvF1Error setBuildIntervalGroup(int shotIntervalId,
			int firstBuildIntervalId, int numberOfBuildIntervals) {
		// Unlike getCreateBuildIntervalGroup, which hands back a raw int, this group call reports
		// its outcome through the DrvF1Error ordinal lookup. It passes both a first id and a count
		// unchanged to the native side.
		return DrvF1Error.values()[setBuildIntervalGroupNative(shotIntervalId, firstBuildIntervalId, numberOfBuildIntervals)];
	}
	
	private native int setBuildIntervalGroupNative(int shotIntervalId,
			int firstBuildIntervalId, int numberOfBuildIntervals);

	@Override
	public int getBuildIntervalLength(int shotIntervalId) {
		return getBuildIntervalLengthNative(shotIntervalId);
	}
	
	private native int getBuildIntervalLengthNative(int shotIntervalId);

	@Override
	public DrvF1Error setBuildIntervalLength(int shotIntervalId, int value) {
		// Build interval length and delay are keyed only by the shot interval id, like the
		// duration, unlike the pulse and reception settings below, which add a board index.
		return DrvF1Error.values()[setBuildIntervalLengthNative(shotIntervalId, value)];
	}
	
	private native int setBuildIntervalLengthNative(int shotIntervalId, int value);

	@Override
	public int getBuildIntervalDelay(int shotIntervalId) {
		return getBuildIntervalDelayNative(shotIntervalId);
	}
	
	private native int getBuildIntervalDelayNative(int shotIntervalId);

	@Override
	public DrvF1Error setBuildIntervalDelay(int shotIntervalId, int value) {
		return DrvF1Error.values()[setBuildIntervalDelayNative(shotIntervalId, value)];
	}
	
	private native int setBuildIntervalDelayNative(int shotIntervalId, int value);

	@Override
	public short getPulseWidth(int shotIntervalId, int eR_Board) {
		// From here on most members take eR_Board as a second selector and pass it through
		// unchanged. This native already returns short, so no narrowing is applied.
		return getPulseWidthNative(shotIntervalId, eR_Board);
	}
	
	private native short getPulseWidthNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setPulseWidth(int shotIntervalId, int eR_Board, int value) {
		return DrvF1Error.values()[setPulseWidthNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setPulseWidthNative(int shotIntervalId, int eR_Board, int value);

	@Override
	public int[] getPulseDelay(int shotIntervalId, int eR_Board) {
		// The array reference from the native call is handed to the caller as is. Its length and
		// element layout are decided entirely by the native side.
		return getPulseDelayNative(shotIntervalId, eR_Board);
	}
	
	private native int[] getPulseDelayNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setPulseDelay(int shotIntervalId, int eR_Board,
			int[] value) {
		// The caller's int array goes straight to the native call. Any length or content rule is
		// enforced there, and the outcome returns through the same ordinal lookup as the scalar
		// setters.
		return DrvF1Error.values()[setPulseDelayNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setPulseDelayNative(int shotIntervalId, int eR_Board,
			int[] value);

	@Override
	public int[] getPulseEnableChannel(int shotIntervalId, int eR_Board) {
		return getPulseEnableChannelNative(shotIntervalId, eR_Board);
	}
	
	private native int[] getPulseEnableChannelNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setPulseEnableChannel(int shotIntervalId, int eR_Board,
			int[] value) {
		// The channel enable array follows the same pass-through pattern as the pulse delay. The
		// Java layer does no per-element validation before the native call.
		return DrvF1Error.values()[setPulseEnableChannelNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setPulseEnableChannelNative(int shotIntervalId, int eR_Board,
			int[] value);
	
	@Override
	public int[] getAnalogDacPoints(int shotIntervalId, int eR_Board) {
		return null;
	}

	@Override
	public DrvF1Error setAnalogDacPoints(int shotIntervalId,
			int eR_Board, int[] value) {
		return null;
	}

	@Override
	public short getAnalogGain(int shotIntervalId, int eR_Board) {
		// The native getter already returns short while the setter receives an int from the
		// interface. The widening happens only on the write path.
		return getAnalogGainNative(shotIntervalId, eR_Board);
	}
	
	private native short getAnalogGainNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setAnalogGain(int shotIntervalId, int eR_Board, int value) {
		return DrvF1Error.values()[setAnalogGainNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setAnalogGainNative(int shotIntervalId, int eR_Board, int value);

	@Override
	public byte getReceptionSubsampling(int shotIntervalId, int eR_Board) {
		// The native byte is returned unchanged, and Java bytes are signed. A native value of 200
		// therefore reads here as -56, and callers needing the unsigned form must mask with 0xFF.
		return getReceptionSubsamplingNative(shotIntervalId, eR_Board);
	}
	
	private native byte getReceptionSubsamplingNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setReceptionSubsampling(int shotIntervalId, int eR_Board,
			int value) {
		return DrvF1Error.values()[setReceptionSubsamplingNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setReceptionSubsamplingNative(int shotIntervalId, int eR_Board,
			int value);

	@Override
	public int[] getReceptionDelay(int shotIntervalId, int eR_Board) {
		return getReceptionDelayNative(shotIntervalId, eR_Board);
	}
	
	private native int[] getReceptionDelayNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setReceptionDelay(int shotIntervalId, int eR_Board,
			int[] value) {
		// Reception delay is written as an array per board, mirroring getReceptionDelay. Both
		// sides depend on the native layer agreeing on the array's size.
		return DrvF1Error.values()[setReceptionDelayNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setReceptionDelayNative(int shotIntervalId, int eR_Board,
			int[] value);

	@Override
	public byte getIterationQuantity(int shotIntervalId, int eR_Board) {
		return 0;
	}

	@Override
	public DrvF1Error setIterationQuantity(int shotIntervalId,
			int eR_Board, int value) {
		return null;
	}

	@Override
	public int[] getShotGroupStartShotDelay(int shotIntervalId, int eR_Board) {
		return getShotGroupStartShotDelayNative(shotIntervalId, eR_Board);
	}
	
	private native int[] getShotGroupStartShotDelayNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setShotGroupStartShotDelay(int shotIntervalId,
			int eR_Board, int[] value) {
		return DrvF1Error.values()[setShotGroupStartShotDelayNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setShotGroupStartShotDelayNative(int shotIntervalId,
			int eR_Board, int[] value);

	@Override
	public int[] getShotGroupDigitDelay(int shotIntervalId, int eR_Board) {
		return getShotGroupDigitDelayNative(shotIntervalId, eR_Board);
	}
	
	private native int[] getShotGroupDigitDelayNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setShotGroupDigitDelay(int shotIntervalId,
			int eR_Board, int[] value) {
		return DrvF1Error.values()[setShotGroupDigitDelayNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setShotGroupDigitDelayNative(int shotIntervalId, int eR_Board, int[] value);

	@Override
	public int[] getShotGroupDigitLength(int shotIntervalId, int eR_Board) {
		return getShotGroupDigitLengthNative(shotIntervalId, eR_Board);
	}
	
	private native int[] getShotGroupDigitLengthNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setShotGroupDigitLength(int shotIntervalId, int eR_Board,
			int[] value) {
		return DrvF1Error.values()[setShotGroupDigitLengthNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setShotGroupDigitLengthNative(int shotIntervalId, int eR_Board,
			int[] value);

	@Override
	public int[] getShotGroupChannelGroupMux(int shotIntervalId, int eR_Board) {
		return getShotGroupChannelGroupMuxNative(shotIntervalId, eR_Board);
	}
	
	private native int[] getShotGroupChannelGroupMuxNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setShotGroupChannelGroupMux(int shotIntervalId,
			int eR_Board, int[] value) {
		return DrvF1Error.values()[setShotGroupChannelGroupMuxNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setShotGroupChannelGroupMuxNative(int shotIntervalId,
			int eR_Board, int[] value);

	@Override
	public int[] getAfeActiveChannel(int shotIntervalId, int eR_Board) {
		// This getter calls getAfeChannelEnableNative, not a method named after active channel.
		// The exported native symbol must therefore use the channel-enable name.
		return getAfeChannelEnableNative(shotIntervalId, eR_Board);
	}
	
	private native int[] getAfeChannelEnableNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setAfeActiveChannel(int shotIntervalId, int eR_Board,
			int[] value) {
		// The setter likewise forwards to setAfeChannelEnableNative, keeping the same naming split
		// between the interface and the native symbol.
		return DrvF1Error.values()[setAfeChannelEnableNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setAfeChannelEnableNative(int shotIntervalId, int eR_Board,
			int[] value);

	@Override
	public int[] getShotGroupLinkToPu(int shotIntervalId, int eR_Board) {
		return getShotGroupLinkToPuNative(shotIntervalId, eR_Board);
	}
	
	private native int[] getShotGroupLinkToPuNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setShotGroupLinkToPu(int shotIntervalId, int eR_Board,
			int[] value) {
		return DrvF1Error.values()[setShotGroupLinkToPuNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setShotGroupLinkToPuNative(int shotIntervalId, int eR_Board,
			int[] value);

	@Override
	public int[] getShotGroupDdfDelayCircularBufMode(int shotIntervalId,
			int eR_Board) {
		return null;
	}

	@Override
	public DrvF1Error setShotGroupDdfDelayCircularBufMode(int shotIntervalId,
			int eR_Board, int[] value) {
		return null;
	}

	@Override
	public int[] getEqualizationDigitalGain(int shotIntervalId,
			int eR_Board) {
		return getEqualizationDigitalGainNative(shotIntervalId, eR_Board);
	}
	
	private native int[] getEqualizationDigitalGainNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setEqualizationDigitalGain(int shotIntervalId,
			int eR_Board, int[] value) {
		return DrvF1Error.values()[setEqualizationDigitalGainNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setEqualizationDigitalGainNative(int shotIntervalId,
			int eR_Board, int[] value);

	@Override
	public int getFrameBasicSize(int shotIntervalId, int eR_Board) {
		return getFrameBasicSizeNative(shotIntervalId, eR_Board);
	}
	
	private native int getFrameBasicSizeNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setFrameBasicSize(int shotIntervalId, int eR_Board, int value) {
		return DrvF1Error.values()[setFrameBasicSizeNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setFrameBasicSizeNative(int shotIntervalId, int eR_Board, int value);

	@Override
	public int getFrameExtendedSize(int shotIntervalId, int eR_Board) {
		return getFrameExtendedSizeNative(shotIntervalId, eR_Board);
	}
	
	private native int getFrameExtendedSizeNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setFrameExtendedSize(int shotIntervalId,
			int eR_Board, int value) {
		return DrvF1Error.values()[setFrameExtendedSizeNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setFrameExtendedSizeNative(int shotIntervalId,
			int eR_Board, int value);

	@Override
	public boolean getAnalogDacEnable(int shotIntervalId, int eR_Board) {
		// Only an exact native 1 reads as true; 0, 2 or -1 all read as false. This differs from
		// getPulseBurstEnable further down, which treats any positive byte as true.
		return getAnalogDacEnableNative(shotIntervalId, eR_Board) == 1;
	}
	
	private native int getAnalogDacEnableNative(int shotIntervalId,
			int eR_Board);

	@Override
	public DrvF1Error setAnalogDacEnable(int shotIntervalId, int eR_Board,
			int value) {
		return DrvF1Error.values()[setAnalogDacEnableNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setAnalogDacEnableNative(int shotIntervalId, int eR_Board,
			int value);

	@Override
	public boolean getAnalogDacSyncEnable(int shotIntervalId, int eR_Board) {
		return getAnalogDacSyncEnableNative(shotIntervalId, eR_Board)==1;
	}
	
	/**
	 * This native and several that follow are declared public. Callers can therefore reach the raw
	 * int directly and bypass both the boolean comparison and the ordinal conversion done by the
	 * wrapper.
	 */
	public native int getAnalogDacSyncEnableNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setAnalogDacSyncEnable(int shotIntervalId,
			int eR_Board, int value){
		return DrvF1Error.values()[setAnalogDacSyncEnableNative(shotIntervalId, eR_Board, value)];
	}
	
	public native int setAnalogDacSyncEnableNative(int shotIntervalId,
			int eR_Board, int value);

	@Override
	public short getAnalogDacSyncThreshold(int shotIntervalId, int eR_Board) {
		// The cast keeps only the low 16 bits. A native 70000 becomes 4464 (70000 - 65536), and
		// 40000 becomes -25536, because the interface returns a signed short.
		return (short) getAnalogDacSyncThresholdNative(shotIntervalId, eR_Board);
	}
	
	public native int getAnalogDacSyncThresholdNative(int shotIntervalId,
			int eR_Board);

	@Override
	public DrvF1Error setAnalogDacSyncThreshold(int shotIntervalId,
			int eR_Board, int value) {
		return DrvF1Error.values()[setAnalogDacSyncThresholdNative(shotIntervalId, eR_Board, value)];
	}
	
	public native int setAnalogDacSyncThresholdNative(int shotIntervalId,
			int eR_Board, int value);

	@Override
	public short getAnalogDacOffset(int shotIntervalId, int eR_Board) {
		// The offset is narrowed the same way as the threshold. Any native value outside
		// -32768..32767 wraps rather than saturating.
		return (short) getAnalogDacOffsetNative(shotIntervalId, eR_Board);
	}
	
	public native int getAnalogDacOffsetNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setAnalogDacOffset(int shotIntervalId, int eR_Board,
			int value) {
		return DrvF1Error.values()[setAnalogDacOffsetNative(shotIntervalId, eR_Board, value)];
	}
	
	public native int setAnalogDacOffsetNative(int shotIntervalId, int eR_Board,
			int value);

	@Override
	public byte getAnalogDacSyncMode(int shotIntervalId, int eR_Board) {
		// The byte cast keeps only the low 8 bits, so a native 300 becomes 44 and 200 becomes -56.
		return (byte)getAnalogDacSyncModeNative(shotIntervalId, eR_Board);
	}
	
	public native int getAnalogDacSyncModeNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setAnalogDacSyncMode(int shotIntervalId, int eR_Board,
			int value) {
		return DrvF1Error.values()[setAnalogDacSyncModeNative(shotIntervalId, eR_Board, value)];
	}
	
	public native int setAnalogDacSyncModeNative(int shotIntervalId, int eR_Board,
			int value);

	@Override
	public byte getAnalogDacSyncChannel(int shotIntervalId, int eR_Board) {
		// The channel is narrowed to a signed byte like the sync mode, so a channel number above
		// 127 would read back negative.
		return (byte)getAnalogDacSyncChannelNative(shotIntervalId, eR_Board);
	}
	
	public native int getAnalogDacSyncChannelNative(int shotIntervalId,
			int eR_Board);

	@Override
	public DrvF1Error setAnalogDacSyncChannel(int shotIntervalId,
			int eR_Board, int value) {
		return DrvF1Error.values()[setAnalogDacSyncChannelNative(shotIntervalId, eR_Board, value)];
	}
	
	public native int setAnalogDacSyncChannelNative(int shotIntervalId,
			int eR_Board, int value);

	@Override
	public short getAnalogDacSyncStart(int shotIntervalId, int eR_Board) {
		// The start and stop getter natives are private while their setter natives are public.
		// Both kinds still bind by name under the same JNI rule.
		return (short) getAnalogDacSyncStartNative(shotIntervalId, eR_Board);
	}
	
	private native int getAnalogDacSyncStartNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setAnalogDacSyncStart(int shotIntervalId,
			int eR_Board, int value) {
		return DrvF1Error.values()[setAnalogDacSyncStartNative(shotIntervalId, eR_Board, value)];
	}
	
	public native int setAnalogDacSyncStartNative(int shotIntervalId,
			int eR_Board, int value);

	@Override
	public short getAnalogDacSyncStop(int shotIntervalId, int eR_Board) {
		return (short) getAnalogDacSyncStopNative(shotIntervalId, eR_Board);
	}
	
	private native int getAnalogDacSyncStopNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setAnalogDacSyncStop(int shotIntervalId, int eR_Board,
			int value) {
		return DrvF1Error.values()[setAnalogDacSyncStopNative(shotIntervalId, eR_Board, value)];
	}
	
	public native int setAnalogDacSyncStopNative(int shotIntervalId, int eR_Board,
			int value);

	@Override
	public int getAnalogDacSegmentLength(int shotIntervalId, int eR_Board,
			int value) {
		// The third int is forwarded to the native call next to the board index. The slope getter
		// receives the same three arguments.
		return getAnalogDacSegmentLengthNative(shotIntervalId, eR_Board, value);
	}
	
	public native int getAnalogDacSegmentLengthNative(int shotIntervalId, int eR_Board,
			int value);

	@Override
	public int getAnalogDacSegmentSlope(int shotIntervalId, int eR_Board,
			int value) {
		return getAnalogDacSegmentSlopeNative(shotIntervalId, eR_Board, value);
	}
	
	public native int getAnalogDacSegmentSlopeNative(int shotIntervalId, int eR_Board,
			int value);

	@Override
	public DrvF1Error setAnalogDacSegment(int shotIntervalId, int eR_Board,
			int value, int slope, int length) {
		// Slope and length are written together in one native call, together with the same three
		// leading arguments the two getters take. They are read back through two separate natives,
		// so a caller rebuilding a segment needs both getters.
		return DrvF1Error.values()[setAnalogDacSegmentNative(shotIntervalId, eR_Board, value, slope, length)];
	}
	
	public native int setAnalogDacSegmentNative(int shotIntervalId, int eR_Board,
			int value, int slope, int length);

	@Override
	public short getBuildQty(int shotIntervalId, int eR_Board) {
		// The native name is spelled getBuildQttyNative, with a doubled t, and the exported symbol
		// must match that spelling. The result is narrowed to 16 bits like the other short
		// getters.
		return (short) getBuildQttyNative(shotIntervalId, eR_Board);
	}
	
	private native int getBuildQttyNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setBuildQty(int shotIntervalId, int eR_Board, int value) {
		// The setter uses the same doubled-t native name as the getter.
		return DrvF1Error.values()[setBuildQttyNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setBuildQttyNative(int shotIntervalId, int eR_Board, int value);

	@Override
	public short getAdaptNbChAutoReset(int shotIntervalId, int eR_Board) {
		return 0;
	}

	@Override
	public DrvF1Error setAdaptNbChAutoReset(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public int getAdaptAutoGateTh(int shotIntervalId, int eR_Board) {
		return 0;
	}

	@Override
	public DrvF1Error setAdaptAutoGateTh(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public boolean getAdaptEnable(int shotIntervalId, int eR_Board) {
		return false;
	}

	@Override
	public DrvF1Error setAdaptEnable(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public boolean getAdaptAutoGateEnable(int shotIntervalId, int eR_Board) {
		return false;
	}

	@Override
	public DrvF1Error setAdaptAutoGateEnable(int shotIntervalId,
			int eR_Board, int value) {
		return null;
	}

	@Override
	public int getAdaptGateCfg(int shotIntervalId, int eR_Board) {
		return 0;
	}

	@Override
	public DrvF1Error setAdaptGateCfg(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public boolean getAdaptSignalCfg(int shotIntervalId, int eR_Board) {
		return false;
	}

	@Override
	public DrvF1Error setAdaptSignalCfg(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public boolean getAdaptChExclusionEnable(int shotIntervalId, int eR_Board) {
		return false;
	}

	@Override
	public DrvF1Error setAdaptChExclusionEnable(int shotIntervalId,
			int eR_Board, int value) {
		return null;
	}

	@Override
	public boolean getAdaptModeTrAdaptEn(int shotIntervalId, int eR_Board) {
		return false;
	}

	@Override
	public DrvF1Error setAdaptModeTrAdaptEn(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public boolean getAdaptModeReapplyLdr(int shotIntervalId, int eR_Board) {
		return false;
	}

	@Override
	public DrvF1Error setAdaptModeReapplyLdr(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public boolean getAdaptModeAutoReset(int shotIntervalId, int eR_Board) {
		return false;
	}

	@Override
	public DrvF1Error setAdaptModeAutoReset(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public short getAdaptAutoGateLength(int shotIntervalId, int eR_Board) {
		return 0;
	}

	@Override
	public DrvF1Error setAdaptAutoGateLength(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public short getAdaptFirstGateTh(int shotIntervalId, int eR_Board) {
		return 0;
	}

	@Override
	public DrvF1Error setAdaptFirstGateTh(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public short getAdaptFirstGateStart(int shotIntervalId, int eR_Board) {
		return 0;
	}

	@Override
	public DrvF1Error setAdaptFirstGateStart(int shotIntervalId,
			int eR_Board, int value) {
		return null;
	}

	@Override
	public short getAdaptFirstGateStop(int shotIntervalId, int eR_Board) {
		return 0;
	}

	@Override
	public DrvF1Error setAdaptFirstGateStop(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public byte getAdaptTypeArchi(int shotIntervalId, int eR_Board) {
		return 0;
	}

	@Override
	public DrvF1Error setAdaptTypeArchi(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public int getAdaptEnableChLsb(int shotIntervalId, int eR_Board) {
		return 0;
	}

	@Override
	public DrvF1Error setAdaptEnableChLsb(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public int getAdaptEnableChMsb(int shotIntervalId, int eR_Board) {
		return 0;
	}

	@Override
	public DrvF1Error setAdaptEnableChMsb(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public boolean getAdaptDbgFirstIter(int shotIntervalId, int eR_Board) {
		return false;
	}

	@Override
	public DrvF1Error setAdaptDbgFirstIter(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public boolean getAdaptDbgLastIter(int shotIntervalId, int eR_Board) {
		return false;
	}

	@Override
	public DrvF1Error setAdaptDbgLastIter(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public boolean getAdaptDbgRstLawr(int shotIntervalId, int eR_Board) {
		return false;
	}

	@Override
	public DrvF1Error setAdaptDbgRstLawr(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public short getAdaptIterationNumber(int shotIntervalId, int eR_Board) {
		return 0;
	}

	@Override
	public DrvF1Error setAdaptIterationNumber(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}

	@Override
	public byte getFrameType(int shotIntervalId, int eR_Board) {
		return 0;
	}

	@Override
	public DrvF1Error setFrameType(int shotIntervalId, int eR_Board, int value) {
		return null;
	}

	@Override
	public byte getElementChannelQty(int shotIntervalId, int eR_Board) {
		return 0;
	}

	@Override
	public DrvF1Error setElementChannelQty(int shotIntervalId, int eR_Board,
			int value) {
		return null;
	}
	
	@Override
	public int getPulseType(int shotIntervalId, int eR_Board){
		// The native byte widens to int with sign extension, so a native 0xFF arrives as -1, not
		// 255.
		return getPulseTypeNative(shotIntervalId, eR_Board);
	}

	private native byte getPulseTypeNative(int shotIntervalId, int eR_Board);
	
	@Override
	public DrvF1Error setPulseType(int shotIntervalId, int eR_Board,
			int value){
		// The pulse type goes to native as the interface's int. Values above 127 may not
		// round-trip through the byte-returning getter.
		return DrvF1Error.values()[setPulseTypeNative(shotIntervalId,eR_Board, value)];
	}
	
	private native int setPulseTypeNative(int shotIntervalId,int eR_Board,
			int value);
	
	@Override
	public boolean getPulseBurstEnable(int shotIntervalId, int eR_Board){
		// This is a signed byte comparison. Values 1 to 127 read as true, while 0 and any byte
		// with the top bit set, for example 0x80 which is -128, read as false.
		byte res = getPulseBurstEnableNative(shotIntervalId, eR_Board); 
		if (res > 0)
		{
			return true;
		} else{
			return false;
		}
	}

	private native byte getPulseBurstEnableNative(int shotIntervalId,
			int eR_Board);
	
	@Override 
	public DrvF1Error setPulseBurstEnable(int shotIntervalId, int eR_Board, int value){
		return DrvF1Error.values()[setPulseBurstEnableNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setPulseBurstEnableNative(int shotIntervalId, int eR_Board, int value);
	
	@Override
	public byte getPulseBurstQuantity(int shotIntervalId, int eR_Board){
		// The burst quantity is returned as a signed byte without masking, so counts above 127
		// appear negative to callers.
		return getPulseBurstQuantityNative(shotIntervalId, eR_Board);
	}
	
	private native byte getPulseBurstQuantityNative(int shotIntervalId, int eR_Board);
	
	@Override
	public DrvF1Error setPulseBurstQuantity(int shotIntervalId, int eR_Board, int value){
		return DrvF1Error.values()[setPulseBurstQuantityNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setPulseBurstQuantityNative(int shotIntervalId, int eR_Board, int value);

	@Override
	public byte getPulseRxOverride(int shotIntervalId, int eR_Board) {
		// The override byte is passed back as is, with the same signedness rule as the other byte
		// getters.
		return getPulseRxOverrideNative(shotIntervalId, eR_Board);
	}
	
	private native byte getPulseRxOverrideNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setPulseRxOverride(int shotIntervalId,
			int eR_Board, int value) {
		return DrvF1Error.values()[setPulseRxOverrideNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setPulseRxOverrideNative(int shotIntervalId,
			int eR_Board, int value);

	@Override
	public byte getPulseClampWidth(int shotIntervalId, int eR_Board) {
		// The clamp width is returned as a signed byte, so a native 255 reads as -1.
		return getPulseClampWidthNative(shotIntervalId, eR_Board);
	}
	
	private native byte getPulseClampWidthNative(int shotIntervalId, int eR_Board);

	@Override
	public DrvF1Error setPulseClampWidth(int shotIntervalId, int eR_Board,
			int value) {
		return DrvF1Error.values()[setPulseClampWidthNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setPulseClampWidthNative(int shotIntervalId, int eR_Board,
			int value);

	@Override
	public DrvF1Error setAverageEnable(int shotIntervalId, int eR_Board, int value) {
		// Averaging enable is addressed per board, unlike setAverageQty, which takes only the
		// interval id. The native result maps to DrvF1Error by ordinal.
		return DrvF1Error.values()[setAverageEnableNative(shotIntervalId, eR_Board, value)];
	}
	
	private native int setAverageEnableNative(int shotIntervalId, int eR_Board, int value);

	@Override
	public DrvF1Error setRegisterValue(int macAddress, int shotIntervalId, int address, int value) {
		// Unlike the other methods, this one takes the device mac address on each call plus a raw
		// address, forwarding all four ints to a native. That native's name ends in NativeShot
		// rather than the usual Native suffix.
		return DrvF1Error.values()[setRegisterValueNativeShot(macAddress,shotIntervalId, address, value)];
	}
	
	private native int setRegisterValueNativeShot(int macAddress ,int shotIntervalId, int address, int value);

}
