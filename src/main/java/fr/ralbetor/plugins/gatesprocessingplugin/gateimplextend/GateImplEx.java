package fr.ralbetor.plugins.gatesprocessingplugin.gateimplextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DDefaultComboBoxModel;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.UnitsManagerFactory;
import fr.ralbetor.plugins.gatesprocessingplugin.gateimpl.GateImpl;
import fr.ralbetor.plugins.gatesprocessingplugin.gatesinterface.GateInterface;
import fr.callarex.porteextend.PorteEx;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Vector;

import ucar.units.ConversionException;

/**
 * Implementation par defaut d'une Gate etendue.
 */
public class GateImplEx extends GateImpl implements GateInterface {
	private static final DresourceBundle res = DresourceBundle.getBundle(GateImplEx.class);
	
	/**
	 * Shared by all instances. Each constructor uses the current value for the id, giving Gate0,
	 * Gate1 and so on. resetOccurence restarts at 0, so ids made before a reset can repeat.
	 */
	protected static int occurence=0;
	
	// usage local
	private transient int numRafale = 0;

	//Stockage de l'unite lors du changement de dimension pour la memoire
	//U_mem est une unite unique qui represente le nombre maximum de point en memoire des materiels
	private transient DUnit heightMemUnit=null;
	
	// unite pour la memoire porte : l'unite de la memoire est le point
 
	private transient DUnit widthMemUnit=null; //par defaut le point du systeme d'unite.

	private transient DUnit heightStoreUnit=null;

	private transient DUnit widthStoreUnit=null;

	private static final String heightMemUnitString="U_mem"; //l'unite de la hauteur en memoire.
	
	private static final String widthMemUnitString="U_point"; //l'unite de la memoire (point).

	//Params memoire de la porte 
	private int startMem=Integer.MAX_VALUE;
       
	private int deltaTMem=Integer.MAX_VALUE;
       
	private int widthMem=Integer.MAX_VALUE;
	
	private boolean calcWidth=true;
	
	private boolean calcStart=true;
	
	private boolean calcDeltaT=true;


	private PorteEx porteEx=null; //la porte parente

	/**
	 * Indices relatifs des tirs.
	 */
	private int[] relativeShotIds;
	
	/**
	 * affichage ou pas dans la barre..
	 */
	private boolean display;
	
	// variable transient utile en fonction du run uniquement
	private transient int [] debTrtPorte=null;

	public int getDebTrtPorteLength() {
		// Returns 0 when no start table has been set.
		if (debTrtPorte==null) return 0;
		return debTrtPorte.length;
	}
	
	public int getDebTrtPorte(int idx) {
		if (debTrtPorte==null) return 0;
		// An index past the end returns 0 instead of throwing.
		if (idx<debTrtPorte.length) return debTrtPorte[idx];
		return 0;
	}

	public int[] getDebTrtPorte() {
		return debTrtPorte;
	}

	public void setDebTrtDebut(int idx, int val) {
		if (debTrtPorte==null) return;
		// The write is ignored when no table is set or the index is past the end.
		if (idx<debTrtPorte.length) debTrtPorte[idx]=val;
	}
	
	public void setDebTrtDebut(int[] deb) {
		debTrtPorte=deb;
	}
	/**
	 * Constructs a GateImpl
	 */
	
	public GateImplEx() {
		super();
		try {
			setId ("Gate"+occurence);
			occurence++;
			// A veto raised while setting the id or the arrays goes to AppliException.process and
			// is not thrown to the caller.
			init(1);		
		} catch(PropertyVetoException pve){
			new AppliException(pve).process();
		}
	}
	
	  /**
	   * @return le nom de la porte, ou son identifiant si aucun nom n'est defini
	   */
	  @Override
	  public String getName() {
		String name = super.getName();
		// Uses the id when no name is set.
		if (name==null) name = getId();
		return name;
	  }
	
	public static void resetOccurence() {
		occurence = 0;
	}

	/**
	 * Constructs a GateImpl
	 * @param nbTirs le nombre de tirs pour initialiser les tableaux de parametres
	 */
	public GateImplEx(int nbTirs) {
		super();
		try {
			setId ("Gate"+occurence);
			occurence++;
			init(nbTirs);
		} catch(PropertyVetoException pve){
			new AppliException(pve).process();
		}
	}
	
