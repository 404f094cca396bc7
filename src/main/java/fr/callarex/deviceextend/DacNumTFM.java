/*
 * Applies a numerical distance-amplitude gain curve to TFM images, keeping one curve per salvo
 * index in a map. setValues stores depth and dB points, either one list shared by all image
 * columns or one list per column. It converts them at once into a linear gain per image row, using
 * the start depth and row step from the settings. The computeImage methods then work in place on
 * each pixel: they multiply by gainNum times the row gain, or divide for the inverse variants,
 * optionally take absolute values, and clamp for the Acquire software platform. They also record,
 * per row and per column, the peak amplitude and where it lies. computeEchoDynW and
 * computeEchoDynH only copy those stored peaks, so they must follow an image pass for the same
 * salvo.
 */
package fr.callarex.deviceextend;

import fr.callarex.chassisextend.ChassisServerEx;
import fr.callarex.deviceinterface.TFMSettings;

import java.util.Arrays;
import java.util.HashMap;

public class DacNumTFM {

	/**
	 * Used only in computeImage, to test whether the device type is Panther before clamping.
	 */
	MS8UsMDevice_1_0Ex device;
	/**
	 * Curves keyed by salvo index; reset empties it, and setActif or setValues create an entry the
	 * first time an index is used.
	 */
	private HashMap<Integer, Courbe> mapCourbe=null;
	private final boolean isActif = false;



	/**
	 * One salvo's gain curve: the depth and dB points as given, the linear gain per image row
	 * derived from them, and the last peak amplitudes found per row and per column.
	 */
	private class Courbe{

		private int longueur;
		private double[] gainApplyBin; //gainApply : Application du gain (dB) à la volée.
		private double[] profondeur; //en mm.
		private double[] gainAskdB; //gain de la courbe qui est appelé en dB.

		private int[] longueurColonnes;
		private boolean isCommune = true;
		/**
		 * Per-column counterpart of gainApplyBin: one row-gain array per column curve, indexed
		 * [column][row].
		 */
		private double[][] gainApplyBinColonnes;
		private double[][] profondeurColonnes;
		private double[][] gainAskdBColonnes;
		private int tfmWidth, tfmHeight;
		private double coeffNormalisation;
		/**
		 * Pairs per column (echoDynWidth) or per row (echoDynHeight): the even slot holds the
		 * position of the largest absolute amplitude, and the odd slot holds that amplitude with
		 * its sign.
		 */
		private int[] echoDynWidth, echoDynHeight;
		private boolean actif;
		/**
		 * Set by set; the per-column image passes do nothing until then.
		 */
		private boolean initDone = false;
		
