package com.norbelio.platform;

/**
 * One key/value entry; StringKeyList.add keeps keys unique by comparing against key.
 */
class StringKeyList$StringData
{

    public StringKeyList$StringData(StringKeyList stringkeylist, String s, String s1)
    {
        super();
        owner = stringkeylist;
        key = null;
        content = null;
        key = s;
        content = s1;
    }

    final StringKeyList owner;
    public String key;
    public String content;
}
