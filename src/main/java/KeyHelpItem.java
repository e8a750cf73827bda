public class KeyHelpItem extends PlainTextBlock {

	public KeyHelpItem(int dispatchIndex, int mapIndex, int anchor)
	{
		// The label comes from KeyDispatcher.describe of the dispatch record and keyMap entry, and
		// anchor goes to PlainTextBlock.
		super(KeyDispatcher.describe(dispatchIndex, mapIndex), anchor);
	}
}
