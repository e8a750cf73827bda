import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Graphics helper.
 */
public final class Gfx
{
	//##############################################################################
	// SCREEN
	//##############################################################################
	
	/** Screen width, used by the draw functions. */
	public static int screenWidth = 0;

	/** Screen height, used by the draw functions. */
	public static int screenHeight = 0;
	
	//##############################################################################
	// COLOR TABLE
	//##############################################################################
	
	/** The color table. */
	private static int[] colorTable = null;
	
	
	/**
	 * Clears the screen with a given color.
	 *
	 * @param g
	 * @param color
	 */
	public static void fillScreen(Graphics g, int color)
	{
		// screenWidth and screenHeight must be set first; at their initial 0 nothing is filled.
		g.setColor(color);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}
	
	/**
	 * Restores graphics clip to full screen.
	 */
	public static void setScreenClip(Graphics g)
	{
		g.setClip(0, 0, screenWidth, screenHeight);
	}
	
	
	/**
	 * Draws a frame.
	 *
	 * @param g
	 * @param dx
	 * @param dy
	 * @param dw
	 * @param dh
	 * @param frame
	 */
	public static void drawFrame(Graphics g, int dx, int dy, int dw, int dh, int frame)
	{
		// 60 enables all four edges (0x4 | 0x8 | 0x10 | 0x20), with a tiled center and no offset.
		drawBorderedFrame(g, dx, dy, dw, dh, frame, 60, -1, 0);
	}
	
	
	/**
	 * Draws a frame rectangle with the left, right, top and bottom borders.
	 *
	 * @param g
	 * @param dx
	 * @param dy
	 * @param dw
	 * @param dh
	 * @param frame
	 * @param center_color the center color, or -1 to tile the center
	 * @param fill_offset
	 */
	public static void drawFrameWithFill(Graphics g, int dx, int dy, int dw, int dh, int frame, int center_color, int fill_offset)
	{
		drawBorderedFrame(g, dx, dy, dw, dh, frame, 60, center_color, fill_offset);
	}
	
	/**
	 * Draws a bordered frame rectangle.
	 * The frame is split into 3x3 cells; the trans value passed on is (column | row << 4).
	 *
	 * @param g
	 * @param dx
	 * @param dy
	 * @param dw
	 * @param dh
	 * @param frame
	 * @param enable_edges 0x4: left, 0x8: right, 0x10: top, 0x20: bottom
	 * @param center_color the center color, or -1 to tile the center
	 * @param fill_offset
	 */
	public static void drawBorderedFrame(Graphics g, int dx, int dy, int dw, int dh, int frame, int enable_edges, int center_color, int fill_offset)
	{
		// The frame image holds 3x3 cells of g_frame_w by g_frame_h. Each trans value is column |
		// row << 4: 0, 1, 2 on top; 16, 17, 18 in the middle; 32, 33, 34 at the bottom.
		final int g_frame_w = getFrameWidth(frame);
		final int g_frame_h = getFrameHeight(frame);
		// The inner area shrinks by fill_offset on every side; for example dw 100 with offset 8
		// gives j = 84 starting at dx + 8.
		final int j = dw - ( fill_offset * 2 );
		final int k = dh - ( fill_offset * 2 );
		final int sx0 = dx + fill_offset;
		final int sy0 = dy + fill_offset;
		
		final int sx = sx0;
		final int sy = sy0;
		final int sx_rowend = sx + j;
		final int sy_colend = sy + k;
		
		// The borders lie outside the inner area, one cell wide or high.
		final int sxA = sx - g_frame_w;
		final int syA = sy - g_frame_h;
		final int sxB = sx + j + g_frame_w;
		final int syB = sy + k + g_frame_h;
		
		
		// Save the current clip
		final int old_clip_x = g.getClipX();
		final int old_clip_y = g.getClipY();
		
		final int old_clip_w = g.getClipWidth();
		final int old_clip_right = old_clip_x + old_clip_w;
		
		final int old_clip_h = g.getClipHeight();
		final int old_clip_bottom = old_clip_y + old_clip_h;
		
		// A corner is drawn only when both of its edges are enabled.
		if( ( enable_edges & 0x4 ) != 0 )
		{
			if( ( enable_edges & 0x10 ) != 0 )
				drawFrameAt(g, sxA, syA, frame, 0);
				
			// Draw left border
			g.clipRect(sxA, sy, g_frame_w, k);
			// The loop runs at least once, so a zero-sized side still draws one tile. The clip
			// cuts the last tile to the side's length.
			for(int cut_y = sy ; ; )
			{
				drawFrameAt(g, sxA, cut_y, frame, 16);
				cut_y += g_frame_h;
				if(cut_y >= sy_colend)
					break;
			}
			
			// Restore the clip
			g.setClip(old_clip_x, old_clip_y, old_clip_w, old_clip_h);
			
			if( ( enable_edges & 0x20 ) != 0 )
				drawFrameAt(g, sxA, sy_colend, frame, 32);
		}
		
		if( ( enable_edges & 0x10 ) != 0 )
		{
			// Draw top border
			g.setClip(sx, syA, j, g_frame_h);
			for(int cut_x = sx ; ; )
			{
				drawFrameAt(g, cut_x, syA, frame, 1);
				cut_x += g_frame_w;
				if(cut_x >= sx_rowend)
					break;
			}
			
			// Restore the clip
			g.setClip(old_clip_x, old_clip_y, old_clip_w, old_clip_h);
		}
		
		// Draw center
		if( center_color != -1 )
		{
			g.setColor(center_color);
			g.fillRect(sx0, sy0, j, k);
		}
		else
		{
			// Tiles cover j by k from the top-left; the clip cuts the last row and column.
			g.setClip(sx, sy, j, k);
			for(int cut_x = sx ; ; )
			{
				for(int cut_y = sy ; ; )
				{
					drawFrameAt(g, cut_x, cut_y, frame, 17);
					cut_y += g_frame_h;
					if(cut_y >= sy_colend)
						break;
				}
				
				cut_x += g_frame_w;
				if(cut_x >= sx_rowend)
					break;
			}
			
			// Restore the clip
			g.setClip(old_clip_x, old_clip_y, old_clip_w, old_clip_h);
		}
		
		if( ( enable_edges & 0x20 ) != 0 )
		{
			// Draw bottom border
			g.setClip(sx, sy_colend, j, g_frame_h);
			for(int cut_x = sx ; ; )
			{
				drawFrameAt(g, cut_x, sy_colend, frame, 33);
				cut_x += g_frame_w;
				if(cut_x >= sx_rowend)
					break;
			}
			
			// Restore the clip
			g.setClip(old_clip_x, old_clip_y, old_clip_w, old_clip_h);
		}
		
		if( ( enable_edges & 0x8 ) != 0 )
		{
			if( ( enable_edges & 0x10 ) != 0 )
				drawFrameAt(g, sx_rowend, syA, frame, 2);
			
			// Draw right border
			g.clipRect(sx_rowend, sy, g_frame_w, k);
			for(int cut_y = sy ; ; )
			{
				drawFrameAt(g, sx_rowend, cut_y, frame, 18);
				cut_y += g_frame_h;
				if(cut_y >= sy_colend)
					break;
			}
			
			// Restore the clip
			g.setClip(old_clip_x, old_clip_y, old_clip_w, old_clip_h);
			
			if( ( enable_edges & 0x20 ) != 0 )
				drawFrameAt(g, sx_rowend, sy_colend, frame, 34);
		}
	}
	
	
	/**
	 * Draws a tiled row. (No column version!)
	 *
	 * @param g
	 * @param dx
	 * @param dy
	 * @param dw
	 * @param frame
	 */
	public static void drawTiledRow(Graphics g, int dx, int dy, int dw, int frame)
	{
		final int g_frame_w = getFrameWidth(frame);
		// The end cap is placed flush with the right edge. For example, dw 50 with 16 pixel cells
		// puts it at dx + 34, and the middle cells fall at 16 and 32.
		final int sx_end = dx + dw - g_frame_w;
		int sx = dx;
		
		// Start
		drawFrameAt(g, dx, dy, frame, 0);
		
		// Cycle
		for( ; ; )
		{
			sx += g_frame_w;
			if(sx >= sx_end)
				break;
			
			// The middle cells are drawn before the end cap so that the cap covers any overlap.
			drawFrameAt(g, sx, dy, frame, 1);
		}
		
		// End
		drawFrameAt(g, sx_end, dy, frame, 2);
	}
	
	
	/**
	 * Draws a simple hatched rectangle.
	 *
	 * @param g
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public static final void drawHatchedRect(Graphics g, int x, int y, int w, int h)
	{
		final int bx = x + w;
		final int by = y + h;
		
		// Rounding w up to even keeps the lines on even offsets from x; they run from the top edge
		// to the left edge, 2 pixels apart.
		int i = w + ( w & 1 );
		while( ( i -= 2 ) >= 0 )
		{
			int x1 = x + i;
			int y1 = y;
			int x2 = x;
			int y2 = y + i;
			// A line that would pass the bottom edge is moved along its diagonal so it ends on the
			// bottom edge.
			if(y2 > by)
			{
				x2 += y2 - by;
				y2 = by;
			}
			
			g.drawLine(x1, y1, x2, y2);
		}
		
		// + binds tighter than &, so this adds (w + h) & 1. That keeps i the same parity as w, so
		// these lines from the right edge stay on the first pass's 2 pixel grid.
		i = h + ( w + h & 1 );
		while( ( i -= 2 ) >= 0 )
		{
			int x1 = x + w;
			int y1 = y + i;
			int x2 = x;
			int y2 = y + i + w;
			if(y2 > by)
			{
				x2 += y2 - by;
				y2 = by;
			}
			
			g.drawLine(x1, y1, x2, y2);
		}
	}
	
	
	/**
	 * Gets a color table entry.
	 *
	 * @param i the entry; 0 <= i < colorTable.length
	 * @return the entry's value
	 */
	public static final int getColorTableEntry(int i)
	{
		return colorTable[i];
	}
	
	
	//##############################################################################
	// FONTS
	//##############################################################################
	
