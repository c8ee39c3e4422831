/*
 * Maps receipt operations onto numbered SerialSession commands. Each method joins its arguments
 * into one payload in which every field ends in a tab, then sends it with exchange. It splits the
 * reply on tabs and copies the fields by position into a SerialResult under fixed keys. The
 * commands used are 48, 49, 53, 56 and 60. The constructor sets the session up at once through
 * initSession and closes it again if that fails. Exceptions from exchange reach the caller
 * unchanged.
 */
package app.fiscal;

import app.serial.SerialConfig;
import app.serial.SerialException;
import app.serial.SerialResult;
import app.serial.SerialSession;
import java.io.IOException;

public class SessionClient
extends SerialSession
{
    private final int timeout = 100000;
    private final int retries = 8;

    /**
     * Runs initSession(false, true) right after the superclass constructor; if that throws,
     * close() runs first and the same exception is rethrown, so the caller never gets an instance
     * whose setup failed.
     */
    public SessionClient( SerialConfig config )
    {
        super(config);
        try
        {
            initSession(false, true);
        }
        catch( Exception exception )
        {
            close();
            throw exception;
        }
    }

    /**
     * Sends command 48, which opens a receipt. Each field is followed by a tab, so
     * "1","0000","1","","RO1" goes out as "1\t0000\t1\t\tRO1\t". A null argument goes as "null".
     */
    @Override
    public SerialResult openSlip( String operator, String password, String till, String invoice, String clientTaxId )
        throws SerialException, IOException
    {
        operator += "\t";
        operator += password + "\t";
        operator += till + "\t";
        operator += invoice + "\t";
        operator += clientTaxId + "\t";
        // The reply fields are read by position, so a reply of "0\t15\t3\t210" gives ErrorCode 0,
        // SlipNumber 15, nZrep 3 and nFNum 210.
        String[] parts = SerialSession.split( exchange(48, operator), new String[]{"\t"} );
        SerialResult response = new SerialResult( 4 );
        // Each key is added only when the reply has that many fields, so a short reply such as "0"
        // gives a result holding ErrorCode alone and raises no error.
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
     * Sends command 49, one sale: name, tax group, price, quantity, three further fields and the
     * unit, each ending in a tab.
     */
    @Override
    public SerialResult sendSlipSale( String name, String taxGroup, String price, String quantity, String value5, String value6, String value7, String unit )
        throws SerialException, IOException
    {
        name += "\t";
        name += taxGroup + "\t";
        name += price + "\t";
        name += quantity + "\t";
        name += value5 + "\t";
        name += value6 + "\t";
        name += value7 + "\t";
        // The unit is appended here with its own closing tab, so the payload carries eight
        // tab-ended fields; the reply is mapped the same way as in openSlip.
        String[] parts = SerialSession.split( exchange(49, name + unit + "\t"), new String[]{"\t"} );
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
     * Sends command 53, the payment: its mode and amount, each ending in a tab. The reply gives
     * ErrorCode, Status and Amount in that order.
     */
    @Override
    public SerialResult paySlip( String paymentMode, String amount )
        throws SerialException, IOException
    {
        paymentMode += "\t";
        // The reply is read by position with a key added only while fields remain, so "0\tD\t5.00"
        // gives ErrorCode 0, Status D and Amount 5.00, and "0" gives ErrorCode alone.
        String[] parts = SerialSession.split( exchange(53, paymentMode + amount + "\t"), new String[]{"\t"} );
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
     * Sends command 56 with an empty payload. The reply layout matches openSlip.
     */
    @Override
    public SerialResult closeSlip()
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
     * Sends command 60 with an empty payload and keeps only the first reply field, as ErrorCode;
     * any later fields are dropped.
     */
    @Override
    public SerialResult cancelSlip()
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
     * The constructor calls this with retry false; only the retry flag is passed on to configure.
     */
    protected void initSession( boolean retry, boolean secure )
    {
        configure( retry );
    } // initSession(boolean, boolean)
} // class SessionClient
