/*
 * Measures milliseconds since construction, returned by elapsed as a double.
 */
package app.serial;

class Stopwatch
{
    private long startTime = System.currentTimeMillis();

    double elapsed()
    {
        return System.currentTimeMillis() - startTime;
    }
}
