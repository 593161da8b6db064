import java.awt.Graphics;
import java.util.Random;

/**
 * One slot of Enemies: a live enemy of some kind, or free (state 0).
 * x and y are in 1/2^EnemyShift pixel, h and v its velocity in the same unit a frame.
 */
class Enemy implements EnemyDefines, GlobalDefines
{
	int x, y, h, v;
	int di, a, b, count, shield, state;
	/** Its place less the ship's, in pixels, wrapped, and the larger of their sizes. */
	int norm, diffx, diffy;
	EnemyKind kind;

	void init()
	{
		state = 0;
	}

	/**
	 * Takes x, y in pixels (wrapped into the space), dx, dy in 1/2^EnemyShift pixel a frame.
	 * @return 0 when the slot was free and now holds the enemy, 1 when it is busy.
	 */
	int make(int k, int x, int y, int dx, int dy, int attrib)
	{
		if (state != 0)
			return 1;
		ScaleParms sp = JKoboInterjeux.Context.getScaleParms();
		int eshift = sp.getEnemyShift();
		this.x = (x & (sp.getSpaceWidth() - 1)) << eshift;
		this.y = (y & (sp.getSpaceHeight() - 1)) << eshift;
		h = dx;
		v = dy;
		state = 1;
		kind = JKoboInterjeux.Context.getEnemies().kinds[k];
		kind.make(this);
		measure();
		return 0;
	}

	final boolean realize()
	{
		return state != 0;
	}

	/**
	 * Its place less the ship's, wrapped into [-half the space, half the space).
	 */
	private void measure()
	{
		ScaleParms sp = JKoboInterjeux.Context.getScaleParms();
		MyShip myShip = JKoboInterjeux.Context.getMyShip();
		int eshift = sp.getEnemyShift();
		diffx = MyShip.wrap((x >> eshift) - myShip.getX(), sp.getSpaceWidth());
		diffy = MyShip.wrap((y >> eshift) - myShip.getY(), sp.getSpaceHeight());
		norm = Math.max(Math.abs(diffx), Math.abs(diffy));
	}

	void move()
	{
		ScaleParms sp = JKoboInterjeux.Context.getScaleParms();
		int eshift = sp.getEnemyShift();
		x = (x + h) & ((sp.getSpaceWidth() << eshift) - 1);
		y = (y + v) & ((sp.getSpaceHeight() << eshift) - 1);
		measure();
		kind.move(this);
		if (state == 0 || kind.hitsize < 0)
			return;

		Manage manage = JKoboInterjeux.Context.getManage();
		MyShip myShip = JKoboInterjeux.Context.getMyShip();
		int hit = kind.hitsize + HIT_MYSHIP;
		if (myShip.isAlive() && Math.abs(diffx) < hit && Math.abs(diffy) < hit)
		{
			manage.lostMyShip();
			myShip.lose();
		}
		// A shield of -1 can't be hit; the ship's beams fly through it.
		if (shield < 0)
			return;
		int px = x >> eshift, py = y >> eshift;
		shield -= myShip.hitBeams(px, py, kind.hitsize + HIT_BEAM);
		if (shield > 0)
			return;

		// Destroyed: the slot is freed first, so the explosion may take it.
		EnemyKind destroyed = kind;
		Enemies enemies = JKoboInterjeux.Context.getEnemies();
		state = 0;
		manage.addScore(destroyed.score);
		enemies.make(EK_EXPLOSION, px, py, 0, 0, 0);
		if (destroyed instanceof Core)
		{
			enemies.make(EK_PIPE, px, py, 0, 0, 0);
			manage.destroyedACore();
		}
	}

	/**
	 * Draws its chip centred on its place in the view, where the ship stands at the centre.
	 */
	void put()
	{
		if (state == 0 || kind.chipsize <= 0)
			return;
		ScaleParms sp = JKoboInterjeux.Context.getScaleParms();
		int size = kind.chipsize,
			sx = kind.chipposx * sp.getSpriteWidth() + (di - 1) * size,
			sy = kind.chipposy * sp.getSpriteHeight(),
			dx = MARGIN + (sp.getWindowWidth() >> 1) + diffx - (size >> 1),
			dy = MARGIN + (sp.getWindowHeight() >> 1) + diffy - (size >> 1);
		Graphics g = JKoboInterjeux.Context.getPlayWin().getBufferGraphics();
		g.drawImage(JKoboInterjeux.Context.getEnemies().getEnemyBitmap(),
			dx, dy, dx + size, dy + size, sx, sy, sx + size, sy + size, null);
	}

	/**
	 * Fires one shot of the given kind at the ship, to reach where it stands after 2^shift
	 * frames; rnd > 0 scatters it by up to rnd/2 either way.
	 */
	void shotTemplate(int k, int shift, int rnd, int attrib)
	{
		int eshift = JKoboInterjeux.Context.getScaleParms().getEnemyShift();
		int dx = -diffx << (eshift - shift),
			dy = -diffy << (eshift - shift);
		if (rnd > 0)
		{
			Random random = JKoboInterjeux.Context.getRandom();
			dx += ((random.nextInt() & 0x7fffffff) % rnd - (rnd >> 1)) << (eshift - 6);
			dy += ((random.nextInt() & 0x7fffffff) % rnd - (rnd >> 1)) << (eshift - 6);
		}
		JKoboInterjeux.Context.getEnemies().make(k, x >> eshift, y >> eshift, dx, dy, attrib);
	}

	/**
	 * Fires 8 shots of the given kind, one each way.
	 */
	void shotTemplate8Dir(int k)
	{
		int eshift = JKoboInterjeux.Context.getScaleParms().getEnemyShift();
		for (int i = 0; i < 8; i++)
			JKoboInterjeux.Context.getEnemies().make(k, x >> eshift, y >> eshift,
				(3 * Space.sint[i << 1]) << (eshift - 6), (3 * Space.cost[i << 1]) << (eshift - 6), 0);
	}

	/**
	 * Homes in on the ship: the velocity turns toward it by quick, up to maxspeed, in 1/64 pixel.
	 */
	void moveEnemyTemplate(int quick, int maxspeed)
	{
		int eshift = JKoboInterjeux.Context.getScaleParms().getEnemyShift(),
			q = quick << (eshift - 6),
			max = maxspeed << (eshift - 6);
		h = Math.max(-max, Math.min(max, h - Integer.signum(diffx) * q));
		v = Math.max(-max, Math.min(max, v - Integer.signum(diffy) * q));
	}

	/**
	 * @return 1 when a live cannon stood on the map cell (cx, cy) and is now removed, else 0.
	 */
	int eraseCannon(int cx, int cy)
	{
		if (state == 0 || !(kind instanceof Cannon))
			return 0;
		ScaleParms sp = JKoboInterjeux.Context.getScaleParms();
		int eshift = sp.getEnemyShift();
		if ((x >> eshift + sp.getSpriteWidthShift()) != cx || (y >> eshift + sp.getSpriteHeightShift()) != cy)
			return 0;
		state = 0;
		return 1;
	}

	final boolean isPipe()
	{
		return state != 0 && kind instanceof Pipe;
	}
}
