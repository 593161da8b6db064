import java.awt.Graphics;
import java.awt.Image;

/**
 * The player's ship and its beams; places in space pixels.
 */
class MyShip implements EnemyDefines, GlobalDefines
{
	/** The eight facings, clockwise from up: the step along each axis. */
	static final int DIR_X[] = {0, 1, 1, 1, 0, -1, -1, -1};
	static final int DIR_Y[] = {-1, -1, 0, 1, 1, 1, 0, -1};
	/** Frames between two beams while the fire key is held. */
	static final int FIRE_INTERVAL = 2;

	int x, y, dir;
	boolean alive;
	/** Keys held, set by PlayWin's key handler. */
	boolean up, down, left, right, fire;
	int fire_count;

	int beam_x[] = new int[BEAM_MAX],
		beam_y[] = new int[BEAM_MAX],
		beam_dir[] = new int[BEAM_MAX];
	boolean beam_live[] = new boolean[BEAM_MAX];

	void init()
	{
		alive = true;
		dir = 0;
		fire_count = 0;
		for (int i = 0; i < BEAM_MAX; i++)
			beam_live[i] = false;
	}

	void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	final int getX() { return x; }
	final int getY() { return y; }
	final boolean isAlive() { return alive; }

	/** The view's top left: the ship's place less half the window, wrapped. */
	final int getVirtX()
	{
		ScaleParms sp = JKoboInterjeux.Context.getScaleParms();
		return (x - (sp.getWindowWidth() >> 1)) & (sp.getSpaceWidth() - 1);
	}

	final int getVirtY()
	{
		ScaleParms sp = JKoboInterjeux.Context.getScaleParms();
		return (y - (sp.getWindowHeight() >> 1)) & (sp.getSpaceHeight() - 1);
	}

	/** d wrapped into [-size/2, size/2), size a power of two. */
	static int wrap(int d, int size)
	{
		return ((d + (size >> 1)) & (size - 1)) - (size >> 1);
	}

	void move()
	{
		if (!alive)
			return;
		ScaleParms sp = JKoboInterjeux.Context.getScaleParms();
		int width = sp.getSpaceWidth(), height = sp.getSpaceHeight();
		int kx = (right ? 1 : 0) - (left ? 1 : 0),
			ky = (down ? 1 : 0) - (up ? 1 : 0);
		if (kx != 0 || ky != 0)
		{
			int step = (kx != 0 && ky != 0) ? sp.getShipDiagMove() : sp.getShipAxisMove();
			x = (x + kx * step) & (width - 1);
			y = (y + ky * step) & (height - 1);
			for (dir = 0; DIR_X[dir] != kx || DIR_Y[dir] != ky; dir++);
			PlayWin playWin = JKoboInterjeux.Context.getPlayWin();
			playWin.setXOffset(getVirtX());
			playWin.setYOffset(getVirtY());
		}

		// 8 << scale pixels a frame, half a cell: a beam entering a wall-end or core cell stops
		// short of the enemy at its centre, so it can't fly past it.
		int speed = 8 << JKoboInterjeux.Context.getScaleLog2(),
			range = sp.getWindowWidth() >> 1;
		for (int i = 0; i < BEAM_MAX; i++)
		{
			if (!beam_live[i])
				continue;
			beam_x[i] = (beam_x[i] + DIR_X[beam_dir[i]] * speed) & (width - 1);
			beam_y[i] = (beam_y[i] + DIR_Y[beam_dir[i]] * speed) & (height - 1);
			if (Math.abs(wrap(beam_x[i] - x, width)) > range || Math.abs(wrap(beam_y[i] - y, height)) > range)
				beam_live[i] = false;
		}

		if (fire_count > 0)
			fire_count--;
		if (!fire || fire_count > 0)
			return;
		for (int i = 0; i < BEAM_MAX; i++)
		{
			if (beam_live[i])
				continue;
			beam_live[i] = true;
			beam_x[i] = x;
			beam_y[i] = y;
			beam_dir[i] = dir;
			fire_count = FIRE_INTERVAL;
			break;
		}
	}

	/**
	 * Ends each beam whose map cell holds a chip: walls stop beams.
	 */
	void hitStructure()
	{
		ScaleParms sp = JKoboInterjeux.Context.getScaleParms();
		Space space = JKoboInterjeux.Context.getSpace();
		for (int i = 0; i < BEAM_MAX; i++)
			if (beam_live[i] && space.getChipNumber(beam_x[i] >> sp.getSpriteWidthShift(),
				beam_y[i] >> sp.getSpriteHeightShift()) != 0)
				beam_live[i] = false;
	}

	/**
	 * Ends the beams within distance of the point (px, py) on both axes.
	 * @return how many were ended.
	 */
	int hitBeams(int px, int py, int distance)
	{
		ScaleParms sp = JKoboInterjeux.Context.getScaleParms();
		int hits = 0;
		for (int i = 0; i < BEAM_MAX; i++)
		{
			if (beam_live[i] && Math.abs(wrap(beam_x[i] - px, sp.getSpaceWidth())) < distance
				&& Math.abs(wrap(beam_y[i] - py, sp.getSpaceHeight())) < distance)
			{
				beam_live[i] = false;
				hits++;
			}
		}
		return hits;
	}

	/**
	 * The ship is lost: it stops moving, firing and being hit until init(), and explodes.
	 */
	void lose()
	{
		alive = false;
		for (int i = 0; i < BEAM_MAX; i++)
			beam_live[i] = false;
		JKoboInterjeux.Context.getEnemies().make(EK_EXPLOSION, x, y, 0, 0, 0);
	}

	/**
	 * Draws the ship at the view's centre (sheet row 2) and its beams (row 3), by facing.
	 */
	void put()
	{
		ScaleParms sp = JKoboInterjeux.Context.getScaleParms();
		Graphics g = JKoboInterjeux.Context.getPlayWin().getBufferGraphics();
		Image bitmap = JKoboInterjeux.Context.getEnemies().getEnemyBitmap();
		int size = sp.getSpriteWidth(),
			cx = MARGIN + (sp.getWindowWidth() >> 1) - (size >> 1),
			cy = MARGIN + (sp.getWindowHeight() >> 1) - (size >> 1);
		if (alive)
			g.drawImage(bitmap, cx, cy, cx + size, cy + size,
				dir * size, 2 * size, (dir + 1) * size, 3 * size, null);
		for (int i = 0; i < BEAM_MAX; i++)
		{
			if (!beam_live[i])
				continue;
			int dx = cx + wrap(beam_x[i] - x, sp.getSpaceWidth()),
				dy = cy + wrap(beam_y[i] - y, sp.getSpaceHeight());
			g.drawImage(bitmap, dx, dy, dx + size, dy + size,
				beam_dir[i] * size, 3 * size, (beam_dir[i] + 1) * size, 4 * size, null);
		}
	}
}
