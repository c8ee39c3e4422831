package app.serial;

import java.io.IOException;

/**
 * The fiscal link under the session names: configure connects, exchange sends a command, and each
 * request stands for the device request of FiscalBase with the same command.
 */
public abstract class SerialSession extends FiscalBase
{
    public SerialSession(final SerialConfig config)
    {
        super(config);
    }

    protected void configure(final boolean retry)
    {
        connect(retry);
    }

    protected String exchange(final int command, final String data) throws IOException
    {
        return sendCommand(command, data);
    }

    public abstract SerialResult placeBet(String betData, String odds, String multiplier, String currency, String totalStake) throws SerialException, IOException;

    public abstract SerialResult placeBetWithOdds(String betData, String odds, String multiplier, String currency, String totalStake, String betOdds, String orderId, String entryId) throws SerialException, IOException;

    public abstract SerialResult checkStatus(String slipNumber, String sAction) throws SerialException, IOException;

    public abstract SerialResult getLastSlip() throws SerialException, IOException;

    public abstract SerialResult ping() throws SerialException, IOException;

    @Override
    public Response sendPayment(String value1, String value2, String value3, String value4, String value5) throws IOException
    {
        return placeBet(value1, value2, value3, value4, value5);
    }

    @Override
    public Response sendSale(String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8) throws IOException
    {
        return placeBetWithOdds(value1, value2, value3, value4, value5, value6, value7, value8);
    }

    @Override
    public Response queryStatus(String value1, String value2) throws IOException
    {
        return checkStatus(value1, value2);
    }

    @Override
    public Response readDailyReport() throws IOException
    {
        return getLastSlip();
    }

    @Override
    public Response getLastError() throws IOException
    {
        return ping();
    }
}
