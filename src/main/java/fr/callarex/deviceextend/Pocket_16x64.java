package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.callarex.deviceinterface.ETFMMode;
import fr.callarex.deviceinterface.SignalConstructor;
import fr.callarex.deviceinterface.TFMSettingsSetter;
import fr.callarex.multims8.HardGateDll;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.multiplexeur.Multiplexeur;

import java.io.File;

public class Pocket_16x64 extends CompactUsbDevice {

	/**
	 * Pocket standard.
	 */
	public Pocket_16x64( Multiplexeur mux ){
		super(mux);
		nbVoiesDefaut	= 16;
		maxDacBinaire	= 254;
		reconstructionParalleleEnable	=	false;
		modeSwapBankEnable				=	false;
		sommeModeChangeEnable			=	true;
		delayNumerisation	= 10000.0d;
		// 4032*2 = 8064.
		maxChannelLength	= 4032*2;
		attenuateurAvailable= false;
		doubleDigit			= false;
		dllProperty	= "fr.callarex.deviceextend.Pocket_16x64";
		nbInput		= 0;
		nbOutput	= 0;
		hasCodeurDirectionnel	= true;
		digitalGainHardware	= false;
		isPingPongEnable	= false;
		
		
		// 8*1024*1024 = 8388608.
		maxRafaleSize = 8*1024*1024;
	}
	
	@Override
	protected void writePulseDef( ) throws AppliException{
		double 	offsetsPulse[]	=	mux.getOffsetPulsesElems();
		double 	coeffsPulse[]	=	mux.getCoeffPulsesElems();
		// Per-element offsets from the multiplexer take precedence; the default pulse-width
		// definition is used only when they are null.
		if( offsetsPulse != null ){
			ms8dll.setLargeurPulseUnits( offsetsPulse, coeffsPulse, mux.getTensionMin(), mux.getTensionMax() );
		}else
			ms8dll.setLargeurPulseUnit(	largeurPulseDef.offset, 
										largeurPulseDef.scale, 
										largeurPulseDef.minValue, 
										largeurPulseDef.maxValue );
	}
	
	@Override
	protected int loadHexo( String f ) throws AppliException{
		// The file checked and loaded is hexFileCPU; f only appears in the error message.
		File file = new File( hexFileCPU );
		if( !file.exists() )
			throw new AppliException( "Initialisation de la carte impossible, fichier hex précisé inexistant : " + f );
		ms8dll.configDevice( hexFileCPU );
		return 0;
	}
	
	/**
	 * Indique si l'appareil dispose d'un filtre FIR matériel.
	 */
	@Override
	public boolean hasFirHard(){
		return true;
	}
	
	@Override
	public int getHardFirFilterCoeffsQty(){
		// This always returns 16, since hasFirHard is always true.
		if( hasFirHard() )
			return 16;
		return 0;
	}
	
	@Override
	public int getHardFirRAMCoeffsQty(){
		if( hasFirHard() )
			return 256;
		return 0;
	}
	
	@Override
	public boolean hasTriggerExt(){
		return true;
	}
	
	@Override
	public String getBaseDir(){
		return "Pocket16X64";
	}
	
	/**
	 * Cet appareil ne gère pas d'alarmes.
	 */
	@Override
	protected void createAlarmSupport( ){
		alarmes = null;
	}
	
	@Override
	public double[] setShotDelay( int numTir, double delay[] ) throws AppliException{
		return delay;
	}
	
	@Override
	public double setShotDelayChannel( int numTir, int numVoie, double delay ) throws AppliException{
		return delay;
	}
	
	VirtexConstructor constructor = null;
	@Override
	public SignalConstructor getSignalConstructor( int numRafale ){
		// One constructor is created lazily and shared; numRafale is not used.
		if( constructor == null )
			constructor	=	new VirtexConstructor( this );
		return constructor;
	}

