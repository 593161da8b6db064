/**
 * Clears a destroyed core's maze: at its cell it removes the cannon and the chip, then spreads
 * to each neighbouring wall, one step every few frames, until the maze is gone.
 */
class Pipe extends EnemyKind implements EnemyDefines, MapDefines
{
	Pipe()
	{
		score = 0;
		hitsize = -1;
		chipposx = 0;
		chipposy = 0;
		chipsize = 0;
	}

	void make(Enemy e)
	{
		e.count = 2;
		e.shield = -1;
	}

	void move(Enemy e)
	{
		if (--e.count > 0)
			return;

		ScaleParms sp = JKoboInterjeux.Context.getScaleParms();
		Space space = JKoboInterjeux.Context.getSpace();
		Enemies enemies = JKoboInterjeux.Context.getEnemies();
		int eshift = sp.getEnemyShift(),
			width = sp.getSpriteWidth(),
			height = sp.getSpriteHeight(),
			cx = (e.x >> eshift) / width,
			cy = (e.y >> eshift) / height;

		enemies.eraseCannon(cx, cy);
		space.setChipNumber(cx, cy, 0);
		for (int i = 0; i < 4; i++)
		{
			int nx = cx + ((i == 0) ? 1 : (i == 1) ? -1 : 0),
				ny = cy + ((i == 2) ? 1 : (i == 3) ? -1 : 0);
			if (nx < 0 || ny < 0 || nx >= space.map.sx || ny >= space.map.sy)
				continue;
			int chip = space.getChipNumber(nx, ny);
			if (chip != 0 && (chip & CORE) == 0)
				enemies.make(EK_PIPE, nx * width + (width >> 1), ny * height + (height >> 1), 0, 0, 0);
		}
		e.state = 0;
	}
}
