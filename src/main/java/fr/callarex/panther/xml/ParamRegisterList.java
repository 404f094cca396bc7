/*
 * Collects ParamRegister elements, each unmarshalled into a Register instance, in document order.
 */
package fr.callarex.panther.xml;

import javax.xml.bind.annotation.XmlElement;

public class ParamRegisterList {

    @XmlElement(name = "ParamRegister")
    public Register[] register;

}
