/*
 * Background service that takes print requests as intents and reports each outcome by broadcast.
 * For as long as the service lives it holds a partial wake lock, and on API 26 and later it runs
 * in the foreground with a notification. onHandleIntent first checks two runtime permissions. It
 * then reads the ACTION extra and the request extras and hands them to PrinterRouter or
 * PrinterTests. Finally it broadcasts an intent with action "vkprint" carrying resultCode and
 * resultValue. Toasts are posted to a handler made in the constructor, so they run on the thread
 * that created the service, not on onHandleIntent's worker thread.
 */
package vk.androidprint;

import android.Manifest;
import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.printing.PrinterRouter;
import app.printing.PrinterTests;
import app.receipt.InvoiceItem;
import app.receipt.ReceiptData;
import app.receipt.RomanianNumberWords;
import app.toast.ToastLayout;
import app.toast.ToastTask;

import java.util.ArrayList;

public class VKprint extends IntentService {
    /**
     * Created with no explicit looper, so it binds to the looper of the thread that constructs the
     * service; every ToastTask from this class and the routers is posted here.
     */
    Handler handler;

    public VKprint() {
        // The string passed to super names the worker thread that runs onHandleIntent.
        super("vkPrint");
        // With redelivery on, if the process dies before onHandleIntent finishes, the system
        // restarts the service and delivers the pending intent again, so a print request can run a
        // second time.
        setIntentRedelivery(true);
        handler = new Handler();
    }

    /**
     * Acquired once in onCreate and released in onDestroy, so the CPU stays awake across every
     * intent queued during one service lifetime; acquire is called with no timeout.
     */
    private PowerManager.WakeLock wakeLock;
    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VKprint:Wakelock");
        wakeLock.acquire();

