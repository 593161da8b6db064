import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Random;

class Space implements MapDefines, GlobalDefines, EnemyDefines, ErrorDefines
{
	static final int SPRITE_MAX = 0x400;
	static final int TRANSPARENT_RED = 0xff;
	static final int TRANSPARENT_GREEN = 0;
	static final int TRANSPARENT_BLUE = 0;

	/**
	 * Two 16-entry tables indexed by the same direction, with magnitudes up to 32. Entries not
	 * assigned stay 0.
	 */
	static final int[] sint,
			cost;
	
	static
	{
		sint = new int[16];
		sint[1] = 12;	sint[2] = 23;
		sint[3] = 30;	sint[4] = 32;
		sint[5] = 30;	sint[6] = 23;
		sint[7] = 12;	sint[9] = -12;
		sint[10] = -23;	sint[11] = -30;
		sint[12] = -32;	sint[13] = -30;
		sint[14] = -23;	sint[15] = -12;

		cost = new int[16];
		cost[0] = 32;
		cost[1] = 30;	cost[2] = 23;
		cost[3] = 12;	cost[5] = -12;
		cost[6] = -23;	cost[7] = -30;
		cost[8] = -32;	cost[9] = -30;
		cost[10] = -23;	cost[11] = -12;
		cost[13] = 12;	cost[14] = 23;	
		cost[15] = 30;
	}

	/** Indicates the current scene. */
	int scene_num,
			/** Indicates the current level. */
			level,
			/** Indicates the current timer while generating enemies. */
			generate_count;

	Map map;
	int scene_max;

	Color pixel_f0, pixel_f1, pixel_f2,
			pixel_s[];

	Image space_bitmap; 
	Graphics space_gc;

	Space()
	{ 
		/*
		 *	Initialize the map.
		 */
		int scale = JKoboInterjeux.Context.getScaleLog2();
		ScaleParms sp = JKoboInterjeux.Context.getScaleParms();
		map = new Map(sp.getRadarWidth()>>>scale, sp.getRadarHeight()>>>scale);

		/*
		 *	Initialize the array of colors for random star patterns.
		 */
		pixel_s = new Color[8];

		/*
		 *	Initialize the image bitmap for the space display.
		 */
		space_bitmap = JKoboInterjeux.Context.getPlayWin().getCanvas().createImage(
			sp.getSpaceWidth()+sp.getWindowWidth(), sp.getSpaceHeight()+sp.getWindowHeight());
		space_gc = space_bitmap.getGraphics();
	}

	void title()
	{
		/*
		 *	Clear the map for the title screen.
		 */
		map.init();
		JKoboInterjeux.Context.getRadar().prepare();
	}

	/*
	 *	Copy the sprite chip for the given map value into the space bitmap
	 *	at the map cell (xx, yy).
	 */
	void copyAChip(int num, int xx, int yy)
	{
		int cBase = num, 
				rBase = 7;
		
		if ((num&HARD) != 0)
		{
			rBase = 6;
			if ((num&U_MASK) != 0) cBase = 8;
			else if ((num&R_MASK) != 0) cBase = 9;
			else if ((num&D_MASK) != 0) cBase = 0xa;
			else if ((num&L_MASK) != 0) cBase = 0xb;
		}
		else if ((num&CORE) != 0)
		{
			rBase = 6;
			cBase = 0xf;
		}

		int chip_width = JKoboInterjeux.Context.getScaleParms().getSpriteWidth(), 
			chip_height = JKoboInterjeux.Context.getScaleParms().getSpriteHeight(),
			x_dst = xx*chip_width, 
			y_dst = yy*chip_height, 
			x_src = cBase*chip_width, 
			y_src = rBase*chip_height;

		copySprite(x_src, y_src, chip_height, chip_width, x_dst, y_dst);

		/*	Duplicate the chip into the wrap-around margins of the space bitmap.
		 */
		int win_width = JKoboInterjeux.Context.getScaleParms().getWindowWidth(),
			space_width = JKoboInterjeux.Context.getScaleParms().getSpaceWidth(),
			space_height = JKoboInterjeux.Context.getScaleParms().getSpaceHeight();
		// Chips near the left or top edge are also drawn in the margins past the space size, so
		// that a view crossing the edge shows them.
		if (x_dst < win_width) 
		{
			copySprite(x_src, y_src, chip_height, chip_width, x_dst + space_width, y_dst);
			if (y_dst < win_width)
			{
				copySprite(x_src, y_src, chip_height, chip_width, x_dst, y_dst + space_height);
				copySprite(x_src, y_src, chip_height, chip_width, x_dst + space_width, y_dst + space_height);
			} // if (y_dst < win_width)
		} // if (x_dst < win_width)
		else if (y_dst < win_width)
			copySprite(x_src, y_src, chip_height, chip_width, x_dst, y_dst + space_height);
	}

