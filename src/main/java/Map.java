/*
 * Builds a byte grid of map cells, stored row by row in m at index y * sx + x. makeMaze clears a
 * rectangle, puts a core at its centre and grows a random tree of walls from it. It keeps a list
 * of wall cells, picks one at random and extends it two cells at a time into open cells inside the
 * rectangle. convert then turns each wall cell into a mask of its non-space neighbours and may
 * mark single-neighbour ends HARD. Coordinates must stay within the width and height given to the
 * constructor.
 */
import java.util.Random;

class Map implements MapDefines
{
  int sx;
  int sy;
  Map(int width, int height)
  {
    sx = width;
    sy = height;
    m = new byte[sx*sy];
  }
  
  /**
   * Pending wall cells for makeMaze: the first site_max entries are live, and there is room for
   * SITE_MAX of them.
   */
  int sitex[] = new int[SITE_MAX];
  int sitey[] = new int[SITE_MAX];
  int site_max;
  byte m[];
  
  // マップとセル情報の初期化
  void init()
  {
    for(int x = 0;x < sx;x++)
      for(int y = 0;y < sy;y++)
        setPos(x, y, SPACE);
  }
  
  // 次のセル座標を取り出す
  private int mazePop()
  {
    // Returns 1 on an empty list, which ends makeMaze's loop.
    if(site_max == 0) return 1;
    // The mask keeps the random value non-negative. The chosen entry is swapped to the end: with
    // site_max 5 and i 2, entries 2 and 4 swap, site_max becomes 4, and the caller reads the cell
    // at index 4.
    int i = (JKoboInterjeux.Context.getRandom().nextInt() & 0x7fffffff) % site_max;
    
    site_max--;
    if(i != site_max){
      int tx = sitex[site_max];
      int ty = sitey[site_max];
      sitex[site_max] = sitex[i];
      sitey[site_max] = sitey[i];
      sitex[i] = tx;
      sitey[i] = ty;
    }
    return 0;
  }
  
  // 次のセル座標を登録する
  private void mazePush(int x, int y)
  {
    sitex[site_max] = x;
    sitey[site_max++] = y;
    // Every pushed cell becomes a wall straight away, so mazeJudge won't pick it again.
    setPos(x, y, WALL);
  }
  
  // 次のセル座標を登録する
  private void mazeMoveAndPush(int x, int y, int dir)
  {
    int nx = x;
    int ny = y;
    switch(dir){
    case 1:     // Right
      nx += 2;  
      break;
    case 2:     // Down
      ny += 2;
      break;
    case 3:     // Left
      nx -= 2;
      break;
    case 4:     // Up
      ny -= 2;
      break;
    }
    mazePush(nx, ny);
    
    // 今いた点と登録した点の間を壁にする
    setPos((x + nx) >> 1, (y + ny) >> 1, WALL);
  }
  
  // 次に登録すべき点かどうか判断する
  private int mazeJudge(int cx,int cy,
                        int rx,int ry,int x,int y)
  {
    // ポイントが指定範囲内に無いなら0
    if(x < (cx - rx)
    || x > (cx + rx)
    || y < (cy - ry)
    || y > (cy + ry)) return 0;
    // ポイントが壁なら0
    if(getPos(x, y) == WALL) return 0;
    // 問題なかったら1
    return 1;
  }
  
  // 迷路生成
  // cx,cy：原図を中心としたセルの番地(奇数)
  // rx,ry：原図を中心とした左右と上下方向の半径
  void makeMaze(int cx,int cy,
                int rx,int ry)
  {
    Random rnd = JKoboInterjeux.Context.getRandom();
    int dr[] = new int[4];
    int i,j;
    int count;
    
    // 派生元クリアー
    for(i = cx - rx;i <= cx + rx;i++)
      for(j = cy - ry;j <= cy + ry;j++)
        setPos(i, j, SPACE);
    // The core sits at the centre cell and is not a wall, so the first walls start beside it.
    setPos(cx, cy, CORE);
    
    // 最初の壁を作る
    site_max = 0;
    // nextInt() >>> 24 gives 0 to 255, so the first two walls go left and right or above and below
    // the core with even odds.
    if(rnd.nextInt() >>> 24 < 128){
      mazePush(cx - 1,cy);
      mazePush(cx + 1,cy);
    }
    else{
      mazePush(cx,cy - 1);
      mazePush(cx,cy + 1);
    }
    
    // 以降繰り返し
    while(mazePop() == 0){
      // セルの座標リストから壁となる点を取り出す
      int ax = sitex[site_max],ay = sitey[site_max];
     
      // 取り出した壁点から上下左右に伸びる壁の
      // 方向のリストを作る
      count = 0;
      // Only cells two steps away, inside the rectangle and not yet walls, become candidate
      // directions.
      for(i = 0;i < 4;i++) dr[i] = 0; 
      if(mazeJudge(cx,cy,rx,ry,ax+2,ay) != 0)
        dr[count++] = 1;
      if(mazeJudge(cx,cy,rx,ry,ax,ay+2) != 0)
        dr[count++] = 2;
      if(mazeJudge(cx,cy,rx,ry,ax-2,ay) != 0)
        dr[count++] = 3;
      if(mazeJudge(cx,cy,rx,ry,ax,ay-2) != 0)
        dr[count++] = 4;
    
      // 壁を伸ばす
      if(count != 0){
        mazeMoveAndPush(ax,ay,
          dr[(rnd.nextInt() & 0x7fffffff) % count]);
        // The popped cell is pushed back so it can grow again; it drops out once it has no
        // direction left.
        mazePush(ax,ay);
      }
    }
  }
  
  // 道を上下左右につなげる
  void convert(int labyrinth)
  {
    Random rnd = JKoboInterjeux.Context.getRandom();
    int x,y;
    int n;
    
    for(x = 0;x < sx;x++)
      for(y = 0;y < sy;y++){
    
        // Neighbours outside the grid count as space. Core cells aren't converted, but they count
        // as neighbours. Only whether a cell is nonzero matters, so cells already converted in
        // this pass are read correctly.
        if(getPos(x, y) == WALL){
          n = 0;
          if(y > 0 && getPos(x, y - 1) != SPACE)
            n |= U_MASK;
          if(x < sx - 1 && getPos(x + 1, y) != SPACE)
            n |= R_MASK;
          if(y < sy - 1 && getPos(x, y + 1) != SPACE)
            n |= D_MASK;
          if(x > 0 && getPos(x - 1, y) != SPACE)
            n |= L_MASK;
          // 1, 2, 4 and 8 are wall ends with a single neighbour. Each becomes HARD with odds
          // labyrinth in 256, e.g. 64 gives one in four.
          if(n == 1 || n == 2 || n == 4 || n == 8)
            if((rnd.nextInt() >>> 24) < labyrinth)
              n |= HARD;
          
          setPos(x, y, n);
        }
      }
  }
  
  /**
   * Row-major access with no size check of its own.
   */
  final int getPos(int x, int y) { return m[y * sx + x]; }
  final void setPos(int x, int y, int n) { m[y * sx + x] = (byte)n; }
}
