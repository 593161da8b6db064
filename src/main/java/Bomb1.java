/**
 * A score-5 bomb that waits until its diffx and diffy offsets fall inside a cross-shaped zone,
 * then spawns two beams fanned either side of the negated offset and clears its own state.
 */
class Bomb1 extends EnemyKind implements EnemyDefines, GlobalDefines
{
	Bomb1()
	{
		int scaleLog2 = JKoboInterjeux.Context.getScaleLog2();

		score = 5;
		hitsize = 5 << scaleLog2;
		chipposx = 14;
		chipposy = 4;
		chipsize = 16 << scaleLog2;
	}

	void make(Enemy e)
	{
		e.count = 500;
		e.di = 1;
		e.shield = 1;
	}

	void move(Enemy e)
	{
		int adx = Math.abs(e.diffx);
		int ady = Math.abs(e.diffy);
		// Fires when one offset is under 100 and the other under 30, e.g. 90 and 25 fires but 90
		// and 40 waits.
		if (!(adx < 100 && ady < 30) && !(adx < 30 && ady < 100))
			return;

		Enemies enemies = JKoboInterjeux.Context.getEnemies();
		int eshift = JKoboInterjeux.Context.getScaleParms().getEnemyShift();
		int a = (-e.diffx << (eshift - 3)) / 3;
		int b = (-e.diffy << (eshift - 3)) / 3;
		int d1x = a, d2x = a, d1y = b, d2y = b;

		int steps = 4;
		// Each step turns d1 one way and d2 the other by about 1/16 radian, so four steps part
		// them roughly 0.25 radian from centre.
		for (int n = 0; n < steps; n++)
		{
			int fx = d1x;
			d1x += d1y >> 4;
			d1y -= fx >> 4;
			fx = d2x;
			d2x -= d2y >> 4;
			d2y += fx >> 4;
		}

		int xx = e.x >> eshift;
		int yy = e.y >> eshift;
		enemies.make(EK_BEAM, xx, yy, d1x << (eshift - 6), d1y << (eshift - 6), 0);
		enemies.make(EK_BEAM, xx, yy, d2x << (eshift - 6), d2y << (eshift - 6), 0);
		e.state = 0;
	}
}