		/**
		 * calcul de l'application des valeurs en amont
		 * @param settings
		 */
		private void calculate(TFMSettings settings){
			tfmWidth = settings.getTfmParametresMateriau().getTFMWidthPt();
			tfmHeight = settings.getTfmParametresMateriau().getTFMHeightPt();
			coeffNormalisation = settings.getCoefficientNormalisation();

			// Arrays are reused when the size is unchanged, so peaks from an earlier image remain
			// until resetEchoDyn clears them.
			if(echoDynWidth==null || echoDynWidth.length!=tfmWidth*2)
				echoDynWidth = new int[tfmWidth*2];
			if(echoDynHeight==null || echoDynHeight.length!=tfmHeight*2)
				echoDynHeight = new int[tfmHeight*2];

			double[] gainApplyTmp = new double[tfmHeight];
			if(gainApplyBin==null || gainApplyBin.length!=gainApplyTmp.length)
				gainApplyBin = new double[ gainApplyTmp.length];

			// With no points every row gets linear gain 1, so an active curve leaves the image
			// unscaled.
			if(longueur==0){
				Arrays.fill(gainApplyBin, 1f);		// Ne rien faire : gain = 1
				return;
			}

			//les mesure de profondeur sont absolue, 
			//on doit comparer par rapport a la position de la sonde donc:
			double debutDac = profondeur[0];
			double debutTFM = settings.getZoneMmRawMateriau().getMinY(); ;
			double pas = settings.getZoneMmRawMateriau().getStepY();

			try {


				//methode simple par pas de valeur.
				int debutPt = (int) ( (debutDac - debutTFM) / pas  );
				// Row of the first curve point, counted from the TFM start depth minY in steps of
				// stepY and capped at the row count; rows before it get 0 dB. Example: minY 0 mm,
				// step 0.5 mm and a first point at 10 mm give row 20, so rows 0 to 19 are at 0 dB.
				debutPt = Math.min(debutPt, gainApplyTmp.length);
				int finPt = debutPt;
				//Remplissage de debut
				if(debutDac > debutTFM)
					for(int i=0;i<debutPt;i++)
						gainApplyTmp[i] = 0;

				// Each segment between two consecutive points is interpolated linearly in dB over
				// its rows. Continuing the example, points 10 mm/0 dB and 20 mm/6 dB cover rows 20
				// to 39 with a slope of 0.6 dB per mm, so row 39 gets 0.6*19*0.5 = 5.7 dB.
				for(int i=1;i<profondeur.length;i++){

					debutPt = (int)((profondeur[i-1] - debutTFM) /pas);
					finPt = (int)((profondeur[i] - debutTFM) /pas);

					if(debutPt<0) debutPt=0;
					if(finPt<0) finPt=tfmHeight;
					// The segment end is capped at the last row, so the loop stays inside the
					// image; rows from the last segment end to the bottom then take the last
					// point's dB value.
					if(finPt>=tfmHeight) finPt=tfmHeight-1;

					//Gain = a*productpdt + b
					double a = (gainAskdB[i] - gainAskdB[i-1]) / (profondeur[i] - profondeur[i-1]);
					for(int j=debutPt;j<finPt;j++){
						double calculGain = gainAskdB[i-1] + a*(double)((j-debutPt)*pas);
						gainApplyTmp[j] = calculGain;
					}
				}
				//Remplissage de fin
				if(finPt<tfmHeight)
					for(int i=finPt;i<tfmHeight;i++)
						gainApplyTmp[i] = gainAskdB[gainAskdB.length-1];


				// dB become an amplitude ratio through 10^(dB/20): the 6 dB tail of the example
				// becomes about 1.995, and 0 dB becomes 1.
				for(int i=0;i<tfmHeight;i++){
					//conversion des dB en lineaire
					gainApplyBin[i] = Math.pow(10, gainApplyTmp[i]/20);
				}

			} catch (Exception e) {
				// Any exception is only printed; if it occurs before the conversion loop,
				// gainApplyBin keeps its previous contents.
				e.printStackTrace();
			}

		}

		/**
		 * même fonction que calculate, mais pour une courbe par colonne.
		 * @param settings
		 */
		private void calculateParColonne(TFMSettings settings){
			tfmWidth = settings.getTfmParametresMateriau().getTFMWidthPt();
			tfmHeight = settings.getTfmParametresMateriau().getTFMHeightPt();
			coeffNormalisation = settings.getCoefficientNormalisation();

			if(echoDynWidth==null || echoDynWidth.length!=tfmWidth*2)
				echoDynWidth = new int[tfmWidth*2];
			if(echoDynHeight==null || echoDynHeight.length!=tfmHeight*2)
				echoDynHeight = new int[tfmHeight*2];
			
			// One row-gain array is built per column curve, following the same steps as calculate;
			// their number follows the number of column curves, not tfmWidth.
			int nbCol = profondeurColonnes.length;
			if(gainApplyBinColonnes==null || gainApplyBinColonnes.length!=nbCol)
				gainApplyBinColonnes = new double[nbCol][];

			//construction par colonne.
			for(int idCol=0;idCol<nbCol;idCol++){

				double[] gainApplyTmp = new double[tfmHeight];
				if(gainApplyBinColonnes[idCol]==null || gainApplyBinColonnes[idCol].length!=gainApplyTmp.length)
					gainApplyBinColonnes[idCol] = new double[ gainApplyTmp.length];

				// A column with no points gets gain 1 on every row.
				if(longueurColonnes[idCol]==0){
					Arrays.fill(gainApplyBinColonnes[idCol], 1f);		// Ne rien faire : gain = 1
					continue;
				}

				//les mesure de profondeur sont absolue, 
				//on doit comparer par rapport a la position de la sonde donc:
				double debutDac = profondeurColonnes[idCol][0];
				double debutTFM = settings.getZoneMmRawMateriau().getMinY(); ;
				double pas = settings.getZoneMmRawMateriau().getStepY();

				try {

					//methode simple par pas de valeur.
					int debutPt = (int) ( (debutDac - debutTFM) / pas  );
					if(debutPt<0) debutPt=0;
					
					int finPt = debutPt;
					//Remplissage de debut
					if(debutDac > debutTFM)
						for(int i=0;i<debutPt;i++)
							gainApplyTmp[i] = 0;

					for(int i=1;i<longueurColonnes[idCol];i++){

						debutPt = (int)((profondeurColonnes[idCol][i-1] - debutTFM) /pas);
						finPt = (int)((profondeurColonnes[idCol][i] - debutTFM) /pas);

						if(debutPt<0) debutPt=0;
						if(finPt<0) finPt=tfmHeight;
						if(finPt>=tfmHeight) finPt=tfmHeight-1;

						//Gain = a*productpdt + b
						double a = (gainAskdBColonnes[idCol][i] - gainAskdBColonnes[idCol][i-1]) / (profondeurColonnes[idCol][i] - profondeurColonnes[idCol][i-1]);
						for(int j=debutPt;j<finPt;j++){
							double calculGain = gainAskdBColonnes[idCol][i-1] + a*(double)((j-debutPt)*pas);
							gainApplyTmp[j] = calculGain;
						}
					}
					//Remplissage de fin
					if(finPt<tfmHeight)
						for(int i=finPt;i<tfmHeight;i++)
							gainApplyTmp[i] = gainAskdBColonnes[idCol][gainAskdBColonnes[idCol].length-1];


					for(int i=0;i<tfmHeight;i++){
						//conversion des dB en lineaire
						gainApplyBinColonnes[idCol][i] = Math.pow(10, gainApplyTmp[i]/20);
					}

				} catch (Exception e) {
					// The catch sits inside the column loop, so an exception skips only the
					// current column and the remaining columns are still computed.
					e.printStackTrace();
				}


			}

		}