	/**
	 * @param num le nombre de tirs
	 * @exception PropertyVetoException
	 */
	public void init(int num) throws PropertyVetoException{
		
		// Creates one slot per shot, all zero. Setting the three flags makes the next get...Mem
		// call convert again from the new arrays.
		setStarts (new double [num]);
		setWidths (new double [num]);
		setDeltaTs((new double [num]));
		setConditionStockages (new int [num]);
		super.setHeights (new double [num]);
		calcWidth = true;
		calcStart = true;
		calcDeltaT = true;
	}
	
	
	@Override
	public double getStart() {
		// The single-value getters read shot 0 and return -1.0 when there are no shots.
		if (getStartsLength()>0)
		return getStarts(0);
		return -1.0;

	}
	
	public double getDeltaT() {
		if (getDeltaTsLength()>0)
		return getDeltaTs(0);
		return -1.0;

	}
	
	public double getConditionStockage() {
		if (getConditionStockagesLength()>0)
		return getConditionStockages(0);
		return -1.0;

	}
	
	@Override
	public double getWidth() {
		if (getWidthsLength()>0)
		return getWidths(0);
		return -1.0;
	}
	
	@Override
	public double getHeight() {
		if (getHeightsLength()>0)
		return getHeights(0);
		return -1.0;

	}
	
	public int getHeightMem() {
		//CALCUL DE LA HAUTEUR MEM en fonction de l'unite : [unite:mem] -> [image de la mem]
		//la conversion s'effectue en fonction de la clef 32768 qui represente le 100% de la barre de capteur
		//l'echelle de la clef est important
		//compris entre [-1 , 1[ par ecrete. l'unite de la mem est signée.
		double h = getHeight();
		// The height is a percentage mapped onto the signed 16-bit memory range. Positive values
		// scale by 32767 and negative ones by 32768, so 100 gives 32767 and -100 gives -32768. A
		// height of 50 gives 16383.5, which is truncated to 16383.
		if (h>0)
			h = Short.MAX_VALUE * h /100.0;
		else
			h = (Short.MAX_VALUE + 1) * h /100.0;

		return (int) h;
	}
	
	public int getWidthMem() {
		//CALCUL DE LA LARGEUR MEM en fonction de l'unite : [unite] -> [nb de point memoire]
		try {
			if (calcWidth) {
				// Converted once and cached. setWidth and init set calcWidth back to true to force
				// a new conversion. The result rounds to the nearest memory point. A
				// ConversionException is rethrown unchecked.
				widthMem = (int) Math.round(getWidthStoreUnit().convertTo(getWidth(),getWidthMemUnit()));
				calcWidth = false;
			}
			return widthMem;
		} catch (ConversionException ce) {
			throw new AppliRuntimeException(ce);
		}
	}
	
	public int getStartMem() {
		//CALCUL DU DEBUT MEM en fonction de l'unite : [unite] -> [nb de point memoire]
		try {
			if (calcStart) {
				// Cached the same way as getWidthMem, reset by setStart and init. The start is
				// converted with the width units.
				startMem = (int) Math.round(getWidthStoreUnit().convertTo(getStart(),getWidthMemUnit()));
				calcStart = false;
			}
			return startMem;
		} catch (ConversionException ce) {
			throw new AppliRuntimeException(ce);
		}
	}
	
	public int getDeltaTMem() {
		//CALCUL DU DELTA T en fonction de l'unite : [unite] -> [nb de point memoire]
		try {
			if (calcDeltaT) {
				// Cached the same way, reset by setDeltaT and init. The deltaT also uses the width
				// units.
				deltaTMem = (int) Math.round(getWidthStoreUnit().convertTo(getDeltaT(),getWidthMemUnit()));
				calcDeltaT = false;
			}
			return deltaTMem;
		} catch (ConversionException ce) {
			throw new AppliRuntimeException(ce);
		}
	}
	
	  /**
	   * @param unit the unit associated to the height in mem
	   */
	  public void setHeightMemUnit(DUnit unit) {
		heightMemUnit = unit;
	  }
	  
	  public void setWidthMemUnit(DUnit unit) {
		  	widthMemUnit = unit;
	  }

	  /**
	   * @return the unit associated to the height in mem
	   */
	  public final DUnit getHeightMemUnit() {
		if (heightMemUnit==null) {
		  // Looked up once from the current units manager and then kept. The field is transient,
		  // so after deserialization it is null and the lookup runs again.
		  heightMemUnit = (DUnit) UnitsManagerFactory.getCurrentUnitsManager().getObject(
			heightMemUnitString);
		}
		return heightMemUnit;
	  }
	  
	  /**
	   * @return the unit associated to the height of the gate
	   */
	  public final DUnit getHeightStoreUnit() {
		if (heightStoreUnit==null) {
		  heightStoreUnit = (DUnit) UnitsManagerFactory.getCurrentUnitsManager().getObject(
			getHeightUnit());
		}
		return heightStoreUnit;
	  }
	  
