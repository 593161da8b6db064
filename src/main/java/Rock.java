/**
 * An enemy kind worth 10 points, with sizes shifted by the context scale; make picks di from 1 to
 * 3, and move does nothing.
 */
class Rock extends EnemyKind implements EnemyDefines
{
    Rock()
    {
	int scaleLog2;

	scaleLog2=JKoboInterjeux.Context.getScaleLog2();
	score=10;
	hitsize=4 << scaleLog2;
	chipposx=11;
	chipposy=4;
	chipsize=16 << scaleLog2;
    }

    void make(Enemy e)
    {
	e.count=500;
	e.shield=255;
	e.di=(JKoboInterjeux.Context.getRandom().nextInt() & 0x7FFFFFFF) % 3+1;
    }

    void move(Enemy e)
    {
    }
}
