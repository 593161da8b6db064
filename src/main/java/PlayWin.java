/*
 * The canvas shows a back buffer that updateAll redraws each frame. It draws either the title
 * text, or the window onto Space's bitmap at the offsets the ship sets, with enemies and ship
 * clipped to it and a pause notice. The side panel is redrawn only while info_update is set, the
 * radar image on every call, and repaint then copies the buffer to the screen. init must run once
 * the canvas is displayable. Keys either set MyShip's held flags or call Manage's start, exit,
 * plus and minus handlers.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The play window: the view of the space at (MARGIN, MARGIN) and the score panel beside it,
 * drawn into a back buffer; it takes the keys.
 */
class PlayWin extends Canvas implements GlobalDefines, KeyListener
{
	static String SceneText;
	static String KeysText;
	static String PausedText;
	static String ScoreText;
	static String ShipsText;

	/**
	 * Class initialisation reads the context's bundle, so JKoboInterjeux.Context must already hold
	 * a constructed KoboInterjeux when PlayWin is first used.
	 */
	static
	{
		// Each message falls back to English when the bundle lacks its key; {0} is a number.
		ResourceBundle rb = JKoboInterjeux.Context.getResourceBundle();
		try
		{
			SceneText = rb.getString("PlayWinScene.message");
		}
		catch (MissingResourceException mre)
		{
			SceneText = "scene : {0}";
		}
		try
		{
			KeysText = rb.getString("PlayWinKeys.message");
		}
		catch (MissingResourceException mre)
		{
			KeysText = "Enter : start    + / - : scene";
		}
		try
		{
			PausedText = rb.getString("PlayWinPaused.message");
		}
		catch (MissingResourceException mre)
		{
			PausedText = "PAUSED";
		}
		try
		{
			ScoreText = rb.getString("PlayWinScore.message");
		}
		catch (MissingResourceException mre)
		{
			ScoreText = "score : {0}";
		}
		try
		{
			ShipsText = rb.getString("PlayWinShips.message");
		}
		catch (MissingResourceException mre)
		{
			ShipsText = "ships : {0}";
		}
	}

	/**
	 * The width is margin, view and panel side by side; the height is the taller of the view with
	 * a margin above and below, and the panel.
	 */
	int canvas_width, canvas_height;
	int window_width, window_height;
	/**
	 * Top left of the view within the space bitmap, in pixels; MyShip.move sets them from getVirtX
	 * and getVirtY, already wrapped into the space.
	 */
	int x_offset, y_offset;
	/**
	 * Starts true so the first updateAll draws the panel.
	 */
	boolean info_update = true;
	Image buffer;
	Graphics buffer_gc;

	PlayWin()
	{
		ScaleParms sp = JKoboInterjeux.Context.getScaleParms();
		window_width = sp.getWindowWidth();
		window_height = sp.getWindowHeight();
		canvas_width = MARGIN + window_width + WSCORE_SIZEX;
		canvas_height = Math.max(window_height + (MARGIN << 1), WSCORE_SIZEY);
		setBackground(Color.black);
		addKeyListener(this);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(canvas_width, canvas_height);
	}

	final Canvas getCanvas() { return this; }
	final Graphics getBufferGraphics() { return buffer_gc; }
	void setXOffset(int x) { x_offset = x; }
	void setYOffset(int y) { y_offset = y; }

	void init()
	{
		// Component.createImage gives null while the canvas is not displayable, which is why
		// KoboInterjeux adds it to the applet before calling this.
		buffer = createImage(canvas_width, canvas_height);
		buffer_gc = buffer.getGraphics();
		buffer_gc.setColor(Color.black);
		buffer_gc.fillRect(0, 0, canvas_width, canvas_height);
		// Keys reach keyPressed and the other handlers only while the canvas has focus.
		requestFocus();
	}

	/**
	 * This only sets the flag; the next updateAll redraws the panel once and clears it.
	 */
	void toggleInfoUpdate()
	{
		info_update = true;
	}

	String format(String pattern, int n)
	{
		// MessageFormat formats {0} with the default locale's number format, so in en_US a score
		// of 1200 shows as "1,200".
		return MessageFormat.format(pattern, new Object[] {Integer.valueOf(n)});
	}

