import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The map in small: a 2^scale square a map cell, cores, walls and the ship's place.
 */
class Radar implements MapDefines
{
	Image image;
	Graphics gc;
	int cell;
	int last_x = -1, last_y;

	Radar()
	{
		ScaleParms sp = JKoboInterjeux.Context.getScaleParms();
		image = new BufferedImage(sp.getRadarWidth(), sp.getRadarHeight(), BufferedImage.TYPE_INT_RGB);
		gc = image.getGraphics();
		cell = 1 << JKoboInterjeux.Context.getScaleLog2();
	}

	/** Paints the cell (x, y) in the colour of its chip: black, a core or a wall. */
	void mark(int x, int y)
	{
		int chip = JKoboInterjeux.Context.getSpace().getChipNumber(x, y);
		Color[] pixels = JKoboInterjeux.Context.getSpace().getPixels();
		paint(x, y, (chip == 0) ? Color.black : ((chip & CORE) != 0) ? pixels[0] : pixels[1]);
	}

	void paint(int x, int y, Color color)
	{
		gc.setColor(color);
		gc.fillRect(x * cell, y * cell, cell, cell);
	}

	void prepare()
	{
		gc.setColor(Color.black);
		gc.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
		Space space = JKoboInterjeux.Context.getSpace();
		for (int x = 0; x < space.map.sx; x++)
			for (int y = 0; y < space.map.sy; y++)
				if (space.getChipNumber(x, y) != 0)
					mark(x, y);
	}

	void erase(int x, int y)
	{
		paint(x, y, Color.black);
	}

	/** Moves the ship's mark to its cell. */
	void traceMyShip()
	{
		ScaleParms sp = JKoboInterjeux.Context.getScaleParms();
		MyShip myShip = JKoboInterjeux.Context.getMyShip();
		if (last_x >= 0)
			mark(last_x, last_y);
		last_x = myShip.getX() >> sp.getSpriteWidthShift();
		last_y = myShip.getY() >> sp.getSpriteHeightShift();
		paint(last_x, last_y, JKoboInterjeux.Context.getSpace().getPixels()[2]);
	}

	final Image getImage() { return image; }
}
