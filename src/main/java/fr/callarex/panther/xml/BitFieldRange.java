/*
 * JAXB binding of a bit range; element names equal field names exactly, e.g. InitialRange.
 */
package fr.callarex.panther.xml;

import javax.xml.bind.annotation.XmlElement;

public class BitFieldRange {

    @XmlElement
    public String InitialRange;
    
    @XmlElement
    public String FinalRange;
    
    @XmlElement
    public String rangeNotes;

}
