class EnemyM4 extends EnemyKind
  implements EnemyDefines, GlobalDefines
{
  /**
   * Entries are picked at random, one of eight equally likely; the repeated values make 2, 3 and
   * 16 more frequent.
   */
  static final int shot[] = {2, 3, 10, 16, 2, 3, 16, 2};

  EnemyM4()
  {
    int ksl = JKoboInterjeux.Context.getScaleLog2();
    score = 100;
    hitsize = 12 << ksl;
    chipposx = 8;
    chipposy = 4;
    chipsize = 32 << ksl;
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
      e.shotTemplate8Dir(15);
      e.state = 0;
    }
  }
}
