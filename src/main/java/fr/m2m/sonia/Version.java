/*
 * Holds five short version fields, of which toString shows four, formatted as version.subversion
 * and revision.subrevision.
 */
package fr.m2m.sonia;

public class Version
{
	public final short version;
	public final short subrevision;
	public final short revision;
	public final short subversion;
	public final short versionType;
	
	public Version(short version, short subrevision, short revision, short subversion, short versionType)
	{
		this.version = version;
		this.subrevision = subrevision;
		this.revision = revision;
		this.subversion = subversion;
		this.versionType = versionType;
	}
	
	@Override
	public String toString()
	{
		// versionType is not part of this text.
		return "Version: " + this.version + "." + this.subversion + " RÃ©vision: " + this.revision + "." + this.subrevision;
	}

}
