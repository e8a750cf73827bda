public class MenuItemDefault extends TextBlock2 {

	public MenuItemDefault(int selection1, int selection2, int stringIndex)
	{
		// The label comes from SoundScheduler.describe of the two selections, and stringIndex goes
		// to TextBlock2.
		super(SoundScheduler.describe(selection1, selection2), stringIndex);
	}
}