	/** The font table. */
	private static Font[] fonts = null;
	
	/**
	 * The font metrics.
	 * 0: OffsetX
	 * 1: OffsetY
	 * 2: Extra line spacing
	 * 3: Line height
	 */
	private static int[][] fontMetrics = null;
	
	/** The current font index. */
	private static int currentFontIndex = -1;


	/**
	 * Gets the font by it's index.
	 *
	 * @param font_index
	 * @return the font
	 */
	public static Font getFont(int font_index)
	{
		// Safety check
		if(fonts == null || font_index >= fonts.length || font_index < 0)
			return Font.getDefaultFont();
		
		return fonts[font_index];
	}
	
	
	/**
	 * Sets the font by it's index.
	 */
	public static void setFontIndex(Graphics g, int hl)
	{
		// Safety check
		if(fonts == null || hl >= fonts.length || hl < 0)
		{
			currentFontIndex = -1;
			g.setFont( Font.getDefaultFont() );
			return ;
		}
		
		currentFontIndex = hl;
		g.setFont(fonts[hl]);
	}
	
	/**
	 * Calculate the width of a string with the given font.
	 *
	 * @param str
	 * @param font
	 * @return the total width
	 */
	public static int stringWidth(String str, Font font)
	{
		int len = 0;
		
		// str must not be null; the width is the sum of the single character widths.
		for(int i = str.length() ; --i >= 0 ; )
			len += font.charWidth( str.charAt(i) );
		
		return len;
	}
	
	/**
	 * Computes the leading height for the given font index.
	 *
	 * @param font_hl
	 * @return height
	 */
	public static int getFontHeight(int font_hl)
	{
		// Safety check
		if(fonts == null || font_hl >= fonts.length || font_hl < 0)
			return Font.getDefaultFont().getHeight();
		
		return ( fontMetrics[font_hl][3] );
	}
	
	/**
	 * Computes the line height of every loaded font.
	 */
	private static void computeFontMetrics()
	{
		final int len = fonts.length;
		
		for(int i = 0 ; i < len ; i++)
		{
			// Fix the leading height
			final int leading = fontMetrics[i][3];
			if(leading == -1)
				fontMetrics[i][3] = fonts[i].getHeight();
			
			// For example, a stored -1 on a 12 pixel font with 2 extra spacing gives 14.
			fontMetrics[i][3] += fontMetrics[i][2];
		}
		
		System.gc();
	}
	
	
	//##############################################################################
	// GRAPHICS TABLE
	//##############################################################################
	