        // The channel and startForeground are used only on API 26 and later; on older versions the
        // service runs without a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "vkPrintServiceChannel";
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "vkPrint Service Channel",
                    NotificationManager.IMPORTANCE_HIGH
            );

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle("vkPrint")
                    .setContentText("Running...")
                    .setSmallIcon(ToastLayout.smallIconId)
                    .build();

            // Calling this in onCreate moves the service to the foreground before the first intent
            // is handled.
            startForeground(1, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the acquire in onCreate, which always runs before this method.
        wakeLock.release();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // succes and alerta collect permission failures; the request prints only if both checks
        // pass.
        boolean succes = true;
        String alerta = "";
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            succes = false;
            alerta = "Acordati permisiunea 'Notificari' aplicatiei 'VK android print'";
        }
        // Checked after the notification permission, so if both permissions are missing this
        // message replaces the earlier one.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.NEARBY_WIFI_DEVICES) != PackageManager.PERMISSION_GRANTED) {
            succes = false;
            alerta = "Acordati permisiunea 'Disp. din apropiere' aplicatiei 'VK android print'";
        }

        // Without both permissions nothing is printed, and the else branch broadcasts
        // RESULT_CANCELED with the alert text.
        if (succes) {
            // step records the last stage reached, so a caught exception can be reported as
            // Err_Step_<step>; the value 2 means the failure came while reading ACTION itself.
            int step = 2;
            String printerModel;
            String macAddress;

            try {
                // Switching on a null String throws NullPointerException, so an intent without
                // ACTION ends in the catch block with step 2.
                switch (intent.getStringExtra("ACTION")) {
                    //Factura
                    case "INVOICE":
                        step = 3;
                        Bundle extrasInvoice = intent.getExtras();
                        step = 4;
                        printerModel = extrasInvoice.getString("printerModel");
                        macAddress = extrasInvoice.getString("macAddress");
                        // invoiceModel, copies, cap, continut and myBitmapCh are declared in this
                        // case, but a switch body is one block, so later cases reuse them after
                        // assigning their own values.
                        int invoiceModel = extrasInvoice.getInt("modelFactura");
                        // getInt returns 0 when the key is absent, so a missing nrExemplare
                        // reaches the router as zero copies.
                        int copies = extrasInvoice.getInt("nrExemplare");
                        // A Cap value of a different class throws ClassCastException here, which
                        // is reported with step 4.
                        RomanianNumberWords cap = (RomanianNumberWords) extrasInvoice.getSerializable("Cap");
                        ArrayList<InvoiceItem> continut = (ArrayList<InvoiceItem>) extrasInvoice.getSerializable("Continut");
                        Bitmap myBitmap = extrasInvoice.getParcelable("myBitmap");
                        Bitmap myBitmapCh = extrasInvoice.getParcelable("myBitmapCh");
                        // getBoolean returns false when the key is absent, so a missing flag
                        // prints without the receipt.
                        boolean cuChitanta = extrasInvoice.getBoolean("cuChitanta");
                        String precPrag = extrasInvoice.getString("precPrag");
                        String precPret = extrasInvoice.getString("precPret");
                        String precCotaTva = extrasInvoice.getString("precCotaTva");
                        step = 5;
                        // Exceptions from the print task are caught inside PrinterRouter, so a
                        // failed print still leads to the RESULT_OK broadcast; only failures
                        // before the task runs, such as a null printerModel, reach the catch here
                        // with step 5.
                        new PrinterRouter().printInvoice(
                                this,
                                handler,
                                printerModel,
                                macAddress,
                                invoiceModel,
                                copies,
                                cap,
                                continut,
                                myBitmap,
                                myBitmapCh,
                                cuChitanta,
                                precPrag,
                                precPret,
                                precCotaTva
                        );
                        break;
                    //Chitanta
                    case "RECEIPT":
                        step = 6;
                        Bundle extrasReceipt = intent.getExtras();
                        step = 7;
                        printerModel = extrasReceipt.getString("printerModel");
                        // The finer steps 71 to 75, 741 and 742 identify exactly which extra was
                        // being read when a failure occurred.
                        step = 71;
                        macAddress = extrasReceipt.getString("macAddress");
                        step = 72;
                        invoiceModel = extrasReceipt.getInt("modelFactura");
                        step = 73;
                        copies = extrasReceipt.getInt("nrExemplare");
                        step = 74;
                        ReceiptData chitanta;
                        // From API 33 the class-checked getSerializable overload is used; older
                        // versions use the untyped overload and a cast.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            step = 741;
                            chitanta = extrasReceipt.getSerializable("Chit", ReceiptData.class);
                        } else {
                            step = 742;
                            chitanta = (ReceiptData) extrasReceipt.getSerializable("Chit");
                        }
                        step = 75;
                        myBitmapCh = extrasReceipt.getParcelable("myBitmapCh");
                        step = 8;
                        new PrinterRouter().printReceipt(
                                this,
                                handler,
                                printerModel,
                                macAddress,
                                invoiceModel,
                                copies,
                                chitanta,
                                myBitmapCh
                        );
                        break;
                    //Casa de marcat
                    case "CASH_REGISTER":
                        step = 9;
                        Bundle extrasCashReg = intent.getExtras();
                        step = 10;
                        printerModel = extrasCashReg.getString("printerModel");
                        macAddress = extrasCashReg.getString("macAddress");
                        invoiceModel = extrasCashReg.getInt("modelFactura");
                        cap = (RomanianNumberWords) extrasCashReg.getSerializable("Cap");
                        continut = (ArrayList<InvoiceItem>) extrasCashReg.getSerializable("Continut");
                        step = 11;
                        // The cash register path takes no copy count and no bitmaps.
                        new PrinterRouter().printCashRegister(
                                this,
                                handler,
                                printerModel,
                                macAddress,
                                invoiceModel,
                                cap,
                                continut
                        );
                        break;
                    //Test factura
                    case "TEST_INVOICE":
                        step = 12;
                        Bundle extrasTestInvoice = intent.getExtras();
                        step = 13;
                        printerModel = extrasTestInvoice.getString("printerModel");
                        macAddress = extrasTestInvoice.getString("macAddress");
                        step = 14;
                        // Test actions read only the model and address; the document content comes
                        // from PrinterTests.
                        new PrinterTests().testInvoice(this, handler, printerModel, macAddress);
                        break;
                    //Test chitanta
                    case "TEST_RECEIPT":
                        step = 15;
                        Bundle extrasTestReceipt = intent.getExtras();
                        step = 16;
                        printerModel = extrasTestReceipt.getString("printerModel");
                        macAddress = extrasTestReceipt.getString("macAddress");
                        step = 17;
                        new PrinterTests().testReceipt(this, handler, printerModel, macAddress);
                        break;
                    //Test factura si chitanta
                    case "TEST_INVOICE_AND_RECEIPT":
                        step = 18;
                        Bundle extrasTestInvoiceReceipt = intent.getExtras();
                        step = 19;
                        printerModel = extrasTestInvoiceReceipt.getString("printerModel");
                        macAddress = extrasTestInvoiceReceipt.getString("macAddress");
                        step = 20;
                        // Runs the invoice test and then the receipt test in one request, so one
                        // broadcast covers both.
                        new PrinterTests().testInvoiceAndReceipt(this, handler, printerModel, macAddress);
                        break;
                    //Test casa de marcat
                    case "TEST_CASH_REGISTER":
                        step = 21;
                        Bundle extrasTestCashReg = intent.getExtras();
                        step = 22;
                        printerModel = extrasTestCashReg.getString("printerModel");
                        macAddress = extrasTestCashReg.getString("macAddress");
                        step = 23;
                        new PrinterTests().testCashRegister(this, handler, printerModel, macAddress);
                        break;
                    // An unknown ACTION prints nothing but still falls through to the RESULT_OK
                    // broadcast.
                    default:
                        step = 99;
                        break;
                }
                // Sent for every request that gets past the switch without an exception, with an
                // empty resultValue.
                Intent intResp = new Intent("vkprint");
                intResp.putExtra("resultCode", Activity.RESULT_OK);
                intResp.putExtra("resultValue", "");
                sendBroadcast(intResp);
            } catch (Exception e) {
                // If e.getMessage() is null, string concatenation turns it into "null".
                String eroare = "Err_Step_" + step + ". " + e.getMessage();
                // The same text is shown as a toast and also returned as resultValue with
                // RESULT_CANCELED.
                handler.post(new ToastTask(this, eroare));
                Intent intRespErr = new Intent("vkprint");
                intRespErr.putExtra("resultCode", Activity.RESULT_CANCELED);
                intRespErr.putExtra("resultValue", eroare);
                sendBroadcast(intRespErr);
            }
        } else {
            Intent intResp = new Intent("vkprint");
            intResp.putExtra("resultCode", Activity.RESULT_CANCELED);
            intResp.putExtra("resultValue", alerta);
            sendBroadcast(intResp);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Delegates unchanged; because redelivery was turned on in the constructor, IntentService
        // returns START_REDELIVER_INTENT here.
        return super.onStartCommand(intent, flags, startId);
    }
}
