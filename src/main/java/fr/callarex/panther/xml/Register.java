/*
 * JAXB-bound register whose fields are filled from its Name, Address and BitFields child elements.
 */
package fr.callarex.panther.xml;

import javax.xml.bind.annotation.XmlElement;

public class Register {

    @XmlElement(name = "Name")
    public String name;

    @XmlElement(name = "Address")
    public String address;

    @XmlElement(name = "BitFields")
    public BitFields BitFields;

}
