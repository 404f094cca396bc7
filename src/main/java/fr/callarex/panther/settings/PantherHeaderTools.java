package fr.callarex.panther.settings;

import fr.m2m.m2kapi.acqaccessorextend.DataDesc;

public class PantherHeaderTools
{
	// dimension limites en word de la partie commune du header ER
	public final static int HEADER_COM_SIZE_WORD = 32;
	// dimension limites en word de la partie dynamique du header ER
	public final static int HEADER_ER_SIZE_WORD = 13;
	
	// dimension limites en byte de la partie commune du header ER
	public final static int HEADER_COM_SIZE = (4 * HEADER_COM_SIZE_WORD);
	// dimension limites en byte de la partie dynamique du header ER
	public final static int HEADER_ER_SIZE = (4 * HEADER_ER_SIZE_WORD);
	
	// dimension de la sous partie SEG1 en word
	public final static int  HEADER_ER_SIZE_SEG1_WORD = 8;
	// dimension de la sous partie synchro signaux + d_dacs en word
	public final static int  HEADER_ER_SIZE_SYNCHRO_DAC_WORD = 1;
	// dimension de la sous partie SEG2 en word
	public final static int  HEADER_ER_SIZE_SEG2_WORD = 4;
	
	// dimension de la sous partie SEG1 en byte
	public final static int HEADER_ER_SIZE_SEG1 = (4 * HEADER_ER_SIZE_SEG1_WORD);
	// dimension de la sous partie synchro signaux + d_dacs en byte
	public final static int HEADER_ER_SIZE_SYNCHRO_DAC = (4 * HEADER_ER_SIZE_SYNCHRO_DAC_WORD);
	// dimension de la sous partie SEG2 en byte
	public final static int HEADER_ER_SIZE_SEG2 = (4 * HEADER_ER_SIZE_SEG2_WORD);

	/**
	 * Builds the descriptors of the common ER header followed by its dynamic part. The result
	 * always has 12 entries: 9 common ones, then SEG1, synchro/DAC and SEG2. Only the size of the
	 * encoder times depends on robox.
	 */
	public static DataDesc[] createHeaderComER1Datas(boolean robox)
	{
		int nbCodeur = 3;
		
		if (robox)
		{
			nbCodeur = 8;
		}
			
		
		// 12 entries means 7 fixed fields, the encoder times, the padding, then the 3 ER entries.
		// Adding a field means growing this array.
		DataDesc[] header = new DataDesc[12];
		
		// Running byte total of the common fields, used to size the padding so that the common
		// part fills HEADER_COM_SIZE exactly.
		int sizeCour = 0;
		int numCour = 0;
		
		//------------------------------------------------------------------------------  
		// partie commune
		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 2;
		header[numCour].size = 4*4; // (4 int)
		header[numCour].sizeRef = 4*4; // (4 int)
		header[numCour].dataType = 0;
		sizeCour += header[numCour].size;
		numCour++;

		header[numCour] = new DataDesc();
		header[numCour].array = false;
		header[numCour].classType = 3;
		header[numCour].size = 4*2; // (8 byte)
		header[numCour].sizeRef = 4*2; // (8 byte)
		header[numCour].dataType = 2;
		sizeCour += header[numCour].size;
		numCour++;

		header[numCour] = new DataDesc();
		header[numCour].array = false;
		header[numCour].classType = 2;
		header[numCour].size = 1*4; // 
		header[numCour].sizeRef = 1*4; // 
		header[numCour].dataType = 0;
		sizeCour += header[numCour].size;
		numCour++;

		header[numCour] = new DataDesc();
		header[numCour].array = false;
		header[numCour].classType = 2;
		header[numCour].size = 1*4; // 
		header[numCour].sizeRef = 1*4; // 
		header[numCour].dataType = 55;
		sizeCour += header[numCour].size;
		numCour++;
		
		header[numCour] = new DataDesc();
		header[numCour].array = false;
		header[numCour].classType = 1;
		header[numCour].size = 2; // 
		header[numCour].sizeRef = 2; // 
		header[numCour].dataType = 0;
		sizeCour += header[numCour].size;
		numCour++;

		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 1;
		header[numCour].size = 2; // 
		header[numCour].sizeRef = 2; // 
		header[numCour].dataType = 1;
		sizeCour += header[numCour].size;
		numCour++;
		
		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 2;
		header[numCour].size = 4; // (1 int)
		header[numCour].sizeRef = 4; // (1 int)
		header[numCour].dataType = 0;
		sizeCour += header[numCour].size;
		numCour++;

		//------------------------------------------------------------------------------
		
		// temps par codeur (3 codeurs, 8 en ROBOX)
		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 2;
		// 12 bytes for 3 encoders, 32 bytes for 8.
		header[numCour].size = 4 * nbCodeur; // (nbCodeur int)
		header[numCour].sizeRef = 4 * nbCodeur; // (nbCodeur int)
		header[numCour].dataType = 3; 
		header[numCour].indice = 0; // 
		sizeCour += header[numCour].size;
		numCour++;
		
		// formalisation du reste de place de la partie commune
		int resteSize = HEADER_COM_SIZE - sizeCour;
		// The fixed fields take 40 bytes. With 3 encoders that gives 52, so the padding is 128 -
		// 52 = 76 bytes. With 8 encoders it gives 72, so the padding is 56. sizeCour is not
		// updated after this point because nothing else depends on it.
		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 2;
		header[numCour].size = (resteSize); // (reste)
		header[numCour].sizeRef = (resteSize); // (reste)
		header[numCour].dataType = 0;
		numCour++;
		
		//------------------------------------------------------------------------------
		// spécifique ER  
		int type_er_size = 4 * 8;
		// SEG1
		header[numCour] = new DataDesc();
		// The ER entries give 32 + 4 + 16 = 52 bytes, which is HEADER_ER_SIZE. This is checked
		// against the SEG1, SYNCHRO_DAC and SEG2 constants, not against sizeCour.
		header[numCour].array = true;
		header[numCour].classType = 2;
		header[numCour].size = type_er_size; // (8 int)
		header[numCour].sizeRef = type_er_size; // (8 int)
		header[numCour].dataType = 0;
		numCour++;

		// synchro signaux + d_dacs
		header[numCour] = new DataDesc();
		header[numCour].array = false;
		header[numCour].classType = 1;
		header[numCour].size = 4; // (1 int)
		header[numCour].sizeRef = 4; // (1 int)
		header[numCour].dataType = 11;
		numCour++;

		// SEG2
		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 2;
		header[numCour].size = 4 * 4; // (4 int)
		header[numCour].sizeRef = 4 * 4; // (4 int)
		// Last entry. numCour is not advanced, and indices 0 to 11 fill the array exactly.
		header[numCour].dataType = 0;
				
		// fin spécifique ER
		//------------------------------------------------------------------------------
		
		
		return(header);
	}

    
}
