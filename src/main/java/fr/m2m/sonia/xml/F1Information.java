/*
 * Loads the F1Information XML document into this object through JAXB. Either a file path or an
 * input stream is wrapped in a SAX source whose parser ignores external entities and DTDs, then
 * unmarshalled. The F1Version attribute and the Command elements inside a Commands wrapper are
 * bound through the getter and setter pairs. JAXB errors and parser setup errors both reach
 * callers as an unchecked RuntimeException.
 */
package fr.m2m.sonia.xml;

import java.io.File;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@XmlRootElement(name = "F1Information")
public class F1Information
{
  @XmlAttribute(name = "F1Version")
  private String F1Version;
  
  private Command[] commands;
  
  /**
   * The path becomes an absolute file URI, so a relative path resolves against the working
   * directory and the parser opens the file itself.
   */
  public static F1Information fromXML(String path)
  {
    try
    {
      JAXBContext jaxbContext = JAXBContext.newInstance(F1Information.class);
      Unmarshaller jaxbMarshaller = jaxbContext.createUnmarshaller();
      
      return F1Information.class.cast(jaxbMarshaller.unmarshal(secureSource(new InputSource(new File(path).getAbsoluteFile().toURI().toString()))));
    }
    catch (JAXBException e)
    {
      // Wrapping keeps both factory methods free of checked exceptions.
      throw new RuntimeException(e);
    }
    
  }
  
  /**
   * The document has no system ID here, so relative references inside it have no base location.
   */
  public static F1Information fromXML(InputStream inputStream)
  {
    try
    {
      JAXBContext jaxbContext = JAXBContext.newInstance(F1Information.class);
      Unmarshaller jaxbMarshaller = jaxbContext.createUnmarshaller();
      
      return F1Information.class.cast(jaxbMarshaller.unmarshal(secureSource(new InputSource(inputStream))));
    }
    catch (JAXBException e)
    {
      throw new RuntimeException(e);
    }
  }

  // Parser that does not resolve external entities or external DTDs
  private static SAXSource secureSource(InputSource input) throws JAXBException
  {
    try
    {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // JAXB expects a namespace-aware reader when unmarshalling from a SAXSource.
      factory.setNamespaceAware(true);
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      return new SAXSource(factory.newSAXParser().getXMLReader(), input);
    }
    catch (ParserConfigurationException | SAXException e)
    {
      // Rewrapped so both fromXML variants handle it in their existing JAXBException catch.
      throw new JAXBException(e);
    }
  }

  public String getF1Version()
  {
    return F1Version;
  }

  public void setF1Version(String f1Version)
  {
    F1Version = f1Version;
  }

  /**
   * Commands are read from inside a Commands wrapper element; if the wrapper is absent the array
   * stays null.
   */
  @XmlElements(@XmlElement(name = "Command", type = Command.class))
  @XmlElementWrapper(name = "Commands")
  public Command[] getCommands()
  {
    return commands;
  }

  public void setCommands(Command[] commands)
  {
    this.commands = commands;
  }
}
