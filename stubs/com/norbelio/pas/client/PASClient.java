package com.norbelio.pas.client;

import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the purchase and activation client. There is no payment server, so nothing is
 * ever paid and the product is never activated. A purchase request runs PASClient$TTask on the
 * timer, which resends until it gives up and reports the failed activation.
 */
public class PASClient
{
    static final long RESEND_PERIOD = 1000L;

    int resendAttempt = 0;
    int paidFee = 0;
    int productPrice;
    private Timer timer;
    private MIDlet midlet;
    private Canvas menu;

    public PASClient(int productPrice)
    {
        this.productPrice = productPrice;
    }

    public void initPASClient(MIDlet midlet, String settings)
    {
        this.midlet = midlet;
    }

    public void setDisplayableMenu(Canvas menu)
    {
        this.menu = menu;
    }

    public boolean productIsActivated()
    {
        return paidFee >= productPrice && paidFee != 0;
    }

    public void mapKey(int key, int digit)
    {
    }

    public void keyPressed(int key)
    {
    }

    public void showPlatformRequest()
    {
        resendAttempt = 0;
        timer = new Timer();
        timer.schedule(new PASClient$TTask(this), RESEND_PERIOD, RESEND_PERIOD);
    }

    public void showActivationMainMenu()
    {
        show("Activation is not available.");
    }

    static Timer getTimer(PASClient client)
    {
        return client.timer;
    }

    static void resendRequest(PASClient client)
    {
        // No payment server answers, so the fee stays unpaid.
    }

    static void onActivationFailed(PASClient client)
    {
        client.show("Activation failed.");
    }

    private void show(String text)
    {
        Alert alert = new Alert(null, text, null, AlertType.INFO);
        alert.setTimeout(3000);
        Display.getDisplay(midlet).setCurrent(alert, menu);
    }
}
