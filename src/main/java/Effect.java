/**
 * A short animation on a board cell: image set frameSet, at frame frame.
 */
public final class Effect
{
    public int cellX;
    public int cellY;
    public int frameSet;
    public int frame;

    public Effect(int cellX, int cellY, int frameSet, int frame)
    {
        this.cellX = cellX;
        this.cellY = cellY;
        this.frameSet = frameSet;
        this.frame = frame;
    }
}