	/**
	 * Reads the graphics table (frames, colors, fonts, transforms, images and recolor tables).
	 *
	 * @param path the resource path
	 */
	public static void readGraphicsTable(String path)
	{
		final InputStream stream = RecordStoreUtil.getResource(path);
		if(stream == null)
		{
			HG.logWarning(new StringBuffer().append("Config file not found: ").append(path).toString());
			return;
		}
		
		try
		{
			final DataInputStream in = new DataInputStream(stream);
			
			// Check the header
			final short magic = in.readShort();
			final short version = in.readShort();
			if(magic != 18260 && version != 1281)
				return;
			
			// Read chunks until the end marker
			short chunk_id;
			// Reading stops at an id of -1. Running out of data first throws EOFException, which
			// the catch logs; tables read so far are kept.
			while( ( chunk_id = in.readShort() ) != -1 )
			{
				// Only unknown chunks use the size. A known chunk must hold exactly what its case
				// reads, or the next chunk id is read from the wrong place.
				final short chunk_size = in.readShort();
				switch(chunk_id)
				{
					// Frame data
					case 16718: {
						final short count = in.readShort();
						frameData = new short[count][];
						for(int i = 0 ; i < count ; i++)
						{
							final short len = in.readShort();
							final short[] data = frameData[i] = new short[len + 2];
							for(int j = 0 ; j < len + 2 ; j++)
								data[j] = in.readShort();
						}
					} break;
					
					// Color table
					case 17231: {
						final short count = in.readShort();
						colorTable = new int[count];
						for(int i = 0 ; i < count ; i++)
							colorTable[i] = in.readInt();
					} break;
					
					// Fonts
					case 17998: {
						final short count = in.readShort();
						fonts = new Font[count];
						fontMetrics = new int[count][4];
						for(int i = 0 ; i < count ; i++)
						{
							// The byte packs the MIDP Font constants directly: face in 0x60, style
							// in 0x07, size in 0x18. For example, 0x41 gives a proportional bold
							// medium font.
							final byte font_desc = in.readByte();
							if(font_desc == -1)
								fonts[i] = Font.getDefaultFont();
							else
								fonts[i] = Font.getFont(font_desc & 0x60, font_desc & 7, font_desc & 0x18);
							
							// Signed bytes, -128 to 127. A line height of -1 is replaced by the
							// font's own height.
							fontMetrics[i][0] = in.readByte();
							fontMetrics[i][1] = in.readByte();
							fontMetrics[i][2] = in.readByte();
							fontMetrics[i][3] = in.readByte();
						}
						// Must run exactly once per font chunk, because it adds the extra spacing
						// onto the stored height.
						computeFontMetrics();
					} break;
					
					// Transforms
					case 18004: {
						final short count = in.readShort();
						transforms = new short[count * 7];
						for(int i = 0 ; i < count ; i++)
						{
							final int off = i * 7;
							
							// Values are stored with 8 bits
							switch(8)
							{
								case 8:
									// The file order is source x, source y, width, height
									// (unsigned, 0 to 255), then x offset, y offset and transform
									// (signed).
									transforms[off + 2] = (short)in.readUnsignedByte();
									transforms[off + 3] = (short)in.readUnsignedByte();
									transforms[off + 0] = (short)in.readUnsignedByte();
									transforms[off + 1] = (short)in.readUnsignedByte();
									transforms[off + 4] = (short)in.readByte();
									transforms[off + 5] = (short)in.readByte();
									transforms[off + 6] = (short)in.readByte();
									break;
								case 16:
									transforms[off + 2] = in.readShort();
									transforms[off + 3] = in.readShort();
									transforms[off + 0] = in.readShort();
									transforms[off + 1] = in.readShort();
									transforms[off + 4] = in.readShort();
									transforms[off + 5] = in.readShort();
									transforms[off + 6] = (short)in.readByte();
									break;
								default:
									break;
							}
						}
					} break;
					
					// Image information
					case 18772: {
						final short count = in.readShort();
						imageInfo = new short[count][];
						images = new Image[count];
						for(int i = 0 ; i < count ; i++)
						{
							// -1 leaves the entry null, so hasFrame returns false and loading
							// skips it.
							final short flags = (short)in.readByte();
							if(flags == -1)
								continue;
							
							final short[] info = imageInfo[i] = new short[12];
							// The file's flag byte moves to the high byte so it never overlaps the
							// format nibble. 0x200 marks a copy of another entry; 0x100 adds a
							// group and a recolor byte.
							final short file_flags = (short)( flags << 8 );
							if( ( file_flags & 0x200 ) != 0 )
							{
								// Copy the information of the source image
								final short src = in.readShort();
								// The source entry must already be read, so src must be lower than
								// i. Width, anchor, offsets and format are inherited; then the
								// file flags are added and the group points back at the source.
								System.arraycopy(imageInfo[src], 0, info, 0, info.length);
								info[ IMAGE_FLAGS ] |= file_flags;
								info[ IMAGE_ANIMGROUP ] = src;
							}
							else
							{
								final byte format = in.readByte();
								final byte frame_counts = in.readByte();
								info[ IMAGE_FLAGS ] = (short)( file_flags | format );
								// Two nibbles of one byte; for example 0x43 gives 4 columns and 3
								// rows.
								info[ IMAGE_FCNT_X ] = (short)( frame_counts >> 4 & 0xF );
								info[ IMAGE_FCNT_Y ] = (short)( frame_counts >> 0 & 0xF );
								info[ IMAGE_ANCHOR ] = (short)in.readByte();
								info[ IMAGE_OFFSETX ] = in.readShort();
								info[ IMAGE_OFFSETY ] = in.readShort();
								info[ IMAGE_GROUPS ] = in.readShort();
								if( ( file_flags & 0x100 ) != 0 )
								{
									info[ IMAGE_ANIMGROUP ] = in.readShort();
									info[ IMAGE_RECOLOR ] = (short)in.readByte();
								}
							}
						}
					} break;
					
					// Recolor tables
					case 20556: {
						final short count = in.readShort();
						recolorTables = new int[count][];
						for(int i = 0 ; i < count ; i++)
						{
							final short len = in.readShort();
							final int[] table = recolorTables[i] = new int[len];
							for(int j = 0 ; j < len ; j++)
								table[j] = in.readInt();
						}
					} break;
					
					default:
						in.skip(chunk_size);
						break;
				}
			}
		}
		catch(Throwable t)
		{
			HG.logError(t, "Gfx.readGraphicsTable()");
		}
		finally
		{
			try {
				stream.close();
			} catch(Throwable t) { }
		}
	}
	
	
	//##############################################################################
	// IMAGES
	//##############################################################################
	
	/** Image information: frame width. */
	private static final int IMAGE_WIDTH = 0;
	/** Image information: frame height. */
	private static final int IMAGE_HEIGHT = 1;
	/** Image information: frame count on the x axis. */
	private static final int IMAGE_FCNT_X = 2;
	/** Image information: frame count on the y axis. */
	private static final int IMAGE_FCNT_Y = 3;
	/** Image information: anchor. */
	private static final int IMAGE_ANCHOR = 4;
	/** Image information: x offset. */
	private static final int IMAGE_OFFSETX = 5;
	/** Image information: y offset. */
	private static final int IMAGE_OFFSETY = 6;
	/** Image information: flags; the low nibble is the file format. */
	private static final int IMAGE_FLAGS = 7;
	/** Image information: group mask. */
	private static final int IMAGE_GROUPS = 8;
	/** Image information: load state; 1: required, 2: keep the raw bytes. */
	private static final int IMAGE_STATE = 9;
	/** Image information: the source image index. */
	private static final int IMAGE_ANIMGROUP = 10;
	/** Image information: recolor type and parameter. */
	private static final int IMAGE_RECOLOR = 11;
	
	/** The image instances. */
	private static Image[] images = null;
	
	/** Extra images per frame, as returned by GameControl.loadImages(). */
	private static Image[][] frameImages = null;
	
	private static int[][] indexTable = null;

	/**
	 * The image information table. Must be referred to as constants for indexing.
	 * @see IMAGE_*
	 */
	private static short[][] imageInfo = null;
	
	/**
	 * Transforms, seven values each: width, height, source x, source y, offset x, offset y, transform.
	 *
	 * If the width is zero, the frame's width and height are used
	 * and the source values count frames.
	 */
	private static short[] transforms = null;
	
	/** The frame data. */
	private static short[][] frameData = null;
	
	/** Decoded recolor parameters. */
	private static int[][] recolorTables = null;
	
	/** Sprite instances. */
	private static Sprite[] sprites = null;
	
