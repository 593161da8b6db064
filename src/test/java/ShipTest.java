/*
 * Tests play inside a scene: the ship's movement and the view that follows it, the star field, the
 * limit on beams and beams stopped by walls, Enter's start, pause and resume, scene choice with
 * '+' and '-', and the radar's marks. setUp starts the game before each test and keeps the
 * context, Manage, MyShip and ScaleParms in fields. Keys are pressed, held, released or typed
 * through Game, and Game.frames runs play forward before each check. The star test starts the game
 * again per scale and fetches its objects afresh.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import org.junit.Before;
import org.junit.Test;

/**
 * Implementing GlobalDefines lets BEAM_MAX and MARGIN be used unqualified.
 */
public class ShipTest implements GlobalDefines
{
	KoboInterjeux context;
	Manage manage;
	MyShip myShip;
	ScaleParms sp;

	@Before
	public void setUp() throws Exception
	{
		Game.start();
		context = JKoboInterjeux.Context;
		manage = context.getManage();
		myShip = context.getMyShip();
		sp = context.getScaleParms();
	}

	@Test
	public void arrowsFlyTheShipAndTheViewFollows()
	{
		Game.press(KeyEvent.VK_ENTER);
		int x = myShip.getX(), y = myShip.getY();
		// One frame with left held moves the ship by the axis step in x only.
		Game.key(KeyEvent.VK_LEFT, true);
		Game.frames(1);
		assertEquals(x - sp.getShipAxisMove(), myShip.getX());
		assertEquals(y, myShip.getY());
		// With up added, the step becomes the diagonal one on both axes, from the moved position.
		Game.key(KeyEvent.VK_UP, true);
		Game.frames(1);
		assertEquals(x - sp.getShipAxisMove() - sp.getShipDiagMove(), myShip.getX());
		assertEquals(y - sp.getShipDiagMove(), myShip.getY());
		Game.key(KeyEvent.VK_UP, false);
		Game.key(KeyEvent.VK_LEFT, false);

		// From y = 1 a diagonal step up wraps to the bottom: spaceHeight + 1 - diagMove.
		myShip.setPosition(1, 1);
		Game.key(KeyEvent.VK_RIGHT, true);
		Game.key(KeyEvent.VK_UP, true);
		Game.frames(1);
		assertEquals(1 + sp.getShipDiagMove(), myShip.getX());
		assertEquals(sp.getSpaceHeight() + 1 - sp.getShipDiagMove(), myShip.getY());
		PlayWin playWin = context.getPlayWin();
		assertEquals(myShip.getVirtX(), playWin.x_offset);
		// The view offsets are the ship's virtual x and its y less half the window height.
		assertEquals(myShip.getY() - (sp.getWindowHeight() >> 1), playWin.y_offset);
		// Near the left edge the virtual x is the ship's x plus the space width less half the
		// window width.
		assertEquals(sp.getSpaceWidth() + 1 + sp.getShipDiagMove() - (sp.getWindowWidth() >> 1), playWin.x_offset);
	}

	@Test
	public void starsFillTheOpenSpaceAtEveryScale() throws Exception
	{
		for (int scale = 0; scale < 2; scale++)
		{
			// Each scale gets its own start, so sp and space are fetched again below.
			Game.start(Game.codeBase(true), scale);
			Game.press(KeyEvent.VK_ENTER);
			sp = JKoboInterjeux.Context.getScaleParms();
			Space space = JKoboInterjeux.Context.getSpace();
			BufferedImage image = (BufferedImage) space.getSpaceBitmap();
			// x >> shift gives a pixel's cell, and x & cell its offset inside it when the sprite
			// width is 1 << shift.
			int stars = 0, shift = sp.getSpriteWidthShift(), cell = sp.getSpriteWidth() - 1;
			for (int x = 0; x < sp.getSpaceWidth(); x++)
				for (int y = 0; y < sp.getSpaceHeight(); y++)
				{
					// The mask drops alpha, so black reads as 0.
					int rgb = image.getRGB(x, y) & 0xffffff;
					// Chip 0 is open space, where every non-black pixel counts as a star.
					if (space.getChipNumber(x >> shift, y >> shift) == 0)
						stars += (rgb != 0) ? 1 : 0;
					// A star may spill over a cell's first row or column, never further into a wall.
					else if ((x & cell) != 0 && (y & cell) != 0)
						assertEquals(0x808080, rgb);
				}
			assertTrue(stars > 5000);
		}
	}

