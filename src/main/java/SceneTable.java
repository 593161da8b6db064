/**
 * The scenes, ended by one whose ratio is -1. Places are map cells: a maze spans x-h..x+h and
 * y-v..y+v, in columns 5..25 or 37..57, clear of the others and of the start at column 31.
 */
class SceneTable implements EnemyDefines
{
	/**
	 * Each row gives the ratio, the ship's start cell, two kind numbers with their intervals, the
	 * enemy sets and the bases. The ratio climbs by 16 from 16 to 128 and the start column is
	 * always 31. Scene 0's bases (15, 15, 6, 6) and (47, 79, 6, 8) span columns 9..21 and 41..53.
	 * Half widths reach 10 at most, keeping 15 ± 10 inside columns 5..25 and 47 ± 10 inside
	 * 37..57.
	 */
	static final Scene SCENES[] = {
		scene(16, 31, 31, EK_BEAM, 128, EK_BEAM, 128,
			new EnemySet[] {new EnemySet(EK_ROCK, 4, 1), new EnemySet(EK_ROCK, 6, 1)},
			new Base[] {new Base(15, 15, 6, 6), new Base(47, 79, 6, 8)}),
		scene(32, 31, 63, EK_BEAM, 128, EK_BOMB1, 128,
			new EnemySet[] {new EnemySet(EK_ROCK, 6, 1), new EnemySet(EK_BOMB1, 4, 1),
				new EnemySet(EK_ROCK, 8, 2)},
			new Base[] {new Base(15, 47, 8, 6), new Base(47, 111, 8, 8)}),
		scene(48, 31, 95, EK_BOMB1, 64, EK_BEAM, 128,
			new EnemySet[] {new EnemySet(EK_ROCK, 6, 2), new EnemySet(EK_ENEMY_M4, 1, 1),
				new EnemySet(EK_BOMB1, 6, 1)},
			new Base[] {new Base(15, 15, 8, 8), new Base(47, 47, 6, 8), new Base(15, 111, 8, 6)}),
		scene(64, 31, 31, EK_BEAM, 64, EK_BOMB2, 64,
			new EnemySet[] {new EnemySet(EK_BOMB2, 4, 1), new EnemySet(EK_ROCK, 8, 2),
				new EnemySet(EK_ENEMY_M4, 1, 1)},
			new Base[] {new Base(47, 15, 8, 8), new Base(15, 79, 8, 8), new Base(47, 111, 8, 8)}),
		scene(80, 31, 63, EK_BOMB2, 64, EK_BOMB1, 64,
			new EnemySet[] {new EnemySet(EK_ENEMY_M4, 2, 1), new EnemySet(EK_ROCK, 8, 2),
				new EnemySet(EK_BOMB1, 6, 2), new EnemySet(EK_BOMB2, 4, 1)},
			new Base[] {new Base(15, 15, 8, 8), new Base(47, 15, 8, 8), new Base(15, 79, 8, 10),
				new Base(47, 111, 10, 8)}),
		scene(96, 31, 95, EK_BEAM, 32, EK_BOMB2, 64,
			new EnemySet[] {new EnemySet(EK_ROCK, 10, 2), new EnemySet(EK_ENEMY_M4, 2, 1),
				new EnemySet(EK_BOMB2, 6, 2), new EnemySet(EK_BOMB1, 6, 2)},
			new Base[] {new Base(15, 47, 10, 10), new Base(47, 47, 8, 10), new Base(15, 111, 10, 8),
				new Base(47, 79, 8, 8)}),
		scene(112, 31, 31, EK_BOMB1, 32, EK_BOMB2, 32,
			new EnemySet[] {new EnemySet(EK_ENEMY_M4, 2, 2), new EnemySet(EK_BOMB1, 8, 2),
				new EnemySet(EK_ROCK, 10, 3), new EnemySet(EK_BOMB2, 6, 2)},
			new Base[] {new Base(15, 15, 10, 8), new Base(47, 47, 10, 10), new Base(15, 79, 10, 10),
				new Base(47, 111, 10, 10), new Base(47, 15, 8, 8)}),
		scene(128, 31, 63, EK_BOMB2, 32, EK_BOMB2, 16,
			new EnemySet[] {new EnemySet(EK_ENEMY_M4, 3, 2), new EnemySet(EK_BOMB2, 8, 2),
				new EnemySet(EK_ROCK, 12, 3), new EnemySet(EK_BOMB1, 8, 2)},
			new Base[] {new Base(15, 15, 10, 10), new Base(47, 15, 10, 10), new Base(15, 47, 10, 10),
				new Base(47, 79, 10, 10), new Base(15, 111, 10, 10), new Base(47, 111, 10, 10)}),
		scene(-1, 0, 0, 0, 1, 0, 1, new EnemySet[0], new Base[0])
	};

	/**
	 * enemy_max and base_max come from the arrays' lengths, so they always agree with them; the
	 * end marker passes empty arrays and gets 0 and 0.
	 */
	static Scene scene(int ratio, int startx, int starty, int ek1, int ek1_interval, int ek2,
		int ek2_interval, EnemySet enemy[], Base base[])
	{
		Scene scene = new Scene();
		scene.ratio = ratio;
		scene.startx = startx;
		scene.starty = starty;
		scene.ek1 = ek1;
		scene.ek1_interval = ek1_interval;
		scene.ek2 = ek2;
		scene.ek2_interval = ek2_interval;
		scene.enemy = enemy;
		scene.enemy_max = enemy.length;
		scene.base = base;
		scene.base_max = base.length;
		return scene;
	}
}
