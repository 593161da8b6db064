/**
 * The behaviour and the look shared by every enemy of one kind.
 */
abstract class EnemyKind
{
	/** Points for destroying it. */
	int score;
	/** Half width of the square it can be hit in, in pixels; below 0 it can't be hit. */
	int hitsize;
	/** Its chip on the sprite sheet, in chips, and the chip's size in pixels (0: not drawn). */
	int chipposx, chipposy, chipsize;

	abstract void make(Enemy e);
	abstract void move(Enemy e);
}
