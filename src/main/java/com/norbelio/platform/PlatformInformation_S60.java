/*
 * Static helpers that read S60 details from a parsed PlatformInformation: whether its sw_platform
 * entry names S60, plus its platform version and Java build version entries. Each returns false or
 * null when the info object or the entry is absent.
 */
package com.norbelio.platform;

public class PlatformInformation_S60
{

    public PlatformInformation_S60()
    {
    }

    public static final boolean isS60(PlatformInformation platforminformation)
    {
        boolean flag = false;
        if(platforminformation != null)
        {
            String s = platforminformation.get(platformInformationKey_softwarePlatform);
            if(s != null)
            {
                // Both sides are lower-cased, so "s60" and "S60" match, but surrounding spaces or
                // extra text do not.
                String s1 = softwarePlatform_s60.toLowerCase();
                String s2 = s.toLowerCase();
                if(s2.equals(s1))
                {
                    flag = true;
                }
            }
        }
        return flag;
    }

    public static final String getSoftwarePlatformVersion(PlatformInformation platforminformation)
    {
        String s = null;
        if(platforminformation != null)
        {
            // Null both for a null argument and for a missing key, so callers cannot tell the two
            // apart.
            s = platforminformation.get(platformInformationKey_softwarePlatformVersion);
        }
        return s;
    }

    public static final String getJavaBulidVersion(PlatformInformation platforminformation)
    {
        String s = null;
        if(platforminformation != null)
        {
            s = platforminformation.get(platformInformationKey_javaBulidVersion);
        }
        return s;
    }

    public static final String platformInformationKey_softwarePlatform = "sw_platform";
    public static final String platformInformationKey_softwarePlatformVersion = "sw_platform_version";
    public static final String platformInformationKey_javaBulidVersion = "java_build_version";
    private static final String softwarePlatform_s60 = "S60";
}