	/**
	 * Marks an image as required or not required.
	 *
	 * @param index the image index
	 * @param required
	 */
	public static void setImageRequired(int index, boolean required)
	{
		// Negative indexes are ignored; indexes past the table throw.
		if(index < 0)
			return;
		
		final short[] info = imageInfo[index];
		if(info == null)
			return;
		
		// A shared or recolored image needs its source loaded from the raw bytes
		if(required && images[index] == null && ( info[ IMAGE_FLAGS ] & 0x300 ) != 0 && info[ IMAGE_ANIMGROUP ] != index)
		{
			final short src = info[ IMAGE_ANIMGROUP ];
			// Bit 2 makes loadImages reread the source and keep its bytes. Clearing images[src]
			// gets it past the already-loaded check there.
			imageInfo[src][ IMAGE_STATE ] |= 2;
			images[src] = null;
		}
		
		// Not required clears every bit, including a keep-bytes request.
		if(required)
			info[ IMAGE_STATE ] |= 1;
		else
			info[ IMAGE_STATE ] = 0;
	}
	
	/**
	 * Marks all images of the given groups as required or not required.
	 *
	 * @param group_mask
	 * @param required
	 */
	public static void setImageGroupRequired(int group_mask, boolean required)
	{
		// An image matches if it shares any bit with the mask.
		for(int i = imageInfo.length ; --i >= 0 ; )
		{
			final short[] info = imageInfo[i];
			if(info != null && ( info[ IMAGE_GROUPS ] & group_mask ) != 0)
				setImageRequired(i, required);
		}
	}
	
	/**
	 * Unloads images that are no longer required and loads all required images.
	 */
	public static void loadImages(boolean do_progress_bar)
	{
		final int PROGRESS_BAR_START = 33;
		final int PROGRESS_BAR_END = 66;
		
		byte[] orig_image_bytes = null;
		byte[] image_bytes = null;
		int[] crc32_table = null;
		int image_bytes_len = 0;
		
		for(int i = 0; i < images.length ; i++)
		{
			final short[] info = imageInfo[i];
			// State 0 means not required; those images and their frame images are dropped before
			// anything loads.
			if(info != null && info[ IMAGE_STATE ] == 0)
			{
				// Unload the image now
				images[i] = null;
				if(frameImages != null)
					frameImages[i] = null;
			}
		}
		System.gc();
		
		// Begin loading
		int i = 0;
		try
		{
			// Progress runs from 33 to 66 over the image count. For example, image 50 of 100
			// reports 33 * 50 / 100 + 33 = 49.
			for( ; i < imageInfo.length ; i++)
			{
				final short[] info = imageInfo[i];
				if(info == null)
					continue;
				
				final short file_flags = info[ IMAGE_FLAGS ];
				final short load_state = info[ IMAGE_STATE ];
				// Loaded images are skipped. This is why setImageRequired clears a source's image,
				// forcing it to be read again with its raw bytes.
				if(load_state != 0 && !isImageLoaded(i))
				{
					Image img = null;
					
					try {
						
						// Load the image if it's not part of an animation group
						if( ( file_flags & 0x300 ) == 0 || info[ IMAGE_ANIMGROUP ] == i)
						{
							final String full_path = buildImagePath(i);
							
							// Bit 2 is set by setImageRequired on the source of a shared or
							// recolored image. A recolored image edits whatever bytes were last
							// kept this way, so its source must be loaded earlier in this same
							// loop.
							if( ( load_state & 0x2 ) != 0 )
							{
								// Keep the raw bytes so the image can be recolored
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								InputStream is = RecordStoreUtil.getResource(full_path);
								
								int b;
								while( ( b = is.read() ) != -1)
									stream.write(b);
								
								orig_image_bytes = stream.toByteArray();
								image_bytes_len = stream.size();
								stream.close();
								is.close();
								
								img = Image.createImage(orig_image_bytes, 0, image_bytes_len);
							}
							else
							{
								img = Image.createImage(full_path);
							}
						}
						
						// Shares the source's Image object, so the source must have a lower index
						// and already be loaded in this loop.
						if(	( file_flags & 0x200 ) != 0 )
						{
							// Share the image with the real source image
							img = images[ info[ IMAGE_ANIMGROUP ] ];
						}
						else if( ( file_flags & 0x100 ) != 0 && info[ IMAGE_RECOLOR ] != -1)
						{
							// Recolor the palette of a copy of the raw image bytes
							if(image_bytes == null || image_bytes.length < orig_image_bytes.length)
								image_bytes = new byte[orig_image_bytes.length];
							// Only the first image_bytes_len bytes are valid. The buffer is reused
							// across images and only ever grows.
							System.arraycopy(orig_image_bytes, 0, image_bytes, 0, image_bytes_len);
							
							// Locate PLTE
							int j = 0;
							for( ; ; )
							{
								// Scanning starts at index 1. If no palette chunk is found, j
								// becomes -1 and the image is recreated from an unmodified copy.
								if(++j > image_bytes_len - 4)
								{
									j = -1;
									break;
								}
								
								if(orig_image_bytes[j + 0] == 0x50 && orig_image_bytes[j + 1] == 0x4C && /* PL */
										orig_image_bytes[j + 2] == 0x54 && orig_image_bytes[j + 3] == 0x45) /* TE */
									break;
							}
							
							if(j != -1)
							{
								final int recolor_type = info[ IMAGE_RECOLOR ] & 0x7000;
								final int recolor_param = info[ IMAGE_RECOLOR ] & 0x0FFF;
								
								// End of the palette data, from the chunk length stored before the chunk type
								final int pal_size = j + 3 + ( (orig_image_bytes[j - 4] & 0xFF) << 24 | (orig_image_bytes[j - 3] & 0xFF) << 16 | (orig_image_bytes[j - 2] & 0xFF) << 8 | ( orig_image_bytes[j - 1] & 0xFF) << 0 );
								// pal_size is the index of the last palette byte. The type is at
								// j..j+3 and the data starts at j+4. For example, 16 colors give a
								// length of 48, so pal_size is j + 51.
								final int pal_len = ( pal_size - j - 3 ) / 3;
								
								// Load colors
								for(int k = j + 3, col_count = 0 ; k < pal_size ; col_count++)
								{
									// -1 leaves the palette entry unchanged, so a table value of
									// -1 also means no change.
									int new_col = -1;
									
									// Read channels
									final int col1 = orig_image_bytes[++k] & 0xFF;
									final int col2 = orig_image_bytes[++k] & 0xFF;
									final int col3 = orig_image_bytes[++k] & 0xFF;
									final int col_common = col1 << 16 | col2 << 8 | col3 << 0;
									
									switch(recolor_type)
									{
										/// Use recolor table
										case 0x0000: {
											final int[] table = recolorTables[recolor_param];
											
											// table[0] selects the mode. 1 holds (from, to) pairs
											// starting at index 1. 2 holds one color per palette
											// entry starting at index 1, so the table needs at
											// least one more entry than the palette has colors.
											switch(table[0])
											{
												/// Exact values
												case 0x1:
													for(int n = 1, n_len = table.length ; n < n_len ; n += 2)
													{
														if(col_common == table[n])
														{
															new_col = table[n + 1];
															break;
														}
													}
												break;
												/// Value by index
												case 0x2:
													new_col = table[col_count + 1];
												break;
												
												default: break;
											}
										} break;
										/// Force grayscale
										case 0x1000:
										// Average of the three channels; for example 30, 60, 90
										// becomes 60 in each channel.
										image_bytes[k - 2] = image_bytes[k - 1] = image_bytes[k - 0] = (byte)( ( col1 + col2 + col3 ) / 3 );
										break;
										/// Negate colors
										case 0x2000:
										image_bytes[k - 2] = (byte)( 0xFF - col1 );
										image_bytes[k - 1] = (byte)( 0xFF - col2 );
										image_bytes[k - 0] = (byte)( 0xFF - col3 );
										break;
										/// Blend with the given color
										case 0x3000:
										// 17 * nibble widens a 4-bit channel to 8 bits (15 gives
										// 255). Half of it is added to half of the old channel.
										// For example, 200 with nibble 15 gives 100 + 127 = 227.
										image_bytes[k - 2] =
											(byte)(col1 / 2 + 17 * ( ( recolor_param >> 8 ) & 15 ) / 2);
										image_bytes[k - 1] =
											(byte)((col2 / 2 + 17 * ( ( recolor_param >> 4 ) & 15 ) / 2 ));
										image_bytes[k - 0] =
											(byte)((col3 / 2 + 17 * ( ( recolor_param >> 0 ) & 15 ) / 2 ));
										break;
										
										default: break;
									}
									
									/// Copy colors to table
									if(new_col != -1)
									{
										image_bytes[k - 2] = (byte)(new_col >> 16 & 0xFF);
										image_bytes[k - 1] = (byte)(new_col >> 8 & 0xFF);
										image_bytes[k - 0] = (byte)(new_col >> 0 & 0xFF);
									}
								}
								
								// Compute checksum
								if(crc32_table == null)
								{
									crc32_table = new int[256];
									
									for(int n = 0 ; n < 256 ; n++)
									{
										long c = n;
										for(int m = 0 ; m < 8 ; m++)
										{
											if((c & 1L) == 1L)
												c = 0xEDB88320L ^ ( c >> 1 );
											else
												c >>= 1;
										}
										
										crc32_table[n] = (int)c;
									}
								}
								
								// PNG stores a CRC-32 of each chunk's type and data right after
								// the data. It is rebuilt because the palette bytes changed; a
								// decoder that checks chunk CRCs would reject the altered chunk.
								// The table is built once per call with the reflected polynomial
								// that PNG uses.
								int crc = -1;
								// Covers bytes j to pal_size inclusive: the four type bytes and
								// all palette data.
								for(int k = j ; k <= pal_size ; k++)
									crc = crc32_table[( crc ^ image_bytes[k] ) & 0xFF] ^ ( crc >>> 8 );
								// The final XOR inverts the register, as CRC-32 requires. The
								// result is written big-endian into the four bytes after the last
								// palette byte, which is where the chunk's CRC sits.
								final int pal_checksum = crc ^ 0xFFFFFFFF;
								
								// Write checksum at end of table
								image_bytes[pal_size + 1] = (byte)( pal_checksum >> 24 & 0xFF );
								image_bytes[pal_size + 2] = (byte)( pal_checksum >> 16 & 0xFF );
								image_bytes[pal_size + 3] = (byte)( pal_checksum >> 8 & 0xFF );
								image_bytes[pal_size + 4] = (byte)( pal_checksum >> 0 & 0xFF );
							}
							// Recreate the image
							img = Image.createImage(image_bytes, 0, image_bytes_len);
						}
						
					} catch(Throwable t) {
							HG.logError( t, new StringBuffer("Gfx.loadImages()\nloading image #").append(i).toString() ); }
					
					if(img != null)
					{
						// Frame size is the image size divided by the frame counts; for example,
						// 64 pixels over 4 columns gives 16. A zero count throws outside the
						// per-image try, and the outer catch then ends loading of all remaining
						// images.
						info[ IMAGE_WIDTH ] = (short)( img.getWidth() / getFrameInfo(i, IMAGE_FCNT_X) );
						info[ IMAGE_HEIGHT ] = (short)( img.getHeight() / getFrameInfo(i, IMAGE_FCNT_Y) );
					}
					
					// Allow modules to process the image
					final Image[] sub_frames = GameControl.loadImages(i, img);
					if(sub_frames != null && sub_frames.length > 0)
					{
						if(frameImages == null)
							frameImages = new Image[images.length][];
							
						frameImages[i] = sub_frames;
						img = sub_frames[0];
					}
					
					// Set the image
					images[i] = img;
				}
				
				// Update the progress bar
				if(do_progress_bar)
					HG.setLoaderProgress( ( ( PROGRESS_BAR_END - PROGRESS_BAR_START ) * i / images.length ) + PROGRESS_BAR_START );
			}
		}	catch(Throwable t) {
				HG.logError( t, "Gfx.loadImages()" ); } 
	}
	
