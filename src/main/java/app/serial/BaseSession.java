/*
 * Adapts FiscalBase to a second set of names: its receipt requests delegate to abstract slip
 * methods. Their SessionResult results and SessionException failures fit the Response and
 * IOException types that the base declares. setMode and disconnect are plain renames of connect
 * and close. payTotal is not overridden here, so a concrete subclass must implement it directly,
 * next to the four slip methods.
 */
package app.serial;

import java.io.IOException;

/**
 * The fiscal link under the terminal names: setMode connects, disconnect closes, and each request
 * stands for the device request of FiscalBase with the same command.
 */
public abstract class BaseSession extends FiscalBase
{
    /**
     * Takes a SessionConfig, which is a SerialConfig, so the base keeps it as its link.
     */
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

    public abstract SessionResult openSlip(String operator, String password, String till, String invoice, String clientTaxId) throws SessionException, IOException;

    public abstract SessionResult sendSlipSale(String name, String taxGroup, String price, String quantity, String value5, String value6, String value7, String unit) throws SessionException, IOException;

    public abstract SessionResult closeSlip() throws SessionException, IOException;

    public abstract SessionResult cancelSlip() throws SessionException, IOException;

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
