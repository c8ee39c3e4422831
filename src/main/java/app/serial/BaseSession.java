package app.serial;

import java.io.IOException;

/**
 * The fiscal link under the terminal names: setMode connects, disconnect closes, and each request
 * stands for the device request of FiscalBase with the same command.
 */
public abstract class BaseSession extends FiscalBase
{
    public BaseSession(final SessionConfig config)
    {
        super(config);
    }

    protected void setMode(final boolean fast)
    {
        connect(fast);
    }

    public void disconnect()
    {
        close();
    }

    public abstract SessionResult sendSlipRequest(String p0, String p1, String p2, String p3, String p4) throws SessionException, IOException;

    public abstract SessionResult sendDetailedRequest(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7) throws SessionException, IOException;

    public abstract SessionResult fetchLastSlip() throws SessionException, IOException;

    public abstract SessionResult checkResult() throws SessionException, IOException;

    @Override
    public Response sendPayment(String value1, String value2, String value3, String value4, String value5) throws IOException
    {
        return sendSlipRequest(value1, value2, value3, value4, value5);
    }

    @Override
    public Response sendSale(String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8) throws IOException
    {
        return sendDetailedRequest(value1, value2, value3, value4, value5, value6, value7, value8);
    }

    @Override
    public Response readDailyReport() throws IOException
    {
        return fetchLastSlip();
    }

    @Override
    public Response getLastError() throws IOException
    {
        return checkResult();
    }
}
