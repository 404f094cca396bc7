/*
 * Static entry points that return the DTD identifiers and create chassis objects; a requested
 * ChassisServer is always built as the ChassisServerImplEx subclass.
 */
package fr.callarex.chassis;

import fr.callarex.chassisextend.ChassisServerImplEx;

public class ChassisFactory
{
	private ChassisFactory(){}

	public static String getDtdPublicId(){return "-//FR.MULTI2000//DTD chassis.chassisserver_1_0//FR";}
	public static String getDtdName(){return "chassisserver_1_0.dtd";}
	public static SystemProperty createSystemProperty(){return new SystemProperty();}

	static public ChassisServer createChassisServer(){ return new ChassisServerImplEx();}



}
