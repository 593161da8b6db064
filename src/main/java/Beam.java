/**
 * A beam shot worth no score; each move cycles e.di through 1 to 8 and clears its state once
 * e.norm passes half a window plus two sprites.
 */
class Beam extends EnemyKind implements EnemyDefines, GlobalDefines
{
	Beam()
	{
		int scaleLog2 = JKoboInterjeux.Context.getScaleLog2();

		score = 0;
		hitsize = 2 << scaleLog2;
		chipposx = 0;
		chipposy = 0;
		chipsize = 6 << scaleLog2;
	}

	void make(Enemy e)
	{
		e.di = 1;
		e.shield = -1;
	}

	void move(Enemy e)
	{
		if (e.norm >= (JKoboInterjeux.Context.getScaleParms().getWindowWidth()>>1) + (JKoboInterjeux.Context.getScaleParms().getSpriteWidth()<<1))
			e.state = 0;
		if (++e.di > 8)
			e.di = 1;
	}
}
