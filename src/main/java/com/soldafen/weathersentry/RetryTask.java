package com.soldafen.weathersentry;

import android.content.Context;

import com.soldafen.library.ServerResponseException;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.authentication.Authenticate;
import com.soldafen.weathersentry.map.layers.LayerRequestor;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/** 
 * RetryTask :This Class provides provision to carry out retry attempt to execute the request in case
 * of receiving a server response error <br>
 */
public class RetryTask {

    /**
     * Default number of retries
     */
    private static final int MAX_RETRY = 2;
    
    /**
     * Time to wait between successive attempt
     */
    private static final int TIME_TO_WAIT = 500;
    
    /**
     * Data stored for request processing
     */
    private LayerRequestor request = null;
    
    /**
     * Application context
     */
    private Context context = null;
    
    /**
     * Class variables to control the flow of retry
     */
    private int numberOfRetry, retryCount = 0;
    
    /**
     * Class variables to control the flow of retry
     */
    private long timeToWait;

    /**
     * @param context
     * @param request
     * @param numberOfRetry
     * @param timeToWait
     */
    public RetryTask(Context context, LayerRequestor request,
            int numberOfRetry, long timeToWait) {
        this.context = context;
        this.request = request;
        this.numberOfRetry = numberOfRetry;
        this.timeToWait = timeToWait;
    }

    /**
     * @param context
     * @param request
     */
    public RetryTask(Context context, LayerRequestor request) {
        // Defaults are two retries 500 ms apart, so at most three attempts.
        this(context, request, MAX_RETRY, TIME_TO_WAIT);
    }

    /**
     * executeTask :This method takes the request and attempts to executes it. In case it receives
     * a server response error then it does retry requested number of time before raising exception <br>
     * 
     * 
     * @throws Exception
     */
    public ServiceResponse executeTask() throws Exception {
        // Leaves only by returning a response or throwing.
        while (true) {
            try {
                // Only ServerResponseException is retried; every other exception is rethrown
                // unchanged. That clause must stay ahead of the IOException and Exception clauses.
                return request.executeRequest();
            } catch (ClientProtocolException e) {
                throw e;
            } catch (ServerResponseException e) {

                // Post-increment: with numberOfRetry 2, the third failure throws, and 0 or less
                // means a single attempt. retryCount is never reset, so a reused task has fewer
                // retries left, and one that has run out throws at its first failure.
                if (retryCount++ >= numberOfRetry) {
                    throw new Exception("RetryTask - Failed to get response from the server after "
                            + numberOfRetry + " retry attempts", e);
                }
                // An interrupted sleep keeps the thread's interrupt flag and ends the retries.
                try {
                    Thread.sleep(timeToWait);
                } catch (InterruptedException e1) {
                    Thread.currentThread().interrupt();
                    throw e1;
                }
                // reauthenticate before the next attempt
                Authenticate.reauthenticate(context);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw e;
            }
        }
    }

}