	void init()
	{
		/*
		 *	Calculate the number of scenes.
		 */
		scene_max = 0;
		while (JKoboInterjeux.Context.getScenes()[scene_max].ratio != -1) scene_max++;

		// The colours are created only on the first call.
		if (pixel_f0 == null)
		{
			pixel_f0 = new Color(200, 255, 255);
			pixel_f1 = new Color(140, 200, 200);
			pixel_f2 = new Color(100, 200, 100);

			/*
			 *	Prepare the background star patterns of different depth colors.
			 */
			for (int i = 0; i < 8; i++)
				pixel_s[i] = new Color(156, 59+(i<<4), 195-i*20);
		}
	}

	void initScene(int num)
	{
		/*
		 *	Build the maze of the given scene; a negative number shows the title.
		 */
		if (num < 0)
		{
			scene_num = -1;
			title();
			return;
		}

		// init() must have run first so that scene_max is above 0. With 50 scenes, num 53 gives
		// scene 3 at level 1, so scenes repeat at higher levels.
		scene_num = num % scene_max;
		level = num/scene_max;
		Scene scene = JKoboInterjeux.Context.getScenes()[scene_num];
		
		map.init();

		for (int i = 0; i < scene.base_max; i++)
			map.makeMaze(scene.base[i].x,
				scene.base[i].y,
				scene.base[i].h,
				scene.base[i].v);

		map.convert(scene.ratio);

		generate_count = 0;
	}

	/**
	 * Draw the current scene into the space bitmap and place its fixed enemies.
	 * @return number of enemies placed on block chips in the current scene.
	 */
	int prepare()
	{
		if (scene_num < 0) return 0;

		int fixed_max = 0, 
			enemy_max = 0;
		Scene scene = JKoboInterjeux.Context.getScenes()[scene_num];
		ScaleParms scaleParms = JKoboInterjeux.Context.getScaleParms();
		Enemies enemies = JKoboInterjeux.Context.getEnemies();

		/*
		 *	Calculate the generation counter of two kinds of enemies.
		 */
		int interval1 = (scene.ek1_interval>>>level), 
			interval2 = (scene.ek2_interval>>>level);

		/*
		 *	Keep the generation intervals at 4 or more.
		 */
		if (interval1 < 4) interval1 = 4;
		if (interval2 < 4) interval2 = 4;
		enemies.setEnemyKindToGenerate(scene.ek1, interval1, scene.ek2, interval2);

		/*
		 *	Clear the space bitmap to black.
		 */
		space_gc.setColor(Color.black);
		space_gc.fillRect(0, 0, space_bitmap.getWidth(null), space_bitmap.getHeight(null));

		Random random = JKoboInterjeux.Context.getRandom();
		int scaleLog2 = JKoboInterjeux.Context.getScaleLog2(), 
				sprite_width = scaleParms.getSpriteWidth(),
				sprite_height = scaleParms.getSpriteHeight();

		for (int sx = 0; sx < map.sx; sx++)
		{
			for (int sy = 0; sy < map.sy; sy++)
			{
				int num = map.getPos(sx, sy);

				/*
				 *	Paste the chip corresponding to the above chip number
				 *	into an appropriate location of the space bitmap for further display,
				 *	excluding the blanks (spaces).
				 */
				if (num != 0) copyAChip(num, sx, sy);

				/*
				 *	Place a fixed enemy on each wall end and block chip.
				 */
				switch (num)
				{
					case U_MASK: /* FALL THROUGH */
					case R_MASK: /* FALL THROUGH */
					case D_MASK: /* FALL THROUGH */
					case L_MASK:
						enemies.make(EK_CANNON,
							(sx*sprite_width+(sprite_width>>1)), 
							(sy*sprite_height+(sprite_height>>1)),
							0, 0, 0);

						enemy_max++;
						break;
					// Only core chips count toward the returned fixed_max. The four wall ends
					// place cannons, which are not counted.
					case CORE:
						enemies.make(EK_CORE,
							(sx*sprite_width+(sprite_width>>1)), 
							(sy*sprite_height+(sprite_height>>1)),
							0, 0, 0);

						fixed_max++;
						enemy_max++;
						break;
				}
			}
		}

		int x, y, 
			space_width = scaleParms.getSpaceWidth(), 
			space_height = scaleParms.getSpaceHeight(), 
			win_size = scaleParms.getWindowWidth(),
			sprite_shift = scaleParms.getSpriteWidthShift();

		/*
		 *	Draw random background stars in several colors of different depth.
		 */
		for (int i = 0; i < 8; i++)
		{
			space_gc.setColor(pixel_s[i]);
			// Each colour tries 2000 positions, and a try that lands on a tile draws nothing.
			for (int j = 0; j < 2000; j++)
			{
				// Masking the sign bit keeps the modulo result in 0..n-1.
				x = ((random.nextInt()&0x7fffffff) % space_width);
				y = ((random.nextInt()&0x7fffffff) % space_height);
				
				/* Don't place a star if there's a map tile.
				 */
				if (map.getPos(x>>sprite_shift, y>>sprite_shift)==0)
					space_gc.fillRect(x, y, 1<<scaleLog2, 1<<scaleLog2);
			}
		}

		/*
		 *	Copy the left and top edges of the space into the right and
		 *	bottom margins so that the view can wrap around.
		 */
		space_gc.copyArea(0, 0, win_size, space_height, space_width, 0);
		space_gc.copyArea(0, 0, space_width, win_size, 0, space_height);
		space_gc.copyArea(0, 0, win_size, win_size, space_width, space_height);

		/*
		 *	Put my ship on the start position.
		 */
		JKoboInterjeux.Context.getMyShip().setPosition(
					scene.startx*sprite_width, scene.starty*sprite_height);

		/*
		 *	Prepare the radar.
		 */
		JKoboInterjeux.Context.getRadar().prepare();
		return fixed_max;
	}