	synchronized void updateAll()
	{
		Manage manage = JKoboInterjeux.Context.getManage();
		Graphics g = buffer_gc;
		// Text line i is drawn with its baseline (i + 1) line heights below the top edge.
		int line = g.getFontMetrics().getHeight();

		if (manage.getState() == Manage.TITLE)
		{
			g.setColor(Color.black);
			g.fillRect(MARGIN, MARGIN, window_width, window_height);
			g.setColor(Color.white);
			String lines[] = {JKoboInterjeux.NAME, JKoboInterjeux.VERSION, JKoboInterjeux.DATE, "",
				manage.getHighScore(), format(SceneText, manage.getSceneNum()), "", KeysText};
			for (int i = 0; i < lines.length; i++)
				g.drawString(lines[i], MARGIN << 1, (MARGIN << 1) + line * (i + 1));
		}
		else
		{
			g.drawImage(JKoboInterjeux.Context.getSpace().getSpaceBitmap(),
				MARGIN, MARGIN, MARGIN + window_width, MARGIN + window_height,
				x_offset, y_offset, x_offset + window_width, y_offset + window_height, null);
			// The clip keeps sprites near the view's edge out of the margin and the panel; it is
			// reset afterwards so the panel text and radar are not cut.
			g.setClip(MARGIN, MARGIN, window_width, window_height);
			JKoboInterjeux.Context.getEnemies().put();
			JKoboInterjeux.Context.getMyShip().put();
			g.setClip(null);
			if (manage.getState() == Manage.PAUSED)
			{
				g.setColor(Color.white);
				// Centred across the view: the left edge is MARGIN plus half of what the window
				// width leaves after the text's width.
				g.drawString(PausedText, MARGIN + ((window_width - g.getFontMetrics().stringWidth(PausedText)) >> 1),
					MARGIN + (window_height >> 1));
			}
		}

		// The panel text starts one margin right of the view, and its black fill starts a margin
		// further left to cover the gap.
		int panel_x = (MARGIN << 1) + window_width;
		if (info_update)
		{
			info_update = false;
			g.setColor(Color.black);
			g.fillRect(panel_x - MARGIN, 0, WSCORE_SIZEX, canvas_height);
			g.setColor(Color.white);
			String lines[] = {format(ScoreText, manage.getScore()), format(ShipsText, manage.getShips()),
				format(SceneText, manage.getSceneNum()), manage.getHighScore()};
			for (int i = 0; i < lines.length; i++)
				g.drawString(lines[i], panel_x, MARGIN + line * (i + 1));
		}
		// The radar sits below the four panel lines, at the fifth line's offset, and is drawn even
		// when the text is not.
		g.drawImage(JKoboInterjeux.Context.getRadar().getImage(), panel_x, MARGIN + line * 5, null);
		// repaint leads to update, which is overridden to paint the buffer without clearing first.
		repaint();
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		// Before init there is no buffer to copy.
		if (buffer != null)
			g.drawImage(buffer, 0, 0, null);
	}

	public void keyPressed(KeyEvent e)
	{
		key(e, true);
	}

	public void keyReleased(KeyEvent e)
	{
		key(e, false);
	}

	public void keyTyped(KeyEvent e)
	{
		Manage manage = JKoboInterjeux.Context.getManage();
		if (e.getKeyChar() == '+')
			manage.plusKey();
		else if (e.getKeyChar() == '-')
			manage.minusKey();
	}

	/** The arrows and Space are held; Enter and Escape act when pressed. */
	void key(KeyEvent e, boolean pressed)
	{
		MyShip myShip = JKoboInterjeux.Context.getMyShip();
		// Held keys follow press and release; Enter and Escape ignore the release, so each press
		// acts once.
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_UP: myShip.up = pressed; break;
			case KeyEvent.VK_DOWN: myShip.down = pressed; break;
			case KeyEvent.VK_LEFT: myShip.left = pressed; break;
			case KeyEvent.VK_RIGHT: myShip.right = pressed; break;
			case KeyEvent.VK_SPACE: myShip.fire = pressed; break;
			case KeyEvent.VK_ENTER: if (pressed) JKoboInterjeux.Context.getManage().startKey(); break;
			case KeyEvent.VK_ESCAPE: if (pressed) JKoboInterjeux.Context.getManage().exitKey(); break;
			default: break;
		}
	}
}
