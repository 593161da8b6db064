/*
 * Owns a fixed array of enemy slots, the per-kind behaviours and the shared sprite image, and
 * steps all enemies each frame. The constructor reads the sprite sheet through Tiff, makes an
 * image on the play canvas and enlarges it by the context's scale. init clears every slot and the
 * generation settings, make places a new enemy in the first slot that accepts it, and move and put
 * work only over slots up to enemy_max. Cannon and core enemies read the kinds and intervals
 * stored by setEnemyKindToGenerate when they are made and when they fire.
 */
import java.awt.Component;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Enemies implements EnemyDefines, ErrorDefines, GlobalDefines
{
	Enemies() throws KoboException
	{
		// Fixed pool of ENEMY_MAX slots; make() fills the first slot that accepts and never grows the
		// pool.
		for (int i = 0; i < ENEMY_MAX; ++i)
			enemy[i] = new Enemy();
	// read enemy tiff file
		Tiff tiff = new Tiff();
		// A null result is fatal; the message fills the localized template with the sprite and
		// tiff names.
		MemoryImageSource source = tiff.readTiff();
		if (source == null)
		{
			Object[] argument = new Object[2];
			argument[0] = SpriteName;
			argument[1] = TiffName;
			throw new KoboException(FATAL, MessageFormat.format(TiffError, argument));
		}

	// create image to display on screen 
		Component canvas = JKoboInterjeux.Context.getPlayWin().getCanvas();
		int scaleLog2 = JKoboInterjeux.Context.getScaleLog2();
		enemy_bitmap = canvas.createImage(source);
		if (scaleLog2 > 0)
		{
			// Scaling is by a power of two, e.g. scaleLog2 2 makes each side four times as long.
			enemy_bitmap = enemy_bitmap.getScaledInstance(enemy_bitmap.getWidth(null) << scaleLog2, enemy_bitmap.getHeight(null) << scaleLog2, Image.SCALE_AREA_AVERAGING);
		}
	}

	int init()
	{
		for (int i = 0; i < ENEMY_MAX; ++i)
			enemy[i].init();
		enemy_max = 0;
		ekind_to_generate_1 = ekind_to_generate_2 = 0;
		// Interval 1 gives a firing mask of 0, so a cannon or core made before new settings fires
		// on every move.
		e1_interval = e2_interval = 1;
		return 0;
	}

	int make(int kind, int x, int y, int dx, int dy, int attrib)
	{
		int i;
		for (i = 0; i < ENEMY_MAX; ++i)
		{
			if (enemy[i].make(kind, x, y, dx, dy, attrib)==0)
				break;
		}
		// Returns 0 when some slot accepted the enemy, 1 when all ENEMY_MAX refused it.
		return (i<ENEMY_MAX)? 0:1;
	}

	void move()
	{
		int i;
		// enemy_max ends as the highest realized slot; if no slot is realized it keeps its
		// previous value.
		for (i = 0; i < ENEMY_MAX; ++i)
			if (enemy[i].realize())
				enemy_max = i;
		// An enemy made during this loop in a slot above enemy_max is not moved until the next
		// frame.
		for (i = 0; i <= enemy_max; ++i)
		{
			if (enemy[i].realize())
				enemy[i].move();
		}
	}

	void put()
	{
		for (int i = 0; i <= enemy_max; ++i)
			enemy[i].put();
	}

	/**
	 * Every slot is asked, and the radar is erased once at (x, y) if any of them removed a cannon.
	 */
	int eraseCannon(int x, int y)
	{
		int nerase = 0;
		for (int i = 0; i < ENEMY_MAX; ++i)
			nerase += enemy[i].eraseCannon(x, y);
		if (nerase > 0)
			JKoboInterjeux.Context.getRadar().erase(x, y);
		return nerase;
	}

	int existPipe()
	{
		int ncount = 0;
		for (int i = 0; i < ENEMY_MAX; ++i)
			if (enemy[i].isPipe())
				ncount++;
		return ncount;
	}

	void setEnemyKindToGenerate(int ekind_1, int ein_1, int ekind_2, int ein_2)
	{
		ekind_to_generate_1 = ekind_1;
		ekind_to_generate_2 = ekind_2;
		e1_interval = ein_1;
		e2_interval = ein_2;
	}

	final int getEnemy1Interval()
	{
		return e1_interval;
	}

	final int getEnemy2Interval()
	{
		return e2_interval;
	}

	final int getEnemyKindToGenerate1()
	{
		return ekind_to_generate_1;
	}

	final int getEnemyKindToGenerate2()
	{
		return ekind_to_generate_2;
	}

	final Image getEnemyBitmap()
	{
		return enemy_bitmap;
	}

	Enemy enemy[] = new Enemy[ENEMY_MAX];
	/** The kinds by kind number, built with the context's scale, which their sizes read. */
	EnemyKind kinds[] = {new Beam(), null, new Rock(), new Bomb1(), new EnemyM4(), new Pipe(),
		null, null, null, null, new Bomb2(), new Cannon(), new Core(), null, null, new Explosion(),
		new Beam()};
	int enemy_max;
	int ekind_to_generate_1, ekind_to_generate_2;
	int e1_interval, e2_interval;
	Image enemy_bitmap;

	static String SpriteName;
	static String TiffName;
	static String TiffError;
	
	/**
	 * Each text has a built-in fallback, so a missing bundle key never stops the class from
	 * loading.
	 */
	static
	{
		ResourceBundle res = JKoboInterjeux.Context.getResourceBundle();
		try
		{
			SpriteName = res.getString("SpriteName.message");
		} catch (MissingResourceException e)
		{
			SpriteName = "sprite";
		}
		try
		{
			TiffName = res.getString("TiffName.message");
		} catch (MissingResourceException e)
		{
			TiffName = "tiff";
		}
		try
		{
			TiffError = res.getString("EnemiesKoboException.message");
		} catch (MissingResourceException e)
		{
			TiffError = "Cannot locate {0} {1} file";
		}
	}
}