	@Override
	public void setReconstructionParallele( boolean b ) throws AppliException {
		// computeDesc and the stored flag are set before the check, so a refused request still
		// leaves reconstructionParallele true. With reconstructionParalleleEnable false, as set in
		// the constructor, passing true always throws.
		computeDesc	= true;
		reconstructionParallele	= b;
		if( !reconstructionParalleleEnable && b )
			throw new AppliException("Impossible d'utiliser le mode parallele, appareil non compatible ou erreur de configuration");
		if( reconstructionParalleleEnable ){
			ms8dll.setReconstrcutionParallele( b );
			if( getSignalConstructor( 0 ) != null ){
				getSignalConstructor( 0 ).setReconstructionParallele( b );
				getSignalConstructor( 0 ).updateReconstruction();
			}
		}
	}
	
	@Override
	public boolean getReconstructionParallele(){
		return reconstructionParallele;
	}

	@Override
	public boolean getReconstructionParalleleEnable(){
		return reconstructionParalleleEnable;
	}

	/**
	 * Renvoi la taille du footer en mot de 2 octets, à partir de la taille de la rafale.
	 * on met à jour la taille de la rafale pour tenir compte des informations ajoutées.
	 * TODO Il est préférable d'utiliser des structures pour décrire les zones,
	 * mais cela nécessite de mettre à jour les versions appareil.<br/>
	 * Si le footer indique les tensions, les retards du signal calculés, alors la taille est inchangée.
	 * Si le footer indique les signaux issus de la source analogique (DDS avec reconstruction, et versions virtex VLEI, numérisées),
	 * alors on ajoute la taille 2*longueurNumérisation.
	 * Si le footer indique les résultats des calculs dans les portes, alors on ajoute à ce résultat
	 * la taille de la zone des portes.
	 * @param sizeRafaleCour		Taille de la rafale avant les footers.
	 * @param numTir	Numéro du salvo en cours de configuration, debut = 0.
	 * @return 	La taille des footers en mot de 2 octets. */
	@Override
	protected int configureFooter( ShotDesc sd, int numTir, int sizeRafaleCour ){
		int sizeFooter	= 0;
		int porteSize	= 0;
		boolean recMul	= false;
		if( getSignalConstructor( 0 ) != null &&
			getSignalConstructor( 0 ).isMultiConstructor() )
			recMul = true;
		try{

			// Only a non-multi constructor with the digital DAC synchronized on channel 0 of this
			// shot gets the 2-word and 30-word zones.
			if( saveAscan &&
				!recMul 
				&& isDacNumeriqueSynchro( numTir, 0 )){
				DataDesc dd	= new DataDesc();
				dd.array		= false;
				dd.classType	= 1;
				dd.size			= 2;
				dd.sizeRef		= 2;
				dd.dataType		= 24;
				sd.addDataDesc( dd );
				sizeFooter	+= 2;
				
				dd	= new DataDesc();
				dd.array		= true;
				dd.classType	= 1;
				dd.dataType		= 12;
				dd.size			= 30;
				dd.sizeRef		= 30;
				dd.indice		= 0;
				sd.addDataDesc( dd );
				sizeFooter	+= 30;//zone vers bec3d
			}
			
			if( getSignalConstructor( 0 ) != null &&
				getSignalConstructor( 0 ).isInterConstructor( numTir ) &&
				!recMul ){
				
				if( nbHardGate > 0 )
					porteSize	= HardGateDll.getHandle( ms8dll ).getPortesSize( numTir );
				if( porteSize != 0 ){//tailles pour le resultat des portes
					DataDesc dd	= new DataDesc();
					dd.array		= true;
					dd.classType	= 1;
					dd.size			= porteSize;
					dd.sizeRef		= porteSize;
					dd.dataType		= 14;
					dd.indice		= 0;
					sd.addDataDesc( dd );
				}
				sizeFooter	+= porteSize;
				int longueurPt	= getLongueurNumerisationPoint( numTir );
				if( hasToComputeElementaryChannel( numTir ) ){
					boolean[] tabS= saveEnable[ numTir ];
					// Channels are walked from the highest down, and channel 0 never gets a
					// descriptor here.
					for( int voie=tabS.length-1; voie>0; voie-- )
						if( tabS[voie] ){
							DataDesc dd	= new DataDesc();
							dd.array		= true;
							dd.classType	= 1;
							dd.size			= longueurPt*2;
							dd.sizeRef		= longueurPt*2;
							dd.dataType		= 6;
							dd.indice		= voie;
							sd.addDataDesc( dd );
							sizeFooter		+= dd.size;
						}
				}
			}
						
			if( saveAscan ){
				DataDesc dd	= new DataDesc();
				dd.array		= false;
				dd.classType	= 1;
				dd.size			= 2;
				dd.sizeRef		= 2;
				dd.dataType		= 11;
				sd.addDataDesc( dd );
				sizeFooter	+= 2;

				// Bourrage pour avoir des multiples de 32 en taille
				int modulo	= sizeFooter%32;
				// With sizeFooter = 34, modulo is 2 and 30 padding words are added, giving 64.
				if( modulo != 0 ){
					modulo	= 32-modulo;
					dd	= new DataDesc();
					dd.array		= false;
					dd.classType	= 1;
					dd.size			= modulo;
					dd.sizeRef		= modulo;
					dd.dataType		= 12;
					sd.addDataDesc( dd );
					sizeFooter	+= modulo;
				}
			}
									
			// porteSize is read again here, independently of the block above, and is added to
			// sizeFooter once more below.
			if( nbHardGate > 0 )
				porteSize	= HardGateDll.getHandle( ms8dll ).getPortesSize( numTir );
			if( recMul ){
				//Donnees brutes ou calculees par le constructeur de signal.
				porteSize	= 0;//on n'envoie pas les donnees portes.
			}

			sizeFooter	+= porteSize;//les donnees supplementaires sont normees en 2 octets

			// sizeRafaleCour is a local copy; only sizeFooter leaves this method.
			sizeRafaleCour	+= sizeFooter;//Somme la taille de ce tir avec la taille cumule de la rafale.
			
			// In swap-bank mode the shot being received is the next one, wrapping at nbTirs; with
			// nbTirs = 4, shot 3 maps to 0.
			int numTirRec	= numTir;
			if( modeSwapBank ){
				numTirRec	++;
				if( numTirRec == nbTirs )
					numTirRec	= 0;
			}
			
			// The last shot pads the cumulated burst up to a multiple of 512. With sizeRafaleCour
			// = 1000, 1000%512 = 488, so 24 is added to reach 1024. An exact multiple yields 512,
			// which the next test skips.
			if(	numTirRec == 
				numFirstTir+nbTirs-1 ){
				// On ajoute 512*i.
				int sizeForComplete	= 512
						-(sizeRafaleCour)%(512);
				if( sizeForComplete != 512 ){
					DataDesc dd	= new DataDesc();
					dd.array		= true;
					dd.classType	= 1;
					dd.size			= sizeForComplete;
					dd.sizeRef		= sizeForComplete;
					dd.dataType		= 12;
					sd.addDataDesc( dd );
					sizeFooter	+= sizeForComplete;
				}
			}
			// This gate descriptor is appended after the 512 padding descriptor, although
			// porteSize was already counted in sizeRafaleCour before the padding was computed.
			if( porteSize != 0 &&
				(getSignalConstructor( 0 ) == null
				 ||
				!getSignalConstructor( 0 ).isMultiConstructor()) ){
				//Donnees brutes ou calculees par le constructeur de signal.
				DataDesc dd	= new DataDesc();
				dd.array		= true;
				dd.classType	= 1;
				dd.size			= porteSize;
				dd.sizeRef		= porteSize;
				dd.indice		= 0;
				dd.dataType		= 14;
				sd.addDataDesc( dd );
			}
		}catch( AppliException ae ){
			ae.process();
		}

		return sizeFooter;
	}
	
