package app.fiscal;

import app.serial.SerialConfig;
import app.serial.SerialException;
import app.serial.SerialResult;
import app.serial.SerialSession;
import java.io.IOException;

/**
 * Client for a serial session. Each call joins its arguments with tabs, sends them under a numeric
 * command code and maps the tab-split reply to named fields.
 */
public class SessionClient
extends SerialSession
{
    private final int timeout = 100000;
    private final int retries = 8;

    /**
     * Starts the session straight away, so a constructed client is already configured.
     */
    public SessionClient( SerialConfig config )
    {
        super(config);
        try
        {
            // Retry is passed as false. The second flag is not read by initSession below.
            initSession(false, true);
        }
        catch( Exception exception )
        {
            // Closes the half-opened session before rethrowing, so a failed constructor does not
            // leave the port held.
            close();
            // initSession declares no checked exceptions, so only unchecked ones reach this point.
            // That is why the constructor needs no throws clause.
            throw exception;
        }
    }

    /**
     * Sends command 48. Each field is followed by a tab, so "A","1","2","EUR","10" goes out as
     * "A\t1\t2\tEUR\t10\t". A null argument is sent as the text "null".
     */
    @Override
    public SerialResult placeBet( String betData, String odds, String multiplier, String currency, String totalStake )
        throws SerialException, IOException
    {
        betData += "\t";
        betData += odds + "\t";
        betData += multiplier + "\t";
        betData += currency + "\t";
        betData += totalStake + "\t";
        // A short reply just leaves the later keys unset. Callers must check that a key exists
        // before reading it.
        String[] parts = SerialSession.split( exchange(48, betData), new String[]{"\t"} );
        SerialResult response = new SerialResult( 4 );
        if ( parts.length > 0 )
        {
            response.put( "ErrorCode", parts[0] );
        }
        if ( parts.length > 1 )
        {
            response.put( "SlipNumber", parts[1] );
        }
        if ( parts.length > 2 )
        {
            response.put( "nZrep", parts[2] );
        }
        if ( parts.length > 3 )
        {
            response.put( "nFNum", parts[3] );
        }
        return response;
    }

    /**
     * Sends command 49 with the same five fields as placeBet, then betOdds, orderId and entryId,
     * each ending in a tab.
     */
    @Override
    public SerialResult placeBetWithOdds( String betData, String odds, String multiplier, String currency, String totalStake, String betOdds, String orderId, String entryId )
        throws SerialException, IOException
    {
        betData += "\t";
        betData += odds + "\t";
        betData += multiplier + "\t";
        betData += currency + "\t";
        betData += totalStake + "\t";
        betData += betOdds + "\t";
        betData += orderId + "\t";
        String[] parts = SerialSession.split( exchange(49, betData + entryId + "\t"), new String[]{"\t"} );
        SerialResult response = new SerialResult( 4 );
        if ( parts.length > 0 )
        {
            response.put( "ErrorCode", parts[0] );
        }
        if ( parts.length > 1 )
        {
            response.put( "SlipNumber", parts[1] );
        }
        if ( parts.length > 2 )
        {
            response.put( "nZrep", parts[2] );
        }
        if ( parts.length > 3 )
        {
            response.put( "nFNum", parts[3] );
        }
        return response;
    }

    /**
     * Sends command 53 with the slip number and action, each ending in a tab. The reply gives
     * ErrorCode, Status and Amount in that order.
     */
    @Override
    public SerialResult checkStatus( String slipNumber, String sAction )
        throws SerialException, IOException
    {
        slipNumber += "\t";
        String[] parts = SerialSession.split( exchange(53, slipNumber + sAction + "\t"), new String[]{"\t"} );
        SerialResult response = new SerialResult( 3 );
        if ( parts.length > 0 )
        {
            response.put( "ErrorCode", parts[0] );
        }
        if ( parts.length > 1 )
        {
            response.put( "Status", parts[1] );
        }
        if ( parts.length > 2 )
        {
            response.put( "Amount", parts[2] );
        }
        return response;
    }

    /**
     * Sends command 56 with an empty payload. The reply layout matches placeBet.
     */
    @Override
    public SerialResult getLastSlip()
        throws SerialException, IOException
    {
        String[] parts = SerialSession.split( exchange(56, ""), new String[]{"\t"} );
        SerialResult response = new SerialResult( 4 );
        if ( parts.length > 0 )
        {
            response.put( "ErrorCode", parts[0] );
        }
        if ( parts.length > 1 )
        {
            response.put( "SlipNumber", parts[1] );
        }
        if ( parts.length > 2 )
        {
            response.put( "nZrep", parts[2] );
        }
        if ( parts.length > 3 )
        {
            response.put( "nFNum", parts[3] );
        }
        return response;
    }

    /**
     * Sends command 60 with an empty payload. Only the first reply field, ErrorCode, is read.
     */
    @Override
    public SerialResult ping()
        throws SerialException, IOException
    {
        String[] parts = SerialSession.split( exchange(60, ""), new String[]{"\t"} );
        SerialResult response = new SerialResult( 1 );
        if ( parts.length > 0 )
        {
            response.put( "ErrorCode", parts[0] );
        }
        return response;
    }

    /**
     * Only the retry flag is forwarded to configure.
     */
    protected void initSession( boolean retry, boolean secure )
    {
        configure( retry );
    } // initSession(boolean, boolean)
} // class SessionClient
