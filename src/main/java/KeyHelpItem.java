public class KeyHelpItem extends TextBlock2 {

	public KeyHelpItem(int dispatchIndex, int mapIndex, int rows)
	{
		// The label comes from KeyDispatcher.describe of the dispatch record and keyMap entry, and
		// rows goes to TextBlock2.
		super(KeyDispatcher.describe(dispatchIndex, mapIndex), rows);
	}
}
