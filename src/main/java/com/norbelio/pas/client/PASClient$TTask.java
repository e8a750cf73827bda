/*
 * Retries the client's request on each timer run and cancels the client's timer once retries run
 * out or payment is complete.
 */
package com.norbelio.pas.client;

import java.util.TimerTask;

class PASClient$TTask extends TimerTask
{
    final PASClient client;
    
    public PASClient$TTask(PASClient pasclient)
    {
        super();
        client = pasclient;
    }

    public void run()
    {
        client.resendAttempt++;
        // Counter rises first: from zero, three runs resend and the fourth stops; a zero fee never
        // counts as paid.
        if((client.resendAttempt > 3) || (client.paidFee >= client.productPrice && client.paidFee != 0))
        {
        	PASClient.getTimer(client).cancel();
        	if(!client.productIsActivated())
        	{
        		PASClient.onActivationFailed(client);
        	}
        	client.resendAttempt = 0;
        }else
        {
            // fee not yet fully paid, try again
            PASClient.resendRequest(client);
        }
    }
}
