/**
 * Sound backend operations keyed by sound index: loading, playback, stopping, queueing, refresh,
 * events and volume.
 */
public interface SoundSink {

	public abstract void prepare(int id);

	public abstract void play(int id);

	public abstract void stop(int id);

	public abstract void queueAll();

	public abstract void playQueued();

	public abstract void refresh();

	public abstract void onEvent(int eventID, int id);

	public abstract void applyVolume();
}
