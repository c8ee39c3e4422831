/*
 * Adapts FiscalBase under session names and, unlike BaseSession, also covers payTotal. Each of the
 * five receipt requests delegates to an abstract slip method, whose SerialResult and
 * SerialException fit the base's Response and IOException. configure and exchange are protected
 * renames of connect and sendCommand, so subclasses build their slip methods on exchange.
 */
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
        // Calling this before any exchange drops bytes left on the link, which readReply would
        // otherwise scan for a start byte.
        connect(retry);
    }

    protected String exchange(final int command, final String data) throws IOException
    {
        // Returns only the reply's data text; retries, sequence numbers and frame checks all
        // happen inside sendCommand.
        return sendCommand(command, data);
    }

    public abstract SerialResult openSlip(String operator, String password, String till, String invoice, String clientTaxId) throws SerialException, IOException;

    public abstract SerialResult sendSlipSale(String name, String taxGroup, String price, String quantity, String value5, String value6, String value7, String unit) throws SerialException, IOException;

    public abstract SerialResult paySlip(String paymentMode, String amount) throws SerialException, IOException;

    public abstract SerialResult closeSlip() throws SerialException, IOException;

    public abstract SerialResult cancelSlip() throws SerialException, IOException;

    @Override
    public Response openReceipt(String operator, String password, String till, String invoice, String clientTaxId) throws IOException
    {
        return openSlip(operator, password, till, invoice, clientTaxId);
    }

    @Override
    public Response sendSale(String name, String taxGroup, String price, String quantity, String value5, String value6, String value7, String unit) throws IOException
    {
        return sendSlipSale(name, taxGroup, price, quantity, value5, value6, value7, unit);
    }

    @Override
    public Response payTotal(String paymentMode, String amount) throws IOException
    {
        return paySlip(paymentMode, amount);
    }

    @Override
    public Response closeReceipt() throws IOException
    {
        return closeSlip();
    }

    @Override
    public Response cancelReceipt() throws IOException
    {
        return cancelSlip();
    }
}