	  /**
	   * Unite de la largeur en memoire
	   * @return the unit associated to the width in mem
	   */
	  public DUnit getWidthMemUnit() {
		if (widthMemUnit==null) {
		  widthMemUnit = (DUnit) UnitsManagerFactory.getCurrentUnitsManager().getObject(
			  widthMemUnitString);
		}
		return widthMemUnit;
	  }
	  

	  /**
	   * @return the unit associated to the width of the gate
	   */
	  public DUnit getWidthStoreUnit() {
		if (widthStoreUnit==null) {
		  widthStoreUnit = (DUnit) UnitsManagerFactory.getCurrentUnitsManager().getObject(
			getWidthUnit());
		}
		return widthStoreUnit;  
	  }
	
	
	/**
	 * Allowed only when the gate has exactly one shot; otherwise an IllegalStateException is
	 * thrown. The value is written only when it differs.
	 */
	@Override
	public void setHeight(double d) throws PropertyVetoException {
		//Nb de tirs !
		if(getHeightsLength() != 1)
			throw new IllegalStateException(
					"La porte est d\u00e9finie sur plusieurs tirs, impossible de regler une seule hauteur");			
		else
		if (d != getHeights()[0]) {
			setHeightsAt(d,0);
		}
	}
	/**
	 * Applies the same width to every shot, writing only where it differs. A null widths array
	 * throws IllegalStateException.
	 */
	@Override
	public void setWidth(double d) throws PropertyVetoException {
		// The flag is set before the loop, so the cached memory width is recomputed even when no
		// shot changes.
		calcWidth = true;
		double[] tab = getWidths();
		if(tab != null){
			for (int i = 0; i<tab.length; i++){
				if (d != tab[i]) {
					setWidthsAt(d,i);
				}
			}
		}
		else
			{
					throw new IllegalStateException(
					"La porte est d\u00e9finie sur plusieurs tirs, impossible de regler une seule largeur");
			}
	}
	/**
	 * Applies the same deltaT to every shot and marks the cached memory deltaT for recomputation.
	 * A null array throws IllegalStateException.
	 */
	public void setDeltaT(double d) throws PropertyVetoException {
		//Nb de tirs !
		calcDeltaT = true;
				double[] tab = getDeltaTs();
		if(tab != null){
			for (int i = 0; i<tab.length; i++){
				if (d != tab[i]) {
					setDeltaTsAt(d,i);
				}
			}
		}
		else
			{
					throw new IllegalStateException(
					"La porte est d\u00e9finie sur plusieurs tirs, impossible de regler un seul deltaT");
			}
	}
	/**
	 * Applies the same storage condition to every shot. No cached memory value depends on it, so
	 * no flag is reset.
	 */
	public void setConditionStockage(int d) throws PropertyVetoException {
		//Nb de tirs !
			int[] tab = getConditionStockages();
		if(tab != null){
			for (int i = 0; i<tab.length; i++){
				if (d != tab[i]) {
					setConditionStockagesAt(d,i);
				}
			}
		}
		else
			{
					throw new IllegalStateException(
					"La porte est d\u00e9finie sur plusieurs tirs, impossible de regler une seul condition");
			}	
	}
	/**
	 * Applies the same start to every shot and marks the cached memory start for recomputation. A
	 * null array throws IllegalStateException.
	 */
	@Override
	public void setStart(double d) throws PropertyVetoException {
		//Nb de tirs !
		calcStart = true;
		double[] tab = getStarts();
		if(tab != null){
			for (int i = 0; i<tab.length; i++){
				if (d != tab[i]) {
					setStartsAt(d,i);
				}
			}
		}
		else
			{
				throw new IllegalStateException(
				"La porte est d\u00e9finie sur plusieurs tirs, impossible de regler un seul d\u00e9but");
			}
	}


	public DDefaultComboBoxModel getSynchroListComboBoxModel() throws AppliException {
		 Object[] colCombo=getCurrentListSynchro();
		  DDefaultComboBoxModel combomod=new DDefaultComboBoxModel(colCombo);

		  // A value of -1 selects the first entry, which means no synchro. Any other value selects
		  // the entry after the synchro index, clamped to the last entry. With the one-entry list
		  // from getCurrentListSynchro, every index gives entry 0.
		  if (getSynchroStart() == 	-1)
		  	combomod.setSelectedItem(colCombo[0]);
		  else
		  	combomod.setSelectedItem(colCombo[Math.min(getSynchroStart()+1,colCombo.length-1)]);

		  return combomod;

	}
	public DDefaultComboBoxModel getSynchroEndListComboBoxModel() throws AppliException {
		 Object[] colCombo=getCurrentListSynchro();
		  DDefaultComboBoxModel combomod=new DDefaultComboBoxModel(colCombo);

		  if (getSynchroEnd() == 	-1)
		  	combomod.setSelectedItem(colCombo[0]);
		  else
		  	combomod.setSelectedItem(colCombo[Math.min(getSynchroEnd()+1,colCombo.length-1)]);

		  return combomod;

	}