		/**
		 * Copies the caller's arrays into new ones, so later changes by the caller do not reach
		 * the curve, then recomputes the row gains when settings is given. With null settings the
		 * gains keep their earlier values, yet initDone is still set. Each gain array must be at
		 * least as long as its depth array, or System.arraycopy throws.
		 */
		public synchronized void set(double[] profondeurs,double[] gain, double[][] profondeursColonnes, double[][] gainColonnes, TFMSettings settings, boolean isCommune){

			if(profondeurs!=null)
				this.longueur = profondeurs.length;
			else longueur=0;
			//initialisation du tableau.
			this.profondeur = new double[longueur];
			this.gainAskdB = new double[longueur];
			//copie des donnees
			this.isCommune = isCommune;
			if(longueur>0  && isCommune){
				System.arraycopy(profondeurs, 0, this.profondeur, 0, longueur);
				System.arraycopy(gain, 0, this.gainAskdB, 0, longueur);
			}
			
			int nbCol=0;
			if(profondeursColonnes!=null)
				nbCol = profondeursColonnes.length;
			// Column arrays are rebuilt even in common mode, and a null column is kept as an empty
			// curve.
			this.longueurColonnes = new int[nbCol];
			this.gainAskdBColonnes = new double[nbCol][];
			this.profondeurColonnes = new double[nbCol][];
			for(int i=0;i<nbCol;i++){
				
				int lng=0;
				if(profondeursColonnes[i]!=null)
					lng = profondeursColonnes[i].length;
				
				longueurColonnes[i] = lng;
				gainAskdBColonnes[i] = new double[lng];
				this.profondeurColonnes[i] = new double[lng];

				if(lng>0){
					System.arraycopy(gainColonnes[i], 0, gainAskdBColonnes[i], 0, lng);
					System.arraycopy(profondeursColonnes[i], 0, this.profondeurColonnes[i], 0, lng);
				}
			}

			if(settings!=null){
				if(isCommune)
					calculate(settings);
				else
					calculateParColonne(settings);
			}

			this.initDone = true;
		}


		/**
		 * The peak arrays exist only after calculate or calculateParColonne has run; before that
		 * there is nothing to reset.
		 */
		private void resetEchoDyn(){
			if(echoDynHeight==null || echoDynWidth==null)
				return;
			Arrays.fill(echoDynHeight, 0); Arrays.fill(echoDynWidth, 0);
		}
		
