package fr.callarex.deviceinterface;

import fr.callarex.multims8.MultiMs8Exception;
import fr.m2m.nativeaccess.NativeReaderAccess;

public interface EmbeddedDevice
{
	/**
	 * Nombre de données prêtes à lire sur le module numModule.
	 * Un appareil sans modules n'en a qu'un (0) : ses données prêtes.
	 */
	public default long getNbDataReadyModule(int numModule) throws MultiMs8Exception
	{
		if (numModule != 0 || !(this instanceof NativeReaderAccess))
			throw new MultiMs8Exception("Not Supported");
		return ((NativeReaderAccess) this).getNbDataReady();
	}

	/** Débit instantané de la dernière lecture (Ko/ms) ; 0 si l'accès ne le mesure pas */
	public default double getDebitInst()
	{
		return 0.0;
	}
}
