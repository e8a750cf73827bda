/*
 * Ordered key/value list of StringData entries in a Vector, with every method holding lockObject.
 * Keys stay unique because add ignores a key already present, so the first value wins and a new
 * value needs remove first. getKeyAt indexes in insertion order.
 */
package com.norbelio.platform;

import java.util.Vector;

public class StringKeyList
{

    public StringKeyList()
    {
        stringKeyList = new Vector();
        lockObject = new Object();
    }

    public void add(String s, String s1)
    {
        synchronized(lockObject)
        {
            boolean flag = false;
            for(int i = 0; i < stringKeyList.size(); i++)
            {
                StringData stringdata = (StringData)stringKeyList.elementAt(i);
                // s must be non-null, since equals is called on it against each stored key.
                if(s.equals(stringdata.key))
                {
                    flag = true;
                    break;
                }
            }

            if(!flag)
            {
                StringData stringdata1 = new StringData(s, s1);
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
                StringData stringdata = (StringData)stringKeyList.elementAt(i);
                if(s.equals(stringdata.key))
                {
                    // add keeps keys unique, so at most one entry matches; removeElement drops the
                    // first equal element.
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

    public String get(String s)
    {
        synchronized(lockObject)
        {
            String s1 = null;
            for(int i = 0; i < stringKeyList.size(); i++)
            {
                StringData stringdata = (StringData)stringKeyList.elementAt(i);
                // The loop does not stop at a match; with unique keys that still yields the single
                // stored value, or null if absent.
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
            return stringKeyList.size();
        }
    }

    public String getKeyAt(int i)
    {
        synchronized(lockObject)
        {
            // elementAt throws for an index outside 0 to size()-1; order is insertion order,
            // shifted down by removals.
            StringData stringdata = (StringData)stringKeyList.elementAt(i);
            return stringdata.key;
        }
    }

    private Vector stringKeyList;
    private Object lockObject;

    /**
     * One key/value entry; add keeps keys unique by comparing against key.
     */
    class StringData
    {

        public StringData(String key, String content)
        {
            this.key = key;
            this.content = content;
        }

        public String key;
        public String content;
    }
}
