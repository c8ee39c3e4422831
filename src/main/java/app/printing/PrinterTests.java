/*
 * Prints fixed sample documents to check a printer setup, going through PrinterRouter in the same
 * way real requests do. Each test method fills a header object and, where needed, a list of items
 * with literal values. It then calls the matching router method with invoice model 1 and, where a
 * copy count is taken, one copy. Every call builds its own router, so the tests share no state. An
 * unsupported model or a print error ends as a toast from the router rather than as an exception
 * here.
 */
package app.printing;

import android.content.Context;
import android.os.Handler;

import app.receipt.InvoiceItem;
import app.receipt.ReceiptData;
import app.receipt.RomanianNumberWords;

import java.util.ArrayList;

public class PrinterTests {
    /**
     * The calls run one after the other on this thread, so the receipt test starts only after
     * printInvoice has returned.
     */
    public void testInvoiceAndReceipt(Context context, Handler handler, String printerModel, String macAddress) {
        testInvoice(context, handler, printerModel, macAddress);
        testReceipt(context, handler, printerModel, macAddress);
    }
    public void testCashRegister(Context context, Handler handler, String printerModel, String macAddress) {
        PrinterRouter printerRouter = new PrinterRouter();
        // This sample header sets all three totals and the copy count to zero, so the single item
        // below holds the only nonzero amount.
        RomanianNumberWords cap = new RomanianNumberWords();
        cap.setName("TST-CR-0000001");
        cap.setAddress("01.01.2019");
        cap.setCode("S.C. TEST S.R.L.");
        cap.setReference("J00/000/0000");
        cap.setNote("RO 00000000");
        cap.setType("Oras, Strada, nr 0");
        cap.setCompany("Judet");
        cap.setVatNumber("Banca");
        cap.setBankName("123456789");
        cap.setAccount("200 Lei");
        cap.setSeries("");
        cap.setPostalCode("CLIENT CASA DE MARCAT");
        cap.setCountry("J00/000/0000");
        cap.setPhone("RO 00000000");
        cap.setEmail("Oras, Strada, nr 0");
        cap.setFax("Judet");
        cap.setWebsite("");
        cap.setRegistry("");
        cap.setGrossTotal(00.00f);
        cap.setVatTotal(00.00f);
        cap.setNetTotal(00.00f);
        cap.setCopies(0);
        cap.setCurrency("Nume Agent");
        // items
        InvoiceItem item_1 = new InvoiceItem();
        // One unit priced 0.01 with VAT rate 19; its net fields are 0 and its total equals the
        // VAT-inclusive price of 0.01.
        item_1.setName("Produs test 1");
        item_1.setQuantity("1");
        item_1.setPrice("0.01");
        item_1.setNetPrice("0");
        item_1.setUnit("buc");
        item_1.setVatRate("19");
        item_1.setNetValue("0");
        item_1.setPriceWithVat("0.01");
        item_1.setBasePrice("0");
        item_1.setDiscount("0");
        item_1.setTotal("0.01");
        // add item to list
        ArrayList<InvoiceItem> invoiceItems = new ArrayList<>();
        invoiceItems.add(item_1);

        // Passes invoice model 1; this path takes no copy count and no bitmaps.
        printerRouter.printCashRegister(
                context,
                handler,
                printerModel,
                macAddress,
                1,
                cap,
                invoiceItems
        );
    }

