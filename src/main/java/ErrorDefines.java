/**
 * Severity codes for errors; KoboException implements this interface to use them.
 */
interface ErrorDefines
{
  final static int NON_FATAL = 0;
  final static int FATAL = 1;
}