	private int nbVoieSaveMax	= 0;
	/**
	 * Calcule la fréquence de tir maximale.
	 * Utilise la fonction getDelaySomme().
	 */
	@Override
	public int computeFreqMax(){
		try{
		// With no shots, delaiMax stays at -1 and becomes -1000 after scaling.
		double delaiMax = -1;
		int nbVoiesMax	= 0;
		for( int i=numFirstTir; i<numFirstTir+nbTirs; i++ ){
			double delaiSomme = ms8dll.getDelaySomme(i);
			if( delaiSomme > delaiMax )
				delaiMax = delaiSomme;
			
			if( computeNbVoiesSave ){
				// Recalcule le nombre de voies max sauvegardees
				int nbVoiesSave=0;
				for( int j=0; j<nbVoies; j++ )
					if( getSaveEnable(i,j) )
						nbVoiesSave++;
				if( nbVoiesSave > nbVoiesMax )
					nbVoiesMax = nbVoiesSave;
			}
		}
		
		// The saved channel count is only recounted while computeNbVoiesSave is set. The cached
		// nbVoieSaveMax is reused until the flag is raised again.
		if( computeNbVoiesSave ){
			nbVoieSaveMax = nbVoiesMax;
			computeNbVoiesSave = false;
		}else
			nbVoiesMax = nbVoieSaveMax;
		
		// The shot delay is scaled by 1000 to match the other terms, since the period is finally
		// divided into 1e9.
		delaiMax *= 1000;
		/* On compte le nombre d'elements necessaire
		 * pour la sommation faite dans les portes DDF. */
		int nbSommeDDF = 0;
		if( getSignalConstructor( 0 ) != null )
			nbSommeDDF = getSignalConstructor( 0 ).getNbSommeParSignal();
		int nbSommeRecons = 0;
		if( getSignalConstructor( 0 ) != null ){
			nbSommeRecons = getSignalConstructor( 0 ).getNbSignalParTir()-1;//Sinon on compte le source
			if( nbSommeRecons < 0 )
				nbSommeRecons = 0;
		}
		/*
		 * On determine le nombre de blocs de 128 mots a transferer.
		 */
		int nbBloc	=	292 + (  nbVoies/8 + 4 )*(nbVoiesMax) + (nbVoies+30)*(nbSommeRecons+nbSommeDDF);
		//Convertion 128 mots en bloc, + le resté de la division.
		int supp = 0;
		if( nbBloc % 128 != 0 )						supp	= 1;
		// This is a rounded-up division plus one extra block. For example, 300 words gives 300/128
		// = 2, +1 for the remainder, +1, so 4 blocks.
		nbBloc	=	nbBloc / 128  + supp  + 1;
		//Transformation du nombre de blocs de 128 mots en temps.
		int dureeBloc	=	2120;
		//Attend la fin du digitage.
		double maxLongueurNum	= 0;
		for( int i=numFirstTir; i<numFirstTir+nbTirs; i++ )
			if( getLongueurNumerisation(i) > maxLongueurNum )
				maxLongueurNum	= getLongueurNumerisation(i);
		/* Temps du digitage. */
		double dureeDigit		= ms8dll.getMaxDigitTime()*1000;
		double dureeReconstruction	= ((double)nbSommeRecons)*(
			200+10*maxLongueurNum*100/pasEch);
		double dureeLimite	= dureeDigit;
		// In swap-bank mode the reconstruction overlaps the digitizing. It only counts when it is
		// longer, with a fixed 3000 plus 15% for the second write.
		if( modeSwapBank && dureeReconstruction > dureeLimite )
			dureeLimite	= 3000+dureeReconstruction*1.15;//Ajoute en plus le temps de la seconde écriture.
		if( !modeSwapBank ){
			dureeLimite	= dureeDigit+dureeReconstruction;
			if( dureeReconstruction < 0 )
				dureeLimite	= dureeDigit;
		}
		//Delai de temps pour les voies elementaires sauvegardees.
		double periodeVoieElementaire	= (double)(nbVoiesMax)*(
			200+10*maxLongueurNum*100/pasEch);
		double periode =
			(double)delayNumerisation
			+(double)(nbBloc*dureeBloc)
			+dureeLimite
			+delaiMax
			+periodeVoieElementaire;
		//Ajout du temps de sommation DDF
		periode += nbSommeDDF*100;
		// prfMarge is a percentage; a value of 10 multiplies the period by 1.1.
		periode *= (1.0+(double)prfMarge/100.0);
		//Calcul de la fréquence maxi à partir de la période.
		double freqMax	= (double)1e9/periode;
		// The cast truncates; a period of 250000 gives 4000.
		return (int)freqMax;
		}catch(Exception ex){
			throw new AppliRuntimeException( ex );
		}
	}