	/**
	 * Builds the path for loading the given image.
	 *@param index The image index
 	 *@return The complete path
	 */
	private static String buildImagePath(int index)
	{
		String full_path = null;
		
		if(index < 10) 
			full_path = new StringBuffer("/00").append(index).toString();
		else if(index < 100) 
			full_path = new StringBuffer("/0").append(index).toString();
		else 
			full_path = new StringBuffer("/").append(index).toString();
			
		// Low nibble 0 gives .png and 1 gives .jpg; other formats get no extension. Indexes are
		// padded to three digits, so 7 becomes /007 and 42 becomes /042.
		switch(imageInfo[index][ IMAGE_FLAGS ] & 0xF)
		{
			case 0:
				full_path = new StringBuffer( full_path ).append(".png").toString();
				break;
				
			case 1:
				full_path = new StringBuffer( full_path ).append(".jpg").toString();
				break;
		
		}
		return full_path;
	}
	
	
	/**
	 * Checks if that frame is available.
	 *@param index the frame index
	 *@return true when the frame is avaible, else false
	 */
	public static boolean hasFrame(int index)
	{
		return imageInfo[index] != null;
	}
	
	/**
	 * Checks if the specified image is loaded.
	 *
	 *@param img_index the image
	 *@return true if loaded, else false
	 */
	public static boolean isImageLoaded(int img_index)
	{
		return images[img_index] != null;
	}
	
	/**
	 * Gets the frame width.
	 *
	 *@param frame
	 *@return The frame width
	 */
	public static int getFrameWidth(int frame)
	{
		return imageInfo[frame][ IMAGE_WIDTH ];
	}
	
	/**
	 * Gets the frame height.
	 *@param frame
	 *@return The frame height
	 */
	public static int getFrameHeight(int frame)
	{
		return imageInfo[frame][ IMAGE_HEIGHT ];
	}

	/**
	 * Returns the frame information.
	 *@param frame the frame
	 *@param info_index the information index
	 *@return the information
	 *@see IMAGE_*
	 */
	public static int getFrameInfo(int frame, int info_index)
	{
		return imageInfo[frame][ info_index ];
	}	

