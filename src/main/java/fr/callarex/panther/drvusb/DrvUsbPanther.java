/*
 * Declares the C functions of the Panther native library for JNA, which binds each method to the
 * exported symbol of the same name once JDrvUsbPanther loads it with Native.loadLibrary. The
 * connect calls return a native array of module handles. Each handle is then resolved to a
 * Pointer, which the per-module calls take as their first argument.
 */
package fr.callarex.panther.drvusb;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.ByteBuffer;

/**
 * Interface d'accès à la librairie native de controle du Panther<br>
 * à travers une configuration USB ou optique fibre<br>
 */
public interface DrvUsbPanther extends Library {

	/**
	 * nbModule is both input and output: JDrvUsbPanther seeds it with the simulated device count
	 * and reads back the number of modules found.
	 */
	PointerByReference panther_Connect(int mode, IntByReference nbModule);

	int panther_Disconnect(PointerByReference moduleHandles, int nbModule);

	/**
	 * index selects one module in the handle array returned by a connect call; the wrapper keeps
	 * the result's getPointer().
	 */
	PointerByReference panther_GetHandler(PointerByReference moduleHandles, int index);

	int panther_SetDeviceConfig(Pointer handler, int isMaster, int serial);

	int panther_SetMasterCom(Pointer handler, int mode);

	int panther_GetDeviceProductId(Pointer handler);

	int panther_GetLastError(Pointer handler);

	String panther_GetUsbPath(Pointer handler);

	int panther_UpdateFirmware(Pointer handler, String cpuFileName, String erFileName, int nbERConnected);

	/**
	 * The Continue variant replaces the address array with a single first address.
	 */
	int panther_SendCMD(Pointer handler, int[] adress, int[] buffer, int size, int flush);

	int panther_SendCMDContinue(Pointer handler, int firstAdress, int[] buffer, int size, int flush);

	int panther_GetCMD(Pointer handler, int[] adress, int[] buffer, int size);

	int panther_GetCMDContinue(Pointer handler, int firstAdress, int[] buffer, int size);

	/**
	 * nbDataRef carries the requested count in and the count read out; the wrapper returns that
	 * count only when the status is 0.
	 */
	int panther_ReadDatas(Pointer handler, IntByReference nbDataRef, ByteBuffer buffer, long adressDDR);

	int panther_ReadDatas2(Pointer handler, IntByReference nbDataRef, ByteBuffer buffer);

	int panther_GetNbDatasReady(Pointer handler);

	long panther_ReadDatasCounter(Pointer handler);

	int panther_ReadFlag(Pointer handler, int[] flag);

	int panther_ReadFlag2(Pointer handler, int flagId);

	int panther_ReadEeprom(Pointer handler, int[] buffer, int epromID, int adress, int size);

	int panther_WriteEeprom(Pointer handler, int[] buffer, int epromID, int adress, int size);

	int panther_DBG_Fct(Pointer handler, int adress);

	float panther_TestDebitUSB(Pointer handler);

	int panther_GetErrorCptDuringAcqui(Pointer handler, int id);

	int panther_ResetErrorCptDuringAcqui(Pointer handler);

	void panther_SetLogFileName(Pointer handler, String fileName, int printConsole);

	int panther_UpdateComFlashFW(Pointer handler, String comFileName);

	float panther_GetComFlashFWCompletion(Pointer handler);

	int panther_ResetComFW(Pointer handler);

	/**
	 * tabLength is passed explicitly because the C side receives only a pointer to the byte array,
	 * not its length.
	 */
	int panther_WriteEpromToFlash(Pointer handler, byte[] tab, int tabLength, byte[] macAdress, byte[] ipAdress);

	int panther_fillMACAndIP(Pointer handler, byte[] macAdress, byte[] ipAdress);

	int panther_fillLocalIP(Pointer handler, int[] ipAdress);

	int panther_fillLocalPort(Pointer handler, int[] port);

	int panther_UpdateERFirmware(Pointer handler, String erFileName, int nbCarteER);

	double panther_GetUDPErrorRatio(Pointer handler);

	double panther_GetUDPErrorCount(Pointer handler);

	/**
	 * The wrapper seeds nbModule with ipAddress.length and treats a result of 0 as no connection.
	 */
	PointerByReference panther_ConnectFibre(int[] pcAddressIP, String[] ipAddress, int[] ports, IntByReference nbModule);

	int panther_ReadEpromFibre(PointerByReference moduleHandles, Pointer ptreprom, int offsetFirst, int nbModule);

	void panther_StartSequencer(Pointer ptr);

	int panther_StopSequencer(Pointer ptr);

}
