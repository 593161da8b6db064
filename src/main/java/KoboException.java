//******************************************************************************
//
// 例外クラス定義
//
//******************************************************************************
class KoboException extends Exception
  implements ErrorDefines
{
  /**
   * Holds the error code passed to either constructor; the class implements ErrorDefines, whose
   * NON_FATAL and FATAL codes fit here.
   */
  int state;         //エラー状態

  KoboException(int err)
  {
    super();
    state = err;
  }

  KoboException(int err,String errstr)
  {
    super(errstr);
    state = err;
  }
}
