/*
 * Reads a menu screen's entries from a binary resource stream and applies them to a Menu. A count
 * byte comes first; each entry then has a type byte and one further byte that is read and ignored,
 * followed by int fields that depend on the type. Types 1 to 3 set the title and the left and
 * right soft key state, command and argument on the menu itself. The other known types each build
 * a Widget, which is appended with addItem in stream order.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class MenuLoader
{
    protected static void readItems(Menu m,DataInputStream resource) throws IOException
    {
        // The count is a signed byte, so a stored value above 127 reads as negative and the loop
        // runs zero times.
        byte count = resource.readByte();
        for (int i = 0; i < count; i++)
        {
            byte type = resource.readByte();
            // Every entry carries this byte whatever its type, and its value is discarded.
            resource.readByte();
            Widget item = null;
            switch (type)
            {
            case 1:
                m.setTitle(StringTable.getString(resource.readInt()));
                break ;
            case 2:
                m.leftCommandState = resource.readInt();
                m.leftCommand = resource.readInt();
                m.leftCommandArg = resource.readInt();
                break ;
            case 3:
                m.rightCommandState = resource.readInt();
                m.rightCommand = resource.readInt();
                m.rightCommandArg = resource.readInt();
                break ;
            case 101:
                {
                    int itemtype = resource.readInt();
                    int textId = resource.readInt();
                    int index = resource.readInt();
                    item = new CenteredLabelItem(itemtype,textId,index);
                    break ;
                }
            case 110:
                {
                    // Fields are always stored as full ints and narrowed here to byte or short, so
                    // only their low bits survive.
                    byte b = (byte) resource.readInt();
                    int minimum = resource.readInt();
                    int maximum = resource.readInt();
                    int step = resource.readInt();
                    int value = resource.readInt();
                    item = new SliderItem(b,minimum,maximum,step,value);
                    break ;
                }
            case 111:
                {
                    byte screenId = (byte) resource.readInt();
                    item = new BaseScreen(screenId);
                    break ;
                }
            case 106:
                {
                    int title = resource.readInt();
                    byte type1 = (byte) resource.readInt();
                    byte shortkey = (byte) resource.readInt();
                    byte alignment = (byte) resource.readInt();
                    item = new ToggleItem(title,type1,shortkey,alignment);
                    break ;
                }
			case 109:
				{
					int dispatchIndex = resource.readInt();
					int mapIndex = resource.readInt();
					int anchor = resource.readInt();
					item = new KeyHelpItem(dispatchIndex,mapIndex,anchor);
					break ;
				}
            case 108:
                {
                    int title = resource.readInt();
                    short image = (short) resource.readInt();
                    short transform = (short) resource.readInt();
                    item = new TextBlock(title,image,transform);
                    break ;
                }
            case 112:
                {
                    int textId = resource.readInt();
                    byte anchor = (byte) resource.readInt();
                    byte font = (byte) resource.readInt();
                    item = new PlainTextBlock(textId,anchor,font);
                    break ;
                }

			// Unknown types read no payload, so the stream stays in step only if such entries have
			// nothing after their two header bytes.
			default:
				break ;
            }
            if (item != null)
            {
                m.addItem(item);
            }
        }
    }
}
