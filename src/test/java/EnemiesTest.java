/*
 * Tests enemy behaviour in a game that Game.start builds with the sprite sheet and random seed 1,
 * stepping Enemies.move frame by frame. The checks cover score, live kinds via Game.count, map
 * chips and Manage's state. Tests that press Enter get scene 0; the others call enemies.init to
 * empty every slot and place the ship themselves.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import org.junit.Before;
import org.junit.Test;

public class EnemiesTest implements EnemyDefines, MapDefines
{
	KoboInterjeux context;
	Enemies enemies;
	MyShip myShip;
	/**
	 * e.x >> eshift is an enemy's place in pixels.
	 */
	int eshift;

	@Before
	public void setUp() throws Exception
	{
		Game.start();
		context = JKoboInterjeux.Context;
		enemies = context.getEnemies();
		myShip = context.getMyShip();
		eshift = context.getScaleParms().getEnemyShift();
	}

	/** Puts one of the ship's beams on the enemy's place. */
	void shoot(Enemy e)
	{
		myShip.beam_live[0] = true;
		myShip.beam_x[0] = e.x >> eshift;
		myShip.beam_y[0] = e.y >> eshift;
	}

	Enemy enemyAt(Class<?> kind, int cx, int cy)
	{
		for (Enemy e : enemies.enemy)
			if (e.realize() && kind.isInstance(e.kind) && (e.x >> eshift + 4) == cx && (e.y >> eshift + 4) == cy)
				return e;
		return null;
	}

	@Test
	public void destroyedCoreScoresAndItsMazeCrumbles()
	{
		Game.press(KeyEvent.VK_ENTER);
		Space space = context.getSpace();
		Manage manage = context.getManage();
		// Scene 0: mazes at (15, 15) 6 x 6 and (47, 79) 6 x 8; the ship starts far from both.
		Enemy core = enemyAt(Core.class, 15, 15);
		shoot(core);
		enemies.move();
		// One core destroyed: 200 points, and one of the scene's two cores remains.
		assertEquals(200, manage.getScore());
		assertEquals(1, manage.rest_cores);
		assertTrue(enemies.existPipe() > 0);
		// Capped at 1000 frames so a pipe chain that never ends fails the test rather than hanging
		// it.
		for (int i = 0; i < 1000 && enemies.existPipe() > 0; i++)
			enemies.move();
		assertEquals(0, enemies.existPipe());
		// 9..21 is 15 ± 6, the whole first maze: every chip and cannon in it must be gone.
		for (int x = 9; x <= 21; x++)
			for (int y = 9; y <= 21; y++)
			{
				assertEquals(0, space.getChipNumber(x, y));
				assertNull(enemyAt(Cannon.class, x, y));
			}
		// The second maze's core and its walls stay.
		assertEquals(CORE, space.getChipNumber(47, 79));
		assertNotEquals(0, space.getChipNumber(46, 79) | space.getChipNumber(47, 78));
	}

	@Test
	public void beamsWearShieldsDownButNotUnhittableOnes()
	{
		Game.press(KeyEvent.VK_ENTER);
		Enemy cannon = Game.find(Cannon.class);
		int cannons = Game.count(Cannon.class), x = cannon.x, y = cannon.y;
		shoot(cannon);
		enemies.move();
		// The cannon's 10 points; the explosion takes the same fixed-point place, since both go
		// through pixels.
		assertEquals(10, context.getManage().getScore());
		assertEquals(cannons - 1, Game.count(Cannon.class));
		Enemy explosion = Game.find(Explosion.class);
		assertEquals(x, explosion.x);
		assertEquals(y, explosion.y);

		// A beam 60 pixels off the ship on both axes has shield -1, so the ship's beam flies
		// through it: both survive and the score stays 10.
		enemies.make(EK_BEAM, myShip.getX() + 60, myShip.getY() + 60, 0, 0, 0);
		Enemy beam = Game.find(Beam.class);
		shoot(beam);
		enemies.move();
		assertTrue(beam.realize());
		assertTrue(myShip.beam_live[0]);
		assertEquals(10, context.getManage().getScore());
	}

	@Test
	public void cannonFiresOncePerIntervalAtAShipWithinReach()
	{
		enemies.init();
		enemies.setEnemyKindToGenerate(EK_BEAM, 16, EK_BEAM, 16);
		myShip.setPosition(500, 500);
		enemies.make(EK_CANNON, 560, 500, 0, 0, 0);
		// At 60 pixels the cannon fires once every 16 frames; placed at 200 pixels it fires
		// nothing in 32.
		for (int i = 0; i < 16; i++)
			enemies.move();
		assertEquals(1, Game.count(Beam.class));
		for (int i = 0; i < 16; i++)
			enemies.move();
		assertEquals(2, Game.count(Beam.class));

		enemies.init();
		enemies.setEnemyKindToGenerate(EK_BEAM, 16, EK_BEAM, 16);
		enemies.make(EK_CANNON, 700, 500, 0, 0, 0);
		for (int i = 0; i < 32; i++)
			enemies.move();
		assertEquals(0, Game.count(Beam.class));
	}

	@Test
	public void bombBurstsOnlyInsideItsZone()
	{
		enemies.init();
		myShip.setPosition(500, 500);
		enemies.make(EK_BOMB1, 550, 500, 0, 0, 0);
		enemies.move();
		// At (50, 0) from the ship the bomb turns into two beams in one frame; at (50, 50) it
		// stays a bomb.
		assertEquals(2, Game.count(Beam.class));
		assertEquals(0, Game.count(Bomb1.class));

		enemies.init();
		enemies.make(EK_BOMB1, 550, 550, 0, 0, 0);
		enemies.move();
		assertEquals(0, Game.count(Beam.class));
		assertEquals(1, Game.count(Bomb1.class));
	}

	@Test
	public void weakenedBigEnemyLeavesAVolleyAndGoes()
	{
		enemies.init();
		myShip.setPosition(500, 500);
		enemies.make(EK_ENEMY_M4, 600, 600, 0, 0, 0);
		// With its shield set to 9, one frame leaves no EnemyM4 and eight explosions.
		Game.find(EnemyM4.class).shield = 9;
		enemies.move();
		assertEquals(0, Game.count(EnemyM4.class));
		assertEquals(8, Game.count(Explosion.class));
	}

	@Test
	public void enemyTouchingTheShipLosesIt()
	{
		Game.press(KeyEvent.VK_ENTER);
		Manage manage = context.getManage();
		enemies.make(EK_ROCK, myShip.getX(), myShip.getY(), 0, 0, 0);
		enemies.move();
		// A rock on the ship's place loses it at once, and Manage holds next state 1 with a delay
		// of 20 frames.
		assertEquals(1, manage.next_state_out);
		assertEquals(20, manage.delay_count);
		assertFalse(myShip.isAlive());
	}
}
