/**
 * A short-lived explosion with no score and no hit size: make sets di to 0, and the ninth move
 * pushes di past 8 and ends it with state 0.
 */
class Explosion extends EnemyKind implements EnemyDefines
{
  Explosion()
  {
    score = 0;
    hitsize = -1;
    chipposx = 0;
    chipposy = 1;
    chipsize = 16 << JKoboInterjeux.Context.getScaleLog2();
  }

  void make(Enemy e)
  {
    e.di = 0;
    e.shield = -1;
  }

  void move(Enemy e)
  {
    if(++e.di > 8){
      e.state = 0;
    }
  }
}
