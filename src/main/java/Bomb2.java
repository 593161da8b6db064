/**
 * A score-20 bomb that, once its diffx and diffy offsets fall inside a narrower cross-shaped zone,
 * spawns five beams fanned around the negated offset and clears its own state. One beam goes along
 * the centre line, and two pairs are turned symmetrically to either side.
 */
class Bomb2 extends EnemyKind implements EnemyDefines, GlobalDefines
{
	Bomb2()
	{
		int scaleLog2 = JKoboInterjeux.Context.getScaleLog2();

		score = 20;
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
		// The zone is under 100 on one axis and under 20 on the other, tighter than the first
		// bomb's 30.
		if (!(adx < 100 && ady < 20) && !(adx < 20 && ady < 100))
			return;

		Enemies enemies = JKoboInterjeux.Context.getEnemies();
		int eshift = JKoboInterjeux.Context.getScaleParms().getEnemyShift();
		int a = (-e.diffx << (eshift - 3)) / 3;
		int b = (-e.diffy << (eshift - 3)) / 3;
		int dx = a, d1x = a, d2x = a, cx1, cx2;
		int dy = b, d1y = b, d2y = b, cy1, cy2;

		int i, fx;
		int steps = 6;
		for (i = 0; i < steps; i++)
		{
			fx = d1x;
			d1x += d1y >> 4;
			d1y -= fx >> 4;
			fx = d2x;
			d2x -= d2y >> 4;
			d2y += fx >> 4;
		}
		// The pair after six steps (about 0.375 radian each side) is saved as the inner pair; the
		// loop below continues the same vectors to twelve steps for the outer pair.
		cx1 = d1x; cx2 = d2x; cy1 = d1y; cy2 = d2y;
		for (i = 0; i < steps; i++)
		{
			fx = d1x;
			d1x += d1y >> 4;
			d1y -= fx >> 4;
			fx = d2x;
			d2x -= d2y >> 4;
			d2y += fx >> 4;
		}

		int xx = e.x >> eshift;
		int yy = e.y >> eshift;
		// The centre beam keeps the unrotated vector (dx, dy), so the five beams come out
		// symmetric about it.
		enemies.make(EK_BEAM, xx, yy, dx << (eshift - 6), dy << (eshift - 6), 0);
		enemies.make(EK_BEAM, xx, yy, d1x << (eshift - 6), d1y << (eshift - 6), 0);
		enemies.make(EK_BEAM, xx, yy, d2x << (eshift - 6), d2y << (eshift - 6), 0);
		enemies.make(EK_BEAM, xx, yy, cx1 << (eshift - 6), cy1 << (eshift - 6), 0);
		enemies.make(EK_BEAM, xx, yy, cx2 << (eshift - 6), cy2 << (eshift - 6), 0);
		e.state = 0;
	}
}
