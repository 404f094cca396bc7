/*
 * Parses a semicolon-separated register file into a list of register groups. read opens the file
 * and passes each line to decodeLine in order. A SessionStart line creates a new group and makes
 * it current, and each later register line is appended to that current group. Callers fetch the
 * result with getGroupList after read returns.
 */
package fr.callarex.panther.register;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class PantherRegisterReader
{
    private ArrayList<PantherRegisterGroup> groupList;

    PantherRegisterGroup currentGroup;

    /**
     * Manual run against a fixed local file. Any exception is printed, and the end message still
     * shows.
     */
    public static void main( String[] args )
    {
        PantherRegisterReader reader = new PantherRegisterReader();
        try
        {
            reader.read( "g:\\test\\registres.csv" );
        } catch( Exception exc )
        {
            exc.printStackTrace();
        }
        System.out.println( "Fin Lecture" );
    }

    public void read( String fileName  ) throws IOException
    {
        FileReader fileReader = null;
        BufferedReader reader = null;
        fileReader = new FileReader( fileName );
        reader = new BufferedReader( fileReader );
        // Each call starts a fresh list, so a second read drops the groups of the first.
        this.groupList = new ArrayList<PantherRegisterGroup>();
        currentGroup = null;

        String line = reader.readLine();
        while( (line != null) )
        {
            decodeLine( line );
            line = reader.readLine();
        }
        reader.close();         // Fermeture du buffer de lecture
        fileReader.close();     // Fermeture du flux
    }

    private void decodeLine( String line )
    {
        if( line.startsWith( "//" ) )
        {
            return;
        }

        int index = line.indexOf( ";" );
        if( index < 0 )
        {
            return;
        }
        String name = line.substring( 0, index );
        if( name.equals( PantherRegisterGroup.keyGroupStart ) )
        {
            addGroup( line );
            return;
        }

        if( name.equals( PantherRegisterGroup.keyGroupEnd ) )
        {
            return;
        }

        // Needs a SessionStart line earlier in the file, since currentGroup stays null until one
        // is seen. Lines after SessionEnd still join the last opened group.
        PantherRegister reg = decodeRegister( line );
        currentGroup.listRegister.add( reg );
    }


    private void addGroup( String line )
    {
        PantherRegister reg = decodeRegister( line );
        PantherRegisterGroup group = new PantherRegisterGroup();
        group.address = reg.address;
        // In a group line the value column holds the type number and the address column holds the
        // group address: 'SessionStart;0x200;3' makes a SHOT group at 0x200.
        group.typeGroup = PantherRegisterGroup.TypeReg.getTypeReg( reg.valeur );
        currentGroup = group;
        groupList.add( group );
        return;
    }

    /**
     * Splits 'name;address;value' at the first two semicolons. For example, 'Gain;0x10;010' gives
     * name Gain, address 16 and value 8, because decode reads 0x as hex and a leading 0 as octal.
     * Spaces around the numbers are not trimmed and raise NumberFormatException. A missing second
     * semicolon raises StringIndexOutOfBoundsException.
     */
    PantherRegister decodeRegister( String line )
    {
        PantherRegister reg = new PantherRegister();

        int indexStart = line.indexOf( ";" );
        reg.name = line.substring( 0, indexStart );

        indexStart += 1;
        int indexEnd = line.indexOf( ";", indexStart );
        String adresse = line.substring( indexStart, indexEnd );
        reg.address = Long.decode( adresse );

        indexStart = indexEnd+1;
        String value = line.substring( indexStart );
        reg.valeur = Integer.decode( value );

        return reg;
    }

    public ArrayList<PantherRegisterGroup>  getGroupList()
    {
        return groupList;
    }
}