	/**
	 * Generate the next group of enemies of the current scene around my ship.
	 */
	void generateFixedEnemies()
	{
		Scene scene = JKoboInterjeux.Context.getScenes()[scene_num];
		Random random = JKoboInterjeux.Context.getRandom();
		MyShip myShip = JKoboInterjeux.Context.getMyShip();
		Enemies enemies = JKoboInterjeux.Context.getEnemies();
		int window_width = JKoboInterjeux.Context.getScaleParms().getWindowWidth(),
				space_width = JKoboInterjeux.Context.getScaleParms().getSpaceWidth(),
				space_height = JKoboInterjeux.Context.getScaleParms().getSpaceHeight(),
				enemy_shift = JKoboInterjeux.Context.getScaleParms().getEnemyShift();
	
		// One group is generated per call. The groups cycle back to the first after the last one.
		if (generate_count < scene.enemy_max)
		{
			for (int i = 0; i < scene.enemy[generate_count].num; i++)
			{
				int speed = scene.enemy[generate_count].speed;

				/*
				 *	Pick a random position relative to my ship and
				 *	a random direction of motion.
				 */
				int rx = ((random.nextInt()&0x7fffffff) % (space_width-(window_width<<1))),
				  ry = ((random.nextInt()&0x7fffffff) % (space_height-(window_width<<1)));
				rx -= (space_width>>>1)-window_width;
				ry -= (space_height>>>1)-window_width;
				//	Push the offset out of the visible window.
				if (rx < 0)
					rx -= window_width;
				else
					rx += window_width;
				if (ry < 0)
					ry -= window_width;
				else
					ry += window_width;

				int ex = rx + myShip.getX(),
					ey = ry + myShip.getY();

				int dir = ((random.nextInt()&0x7fffffff) % sint.length);

				// Shift binds looser than multiply, so this is (speed * table) << (enemy_shift -
				// 6). Speed 2, entry 32 and enemy_shift 8 give 256.
				int vx = (speed*sint[dir]<<enemy_shift-6), 
					vy = (speed*cost[dir]<<enemy_shift-6);
				enemies.make(scene.enemy[generate_count].kind, ex, ey,
					vx, vy, 0);
			} // for (int i = 0; i < scene.enemy[generate_count].num; i++)

			generate_count++;
		}

		/*
		 *	After the last group, set the counter back to 0.
		 */
		if (generate_count >= scene.enemy_max) generate_count = 0;
	}

	boolean copySprite(int x, int y, int width, int height, int dx, int dy)
	{
		return space_gc.drawImage(JKoboInterjeux.Context.getEnemies().getEnemyBitmap(), dx, dy, dx+width, dy+height,
			x, y, x+width, y+height, null);
	}

	final int getChipNumber(int x, int y) { return map.getPos(x, y); }
	void setChipNumber(int x, int y, int num) 
	{ 
		map.setPos(x, y, num);
		copyAChip(num, x, y); 
		// A cleared cell is also removed from the radar.
		if (num == 0) JKoboInterjeux.Context.getRadar().erase(x, y);
	}

	Color[] getPixels()
	{
		// Order: the three fixed colours, then the 8 star colours, 11 in all.
		Color[] pixels = new Color[3+pixel_s.length];
		pixels[0] = pixel_f0;
		pixels[1] = pixel_f1;
		pixels[2] = pixel_f2;
		for (int i = 0; i < pixel_s.length; i++) pixels[i+3] = pixel_s[i]; 
		return pixels;
	}

	final Image getSpaceBitmap() { return space_bitmap; }
	final Graphics getSpaceGraphics() { return space_gc; }

	void close()
	{
		space_gc.dispose();
	}
}
