/*
 * Collects Register elements into one array, in document order, as Register instances.
 */
package fr.callarex.panther.xml;

import javax.xml.bind.annotation.XmlElement;

public class RegisterList {

    @XmlElement(name = "Register")
    public Register[] register;

}