	@Override
	public void setModeSwapBank( boolean b ){}

	@Override
	protected String[] getGateHardModes( ){
		return null;
	}
	
	/**
	 * Renvoi la liste de la description des codeurs mécaniques possibles.
	 */
	@Override
	public String[] getCoderMecaDescription(){
		return new String[]{
			"C1",
			"C2",
			"C3" };
	}


	/**
	 * Renvoi le nombre de codeurs meca.
	 */
	@Override
	protected int getNbCoderMeca(){
		return 3;
	}


	/**
	 * Renvoi le header
	 * @return Le header.
	 */
	@Override
	protected DataDesc[] configureHeader(){
		int nbCodeur	= 3;
		// Exactly eight fields are filled, and their order is fixed.
		DataDesc[] header	= new DataDesc[8];
		int sizeCour		= 0;
		int numCour			= 0;
		header[numCour]		= new DataDesc();
		header[numCour].array		= false;
		header[numCour].classType	= 3;
		//FID_FREQUENCE = 1, 8 octets.
		header[numCour].size		= 8;
		header[numCour].sizeRef		= 8;
		header[numCour].dataType	= 2;
		sizeCour					+= header[numCour].size;
		numCour++;
		
		header[numCour]		= new DataDesc();
		header[numCour].array		= true;
		header[numCour].classType	= 2;
		//FID_CODEUR 2
		header[numCour].size		= 16;
		header[numCour].sizeRef		= 16;
		header[numCour].dataType	= 0;
		sizeCour					+= header[numCour].size;
		numCour++;

		header[numCour]		= new DataDesc();
		header[numCour].array		= true;
		header[numCour].classType	= 2;
		//FID_MULTI 3
		header[numCour].size		= 12;
		header[numCour].sizeRef		= 12;
		header[numCour].dataType	= 3;
		header[numCour].indice		= 0;
		sizeCour					+= header[numCour].size;
		numCour++;

		/* ...........................................................
		 * DOIT TOUJOURS ETRE LE 3eme POUR LA SEQUENCE DE PLUSIEURS VERSIONS.
		 */
		sizeCour		= getHeaderSize(0)-sizeCour-8;//8 pour le end, 1 element
		header[numCour]		= new DataDesc();
		header[numCour].array		= true;
		header[numCour].classType	= 2;
		//Insere le FID_SOURCE
		header[numCour].size		= sizeCour;
		header[numCour].sizeRef		= sizeCour;
		header[numCour].dataType	= 0;
		numCour++;

		header[numCour]		= new DataDesc();
		header[numCour].array		= true;
		header[numCour].classType	= 1;
		//FID_COMPTEUR_MESURE, 2 octets
		header[numCour].size		= 2;
		header[numCour].sizeRef		= 2;
		header[numCour].dataType	= 10;
		numCour++;

		header[numCour]		= new DataDesc();
		header[numCour].array		= true;
		header[numCour].classType	= 1;
		header[numCour].size		= 2;
		header[numCour].sizeRef		= 2;
		// In simulation this field uses dataType 12, the type used for padding zones, instead of
		// 4.
		if( ms8dll.isSimulation() ) {
		    header[numCour].dataType = 12;
		} else {
		    header[numCour].dataType = 4;
		}
		numCour++;

		header[numCour]		= new DataDesc();
		header[numCour].array		= true;
		header[numCour].classType	= 1;
		header[numCour].size		= 2;
		header[numCour].sizeRef		= 2;
		header[numCour].dataType	= 1;
		numCour++;

		header[numCour]		= new DataDesc();
		header[numCour].array		= true;
		header[numCour].classType	= 1;
		header[numCour].size		= 2;
		header[numCour].sizeRef		= 2;
		header[numCour].dataType	= 0;
		numCour++;

		return header;
	}