	/**
	 * Returns the frame image width.
	 *
	 *@param frame the frame
	 *@param img the frame image index
	 *@return the image width
	 */
	public static int getImageWidth(int frame, int img)
	{
		if(frameImages == null)
			return 0;
		
		// Only valid when frameImages[frame] holds at least img + 1 images; drawFrameRegion calls
		// this only in that case.
		return (int)frameImages[frame][img].getWidth() / getFrameInfo(frame, IMAGE_FCNT_X);
	}
	
	/**
	 * Returns the frame image height.
	 *
	 *@param frame the frame
	 *@param img the frame image index
	 *@return the image height
	 */
	public static int getImageHeight(int frame, int img)
	{
		if(frameImages == null)
			return 0;
		
		return (int)frameImages[frame][img].getHeight() / getFrameInfo(frame, IMAGE_FCNT_Y);
	}	
	
	
	/**
	 * Unpacks the lower nibble.
	 *
	 *@param i the nibble
	 *@return the lower nibble's value
	 */
	public static int unpackA(int i)
	{
		return i >> 0 & 0xF;
	}	
	
	/**
	 * Unpacks the middle nibble.
	 *
	 *@param i the nibble
	 *@return the middle nibble's value
	 */
	public static int unpackB(int i)
	{
		return i >> 4 & 0xF;
	}

	/**
	 * Unpacks the upper nibble.
	 *
	 *@param i the nibble
	 *@return the upper nibble's value
	 */
	public static int unpackC(int i)
	{
		return i >> 8 & 0xF;
	}
	
	/**
	 * Gets the index of the transformation.
	 *
	 *@param trans
	 *@return the transformation index, or -1
	 */
	public static int getTransformIndex(int trans)
	{
		return ( trans & 0x4000 ) == 0 ? -1 : trans & 0x3FFF;
	}
	
	
	/**
	 * Returns the new width of the transformation.
	 *
	 *@param src
	 *@param trans
	 *@return the new width
	 */
	public static int getTransformWidth(int src, int trans)
	{
		final int idx = getTransformIndex(trans);
		int new_w = 0;

		// A width of 0 in the table means the frame's own width, as in drawFrameRegion.
		if(idx == -1 || ( new_w = transforms[ idx * 7 + 0 ] ) == 0)
			new_w = getFrameWidth(src);

		return new_w;
	}
	
	/**
	 * Returns the new height of the transformation.
	 *
	 *@param src
	 *@param trans
	 *@return the new height
	 */
	public static int getTransformHeight(int src, int trans)
	{
		final int idx = getTransformIndex(trans);
		int new_h = 0;
			
		if(idx == -1 || ( new_h = transforms[ idx * 7 + 1 ] ) == 0)
			new_h = getFrameHeight(src);

		return new_h;
	}
	

	/**
	 * Draws a whole image.
	 *
	 *@param g
	 *@param x
	 *@param y
	 *@param src
	 */
	public static void drawFrameImage(Graphics g, int x, int y, int src)
	{
		final Image img = images[src];
		
		if(img != null)
		{
			final short[] info = imageInfo[src];
			g.drawImage(img, x + info[ IMAGE_OFFSETX ], y + info[ IMAGE_OFFSETY ], info[ IMAGE_ANCHOR ]);
		}
	}
	
	/**
	 * Draws a part of the image.
	 *
	 *@param g
	 *@param x
	 *@param y
	 *@param src
	 *@param trans
	 *
	 */
	public static void drawFrameAt(Graphics g, int x, int y, int src, int trans)
	{
		drawFrameRegion(g, x, y, src, trans, 0);
	}
	

	/**
	 * Draws a part of the image.
	 *@param g
	 *@param x
	 *@param y
	 *@param src the image index; bits 16-23 select a frame image
	 *@param trans a transform index, or packed (column, row, transform) nibbles
	 *@param anchor
	 */
	public static void drawFrameRegion(Graphics g, int x, int y, int src, int trans, int anchor)
	{
		int src_x;
		int src_y;
		int src_w;
		int src_h;
		
		if(src == -1)
			return ;
		
		// Check frame
		int img = src >> 16 & 0xFF;
		// Bits 16 to 23 pick a frame image and the low 16 bits the image; for example 0x20005 is
		// image 5, frame image 2.
		src = src & 0xFFFF;
		
		final int img_main = 0;		/* The default image */
		
		// Without frame images for this image, the main image is used whatever bits 16 to 23 held.
		if(frameImages == null || frameImages[src] == null)
			img = img_main;
		
		// Safety check
		if(isImageLoaded(src) && trans != -1)
		{
		final short[] info = imageInfo[src];
		
		// With bit 0x4000 set, the low 14 bits index the transform table; for example 0x4003 is
		// transform 3. Otherwise the nibbles are column, row and Sprite transform; for example
		// 0x521 is column 1, row 2, TRANS_ROT90.
		final int src_trans = getTransformIndex(trans);
		
		int trans_x = 0;
		int trans_y = 0;
		int trans_op;
		
		// 0 takes the image's own anchor; a trans of -1 or an unloaded image draws nothing.
		if(anchor == 0)
			anchor = info[ IMAGE_ANCHOR ];
		
		// Set the width and height
		if(src_trans != -1)
		{
			// Read transformation values
			final int i = src_trans * 7;
			
			trans_x = transforms[ i + 2 ];
			trans_y = transforms[ i + 3 ];
			
			src_w = transforms[ i + 0 ];
			src_h = transforms[ i + 1 ];
			trans_op = transforms[ i + 6 ];
			
			x += transforms[ i + 4 ];
			y += transforms[ i + 5 ];
			
			// Without a size, the source values count frames
			if(src_w == 0)
			{
				src_w = info[ IMAGE_WIDTH ];
				src_h = info[ IMAGE_HEIGHT ];
				// A zero width makes the source values cell counts; for example, cell (2, 1) of
				// 16x24 frames starts at (32, 24).
				src_x = src_w * trans_x;
				src_y = src_h * trans_y;
			}
			else
			{
				src_x = trans_x;
				src_y = trans_y;
			}
			
		}
		else
		{
			// Set operations
			trans_x = unpackA(trans);
			trans_y = unpackB(trans);
			trans_op = unpackC(trans);
			
			src_w = img == img_main ? (int)info[ IMAGE_WIDTH ] : getImageWidth(src, img);
			src_h = img == img_main ? (int)info[ IMAGE_HEIGHT ] : getImageHeight(src, img);
			
			src_x = src_w * trans_x;
			src_y = src_h * trans_y;
		}
		
		// Translate anchor positions
		if(anchor != 0)
		{
			// Graphics anchor bits: 1 HCENTER, 8 RIGHT, 2 VCENTER, 32 BOTTOM. Anything else leaves
			// the top-left corner at x, y.
			if( ( anchor & 1 ) != 0)
				x -= src_w >> 1;
			else if(( anchor & 8 ) != 0)
				x -= src_w;
			
			if( ( anchor & 2 ) != 0)
				y -= src_h >> 1;
			else if(( anchor & 32 ) != 0)
				y -= src_h;
		}
		
		// Offsets apply after anchoring. The visibility test below compares against the screen
		// size in translated coordinates.
		x += info[ IMAGE_OFFSETX ];
		y += info[ IMAGE_OFFSETY ];
		
		// Cancel drawing if out of view
		if(	x > screenWidth - g.getTranslateX()
				||	y > screenHeight - g.getTranslateY()
				||	( x + src_w + g.getTranslateX() ) < 0
				||	( y + src_h + g.getTranslateY() ) < 0
		)
			return;

		// The anchor is already applied, so the region is drawn with TOP | LEFT (20).
		g.drawRegion(img == img_main ? images[src] : frameImages[src][img], src_x, src_y, src_w, src_h, trans_op, x, y, 20);
		}
	}
	