		/**
		 * Works on a row-major buffer of tfmHeight rows of tfmWidth samples, and the loop variable
		 * col runs over rows. Each row gets gainNum times its row gain when actif, and samples are
		 * truncated to int after scaling.
		 */
		public void computeImage(int[] buffImage, double gainNum, boolean redresse){
			// Inactive, unit gain and no rectification would leave the image unchanged, so the
			// pass is skipped and the peak arrays keep the previous image's values.
			if(actif==false && gainNum==1f && !redresse)
				return;
			
			resetEchoDyn();
			
			for(int col=0;col<tfmHeight;col++){
				double gainCol = gainNum;
				if(actif)
					gainCol = gainApplyBin[col] * gainCol;
				
				int offset = col*tfmWidth;
				for(int idInLigne=0;idInLigne<tfmWidth;idInLigne++){
					int amp = (int)(buffImage[offset+idInLigne]*(gainCol) );
					if(redresse)
						amp = (amp>0)? amp : -amp ;
					
					// On Panther with the Acquire platform, a sample whose value times
					// coeffNormalisation leaves the 16-bit signed range is replaced by the limit
					// divided by the coefficient. Example: coefficient 4 and amplitude 10000 give
					// 40000, so the sample becomes 32767/4 = 8191.
					if(ChassisServerEx.isDeviceTypePanther(device.getType()) && PantherDevice.getSoftwarePlatform() == PantherDevice.ESoftwarePlatform.Acquire){
						int ampFinal = (int)(amp*coeffNormalisation);
						if(ampFinal<-32768) amp=(int)(-32768f/coeffNormalisation);
						if(ampFinal>32767) amp=(int)(32767f/coeffNormalisation);
					}
					buffImage[offset+idInLigne] =  amp;
					
					//verification de l'echo dyn
					int ampAbs = amp>=0?amp: -amp;
					// The strict comparison keeps the first position found on ties, and the stored
					// amplitude keeps its sign unless redresse made it positive.
					if(ampAbs > Math.abs(echoDynWidth[idInLigne*2 + 1] ))
					{	echoDynWidth[idInLigne*2] = col; echoDynWidth[idInLigne*2 + 1] = amp; }
					if(ampAbs > Math.abs(echoDynHeight[col*2 + 1] ))
					{	echoDynHeight[col*2] = idInLigne; echoDynHeight[col*2 + 1] = amp; }
				}
			}

		}
		
		/**
		 * Reverse of computeImage: each row is divided by gainNum and, when actif, by its row
		 * gain. Both passes truncate to int, so a round trip can lose precision.
		 */
		public void computeImageInverse(int[] buffImage, double gainNum, boolean redresse){
			if(actif==false && gainNum==1f && !redresse)
				return;

			resetEchoDyn();		
			
			for(int col=0;col<tfmHeight;col++){
				double gainCol = 1d /gainNum;
				if(actif)
					gainCol = gainCol / gainApplyBin[col];

				int offset = col*tfmWidth;
				for(int idInLigne=0;idInLigne<tfmWidth;idInLigne++){
					int amp = (int)(buffImage[offset+idInLigne]*(gainCol) );
					if(redresse)
						amp = (amp>0)? amp : -amp ;

					// Here the clamp depends on the software platform alone, without the Panther
					// device-type test used in computeImage.
					if(PantherDevice.getSoftwarePlatform() == PantherDevice.ESoftwarePlatform.Acquire){
						int ampFinal = (int)(amp*coeffNormalisation);
						if(ampFinal<-32768) amp=(int)(-32768f/coeffNormalisation);
						if(ampFinal>32767) amp=(int)(32767f/coeffNormalisation);
					}

					buffImage[offset+idInLigne] =  amp;
					
					//verification de l'echo dyn
					int ampAbs = amp>=0?amp: -amp;
					if(ampAbs > Math.abs(echoDynWidth[idInLigne*2 + 1] ))
					{	echoDynWidth[idInLigne*2] = col; echoDynWidth[idInLigne*2 + 1] = amp; }
					if(ampAbs > Math.abs(echoDynHeight[col*2 + 1] ))
					{	echoDynHeight[col*2] = idInLigne; echoDynHeight[col*2 + 1] = amp; }
				}	
			}

		}