	@Override
	public boolean hasMoyennage(){
		return true;
	}

	@Override
	public void setTriggersUseInCoder( int numTrigger, boolean use ){
	}

	/**
	 * Indique si l'acquisition s'est deroulee sans saturation de la memoire.
	 */
	@Override
	public boolean getAcquiAllOk(){
		return !ms8dll.getFlagMemoryFull();
	}

	@Override
	public void resetAcquiAllOk(){
	      ms8dll.resetFlagMemoryFull();
	}

	@Override
	public boolean hasCompression() {
		return true;
	}

	@Override
	public boolean hasAnalogDacBySalvo() {
		return true;
	}
	
	@Override
	public boolean hasAnalogDacSynchroOnSum(){
		return false;
	}

	@Override
	public void setConfigurationCoder( int mode ){
		try{
			ms8dll.setConfigurationCoder( mode );
		}catch( MultiMs8Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void setGainNumeriqueParSignal( int numTir, int numSignal, double gainNumerique ) throws AppliException {
		
	}
	
	@Override
	public void setDeclenchementTriggerResynch( boolean b ){
		int mode	= 0;
		// Any external synchronization setting (index >= 0) forces resynch mode 1, whatever b is.
		if( synchroExternalInSetting >= 0 )
			b	= true;
		if( b )
			mode	= 1;
		ms8dll.setShotModeResynch( mode );
	}	
	
	boolean[]	modeTFM	= null;
	TFMSettingsSetter[] settingsTFM;
	@Override
	public boolean hasModeTFM(){
		return true;
	}
	
	@Override
	public void setModeTFM( int indexPlage, ETFMMode modeTFM, int nbVoies, TFMSettingsSetter settings ){
		// Only TFM_FULL_RECEPT and TFM_DISABLED change anything; other modes are ignored. The
		// arrays exist only after addPlage, so indexPlage must be a valid plage index.
		if( modeTFM.equals( ETFMMode.TFM_FULL_RECEPT ) || modeTFM.equals( ETFMMode.TFM_DISABLED ) ){
			this.modeTFM[indexPlage] = modeTFM.equals( ETFMMode.TFM_FULL_RECEPT );
			settingsTFM[indexPlage]	= settings;

			//Active la sauvegarde de toutes les voies des tirs de la plage
			boolean save = false;
			if( modeTFM != ETFMMode.TFM_DISABLED )
				save = true;
					
			try{
				int indexTir[] = getNumTirPlage( indexPlage );
				// The superclass setter is called directly, which skips the plage lookup of the
				// override below.
				for( int i=0; i<indexTir.length; i++ )
					super.setSaveEnable( indexTir[i], -1, save );
				
			}catch( AppliException ae ){
				throw new AppliRuntimeException( ae );
			}
		}
	}

	@Override
	public boolean isModeTFMActive(int indexPlage)  {
		// A negative index asks whether any plage is in TFM mode. A non-negative index needs
		// addPlage to have been called first.
		if( indexPlage >= 0 )
			return modeTFM[indexPlage];
		// on teste si une plage est active :
		if( modeTFM != null )
			for( boolean actif : modeTFM )
				if( actif )
					return true;
		return false;
	}
	
	
	@Override
	public void addPlage( int numPlage, int[] numTirPhysique ){
		super.addPlage( numPlage, numTirPhysique );
		// Every addPlage reallocates both arrays, so previous TFM modes and settings are lost.
		modeTFM	=	new boolean[this.getNbPlage()];
		settingsTFM	= new TFMSettingsSetter[modeTFM.length];
	}

	@Override
	public TFMSettingsSetter getTFMSettingsEditable( int indexSalvo ){
		if( indexSalvo >=0 )
			return settingsTFM[indexSalvo];
		return null;
	}
	
	@Override
	public void setSaveEnable( int numTir, int numVoie, boolean save ) 
		throws AppliException{
		int numRaf	= getPlageFromTir( numTir );
		// While TFM is active on the shot's plage, saving cannot be turned off; a shot outside any
		// plage (negative index) is left as requested.
		if( numRaf >= 0 && modeTFM[numRaf] )
			save	= true;
		super.setSaveEnable( numTir, numVoie, save );
	}
}