	/**
	 * Writes simple text (no markers).
	 *
	 *@param g
	 *@param x
	 *@param y
	 *@param text
	 *@param font_index the font index, or -1 for the default font
	 *@param anchor
	 *@param shadow_type 1: outline, 2: shadow, 3: shadow with swapped colors, else none
	 *@param style_col_top The text color
	 *@param style_col_bottom The shadow color
	 */
	public static void drawText(Graphics g, int x, int y, String text, int font_index, int anchor, int shadow_type, int style_col_top, int style_col_bottom)
	{
		final int BUFFER_OF = 1;
		
		if(text == null)
			return ;
		
		Font new_font = null;
		
		// Check font info
		if(font_index == -1)
		{
			new_font = Font.getDefaultFont();
		}
		else
		{
			new_font = getFont(font_index);
			// font_index must be -1 or a loaded font, since fontMetrics is indexed without the
			// range check that getFont has.
			x += fontMetrics[font_index][0];
			y += fontMetrics[font_index][1];
		}
		
		// Check anchor
		if( ( anchor & 1 ) != 0)
			x -= stringWidth(text, new_font) >> 1;
		else if(( anchor & 8 ) != 0)
			x -= stringWidth(text, new_font);
		
		// The height used here includes the font's extra line spacing.
		if( ( anchor & 2 ) != 0)
			y -= getFontHeight(font_index) >> 1;
		else if(( anchor & 32 ) != 0)
			y -= getFontHeight(font_index);
		
		setFontIndex(g, font_index);
		
		// Draw shadows with the given style, if required
		switch(shadow_type)
		{
			// Outline
			case 1:
				// The outline shifts the text 1 pixel right; eight copies in the bottom color
				// surround the top-color text.
				x += 1;
				g.setColor(style_col_bottom);
				g.drawString(text, x - BUFFER_OF, y - BUFFER_OF, 20);
				g.drawString(text, x + BUFFER_OF, y - BUFFER_OF, 20);
				g.drawString(text, x + BUFFER_OF, y + BUFFER_OF, 20);
				g.drawString(text, x - BUFFER_OF, y + BUFFER_OF, 20);
				
				g.drawString(text, x, y - BUFFER_OF, 20);
				g.drawString(text, x, y + BUFFER_OF, 20);
				g.drawString(text, x - BUFFER_OF, y, 20);
				g.drawString(text, x + BUFFER_OF, y, 20);
				g.setColor(style_col_top);
				
				g.drawString(text, x + 0, y + 0, 20);
			break;
			
			// Shadow
			case 2:
				g.setColor(style_col_bottom);
				g.drawString(text, x + 1, y + 1, 20);
				g.setColor(style_col_top);
				g.drawString(text, x, y, 20);
			break;
			
			// Shadow with swapped colors
			case 3:
				g.setColor(style_col_top);
				g.drawString(text, x + 1, y + 1, 20);
				g.setColor(style_col_bottom);
				g.drawString(text, x, y, 20);
			break;
			
			// Draw no shadow
			default:
			// Draw the main string only
			g.setColor(style_col_top);
			g.drawString(text, x, y, 20);
			break;
		}
	}
	
	/**
	 * Writes a number, digit by digit from right to left.
	 *@param g
	 *@param x
	 *@param y
	 *@param n the number
	 *@param anchor
	 *@param frame The frame holding the digit images, or -1 to use the system's string renderer.
	 *@return the number's width
	 */
	public static int drawNumber(Graphics g, int x, int y, int n, int anchor, int frame)
	{
		int w = 0;
		int h = 0;
		int abs_n = 0;
		int remainder = 0;
		int buffer_w = 0;
		// The returned width starts at 2 and adds one cell per digit and for a minus sign; for
		// example -42 with 8 pixel cells gives 26.
		int total_w = 2;
		int digit = 0;
		boolean is_negative = false;
		final int no_frame_off = 0;
		
		final int font_hl = 1;
		final char glyph = '0';
		
		if(frame != -1)
		{
			w = getFrameWidth(frame);
			h = getFrameHeight(frame);
		}
		else
		{
			// Without a frame, every digit uses the width of '0' in font 1.
			w = stringWidth( String.valueOf(glyph), getFont(font_hl) );
			h = getFontHeight(font_hl);
		}
		// Digits are drawn from the last one leftwards, one cell apart.
		final int buffer_spacing = -w;
		
		buffer_w = w;
		
		abs_n = n;
		if(n < 0)
		{
			abs_n = 0 - n;
			is_negative = true;
		}
		
		// Check anchor
		if(frame == -1)
			y += no_frame_off;
			
		if( ( anchor & 8 ) != 0)
		{
			// RIGHT places the last digit's cell so that it ends at x.
			x += buffer_spacing;
		}
		else
		{
			// Width of all digits but the last one
			remainder = abs_n;
			
			// w becomes the width of all digits but the last one; for example 345 with 16 pixel
			// cells gives 32.
			w = 0;
			if(frame != -1)
			{
				for( ; ; )
				{
					remainder /= 10;
					if(remainder <= 0)
						break;
						
					w += buffer_w;
				}
			}
			else
			{
				for( ; ; )
				{
					remainder /= 10;
					if(remainder <= 0)
						break;
						
					w += buffer_w;
				}
			}
			
			if( ( anchor & 4 ) != 0)
			{
				x += w;
			}
			else if( ( anchor & 1 ) != 0)
			{
				// For example, 3 digits of 16 pixels put the last digit at x + 8, so the number
				// spans x - 24 to x + 24.
				x += ( w - buffer_w ) / 2;
			}
		}
		
		if( ( anchor & 32 ) != 0)
			y -= h;
		else if( ( anchor & 2 ) != 0)
			y -= h / 2;
			
		setFontIndex(g, font_hl);
		
		// The loop runs at least once, so 0 draws a single digit.
		for( ; ; )
		{
			digit = abs_n % 10;
			abs_n /= 10;
			total_w += buffer_w;
			
			if(frame != -1)
			{
				// The digit is the column in row 0 of the frame; the minus sign is column 10.
				drawFrameRegion(g, x, y, frame, digit, 20);
				x += buffer_spacing;
			}
			else
			{
				g.drawChar( (char)( glyph + digit ), x, y, 20 );
				x += buffer_spacing;
			}
			if(abs_n <= 0)
				break;
		}
		
		if(is_negative)
		{
			if(frame != -1)
				drawFrameRegion(g, x, y, frame, 10, 20);
			else
				g.drawChar( '-', x, y, 20 );
			
			total_w += buffer_w;
		}
		
		return total_w;
	}
	
	
	//##############################################################################
	// SCROLLING TEXT
	//##############################################################################
	
