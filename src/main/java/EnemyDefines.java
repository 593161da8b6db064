/**
 * Kind numbers, the indices of Enemies.kinds that Enemies.make takes.
 */
interface EnemyDefines
{
	final static int EK_BEAM = 0;
	final static int EK_ROCK = 2;
	final static int EK_BOMB1 = 3;
	final static int EK_ENEMY_M4 = 4;
	final static int EK_PIPE = 5;
	final static int EK_BOMB2 = 10;
	final static int EK_CANNON = 11;
	final static int EK_CORE = 12;
	final static int EK_EXPLOSION = 15;
	final static int EK_BEAM_M4 = 16;
}
