package fr.m2m.lib.tools;

import java.io.File;

public class SystemUtil
{
    private SystemUtil()
    {
    }

    /**
     * Returns the file name of a library in this system's form: the directory is kept (made absolute, as
     * System.load needs), ".dll" is stripped and the base name is mapped by System.mapLibraryName
     * (libX.so on Linux, X.dll on Windows). A bare name stays a bare (mapped) name, to be searched by the
     * loader (JNA).
     */
    public static String getLibraryNameWithOSExpansion(String name)
    {
        String path = name.replace('\\', '/');
        int slash = path.lastIndexOf('/');
        String dir = slash < 0 ? "" : path.substring(0, slash + 1);
        String base = withoutDll(path.substring(slash + 1));
        if (dir.isEmpty())
        {
            return System.mapLibraryName(base);
        }
        return new File(dir + System.mapLibraryName(base)).getAbsolutePath();
    }

    /**
     * Loads each library of a ';'-separated list, in the given order, under this system's file names.
     * A name with a directory is loaded from its file, a bare name from java.library.path.
     */
    public static void loadLibrary(String libraryList)
    {
        for (String lib : libraryList.split(";"))
        {
            lib = lib.trim();
            if (lib.isEmpty())
            {
                continue;
            }
            String fileName = getLibraryNameWithOSExpansion(lib);
            if (new File(fileName).isAbsolute())
            {
                System.load(fileName);
            }
            else
            {
                System.loadLibrary(withoutDll(lib));
            }
        }
    }

    private static String withoutDll(String name)
    {
        return name.toLowerCase().endsWith(".dll") ? name.substring(0, name.length() - 4) : name;
    }
}
