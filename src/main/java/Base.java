/**
 * One maze of a scene: its centre cell and its half width and height, in map cells.
 */
class Base
{
	int x;
	int y;
	int h;
	int v;

	Base(int x, int y, int h, int v)
	{
		this.x = x;
		this.y = y;
		this.h = h;
		this.v = v;
	}
}
