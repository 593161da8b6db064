/**
 * Map cell codes: SPACE, WALL and CORE during generation; afterwards walls hold U/R/D/L neighbour
 * bits, optionally HARD.
 */
interface MapDefines
{
  // 自動マップ生成定数
  final static int SITE_MAX = 1024;    // 派生呼点の座標リスト数
  
  // マップ生成時に使用するビットマスク
  final static int SPACE = 0x00;
  final static int WALL  = 0x01;
  final static int U_MASK = 0x01;
  final static int R_MASK = 0x02;
  final static int D_MASK = 0x04;
  final static int L_MASK = 0x08;
  final static int CORE = 0x10;
  final static int HARD = 0x20;
  final static int HIT_MASK = 0x1f;
}
