package com.mitebex.foundation.log;

/** The version of the running build, as its jar manifest names it. */
public class VersionInformation
{
    public String getVersionString()
    {
        Package p = VersionInformation.class.getPackage();
        return p == null ? null : p.getImplementationVersion();
    }
}
