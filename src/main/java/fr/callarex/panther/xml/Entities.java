/*
 * Document root holding module and version strings plus a tree of register tabs, unmarshalled from
 * a stream by JAXB.
 */
package fr.callarex.panther.xml;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Entities")
public class Entities {

	@XmlElement(name = "Module")
	public String module;
	
	@XmlElement(name = "FileVersion")
	public String fileVersion;
	
	@XmlElement(name = "ModuleFwVersion")
	public String moduleFwVersion;
	
	@XmlElement(name = "MappingVersion")
	public String mappingVersion;
	
	@XmlElement(name = "RegisterTypeTab")
	public RegisterTypeTab registerTypeTab;
	
	   public static Entities fromXML(InputStream inputStream) {
	        try {
	            // Builds a fresh context on each call, so every parse repeats JAXB setup.
	            JAXBContext jaxbContext = JAXBContext.newInstance(Entities.class);
	            Unmarshaller jaxbMarshaller = jaxbContext.createUnmarshaller();
	            return Entities.class.cast(jaxbMarshaller.unmarshal(inputStream));
	        } catch (JAXBException e) {
	            // Wraps the checked JAXBException so callers need no throws clause; malformed XML
	            // surfaces as a RuntimeException.
	            throw new RuntimeException(e);
	        }
	    }

	
}
