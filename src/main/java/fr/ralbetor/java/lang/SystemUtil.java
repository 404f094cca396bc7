package fr.ralbetor.java.lang;

public class SystemUtil
{
    private SystemUtil()
    {
    }

    /** Loads each library of a ';'-separated list, in order (see fr.m2m.lib.tools.SystemUtil). */
    public static void loadLibrary(String libraryList)
    {
        fr.m2m.lib.tools.SystemUtil.loadLibrary(libraryList);
    }
}