	private static final int TEXTSCROLL_X = 0;
	private static final int TEXTSCROLL_Y = 1;
	private static final int TEXTSCROLL_W = 2;
	private static final int TEXTSCROLL_H = 3;
	private static final int TEXTSCROLL_STRWIDTH = 4;
	private static final int TEXTSCROLL_STRHEIGHT = 5;
	private static final int TEXTSCROLL_SX = 6;
	private static final int TEXTSCROLL_SX_INC = 7;
	private static final int TEXTSCROLL_ANCHOR = 8;
	private static final int TEXTSCROLL_STYLE = 9;
	private static final int TEXTSCROLL_STYLE_COLOR_TOP = 10;
	private static final int TEXTSCROLL_STYLE_COLOR_BOTTOM = 11;
	private static final int TEXTSCROLL_TIMER = 12;
	private static final int TEXTSCROLL_END = 13;
	
	/**
	 * Initializes the state of a scrolling text.
	 *
	 *@param st the scroll task settings, or null to create them
	 *@param text The message
	 *@param font_hl The font to use
	 *@param x
	 *@param y
	 *@param w
	 *@param h
	 *@param anchor The text anchor
	 *@param style The draw style
	 *@param style_col_top The upper style color
	 *@param style_col_bottom The lower style color
	 *@return The scroll task settings
	 *@see TEXTSCROLL_*
	 */
	public static int[] initScrollState(int[] st, String text, int font_hl, int x, int y, int w, int h, int anchor, int style, int style_col_top, int style_col_bottom)
	{
		if(st == null)
			st = new int[ TEXTSCROLL_END ];
		
		st[TEXTSCROLL_X] = x;						/* X */
		st[TEXTSCROLL_Y] = y;						/* Y */
		st[TEXTSCROLL_W] = w;						/* WIDTH */
		// A height of 0 or less falls back to the font height plus 2.
		st[TEXTSCROLL_H] = h > 0 ? h : getFontHeight(font_hl) + 2;		/* HEIGHT */
		
		st[TEXTSCROLL_STRWIDTH] = stringWidth(text, getFont(font_hl));
		st[TEXTSCROLL_STRHEIGHT] = getFontHeight(font_hl);
		st[TEXTSCROLL_SX] = st[TEXTSCROLL_STRWIDTH] > w ? 0 : 0;		/* SX */
		// Only text wider than the box scrolls, 2 pixels per draw.
		st[TEXTSCROLL_SX_INC] = st[TEXTSCROLL_STRWIDTH] > w ? 2 : 0;					/* SX_INC */
		// Scrolling text drops HCENTER and RIGHT (~9) so it starts at the box's left edge.
		st[TEXTSCROLL_ANCHOR] = st[TEXTSCROLL_STRWIDTH] > w ? anchor & ~9 : anchor;			/* ANCHOR */
		st[TEXTSCROLL_STYLE] = style;										/* STYLE */
		st[TEXTSCROLL_STYLE_COLOR_TOP] = style_col_top;									/* STYLE_COLOR_TOP */
		st[TEXTSCROLL_STYLE_COLOR_BOTTOM] = style_col_bottom;									/* STYLE_COLOR_BOTTOM */
		// Decremented by 50 per draw, so scrolling starts after 20 draws.
		st[TEXTSCROLL_TIMER] = 1000;									/* TIMER */
			
		// Text that fits is anchored inside the box; for example w 100 with HCENTER sets sx to
		// -50, so drawScrollText places it at x + 50.
		if(st[TEXTSCROLL_STRWIDTH] <= st[TEXTSCROLL_W])
		{
			if( ( st[TEXTSCROLL_ANCHOR] & 1 ) != 0)
				st[TEXTSCROLL_SX] = -(st[TEXTSCROLL_W] / 2);
			
			if( ( st[TEXTSCROLL_ANCHOR] & 8 ) != 0)
				st[TEXTSCROLL_SX] = -st[TEXTSCROLL_W];
		}

		return st;
	}
	
	/**
	 * Draws scrolling text and advances the scroll position.
	 *
	 *@param g
	 *@param st the scroll task settings
	 *@param text The message
	 *@param font_hl The font to use
	 *@see TEXTSCROLL_*
	 */
	public static void drawScrollText(Graphics g, int[] st, String text, int font_hl)
	{
		final int x = st[TEXTSCROLL_X];
		final int y = st[TEXTSCROLL_Y];
		final int w = st[TEXTSCROLL_W];
		final int h = st[TEXTSCROLL_H];
		final int anchor = st[TEXTSCROLL_ANCHOR];
		final int sx = st[TEXTSCROLL_SX];
		int sy = y;
		
		// Set the new clip
		final int g_clip_x = x;
		
		int g_clip_y = y;
		
		final int g_clip_w = w;
		
		int g_clip_h = h;
		
		// Text position inside the box
		if( ( anchor & 2 ) != 0)
		{
			// Vertical anchors refer to the box; drawText then subtracts the font height or half
			// of it.
			sy += h / 2;
		}
		else if( ( anchor & 32 ) != 0)
		{
			sy += h;
		}
		
		// Only the vertical bounds are intersected with the current clip. If nothing remains, the
		// draw is skipped and the scroll does not advance.
		final int old_clip_y = g.getClipY();
		final int old_clip_by = g.getClipHeight() + old_clip_y;
		
		// Set the upper bounds
		if(old_clip_y > g_clip_y)
		{
			final int off = old_clip_y - g_clip_y;
			g_clip_y += off;
			g_clip_h -= off;
		}
		// Set the lower bounds
		if(old_clip_by < g_clip_y + g_clip_h)
		{
			final int off = ( g_clip_y + g_clip_h ) - old_clip_by;
			g_clip_h -= off;
		}
		
		// If the clip ends up offscreen, branch off
		if(g_clip_h <= 0)
			return ;
		
		// The clip is left set to this box after the call.
		g.setClip(g_clip_x, g_clip_y, g_clip_w, g_clip_h);
		
		// Subtracting sx moves the text left as sx grows.
		drawText(g, x - sx, sy, text, font_hl, anchor, st[TEXTSCROLL_STYLE], st[TEXTSCROLL_STYLE_COLOR_TOP], st[TEXTSCROLL_STYLE_COLOR_BOTTOM]);
		
		// Wait before scrolling starts
		if(st[TEXTSCROLL_TIMER] > 0)
		{
			st[TEXTSCROLL_TIMER] -= 50;
			return;
		}
		
		st[TEXTSCROLL_SX] += st[TEXTSCROLL_SX_INC];
		// Once the text has fully left the box, it restarts at the right edge; for example,
		// strwidth 150 wraps after sx reaches 152 and restarts at -w.
		if(st[TEXTSCROLL_SX] > st[TEXTSCROLL_STRWIDTH])
			st[TEXTSCROLL_SX] = -st[TEXTSCROLL_W];
	}
}
