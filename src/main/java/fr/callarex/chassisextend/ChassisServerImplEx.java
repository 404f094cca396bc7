/*
 * Loads a chassis from an XML URL through the dtd2java reader. On event id 1 it copies each system
 * property into the JVM system properties, with %installdir% replaced by the application install
 * directory. Reader errors are rethrown as AppliException.
 */
package fr.callarex.chassisextend;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlReader;
import fr.callarex.chassis.ChassisServer;
import fr.callarex.chassis.SystemProperty;

import java.net.URL;

public class ChassisServerImplEx extends ChassisServer{

	



	public static ChassisServerImplEx createFromURL(URL url) throws AppliException 
	{
		try
		{
			//création du chargeur de classes
			XmlClassLoader classLoader = new XmlClassLoader();
			//lecture
			XmlReader xml = new XmlReader(classLoader);
			// The cast requires the XML root to map to this class; otherwise a ClassCastException
			// escapes unwrapped.
			ChassisServerImplEx chassis = (ChassisServerImplEx) xml.read(url);
			return chassis;
		}
		catch (AppliError ae)
		{
			throw new AppliException(ae);
		}    
	}

	@Override
	public void xmlEvent(XmlEvent xev)
	{
		// Only event id 1 triggers the copy; every other event is ignored.
		if (xev.getId() == 1)
		{
			SystemProperty[] sp = this.getSystemPropertys();

			String val = null;
			final String installdirXmlKeyWord="%installdir%";
			final String installdir = ApplicationServeur.getAppliInstallDir();

			for (int i=0; i < sp.length;i++)
			{
				val = sp[i].getVal();
				if (  val.indexOf(installdirXmlKeyWord) != -1)
				{
					// Every occurrence is replaced, and this runs after getVal has already
					// expanded macros.
					val = val.replace(installdirXmlKeyWord, installdir);
				}
				// The key falls back to the generated label when the property has no id.
				System.setProperty(sp[i].getId(), val  );
			}
		}
	}


}