	private	Object[] getCurrentListSynchro(){
	
		// Holds only the localized NoSync entry.
		Vector v=new Vector();
		
		v.addElement(res.getString("NoSync"));

		return v.toArray();

	}

	private int getIndiceListSynchroFromIndex(int indicePorte){
		return 0;
	}
	
	/**
	 * Indice du debut de synchro dans le tableau des chaines de synchro
	 */
	private int getIndexFromIndiceListSynchro(int indiceListe){ 
			return (0);
	}


	private int synchroList = 0;
	@Override
	public void setSynchroStart(int i) throws PropertyVetoException {
		// The != checks here and in setSynchroListe keep these two setters from calling each other
		// without end.
		if (i != getSynchroStart()) {
			super.setSynchroStart(i);
			// conversion en synchroliste
			setSynchroListe(getIndiceListSynchroFromIndex(getSynchroStart()));
		}
	}
	@Override
	public void setSynchroEnd(int i) throws PropertyVetoException {
		// Uses the same guard as setSynchroStart, paired with setSynchroEndListe.
		if (i != getSynchroEnd()) {
			super.setSynchroEnd(i);
			// conversion en synchroliste
			setSynchroEndListe(getIndiceListSynchroFromIndex(getSynchroEnd()));
		}
	}
	public void setSynchroListe(int i) throws PropertyVetoException{
		if (i != synchroList) {
			synchroList = i;
			int indice = getIndexFromIndiceListSynchro(synchroList);
			setSynchroStart(indice);
		}
		
	}
	private int synchroEndList = 0;
	public void setSynchroEndListe(int i) throws PropertyVetoException{
		if (i != synchroEndList ) {
			synchroEndList = i;
			int indice = getIndexFromIndiceListSynchro(synchroEndList);
			setSynchroEnd(indice);
		}

	}
	
	public void setPorteEx(PorteEx p){
		porteEx = p;
	}

	public PorteEx getPorteEx(){
		return porteEx;
	}
	public void setNumRafale(int num) {
		numRafale = num;
	}

	public int getNumRafale() {
		return numRafale;
	}
	
	public void setRelativeShotIds(int[] relativeShotIds) {
		this.relativeShotIds = relativeShotIds;
	}
	
	public int getRelativeShotId(int physicalShotId) {
		if (relativeShotIds == null)
			return -1;
		// physicalShotId must fall within the table built by setRelativeShotIds, or an
		// ArrayIndexOutOfBoundsException is thrown.
		return relativeShotIds[physicalShotId];
	}

	
	public void setRelativeShotIds(int[] physicalShotIds, int nbPhysicalShots) {
		if (physicalShotIds == null)
			relativeShotIds = null;
		else {
			// The table is reused when it is already long enough, so it may be longer than
			// nbPhysicalShots. Every entry is reset to -1, then each physical id maps to its
			// position in physicalShotIds. Example: {2, 5} with 6 shots gives [-1, -1, 0, -1, -1,
			// 1]. Ids must be below the table length.
			if (relativeShotIds == null || relativeShotIds.length < nbPhysicalShots)
				relativeShotIds = new int[nbPhysicalShots];
			
			for (int i=0; i < relativeShotIds.length; i++) {
				relativeShotIds[i] = -1;
			}
			for (int i=0; i < physicalShotIds.length; i++) {
				relativeShotIds[physicalShotIds[i]] = i;
			}
			
		}
	}

	
	public boolean isDisplay() {
		return display;
	}

	
	public void setDisplay(boolean display) {
		this.display = display;
	}

	private int idCapture;
	
	public void setIdCapture(int idCapture) {
		this.idCapture = idCapture;
	}
	
	public int getIdCapture() {
		return this.idCapture;
	}
	/**
	 * Callers get this same list and may change it. resetCompressionCapture empties it in place.
	 */
	private final ArrayList<Integer> compressionCapture = new ArrayList<Integer>();
	public ArrayList<Integer> getCompressionCapture(){
		return this.compressionCapture;
	}
	public void resetCompressionCapture(){
		this.compressionCapture.clear();
	}
}