    public void testReceipt(Context context, Handler handler, String printerModel, String macAddress) {
        PrinterRouter printerRouter = new PrinterRouter();
        // The sample receipt uses amount 0.34 and an empty text form of the amount.
        ReceiptData chit = new ReceiptData();
        chit.setSeries("TST-C-0000001");
        chit.setName("01.01.2019");
        chit.setCity("S.C. TEST S.R.L.");
        chit.setCounty("J00/000/0000");
        chit.setCountry("RO 00000000");
        chit.setPhone("Oras, Strada, nr 0");
        chit.setEmail("Judet");
        chit.setStreet("S.C. CLIENT S.R.L.");
        chit.setCode("J00/000/0000");
        chit.setZip("RO 00000000");
        chit.setReference("Oras, Strada, nr 0");
        chit.setNote("Judet");
        chit.setAmount(0.34f);
        chit.setAmountText("");
        chit.setIssuer("CV facturi restante");
        chit.setCurrency("Nume Agent");

        // Invoice model 1, one copy and a null bitmap, so the receipt task gets only the data
        // object.
        printerRouter.printReceipt(
                context,
                handler,
                printerModel,
                macAddress,
                1,
                1,
                chit,
                null
        );
    }

    public void testInvoice(Context context, Handler handler, String printerModel, String macAddress) {
        PrinterRouter printerRouter = new PrinterRouter();
        RomanianNumberWords cap = new RomanianNumberWords();
        cap.setName("TST-F-0000001");
        cap.setAddress("01.01.2019");
        cap.setCode("S.C. TEST S.R.L.");
        cap.setReference("J00/000/0000");
        cap.setNote("RO 00000000");
        cap.setType("Oras, Strada, nr 0");
        cap.setCompany("Judet");
        cap.setVatNumber("Banca");
        cap.setBankName("123456789");
        cap.setAccount("200 Lei");
        cap.setSeries("");
        cap.setPostalCode("S.C. CLIENT S.R.L.");
        cap.setCountry("J00/000/0000");
        cap.setPhone("RO 00000000");
        cap.setEmail("Oras, Strada, nr 0");
        cap.setFax("Judet");
        cap.setWebsite("");
        cap.setRegistry("");
        // The three totals are consistent with the items below: 200 is the two net values of 100
        // added together, 28 is the VAT of 9 plus 19 at those rates on 100 each, and 228 is 200 +
        // 28, which also equals the item totals 109 + 119.
        cap.setGrossTotal(200.00f);
        cap.setVatTotal(28.00f);
        cap.setNetTotal(228.00f);
        // The header says 5 copies, while the router call below passes 1 as its separate copies
        // argument.
        cap.setCopies(5);
        cap.setCurrency("Nume Agent");
        // items
        InvoiceItem item_1 = new InvoiceItem();
        // Item 1 is 100 units at net price 1 with VAT rate 9, giving 1.09 per unit and 100 × 1.09
        // = 109 in total.
        item_1.setName("Produs test 1");
        item_1.setQuantity("100");
        item_1.setPrice("1.09");
        item_1.setNetPrice("1");
        item_1.setUnit("buc");
        item_1.setVatRate("9");
        item_1.setNetValue("100");
        item_1.setPriceWithVat("1.09");
        item_1.setBasePrice("1");
        item_1.setDiscount("0");
        item_1.setTotal("109");

        InvoiceItem item_2 = new InvoiceItem();
        // Item 2 has the same layout with VAT rate 19, giving 1.19 per unit and 119 in total.
        item_2.setName("Produs test 2");
        item_2.setQuantity("100");
        item_2.setPrice("1.19");
        item_2.setNetPrice("1");
        item_2.setUnit("buc");
        item_2.setVatRate("19");
        item_2.setNetValue("100");
        item_2.setPriceWithVat("1.19");
        item_2.setBasePrice("1");
        item_2.setDiscount("0");
        item_2.setTotal("119");
        // add items to list
        ArrayList<InvoiceItem> invoiceItems = new ArrayList<>();
        invoiceItems.add(item_1);
        invoiceItems.add(item_2);

        // Both bitmaps are null and withReceipt is false; precPrag, precPret and precCotaTva are
        // passed as "2", "2" and "0".
        printerRouter.printInvoice(
                context,
                handler,
                printerModel,
                macAddress,
                1,
                1,
                cap,
                invoiceItems,
                null,
                null,
                false,
                "2",
                "2",
                "0"
        );
    }

}
