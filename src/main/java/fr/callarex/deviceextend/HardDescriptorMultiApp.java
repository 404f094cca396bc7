/*
 * Presents several acquisition devices as one hardware descriptor, so the sequencer sees a single
 * set of shots and ranges. Coder and timing queries go to one chosen device, while shot counts,
 * gates, digitisation lengths and DACs are gathered from every device. createPlageCorrespondance
 * builds two tables that link each absolute shot number to its device and to its local position
 * there. It rebuilds them only when a device reports a change to its ranges. Start, stop, pause
 * and resume go only to devices that have shots; MultixPP masters are handled after their slaves.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.sequencer.HardDescriptor;
import fr.m2m.multi2000.sequencer.HardDescriptorContainer;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.m2m.nativeaccess.NativeReaderAccess;
import fr.m2m.thickness.IThicknessManager;
import fr.callarex.deviceinterface.DacInterface;
import fr.callarex.deviceinterface.SignalConstructor;

public class HardDescriptorMultiApp implements HardDescriptorContainer {
	MS8UsMDeviceEx [] appareils;
	/**
	 * Index of the device that answers every coder, time-resolution, simulation and embedded-RAM
	 * query; no method here changes it from 0.
	 */
	int numAppForCoder = 0;
	/**
	 * Filled by createPlageCorrespondance: row n lists, in local order, the absolute shot numbers
	 * held by device n.
	 */
	int [][] tirAbsParTirApp;		//Pour chaque appareil le numéro (absolu) de tir qui est stocké à chaque position du tableau (de i=0 à i=nbShot(+OfApp)-1) 
	/**
	 * Indexed by absolute shot number, so its length equals getNbShot() when it is built.
	 */
	int [] numAppParTir;			//Pour chaque tir (absolu) le numéro d'appareil sur lequel ils sont stockés 
	
	@Override
	public HardDescriptor[] getHardDescriptor() {
		return appareils;
	}

	@Override
	public int[] getIndiceAppParTir(){
		// Rebuilds the tables only if a device's ranges changed; if that fails, the error is
		// processed and the array from the last build is returned, which is null if none was ever
		// built.
		try{
			createPlageCorrespondance();
		} catch(AppliException ae){
			ae.process();
		}
		return numAppParTir;
	}
	
	@Override
	public int getNbHardDescriptor() {
		return appareils.length;
	}

	public void setAppareils(MS8UsMDeviceEx [] tab) {
		appareils = tab;
	}
	
	@Override
	public fr.m2m.multi2000.sequencer.Coder createCoder(String className) {
		return appareils[numAppForCoder].createCoder(className);
	}

	@Override
	public fr.m2m.multi2000.sequencer.Coder[] getCodersTempsMeca() {
		return appareils[numAppForCoder].getCodersTempsMeca();
	}

	@Override
	public String[] getCoderDescription() {
		return appareils[numAppForCoder].getCoderDescription();
	}

	@Override
	public String[] getCoderType() {
		return appareils[numAppForCoder].getCoderType();
	}

	@Override
	public DataDesc[] getHeaderDesc() {
		//Renvoie à priori l'entête du premier appareil qui possède des tirs 
		for(int i=0; i < appareils.length; i++){
			// Picks the first device with at least one shot; if none has shots, the header of
			// device 0 is used.
			if(appareils[i].getNbTirs() > 0){
				return appareils[i].getHeaderDesc();
			} 
		}
		return appareils[0].getHeaderDesc();
	}

	@Override
	public NativeReaderAccess getNativeAccess() {
		throw new AppliRuntimeException("A FAIRE");
	}

	@Override
	public int getNbCodeurTemps() {
		return appareils[numAppForCoder].getNbCodeurTemps();
	}

	@Override
	public double getTimeResolution() {
		return appareils[numAppForCoder].getTimeResolution();
	}

	@Override
	public int getNbShot() {
		int nbShot =0;
		// Total shots are the sum over all devices, e.g. devices with 3 and 5 shots give 8.
		for(int numApp = 0; numApp < appareils.length; numApp++){
			nbShot+= appareils[numApp].getNbShot();
		}
		return nbShot;
	}

	@Override
	public int getNbSleepControle() {
		return appareils[numAppForCoder].getNbSleepControle();
	}

	@Override
	public Object getParam(String param) throws AppliException {
		throw new AppliRuntimeException("A FAIRE");
	}

	@Override
	public fr.m2m.multi2000.sequencer.ShotDesc getShotDesc(int numShot) {
		for(int numApp = 0; numApp < appareils.length ; numApp++){
			// Devices are asked in array order, and the first descriptor whose numTir equals the
			// requested number wins; null means no device holds that shot.
			ShotDesc sd  = appareils[numApp].getShotDesc(numShot);
			if(sd != null && sd.numTir == numShot) return sd;
		}
		return null;
	}

	@Override
	public boolean getSimulDatas() {
		return appareils[numAppForCoder].getSimulDatas();
	}

	@Override
	public boolean hasEmbeddedRam() {
		return appareils[numAppForCoder].hasEmbeddedRam();
	}

	@Override
	public void setCoderDiviseur(int indiceCodeur, double diviseur)
			throws AppliException {
		// Applied to every device in order; an exception from one device leaves the later devices
		// unchanged.
		for(int numApp = 0; numApp < appareils.length; numApp++){
			appareils[numApp].setCoderDiviseur(indiceCodeur, diviseur);
		}
	}

	@Override
	public void startHard(int mode) throws AppliException {
		// The branch is chosen by the type of device 0 alone, and every device is then cast to
		// MultixPP.
		if(appareils[0] instanceof MultixPP){
			
			for(int numhd = 0; numhd < appareils.length ; numhd++){
				if(appareils[numhd].getNbShot() > 0 && !((MultixPP)appareils[numhd]).isMaster()){
					appareils[numhd].startHard(mode);
				}
			}
			
			// The second pass starts master devices only after every non-master with shots has
			// been started.
			for(int numhd = 0; numhd < appareils.length ; numhd++){
				if(appareils[numhd].getNbShot() > 0 && ((MultixPP)appareils[numhd]).isMaster()){
					appareils[numhd].startHard(mode);
				}
			}
		} else {
			int stepMax = 0;
			for(int numhd = 0; numhd < appareils.length ; numhd++){
				if(appareils[numhd].getNbShot() > 0){
					// Each Panther device proposes a step through computeSRF, other devices count
					// as 1, and the largest wins, e.g. Panthers giving 2 and 3 give a common step
					// of 3.
					int step = (appareils[numhd] instanceof PantherDevice) ? PantherDevice.computeSRF((PantherDevice)appareils[numhd], mode) : 1;
					if(step > stepMax){
						stepMax = step;
					}
				}
			}
			// No device is started when stepMax stays 0, as when no device has shots; otherwise
			// each Panther is set to the shared step before it starts.
			for(int numhd = 0; numhd < appareils.length && stepMax > 0; numhd++){
				if(appareils[numhd].getNbShot() > 0){
					if(appareils[numhd] instanceof PantherDevice) PantherDevice.setSRF((PantherDevice)appareils[numhd], stepMax);
					appareils[numhd].startHard(mode);
				}
			}
		}
	}

	@Override
	public void stopHard() throws AppliException {
		if(appareils[0] instanceof MultixPP){
			
			for(int numhd = 0; numhd < appareils.length ; numhd++){
				if(appareils[numhd].getNbShot() > 0 && !((MultixPP)appareils[numhd]).isMaster()){
					appareils[numhd].stopHard();
				}
			}
			
			// Masters are stopped after the slaves, in the same order that startHard uses.
			for(int numhd = 0; numhd < appareils.length ; numhd++){
				if(appareils[numhd].getNbShot() > 0 && ((MultixPP)appareils[numhd]).isMaster()){
					appareils[numhd].stopHard();
				}
			}
		} else {
			for(int numhd = 0; numhd < appareils.length ; numhd++){
				if(appareils[numhd].getNbShot() > 0){
					appareils[numhd].stopHard();
				}
			}
		}
	}

	public fr.callarex.porte.Porte[][] getAllPortes() {
		if(appareils.length == 1){
			return appareils[0].getAllPortes();
		}
		
		int nbPlage = getNbPlagesTotal();
		// The result is indexed by absolute range number, and each device's own gate array uses
		// that same indexing. Each device fills only the ranges it owns; ranges of devices that
		// return null stay null.
		fr.callarex.porte.Porte[][] result = new fr.callarex.porte.Porte[nbPlage][];
		for(int numApp = 0; numApp < appareils.length; numApp++){
			MS8UsMDevice_1_0Ex app =  (MS8UsMDevice_1_0Ex)appareils[numApp];
			fr.callarex.porte.Porte[][] tabTmp = appareils[numApp].getAllPortes();
			if(tabTmp != null){
				//L'appareil connait ses abscisses et ses portes
				int []  numAbsolu = app.getPlagesIndex();
				for(int numPlage =0; numPlage < numAbsolu.length; numPlage++){
					result[numAbsolu[numPlage]] = tabTmp[numAbsolu[numPlage]];
				}
			}
		}
		
		return result;
	}

	public int[] getLongueurNumerisationPoint(){
		try{
			if(appareils.length == 1){
				return appareils[0].getLongueurNumerisationPoint();
			}
			
			int [] longueurs = new int[getNbShot()];
			createPlageCorrespondance();
			for(int numApp = 0; numApp < appareils.length; numApp++){
				MS8UsMDevice_1_0Ex app =  (MS8UsMDevice_1_0Ex)appareils[numApp];
				int[] longueurLocal = app.getLongueurNumerisationPoint();
				if(longueurLocal != null){
					for(int numTirApp = 0; numTirApp < longueurLocal.length; numTirApp++){
						// Each local length is placed at its absolute shot number, e.g. local shot
						// 0 of device 1 holding absolute shot 4 fills longueurs[4].
						longueurs[tirAbsParTirApp[numApp][numTirApp]] = longueurLocal[numTirApp];
					}
				}
			}
			return longueurs;
		} catch (AppliException ae){
			// After the error is processed, the method returns null instead of a partial array.
			ae.process();
		}
		return null;
	}
	
	public DacInterface[] getDac(){
		// One DAC per device, in the same order as appareils.
		DacInterface [] tabDi = new DacInterface[appareils.length];
		for(int numApp = 0; numApp < appareils.length; numApp++){
			tabDi[numApp] =  appareils[numApp].getDac();
		}
		return tabDi;
	}
	
	public int[] getNumTirPlage(int numPlage){
		int [] result = null;
		for(int numApp = 0; numApp<appareils.length; numApp++){
			MS8UsMDevice_1_0Ex app  = (MS8UsMDevice_1_0Ex)appareils[numApp];
			// Only the device that owns the range returns a non-null shot list, so the first match
			// is returned.
			result = app.getNumTirPlage(numPlage);
			if(result != null) return result;
		}
		return result;
	}
	
	@Override
	public int getNumFirstShot() {
		
		return 0;
	}

	public MS8UsMDeviceEx getAppareilUS(int numPlage){
		for(int numApp = 0; numApp<appareils.length; numApp++){
			MS8UsMDevice_1_0Ex app  = (MS8UsMDevice_1_0Ex)appareils[numApp];
			int [] result = app.getNumTirPlage(numPlage);
			if(result != null) return app;
		}
		return null;
	}
	
	protected int getNbPlagesTotal(){
		int nbPlage = 0;
		for(int numApp = 0; numApp < appareils.length; numApp++){
			MS8UsMDevice_1_0Ex app =  (MS8UsMDevice_1_0Ex)appareils[numApp];
			nbPlage += app.getNbPlage();
		}
		
		return nbPlage;
	}
	
	protected void createPlageCorrespondance() throws AppliException{
		boolean compute = false;
		int nbApp = appareils.length;
		for(int numApp = 0; numApp < nbApp; numApp++){
			MS8UsMDevice_1_0Ex app =  (MS8UsMDevice_1_0Ex)appareils[numApp];
			// The scan stops at the first device that reports a change to its ranges; if none has
			// changed, the existing tables are kept.
			if(app.getPlageModifiedSinceLastCall()){
				compute = true;
				break;
			}
		}// Le tableau de profil n'a pas été modifié. Ne rien faire
		if(compute == false) return; 
		int nbTir = getNbShot();
		tirAbsParTirApp = new int [nbApp][];
		numAppParTir = new int[nbTir];
		for(int numApp = 0; numApp < appareils.length ;  numApp++){
			MS8UsMDevice_1_0Ex app =  (MS8UsMDevice_1_0Ex)appareils[numApp];
			int nbPlage = getNbPlagesTotal();
			tirAbsParTirApp[numApp] =new int[app.getNbShot()];
			int numTirApp = 0;
			// Absolute range numbers are walked in ascending order, so a device's local shots
			// follow range order and then order within the range. For example, device 0 owning
			// range 0 with shots {0,1} and device 1 owning range 1 with shot {2} give [[0,1],[2]]
			// and numAppParTir [0,0,1].
			for(int numPlage = 0; numPlage < nbPlage; numPlage++){
				int [] tirAbs = app.getNumTirPlage(numPlage);
				if(tirAbs != null && tirAbs.length != 0){
					for(int numTirPlage =0; numTirPlage < tirAbs.length; numTirPlage++){
						tirAbsParTirApp[numApp][numTirApp++] = tirAbs[numTirPlage];
						numAppParTir[tirAbs[numTirPlage]] = numApp;
					}
				}
			}
		}
	}
	
	public IThicknessManager getThicknessManager(){
		for(int numApp = 0 ; numApp < appareils.length ; numApp++){
			if(appareils[numApp] instanceof MultixPP){
				// Returns the manager of the first MultixPP device whose manager exists and is
				// active, otherwise null.
				IThicknessManager mCour = ((MultixPP)appareils[numApp]).getThicknessManager();
				if(mCour != null && mCour.getActif())
					return mCour;
			}
		}
		return null;
	}
	
	@Override
	public void setAcquisitionStart(int[] posCoder) {
		for(int numApp = 0; numApp < appareils.length; numApp++){
			appareils[numApp].setAcquisitionStart(posCoder);
		}
	}

	@Override
	public SignalConstructor getSignalConstructor(int numTir) {
		// numAppParTir must already be built. The absolute shot is then turned into its range
		// number, and that range is passed to the owning device.
		int numRaf = ((MS8UsMDevice_1_0Ex)appareils[numAppParTir[numTir]]).getPlageFromTir(numTir);
		return appareils[numAppParTir[numTir]].getSignalConstructor(numRaf);
	}

	@Override
	public boolean getSaveAlwaysDacSynchroValue() {
		// Taken from device 0 only.
		return appareils[0].getSaveAlwaysDacSynchroValue();
	}

	public void stop() throws AppliException {
	}

	@Override
	public void pauseHardAcqui() {
		if(appareils[0] instanceof MultixPP){
			
			for(int numhd = 0; numhd < appareils.length ; numhd++){
				if(appareils[numhd].getNbShot() > 0 && !((MultixPP)appareils[numhd]).isMaster()){
					appareils[numhd].pauseHardAcqui();
				}
			}
			
			// Masters pause after all slaves with shots, in the same order as start and stop.
			for(int numhd = 0; numhd < appareils.length ; numhd++){
				if(appareils[numhd].getNbShot() > 0 && ((MultixPP)appareils[numhd]).isMaster()){
					appareils[numhd].pauseHardAcqui();
				}
			}
		} else {
			for(int numApp = 0; numApp < appareils.length; numApp++){
				if(appareils[numApp].getNbShot() > 0){
					appareils[numApp].pauseHardAcqui();
				}
			}
		}
	}

	@Override
	public void repriseHardAcqui() {
		if(appareils[0] instanceof MultixPP){
			
			for(int numhd = 0; numhd < appareils.length ; numhd++){
				if(appareils[numhd].getNbShot() > 0 && !((MultixPP)appareils[numhd]).isMaster()){
					appareils[numhd].repriseHardAcqui();
				}
			}
			
			// On resume, masters are restarted last, after every slave with shots.
			for(int numhd = 0; numhd < appareils.length ; numhd++){
				if(appareils[numhd].getNbShot() > 0 && ((MultixPP)appareils[numhd]).isMaster()){
					appareils[numhd].repriseHardAcqui();
				}
			}
		} else {
			for(int numApp = 0; numApp < appareils.length; numApp++){
				if(appareils[numApp].getNbShot() > 0){
					appareils[numApp].repriseHardAcqui();
				}
			}
		}
	}

}
