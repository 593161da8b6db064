class EnemyM4 extends EnemyKind
  implements EnemyDefines, GlobalDefines
{
  /**
   * Entries are picked at random, one of eight equally likely; the repeated kinds make rocks,
   * Bomb1s and M4 beams more frequent.
   */
  static final int shot[] = {EK_ROCK, EK_BOMB1, EK_BOMB2, EK_BEAM_M4, EK_ROCK, EK_BOMB1, EK_BEAM_M4,
    EK_ROCK};

  EnemyM4()
  {
    int scaleLog2 = JKoboInterjeux.Context.getScaleLog2();
    score = 100;
    hitsize = 12 << scaleLog2;
    chipposx = 8;
    chipposy = 4;
    chipsize = 32 << scaleLog2;
  }

  void make(Enemy e)
  {
    e.di = 1;
    e.shield = 26;
    e.count = JKoboInterjeux.Context.getRandom().nextInt() & 15;
  }

  void move(Enemy e)
  {
    e.moveEnemyTemplate(2, 96);
    e.di = 1;                   // 敵の向き
    // Fires at most once every 65 moves; make() delays the first shot by 0 to 15 moves.
    if(e.count-- <= 0){
      e.count = 64;
      if(e.norm < (JKoboInterjeux.Context.getScaleParms().getWindowWidth() >> 1) + (chipsize << 2)){
        e.shotTemplate8Dir(
          shot[JKoboInterjeux.Context.getRandom().nextInt() & 7]);
      }
    }
    // Below 10 shield it fires one last volley and removes itself.
    if(e.shield < 10){
      e.shotTemplate8Dir(EK_EXPLOSION);
      e.state = 0;
    }
  }
}
