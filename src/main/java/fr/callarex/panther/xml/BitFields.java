/*
 * Collects the repeated BitField elements into one array, in document order.
 */
package fr.callarex.panther.xml;

import javax.xml.bind.annotation.XmlElement;

public class BitFields {

    @XmlElement(name = "BitField")
    public BitField[] BitField;

}
