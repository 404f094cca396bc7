/*
 * Collects ConfigRegister elements, each unmarshalled into a Register instance, in document order.
 */
package fr.callarex.panther.xml;

import javax.xml.bind.annotation.XmlElement;

public class ConfigRegisterList {

    @XmlElement(name = "ConfigRegister")
    public Register[] register;

}
