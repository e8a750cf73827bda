public class KeyHelpItem extends TextBlock {

	public KeyHelpItem(int dispatchIndex, int mapIndex, int anchor)
	{
		// The label comes from KeyDispatcher.describe of the dispatch record and keyMap entry, and
		// anchor goes to TextBlock.
		super(KeyDispatcher.describe(dispatchIndex, mapIndex), anchor);
	}
}