	int liveBeams()
	{
		int n = 0;
		// Counts the true entries of beam_live.
		for (boolean live : myShip.beam_live)
			if (live)
				n++;
		return n;
	}

	@Test
	public void heldFireLaunchesAtMostBeamMaxAndWallsStopBeams()
	{
		Game.press(KeyEvent.VK_ENTER);
		Game.key(KeyEvent.VK_SPACE, true);
		Game.key(KeyEvent.VK_RIGHT, true);
		int most = 0;
		// Stops early if the ship dies while flying right with fire held.
		for (int i = 0; i < 40 && myShip.isAlive(); i++)
		{
			Game.frames(1);
			most = Math.max(most, liveBeams());
		}
		// Holding fire fills all BEAM_MAX slots and never more.
		assertEquals(BEAM_MAX, most);

		// Scene 0 has its core at cell (15, 15): a beam there ends, one in open space flies on.
		myShip.beam_live[0] = myShip.beam_live[1] = true;
		// 15 * spriteWidth + 3 lies inside cell 15 on both axes; 31 * spriteWidth is the first
		// pixel of cell 31.
		myShip.beam_x[0] = myShip.beam_y[0] = 15 * sp.getSpriteWidth() + 3;
		myShip.beam_x[1] = myShip.beam_y[1] = 31 * sp.getSpriteWidth();
		// hitStructure is called directly, without running a frame.
		myShip.hitStructure();
		assertFalse(myShip.beam_live[0]);
		assertTrue(myShip.beam_live[1]);
	}

	@Test
	public void enterStartsPausesAndResumes()
	{
		Game.press(KeyEvent.VK_ENTER);
		assertEquals(Manage.PLAYING, manage.getState());
		assertEquals(5, manage.getShips());
		// Starting gives 5 ships and as many cores to destroy as scene 0's base_max.
		assertEquals(context.getScenes()[0].base_max, manage.rest_cores);
		Game.press(KeyEvent.VK_ENTER);
		assertEquals(Manage.PAUSED, manage.getState());
		int x = myShip.getX();
		Game.key(KeyEvent.VK_LEFT, true);
		// While paused, three frames with left held leave x unchanged.
		Game.frames(3);
		assertEquals(x, myShip.getX());
		Game.press(KeyEvent.VK_ENTER);
		assertEquals(Manage.PLAYING, manage.getState());
	}

	@Test
	public void plusAndMinusChooseTheSceneWithinReach()
	{
		manage.last_scene = 2;
		// last_scene caps the choice: three '+' stop at 2 and three '-' stop at 0.
		for (int i = 0; i < 3; i++)
			Game.type('+');
		assertEquals(2, manage.getSceneNum());
		for (int i = 0; i < 3; i++)
			Game.type('-');
		assertEquals(0, manage.getSceneNum());
	}

	@Test
	public void radarMarksWallsCoresAndTheShip()
	{
		Game.press(KeyEvent.VK_ENTER);
		Radar radar = context.getRadar();
		Color[] pixels = context.getSpace().getPixels();
		BufferedImage image = (BufferedImage) radar.getImage();
		// The radar maps one cell to one pixel: core colour at (15, 15), wall colour beside it.
		assertEquals(pixels[0].getRGB(), image.getRGB(15, 15));
		// The maze grows from a wall beside the core, left and right or above and below it.
		if (context.getSpace().getChipNumber(14, 15) != 0)
			assertEquals(pixels[1].getRGB(), image.getRGB(14, 15));
		else
			assertEquals(pixels[1].getRGB(), image.getRGB(15, 14));
		// Erasing a cell paints its pixel black.
		radar.erase(15, 15);
		assertEquals(Color.black.getRGB(), image.getRGB(15, 15));
		Game.frames(1);
		// After a frame, the ship's mark shows at cell (31, 31).
		assertEquals(pixels[2].getRGB(), image.getRGB(31, 31));

		// The score panel shows the radar, the ship's mark with it.
		PlayWin playWin = context.getPlayWin();
		BufferedImage buffer = (BufferedImage) playWin.buffer;
		boolean mark = false;
		// Scans everything right of the play view for the ship's colour.
		for (int x = MARGIN + sp.getWindowWidth(); x < playWin.canvas_width; x++)
			for (int y = 0; y < playWin.canvas_height; y++)
				mark |= buffer.getRGB(x, y) == pixels[2].getRGB();
		assertTrue(mark);
	}
}
