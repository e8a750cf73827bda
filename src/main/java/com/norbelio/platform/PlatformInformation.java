/*
 * Splits the microedition.platform property into named entries in a StringKeyList: text before the
 * first '/' becomes deviceName, text up to the next '/' becomes softwareVersion, and the rest is
 * read as ';'-separated properties. Lookups by key or index go straight to that list, which keeps
 * the first value seen for each key.
 */
package com.norbelio.platform;

public class PlatformInformation
{

    public PlatformInformation()
    {
        platformString = System.getProperty("microedition.platform");
        platformInformationKeyList = new StringKeyList();
        analyzePlatform();
    }

    private void analyzePlatform()
    {
        int i = 0;
        String s = "";
        String s1 = "";
        // Example: "Phone/1.0/sw_platform=S60;java_build_version=5" yields deviceName "Phone",
        // softwareVersion "1.0" and two property entries; an empty string adds nothing.
        if(i < platformString.length())
        {
            int k;
            int i1 = platformString.indexOf("/");
            if(i1 != -1)
            {
                s = platformString.substring(i, i1);
                k = i1;
            } else
            {
                k = platformString.length();
                s = platformString.substring(i, k);
            }
            platformInformationKeyList.add(platformInformationKey_deviceName, s);
            // Step over the '/'; with no '/' this puts i past the end, which ends the parse.
            i = k + 1;
        }
        if(i < platformString.length())
        {
            int i1;
            int l;
            int j1 = platformString.indexOf("/", i);
            if(j1 != -1)
            {
                s1 = platformString.substring(i, j1);
                l = j1;
            } else
            {
                l = platformString.length();
                s1 = platformString.substring(i, l);
            }
            platformInformationKeyList.add(platformInformationKey_softwareVersion, s1);
            i1 = l + 1;
            i = i1;
        }
        if(i < platformString.length())
        {
            // remaining part: ';'-separated entries, either "key=value" or a bare key
            for(; i < platformString.length(); i++)
            {
                // The loop's i++ has stepped over the previous ';', so an empty entry as in ";;"
                // adds an empty key.
                int k1 = platformString.indexOf(";", i);
                if(k1 == -1)
                {
                    k1 = platformString.length();
                }
                String s3 = platformString.substring(i, k1);
                // Only the first '=' splits, so "a=b=c" stores key "a" with value "b=c"; a bare
                // key is stored as its own value.
                int k2 = s3.indexOf("=");
                if(k2 != -1)
                {
                    String s4 = s3.substring(0, k2);
                    String s5 = s3.substring(k2 + 1, s3.length());
                    platformInformationKeyList.add(s4, s5);
                } else
                {
                    platformInformationKeyList.add(s3, s3);
                }
                i = k1;
            }

        }
    }

    public String get(String s)
    {
        return platformInformationKeyList.get(s);
    }

    public int size()
    {
        return platformInformationKeyList.size();
    }

    public String getKeyAt(int i)
    {
        return platformInformationKeyList.getKeyAt(i);
    }

    public final String platformString;
    public StringKeyList platformInformationKeyList;
    public static final String platformInformationKey_deviceName = "deviceName";
    public static final String platformInformationKey_softwareVersion = "softwareVersion";
}
