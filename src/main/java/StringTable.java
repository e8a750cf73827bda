import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Strings by id. An id is group << 16 | index; 131075 is index 3 of group 2. Each group of
 * GameTables.names whose GameTables.defaults entry is 1 is read from the UTF-8 resource
 * "/" + name + ".txt", one string per line, line n holding index n.
 */
public final class StringTable
{
    private static String[][] groups = null;

    /**
     * Loads the groups once. getString calls it too, because string 0 names the record stores
     * before the loader thread runs.
     */
    public static void load()
    {
        if (groups == null)
        {
            updateGroups();
        }
    }

    /**
     * Reads every group marked 1 in GameTables.defaults and drops the others.
     */
    public static void updateGroups()
    {
        String[][] table = new String[GameTables.names.length][];
        for (int i = 0; i < table.length; i++)
        {
            if (GameTables.defaults[i] == 1)
            {
                table[i] = readGroup("/" + GameTables.names[i] + ".txt");
            }
        }
        groups = table;
    }

    private static String[] readGroup(String path)
    {
        Vector lines = new Vector();
        try
        {
            InputStream in = RecordStoreUtil.getResource(path);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1)
            {
                data.write(b);
            }
            in.close();
            String text = new String(data.toByteArray(), "UTF-8");
            int start = 0;
            int end;
            while ((end = text.indexOf('\n', start)) != -1)
            {
                lines.addElement(text.substring(start, end));
                start = end + 1;
            }
        }
        catch (Throwable t)
        {
            HG.logError(t, "StringTable.readGroup(" + path + ")");
        }
        String[] strings = new String[lines.size()];
        lines.copyInto(strings);
        return strings;
    }

    public static String getString(int id)
    {
        load();
        return groups[id >>> 16][id & 0xFFFF];
    }

    /**
     * Labels are shown as they are given.
     */
    public static String lookup(String text)
    {
        return text;
    }

    public static String[] wrap(String text, Font font, int width)
    {
        return wrapLines(text, font, width, 0, 0);
    }

    /**
     * Breaks at '\n' and between words so that each line fits width; the first splitIndex lines
     * fit width - textX. A word wider than its line stands alone.
     */
    public static String[] wrapLines(String text, Font font, int width, int splitIndex, int textX)
    {
        Vector lines = new Vector();
        int start = 0;
        while (true)
        {
            int max = lines.size() < splitIndex ? width - textX : width;
            int cut = text.indexOf('\n', start);
            if (cut == -1)
            {
                cut = text.length();
            }
            // Steps back to the last space that makes the line fit.
            while (Gfx.stringWidth(text.substring(start, cut), font) > max)
            {
                int space = text.lastIndexOf(' ', cut - 1);
                if (space <= start)
                {
                    break;
                }
                cut = space;
            }
            lines.addElement(text.substring(start, cut));
            if (cut == text.length())
            {
                break;
            }
            start = cut + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