		/**
		 * Per-column variant: image column col takes its gain from gainApplyBinColonnes[col], so
		 * when actif there must be at least tfmWidth column curves. Being synchronized with set, a
		 * pass cannot interleave with a curve being replaced.
		 */
		public synchronized void computeImageParColonnes(int[] buffImage, double gainNum, boolean redresse){
			if(actif==false && gainNum==1f && !redresse)
				return;
			if(initDone==false)
				return;

			resetEchoDyn();
			
			//effectuer par ligne.
			for(int ligne=0;ligne<tfmHeight;ligne++){
				double gainCol = gainNum;
				

				int offset = ligne*tfmWidth;
				for(int col=0;col<tfmWidth;col++){
					if(actif)
						gainCol = gainApplyBinColonnes[col][ligne] * gainNum;

					int amp = (int)(buffImage[offset+col]*(gainCol) );
					if(redresse)
						amp = (amp>0)? amp : -amp ;

					int ampFinal = (int)(amp*coeffNormalisation);
					if(PantherDevice.getSoftwarePlatform() == PantherDevice.ESoftwarePlatform.Acquire){
						if(ampFinal<-32768) amp=(int)(-32768f/coeffNormalisation);
						if(ampFinal>32767) amp=(int)(32767f/coeffNormalisation);
					}
					buffImage[offset+col] =  amp;
					
					//verification de l'echo dyn
					int ampAbs = amp>=0?amp: -amp;
					if(ampAbs > Math.abs(echoDynWidth[col*2 + 1] ))
					{	echoDynWidth[col*2] = ligne;	echoDynWidth[col*2 + 1] = amp; }
					if(ampAbs > Math.abs(echoDynHeight[ligne*2 + 1] ))
					{	echoDynHeight[ligne*2] = col;		echoDynHeight[ligne*2 + 1] = amp; }
				}
			}

		}
		
		public synchronized void computeImageInverseParColonnes(int[] buffImage, double gainNum, boolean redresse){
			if(actif==false && gainNum==1f && !redresse)
				return;
			if(initDone==false)
				return;

			resetEchoDyn();
			
			//effectuer par ligne.
			for(int ligne=0;ligne<tfmHeight;ligne++){
				// When actif the gain becomes 1/(column row gain * gainNum), the reciprocal of the
				// factor used by computeImageParColonnes.
				double gainCol = 1/gainNum;
				

				int offset = ligne*tfmWidth;
				for(int col=0;col<tfmWidth;col++){
					if(actif)
						gainCol = 1/(gainApplyBinColonnes[col][ligne] * gainNum);

					int amp = (int)(buffImage[offset+col]*(gainCol) );
					if(redresse)
						amp = (amp>0)? amp : -amp ;

					
					if(PantherDevice.getSoftwarePlatform() == PantherDevice.ESoftwarePlatform.Acquire){
						int ampFinal = (int)(amp*coeffNormalisation);
						if(ampFinal<-32768) amp=(int)(-32768f/coeffNormalisation);
						if(ampFinal>32767) amp=(int)(32767f/coeffNormalisation);
					}
					buffImage[offset+col] =  amp;
					
					//verification de l'echo dyn
					int ampAbs = amp>=0?amp: -amp;
					if(ampAbs > Math.abs(echoDynWidth[col*2 + 1] ))
					{	echoDynWidth[col*2] = ligne;	echoDynWidth[col*2 + 1] = amp; }
					if(ampAbs > Math.abs(echoDynHeight[ligne*2 + 1] ))
					{	echoDynHeight[ligne*2] = col;		echoDynHeight[ligne*2 + 1] = amp; }
				}
			}

		}

		/**
		 * Nothing is recomputed: gainNum and redresse only decide the early return, and the peaks
		 * of the last image pass are copied. buffValues must be no longer than echoDynWidth, which
		 * holds 2*tfmWidth values.
		 */
		public void computeEchoDynWidth(int[] buffValues, double gainNum, boolean redresse){
			if(actif==false && gainNum==1f && !redresse)
				return;
			if(echoDynWidth==null)
				return;
			//copie de l'echo dyn calcule lors du dernier calcul d'image
			int offset=0;
			
			int nbVal = buffValues.length;
			for(int index=0;index < nbVal;index++){
				buffValues[index] = echoDynWidth[index];
			}
		}

