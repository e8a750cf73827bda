package com.norbelio.platform;

import java.util.Vector;

/**
 * Insertion-ordered string pairs. Every access goes through lockObject.
 */
public class StringKeyList
{

    public StringKeyList()
    {
        stringKeyList = new Vector();
        lockObject = new Object();
    }

    /**
     * The first value for a key wins: adding an existing key is silently ignored, not replaced. A
     * null key throws NullPointerException.
     */
    public void add(String s, String s1)
    {
        synchronized(lockObject)
        {
            boolean flag = false;
            for(int i = 0; i < stringKeyList.size(); i++)
            {
                StringKeyList$StringData stringdata = (StringKeyList$StringData)stringKeyList.elementAt(i);
                if(s.equals(stringdata.key))
                {
                    flag = true;
                    break;
                }
            }

            if(!flag)
            {
                StringKeyList$StringData stringdata1 = new StringKeyList$StringData(this, s, s1);
                stringKeyList.addElement(stringdata1);
            }
        }
    }

    public void remove(String s)
    {
        synchronized(lockObject)
        {
            for(int i = 0; i < stringKeyList.size(); i++)
            {
                StringKeyList$StringData stringdata = (StringKeyList$StringData)stringKeyList.elementAt(i);
                if(s.equals(stringdata.key))
                {
                    // add keeps keys unique, so at most one element matches.
                    stringKeyList.removeElement(stringdata);
                }
            }

        }
    }

    public void removeAllElements()
    {
        synchronized(lockObject)
        {
            stringKeyList.removeAllElements();
        }
    }

    /**
     * Returns null when the key is absent.
     */
    public String get(String s)
    {
        synchronized(lockObject)
        {
            String s1 = null;
            for(int i = 0; i < stringKeyList.size(); i++)
            {
                StringKeyList$StringData stringdata = (StringKeyList$StringData)stringKeyList.elementAt(i);
                if(s.equals(stringdata.key))
                {
                    s1 = stringdata.content;
                }
            }

            return s1;
        }
    }

    public int size()
    {
        synchronized(lockObject)
        {
            int i = 0;
            return stringKeyList.size();
        }
    }

    /**
     * Indexes follow insertion order and shift after remove. An out-of-range index makes
     * Vector.elementAt throw.
     */
    public String getKeyAt(int i)
    {
        Object obj = null;
        synchronized(lockObject)
        {
            obj = null;
            StringKeyList$StringData stringdata = (StringKeyList$StringData)stringKeyList.elementAt(i);
            obj = stringdata.key;
            return ((String) (obj));
        }
    }

    private Vector stringKeyList;
    private Object lockObject;
}
