/*
 * Holds one id/value pair read from the chassis XML; the value is returned with macros expanded
 * against the application properties.
 */
package fr.callarex.chassis;

import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.util.StringUtil;

public class SystemProperty
{
	public static final String DTD2JAVA_VERSION = "1.0";

	private String id;
	private String val;
	private static int occNum = 0;
	private transient int idNum = ++occNum;

	public void setId( String s){ id=s;}
	/**
	 * With no id set, the instance label is used with '@' and '$' turned into dots, e.g.
	 * …SystemProperty@3 becomes …SystemProperty.3.
	 */
	public String getId()
	{
		String s=id;
		if ( s==null)
		{
			s = toString();
			if ( s!= null)
			{
				s = s.replace( '@', '.');
				s = s.replace( '$', '.');
			}
		}
		return s;
	}

	public void setVal( String s){ val=s;}
	public String getVal() {

		return StringUtil.expandMacros(val, ApplicationServeur.getApplicationProperties());
	}

	@Override
	public String toString()
	{
		return getClass().getName() + '@' + Integer.toString( idNum);
	}

}
