/**
 * An enemy worth 10 that fires once every getEnemy1Interval moves, at a random phase, using the
 * generator's first kind; it only fires while e.norm is under half of window width plus sprite
 * width.
 */
class Cannon extends EnemyKind implements EnemyDefines, GlobalDefines
{
	Cannon()
	{
		int scaleLog2 = JKoboInterjeux.Context.getScaleLog2();

		score = 10;
		hitsize = 4 << scaleLog2;
		chipposx = 0;
		chipposy = 0;
		chipsize = 0;
	}

	void make(Enemy e)
	{
		e.count = 0;
		e.shield = 1;
		// The interval minus one is used as a bit mask, so e.g. interval 64 gives mask 63, a
		// random phase 0..63 and one shot per 64 moves.
		e.b = JKoboInterjeux.Context.getEnemies().getEnemy1Interval()-1;
		e.a = JKoboInterjeux.Context.getRandom().nextInt() & e.b;
	}

	void move(Enemy e)
	{
		e.count++;
		e.count &= e.b;
		if (e.count != e.a)
			return;
		if (e.norm < (JKoboInterjeux.Context.getScaleParms().getWindowWidth() + JKoboInterjeux.Context.getScaleParms().getSpriteWidth())>>1)
		{
			int kind = JKoboInterjeux.Context.getEnemies().getEnemyKindToGenerate1();
			e.shotTemplate(kind, (kind == EK_BEAM)? 6 : 5, 32, 0);
		}
	}
}