		/**
		 * Same as computeEchoDynWidth for the per-row peaks; buffValues must be no longer than
		 * 2*tfmHeight.
		 */
		public void computeEchoDynHeight(int[] buffValues, double gainNum, boolean redresse){
			if(actif==false && gainNum==1f && !redresse)
				return;
			if(echoDynHeight==null)
				return;
			int nbVal = buffValues.length;
			for(int index=0;index < nbVal;index++){
				buffValues[index] = echoDynHeight[index];
			}
		}
		
		public void setActif(boolean etat){
			this.actif=etat;
		}
		public boolean isActif(){
			return this.actif;
		}

	}

	/**
	 * Constructeur.
	 */

	public DacNumTFM(MS8UsMDeviceEx device){
		// A device that is not an MS8UsMDevice_1_0Ex makes this cast throw ClassCastException.
		this.device = (MS8UsMDevice_1_0Ex)device;
		reset();
	}


	/**
	 * Drops every salvo curve; isActif then reports false for every index, and the compute calls
	 * leave buffers untouched.
	 */
	public	void reset(){
		if(mapCourbe==null)
			mapCourbe = new HashMap<Integer, Courbe>();

		mapCourbe.clear();
	}

	public boolean isActif(int indexSalvo){
		if(!mapCourbe.containsKey(indexSalvo))
			return false;
		Courbe courbe = mapCourbe.get(indexSalvo);
		return courbe.isActif();
	}
	/**
	 * Creates an empty curve for a new index, so activation can be set before or after setValues.
	 */
	public void setActif(int indexSalvo, boolean etat){
		if(!mapCourbe.containsKey(indexSalvo))
			mapCourbe.put(indexSalvo,new Courbe() );
		Courbe courbe = mapCourbe.get(indexSalvo);
		courbe.setActif(etat);
	}

	/**
	 * Replaces the salvo's points and recomputes its row gains; isCommune chooses between the
	 * shared list and the per-column lists.
	 */
	public void setValues(int indexSalvo, double[] profmm, double[] gain, double[][] profParColonnes, double[][] gainParColonnes, boolean isCommune, TFMSettings settings){
		if(!mapCourbe.containsKey(indexSalvo))
			mapCourbe.put(indexSalvo,new Courbe() );
		Courbe courbe = mapCourbe.get(indexSalvo);
		courbe.set(profmm, gain,profParColonnes, gainParColonnes, settings, isCommune);	//le TFM Settings donne en fait les origines minimum de la TFM et donc sert à convertir la donnée en pt échantillon en mmRaw.
	}

	public void computeImageForSalvo(int indexSalvo, int[] buffImage, double gainNum, boolean redresse){
		if(!mapCourbe.containsKey(indexSalvo))
			return;
		Courbe courbe = mapCourbe.get(indexSalvo);
		// The mode stored by the last setValues selects the shared-curve or the per-column pass;
		// an unknown index leaves buffImage untouched.
		if(courbe.isCommune)
			courbe.computeImage(buffImage, gainNum, redresse);
		else
			courbe.computeImageParColonnes(buffImage, gainNum, redresse);
	}
	
	public void computeImageInverseForSalvo(int indexSalvo, int[] buffImage, double gainNum, boolean redresse){
		if(!mapCourbe.containsKey(indexSalvo))
			return;
		Courbe courbe = mapCourbe.get(indexSalvo);
		if(courbe.isCommune)
			courbe.computeImageInverse(buffImage, gainNum, redresse);
		else
			courbe.computeImageInverseParColonnes(buffImage, gainNum, redresse);
	}

	/**
	 * Must follow an image pass for the same salvo, since it only copies the peaks stored by that
	 * pass.
	 */
	public void computeEchoDynW( int indexSalvo, int[] buffVal, double gainNum, boolean redresse){
		if(!mapCourbe.containsKey(indexSalvo))
			return;
		Courbe courbe = mapCourbe.get(indexSalvo);
		courbe.computeEchoDynWidth( buffVal, gainNum, redresse);
	}
	public void computeEchoDynH( int indexSalvo, int[] buffVal, double gainNum, boolean redresse){
		if(!mapCourbe.containsKey(indexSalvo))
			return;
		Courbe courbe = mapCourbe.get(indexSalvo);
		courbe.computeEchoDynHeight(buffVal, gainNum, redresse);
	}



}
