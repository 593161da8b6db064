/**
 * Derives the game's sizes and movement steps from one log2 scale factor n, set once in the
 * constructor and read back through final getters. Each value is a base constant shifted left by
 * n, so n=1 doubles the window, radar and sprite sizes and turns the ship steps of 3 and 2 into 6
 * and 4. The window is square, both sides being WSIZE << n. Radar size is 2 to the power
 * MAP_SIZE_LOG2 + n, and space size adds SPRITE_SIZE_LOG2 to that exponent, so space equals radar
 * size times the unscaled sprite size.
 */
class ScaleParms implements GlobalDefines
{
    int WindowWidth;
    int WindowHeight;

    int SpaceWidthShift;
    int SpaceHeightShift;
    int SpaceWidth;
    int SpaceHeight;

    int RadarWidthShift;
    int RadarHeightShift;
    int RadarWidth;
    int RadarHeight;

    int SpriteWidthShift;
    int SpriteHeightShift;
    int SpriteWidth;
    int SpriteHeight;

    int EnemyShift;
    int ShipAxisMove;
    int ShipDiagMove;

    ScaleParms(int n)
    {
	WindowWidth=WSIZE << n;
	WindowHeight=WSIZE << n;

	RadarWidthShift=MAP_SIZEX_LOG2 + n;
	RadarHeightShift=MAP_SIZEY_LOG2 + n;
	RadarWidth=1 << RadarWidthShift;
	RadarHeight=1 << RadarHeightShift;

	SpaceWidth=1 << (SPRITE_SIZEX_LOG2 + RadarWidthShift);
	SpaceHeight=1 << (SPRITE_SIZEY_LOG2 + RadarHeightShift);

	SpriteWidthShift=SPRITE_SIZEX_LOG2 + n;
	SpriteHeightShift=SPRITE_SIZEY_LOG2 + n;
	SpriteWidth=1 << SpriteWidthShift;
	SpriteHeight=1 << SpriteHeightShift;

	EnemyShift=SHIFT + n;

	ShipAxisMove=3 << n;
	ShipDiagMove=2 << n;
    }

    final int getWindowWidth()
    {
	return WindowWidth;
    }

    final int getWindowHeight()
    {
	return WindowHeight;
    }

    final int getRadarWidthShift()
    {
	return RadarWidthShift;
    }

    final int getRadarHeightShift()
    {
	return RadarHeightShift;
    }

    final int getRadarWidth()
    {
	return RadarWidth;
    }

    final int getRadarHeight()
    {
	return RadarHeight;
    }

    final int getSpaceWidth()
    {
	return SpaceWidth;
    }

    final int getSpaceHeight()
    {
	return SpaceHeight;
    }

    final int getSpriteWidthShift()
    {
	return SpriteWidthShift;
    }

    final int getSpriteHeightShift()
    {
	return SpriteHeightShift;
    }

    final int getSpriteWidth()
    {
	return SpriteWidth;
    }

    final int getSpriteHeight()
    {
	return SpriteHeight;
    }

    final int getEnemyShift()
    {
	return EnemyShift;
    }

    final int getShipAxisMove()
    {
	return ShipAxisMove;
    }

    final int getShipDiagMove()
    {
	return ShipDiagMove;
    }
}
