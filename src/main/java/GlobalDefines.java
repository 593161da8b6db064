// クラスを定義しないデータ宣言
interface GlobalDefines {
  final static int  ENEMY_MAX = 1024;
  final static int  BEAM_MAX = 10;
  final static int  HIT_BEAM = 5;
  final static int  HIT_MYSHIP = 5;

  final static int  SHIFT = 6;
  final static int  WSIZE = 226;
  final static int  MARGIN = 12;

  /**
   * The score window is the play window plus a margin on each side: 226 + 2 * 12 = 250.
   */
  final static int  WSCORE_SIZEX = WSIZE + (MARGIN * 2);
  final static int  WSCORE_SIZEY = 240;
  /**
   * Map and sprite sizes are kept as log2, so the map is 1 << 6 = 64 by 1 << 7 = 128.
   */
  final static int  MAP_SIZEX_LOG2 = 6;
  final static int  MAP_SIZEY_LOG2 = 7;
  final static int  SPRITE_SIZEX_LOG2 = 4;
  final static int  SPRITE_SIZEY_LOG2 = 4;
}
