/*
 * Keeps a table of sounds loaded from a resource and decides which of them a SoundSink player may
 * start or stop. load fills soundInfo with eleven ints per sound, init creates the player, and
 * later calls find a sound's record at id times eleven. selectSound and playRandomOfGroup pick a
 * sound of a group, and playSound applies the option, group and priority rules before calling
 * prepare and then play. retrigger chains repeats and follow-up sounds. Most player calls are
 * skipped while player is null, and every table lookup needs load to have run first.
 */
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Sound handling through a {@link SoundSink} player.
 * 
 * Every sound has a record of eleven integers in {@link #soundInfo}:
 * <ul>
 * <li>0: playback state, 0 while playing
 * <li>1: flags
 * <li>2: file format, -1 if there is no sound
 * <li>3: priority
 * <li>4: group
 * <li>5: sound played after this one, or -1
 * <li>7: setting (4 or 5) that must be above zero for the sound to play
 * <li>10: sound whose data is used instead, or -1
 * </ul>
 */
public final class SoundManager
{
  private static DataInputStream stream = null;

  private static int pendingId = -1;

  /** Amount of sound table entries */
  protected static int soundCount = 0;

  /**
   * Per-sound table, eleven integers per sound.
   */
  protected static int[] soundInfo = null;

  /**
   * One slot per sound, sized in load next to soundInfo.
   */
  protected static long[] soundTimes = null;

  private static SoundSink player = null;

  /** The sound group selected at the moment */
  private static int currentId = -1;

  /** The sound started last */
  private static int playingId = -1;

  /**
   * Set from the group slot of the sound playSound starts, and reset to -1 by stopSound and
   * stopAll.
   */
  private static int playingGroup = -1;

  private static long lastTimeStamp = -1;

  /**
   * Loads the sound table from the resource "/st".
   */
  public static final void load()
  {
    try
    {
      DataInputStream dis = new DataInputStream(
          RecordStoreUtil.getResource("/st"));
      // The count is read as a signed short, and the table takes count times eleven ints, so 3
      // sounds give 33.
      soundCount = dis.readShort();
      SoundManager.soundInfo = new int[soundCount * 11];
      soundTimes = new long[soundCount];

      for (int i = 0; i < soundCount; i++)
      {
        int base = (i * 11);

        int[] table = SoundManager.soundInfo;
        // A flags byte of -1 marks an empty slot with no further data. Any other value is followed
        // by four bytes, an int and two more bytes, ten bytes in all.
        byte flags = dis.readByte();
        table[base + 1] = flags;
        if (flags != -1)
        {
          SoundManager.soundInfo[base + 2] = dis.readByte();
          SoundManager.soundInfo[base + 3] = dis.readByte();
          SoundManager.soundInfo[base + 4] = dis.readByte();
          SoundManager.soundInfo[base + 5] = dis.readByte();
          SoundManager.soundInfo[base + 6] = dis.readInt();
          SoundManager.soundInfo[base + 7] = dis.readByte();
          SoundManager.soundInfo[base + 9] = 0;
          // The state starts at -1, not 0, so playSound's already-playing test lets the sound
          // through.
          SoundManager.soundInfo[base + 0] = -1;
          SoundManager.soundInfo[base + 10] = dis.readByte();
        }
        else
        {
          // An empty slot gets format -1, so hasSound reports false and playSound returns before
          // any other check.
          SoundManager.soundInfo[base + 1] = 0;
          SoundManager.soundInfo[base + 2] = -1;
          SoundManager.soundInfo[base + 3] = 0;
          SoundManager.soundInfo[base + 4] = -1;
          SoundManager.soundInfo[base + 5] = -1;
          SoundManager.soundInfo[base + 6] = -1;
          SoundManager.soundInfo[base + 7] = -1;
          SoundManager.soundInfo[base + 9] = 0;
          SoundManager.soundInfo[base + 0] = -1;
          SoundManager.soundInfo[base + 10] = -1;
        }

      }
      dis.close();
    }
    catch (Throwable t)
    {
      // A read error is logged, and the arrays stay as far as they had been filled.
      HG.logError(t, "JSR135Sound.<init>()");
    }
  }

  /**
   * Creates the sound player.
   */
  public static void init()
  {
    try
    {
      if ("JSR135SimuSound" != null)
      {
        // The player class is looked up by name at run time. If it is missing or is not a
        // SoundSink, the error is caught and logged, and player stays null.
        player = (SoundSink) (Class.forName("Jsr135SoundPlayer").newInstance());
        if (stream != null)
        {
          stream.close();
          stream = null;
        }
      }
    }
    catch (Throwable t)
    {
      HG.logError(t, "Sound.init()");
    }
  }

  /**
   * Builds the resource name from the id and format code, with a leading zero for ids below 10. Id
   * 7 with format 1 gives "/07.mid", and id 12 with format 6 gives "/12.wav". A failure is logged
   * and null is returned.
   */
  protected static InputStream openSoundFile(int id)
  {
    int base = id * 11;
    InputStream closeable = null;

    try
    {
      String suffix = null;

      switch (soundInfo[base + 2])
      {
        case 1:
        {
          suffix = ".mid";
        }
          break;
        case 6:
        {
          suffix = ".wav";
        }
          break;
        case 7:
        {
          suffix = ".mp3";
        }
          break;
        case 2:
        {
          suffix = ".amr";
        }
          break;
        case 4:
        {
          suffix = ".mmf";
        }
          break;
        default:
          break;
      }

      closeable = RecordStoreUtil
          .getResource(new StringBuffer().append((id < 10) ? "/0" : "/")
              .append(id).append(suffix).toString());
    }
    catch (Throwable t)
    {
      HG.logError(t, new StringBuffer().append("Sound.getSoundFile(")
          .append(id).append(")").toString());
    }

    return closeable;
  }

  public static boolean hasSound(int id)
  {
    return soundInfo[(id * 11) + 2] != -1;
  }

  public static void startSound(int id)
  {
    selectSound(id, true);
  }

  public static void selectSound(int id, boolean background)
  {
    // Selecting the current id again does nothing. Any change first stops every playing sound, and
    // with -1 only that stop happens.
    if (currentId != id)
    {
      stopAll();
      currentId = id;
      if (id != -1)
      {
        // Both branches behave the same: a random sound of the group starts only when background
        // is true and option 4 is above zero or option 1 or 3 is non-zero.
        if (HG.getOption(4) > 0)
        {
          if (background)
          {
            playRandomOfGroup(currentId);
          }
        }
        else if ((HG.getOption(1) != 0)
            || (HG.getOption(3) != 0))
        {
          if (background)
          {
            playRandomOfGroup(currentId);
          }
        }
      }
    }
  }

  public static int getCurrentId()
  {
    return currentId;
  }

  public static int getPlayingId()
  {
    return playingId;
  }

  /**
   * Play Sound Data
   * 
   * @param id
   */
  public static final void playSound(int id)
  {
    try
    {
      if (player != null)
      {
        int base = id * 11;

        // use the data of the referenced sound
        if (soundInfo[base + 10] != -1)
        {
          // Only one level of redirection is followed, and the later checks and the player all use
          // the redirected id.
          id = soundInfo[base + 10];
          base = id * 11;
        }

        // If it's no sound at all quit immediately
        if (soundInfo[base + 2] == -1)
        {
          return;
        }

        // Check the settings the sound depends on
        if ((soundInfo[base + 1] & 0x30) == 0x30)
        {
          if (Math.max(HG.getOption(4), HG.getOption(5)) <= 0)
          {
            return;
          }
        }
        else
        {
          if ((soundInfo[base + 7] == 4) && HG.getOption(4) <= 0)
          {
            return;
          }

          if ((soundInfo[base + 7] == 5) && HG.getOption(5) <= 0)
          {
            return;
          }
        }

        // check if already playing.
        if (soundInfo[base + 0] == 0)
        {
          return;
        }

        // a sound with flag 0x10 is not played while a neighbouring
        // sound of the same group is playing
        if ((soundInfo[id * 11 + 1] & 0x10) == 0x10)
        {
          // Only the unbroken run of records with the same group is scanned, and each direction
          // stops at the first record of another group. For example, with sounds 4 to 6 in group 2
          // and sound 7 in group 3, playing 5 checks 4 and 6.
          int group = soundInfo[base + 4];

          for (int i = base - 11; i >= 0; i -= 11)
          {
            if (group != soundInfo[i + 4])
            {
              break;
            }
            if (soundInfo[i + 0] == 0)
            {
              return;
            }
          }

          int end = soundInfo.length - 11;
          for (int i = base + 11; i <= end; i += 11)
          {
            if (group != soundInfo[i + 4])
            {
              break;
            }
            if (soundInfo[i + 0] == 0)
            {
              return;
            }
          }
        }
        else
        {
          // Counts the playing sounds without flag 0x10 and finds the lowest priority among them.
          // On ties the earliest index is kept, because the comparison is strict.
          int runningSounds = 0;
          int minPlayingId = -1;

          for (int i = 0; i < soundCount; i++)
          {
            if (soundInfo[i * 11 + 0] != 0)
            {
              continue;
            }
            if ((soundInfo[i * 11 + 1] & 0x10) == 0x10)
            {
              continue;
            }

            runningSounds += 1;

            if (minPlayingId == -1)
            {
              minPlayingId = i;
            }
            else if (soundInfo[i * 11 + 3] < soundInfo[minPlayingId * 11 + 3])
            {
              minPlayingId = i;
            }
          }

          // with two or more sounds playing, the one with the lowest priority
          // gives way unless the new sound has a lower one
          if (runningSounds >= 2)
          {
            // For example, with priorities 3 and 5 playing, a new sound of priority 2 is dropped,
            // while one of priority 3 or more stops the priority-3 sound.
            if (soundInfo[id * 11 + 3] < soundInfo[minPlayingId * 11 + 3])
            {
              return;
            }
            stopSound(minPlayingId);
          }
        }

        // playingId and playingGroup are updated only when prepare and play both return without
        // throwing.
        player.prepare(id);
        player.play(id);

        if (stream != null)
        {
          stream.close();
          stream = null;
        }

        playingId = id;
        playingGroup = soundInfo[base + 4];
      }
    }
    catch (Throwable t)
    {
      HG.logError(t, new StringBuffer().append("Sound.play(").append(id)
          .append(")").toString());
    }
  }

  /**
   * Works in two passes: count the group's members, then play the member whose position equals the
   * value randomInt returns for that count. With members 2, 5 and 9, a value of 1 plays sound 5.
   * An empty group plays nothing, and playSound may still refuse the chosen sound.
   */
  public static final void playRandomOfGroup(int group)
  {
    int count = 0;
    int i = 0;

    for (i = 0; i < soundCount; i++)
    {
      if (soundInfo[i * 11 + 4] == group)
      {
        count += 1;
      }
    }

    if (count > 0)
    {
      count = RecordStoreUtil.randomInt(count);
      int current = 0;

      for (i = 0; i < soundCount; i++)
      {
        if (soundInfo[i * 11 + 4] == group)
        {
          if (current == count)
          {
            playSound(i);
            return;
          }
          current += 1;
        }
      }
    }
  }

  public static final void stopSound(int id)
  {
    if (player != null)
    {
      // The redirected sound is stopped, as in playSound. playingId and playingGroup are cleared
      // even while other sounds keep playing.
      if (soundInfo[id * 11 + 10] != -1)
      {
        id = soundInfo[id * 11 + 10];
      }

      player.stop(id);

      playingGroup = -1;
      playingId = -1;
    }
  }

  public static final void stopAll()
  {
    if (player != null)
    {
      for (int i = 0; i < soundCount; i++)
      {
        // Only records whose state is 0 are stopped.
        if (soundInfo[i * 11 + 0] != 0)
        {
          continue;
        }
        player.stop(i);
      }

      playingGroup = -1;
      playingId = -1;
    }
  }

  public static final void mute()
  {
    try
    {
      if (player != null)
      {
        player.queueAll();
      }
    }
    catch (Throwable t)
    {
      HG.logError(t, "Sound.mute()");
    }

  }

  public static final void resume()
  {
    try
    {
      if (player != null)
      {
        player.playQueued();
      }
    }
    catch (Throwable t)
    {
      HG.logError(t, "Sound.resume()");
    }
  }

  public static void release()
  {

    try
    {
      // With no player this call throws, and the catch logs it.
      player.refresh();

      if (stream != null)
      {
        stream.close();
        stream = null;
      }
    }
    catch (Throwable t)
    {
      HG.logError(t, "loadSounds()");
      return;
    }
  }

  public static void suspend()
  {
    if (player != null)
    {
      player.applyVolume();
    }
  }

  public static void setVolume(int parameter, int value)
  {
    if (player != null)
    {
      player.onEvent(parameter, value);
    }
  }

  public static void clearCache()
  {
  }

  /**
   * Stops a sound, restarts it (or a random sound of its group) when flag 8 is
   * set and plays its follow-up sound.
   */
  protected static void retrigger(int id)
  {
    int snd = id;
    int base = snd * 11;

    stopSound(snd);

    snd = id;
    base = snd * 11;

    // With flag 8, a grouped sound gives way to a random sound of its group, while an ungrouped
    // one (group -1) is restarted.
    if ((soundInfo[base + 1] & 8) != 0)
    {
      int group = soundInfo[base + 4];

      if (group != -1)
      {
        playRandomOfGroup(group);
      }
      else
      {
        playSound(snd);
      }
    }

    snd = id;
    base = snd * 11;

    // A follow-up sound in slot 5 is played next and goes through all of playSound's checks on its
    // own.
    if (soundInfo[base + 5] != -1)
    {
      snd = soundInfo[base + 5];
      base = snd * 11;

      int group = soundInfo[base + 4];
      playSound(snd);
    }
  }
}
