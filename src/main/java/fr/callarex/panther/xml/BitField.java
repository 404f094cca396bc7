/*
 * JAXB binding of one BitField element to its name, bit range and note.
 */
package fr.callarex.panther.xml;

import javax.xml.bind.annotation.XmlElement;

public class BitField {

    @XmlElement(name = "Name")
    public String name;
    
    @XmlElement(name = "BitFieldRange")
    BitFieldRange bitFieldRange;
    
    @XmlElement(name = "BitFieldNote")
    String bitFieldNote;

}
