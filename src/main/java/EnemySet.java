/**
 * Holds an enemy kind, count and speed; the empty constructor marks it unset with kind -1.
 */
class EnemySet implements EnemyDefines
{
  int num;
  int kind;
  int speed;

  EnemySet()
  {
    kind = -1;
  }

  EnemySet(int k, int n, int s)
  {
    kind = k;
    num = n;
    speed = s;
  }
}
