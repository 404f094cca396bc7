/*
 * Describes one shot as transmission and reception channel lists, each channel pairing an element
 * number with a delay.
 */
package fr.m2m.settingsstruct;

public interface IShotStruct {
	int getTransmissionChannelCount();
	
	int getTransmissionElement(int channelIndex);
	double getTransmissionDelay(int channelIndex);
	

	int getReceptionChannelCount();
	
	int getReceptionElement(int channelIndex);
	double getReceptionDelay(int channelIndex);
}
