/*
 * One node of a recursive tab tree: each tab may nest child tabs and hold register, config and
 * parameter lists.
 */
package fr.callarex.panther.xml;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class RegisterTypeTab {
	
	/**
	 * Read from an XML attribute, not a child element.
	 */
	@XmlAttribute(name = "Name")
	public String Name;
	
	@XmlElement(name = "RegisterTypeTab")
	public RegisterTypeTab[] registerTypeTab;
	
    @XmlElement(name = "RegistersList")
    public RegisterList registerList;
    
    @XmlElement(name = "ConfigRegistersList")
    public ConfigRegisterList configRegisterList;
    
    @XmlElement(name = "ParamRegistersList")
    public ParamRegisterList paramRegisterList;

}
