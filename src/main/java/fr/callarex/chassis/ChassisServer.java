/*
 * Holds the chassis's SystemProperty entries in a plain array that add and remove replace with a
 * freshly built copy rather than resizing it in place. It registers as an XML event listener but
 * does nothing with events itself; ChassisServerImplEx overrides xmlEvent. Each instance takes a
 * sequence number that toString uses as its label.
 */
package fr.callarex.chassis;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

//notre version DTD2Java

public class ChassisServer implements XmlEventListener
{
	public static final String DTD2JAVA_VERSION = "1.0";

	private SystemProperty[] systemPropertys;
	/**
	 * Counter shared by all instances; each construction increments it, so idNum runs 1, 2, 3… in
	 * creation order, and transient keeps idNum out of serialized state.
	 */
	private static int occNum = 0;
	private transient int idNum = ++occNum;

	public void setSystemPropertys( SystemProperty[] s){ systemPropertys=s;}
	public SystemProperty[] getSystemPropertys(){ return systemPropertys;}

	/**
	 * Requires a non-null array and an index inside it; it cannot grow the array.
	 */
	public void setSystemPropertysAt( SystemProperty s, int indx0){ systemPropertys[indx0]=s;}

	public void addSystemPropertys( SystemProperty s)
	{ 
		SystemProperty[] stab = {s};
		addSystemPropertys( stab);
	}

	/**
	 * A null array counts as 0 entries, which is also the state left after the last entry is
	 * removed.
	 */
	public int getSystemPropertysLength()
	{
		int ln = 0;
		if ( systemPropertys != null) ln = systemPropertys.length;
		return ln;
	}

	/**
	 * Builds an array of old length plus s.length, copies the old entries first and the new ones
	 * after them; with 2 entries and 1 added, the new one lands at index 2. With no array yet, the
	 * result is a copy of s.
	 */
	public void addSystemPropertys( SystemProperty[] s)
	{
		SystemProperty[] oldsystemPropertys = systemPropertys;
		SystemProperty[] newsystemPropertys;
		int indxdeb = 0;
		if ( oldsystemPropertys != null)
		{
			indxdeb = oldsystemPropertys.length;
			newsystemPropertys = new SystemProperty[ indxdeb + s.length];
			System.arraycopy( oldsystemPropertys, 0, newsystemPropertys, 0, indxdeb);
			System.arraycopy( s, 0, newsystemPropertys, indxdeb, s.length);
		}
		else
		{
			newsystemPropertys = new SystemProperty[ s.length];
			System.arraycopy( s, 0, newsystemPropertys, 0, s.length);
		}
		setSystemPropertys( newsystemPropertys);
	}

	public SystemProperty getSystemPropertys( int indx0){ return systemPropertys[indx0];}

	/**
	 * An index at or past the end raises AppliError with a 1-based position, so indx 3 on 3
	 * entries reports element 4. Removing the only entry leaves the array null, not empty. For
	 * length 3 and indx 1, entry 0 is kept and entry 2 shifts to position 1.
	 */
	public void removeSystemPropertys( int indx) throws AppliError
	{
		SystemProperty[] oldsystemPropertys = systemPropertys;
		SystemProperty[] newsystemPropertys=null;
		if ( oldsystemPropertys != null)
		{
			if ( indx >= oldsystemPropertys.length)
				throw new AppliError( "l'élément n° " + (indx+1) + " n'existe pas");
			if ( oldsystemPropertys.length>1)
			{
				newsystemPropertys = new SystemProperty[ oldsystemPropertys.length - 1];
				if ( indx > 0) System.arraycopy( oldsystemPropertys, 0, newsystemPropertys, 0, indx);
				if ( indx < oldsystemPropertys.length-1)
					System.arraycopy( oldsystemPropertys, indx+1, newsystemPropertys, indx, oldsystemPropertys.length-indx-1);
			}     
		}
		setSystemPropertys( newsystemPropertys);
	}

	public void xmlEvent(XmlEvent xev){}

	@Override
	public String toString()
	{
		return getClass().getName() + '@' + Integer.toString( idNum);
	}
}
