/*
 * Sleeps the calling thread for the given milliseconds through one lazily created ThreadPauser. An
 * interrupt ends the sleep early and is swallowed, which leaves the thread's interrupt flag
 * cleared.
 */
package app.util;

public class ThreadPauser
{
    static ThreadPauser instance;

    private static ThreadPauser getInstance()
    {
        if ( instance == null ) instance = new ThreadPauser();
        return instance;
    } // getInstance()

    public static void pause( long mSec )
    {
        getInstance().sleepMillis( mSec );
    } // pause()

    protected void sleepMillis( long mSec )
    {
        try { Thread.sleep(mSec); } catch( InterruptedException ignored ) {}
    } // sleepMillis()

    protected ThreadPauser()
    {
        // do nothing
    }
} // class ThreadPauser
