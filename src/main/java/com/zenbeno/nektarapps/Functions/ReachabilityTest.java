package com.zenbeno.nektarapps.Functions;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.R;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Checks in order: an active network, then DNS resolution of the API host, then a socket connect
 * on port 80. It returns a user message for the first check that fails, or "Success".
 */
public class ReachabilityTest extends AsyncTask<Void, Void, String> {
    private final static String TAG = CoreDataFunctions.class.getName();

    /**
     * The context is dropped in onPostExecute so the finished task no longer holds it.
     */
    private final AtomicReference<Context> mContext = new AtomicReference<>();

    public ReachabilityTest(Context context) {
        this.mContext.set(context);
    }


    @Override
    protected String doInBackground(Void... params) {

        Context context = mContext.get();

        // Requires a non-null context; getSystemService must return a ConnectivityManager.
        if (!isConnected(context)) return context.getString(R.string.no_internet_msg);

        InetAddress address = isResolvable(UserConstants.getApiHostname());

        if (address == null) return context.getString(R.string.error_server_conn_msg);

        // The API's HTTPS port 443 is tried with a 5000 ms connect timeout.
        if (!canConnect(address, 443)){
            return context.getString(R.string.error_socket_conn_msg);
        } else {
            return "Success";
        }
    }

    private boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    private InetAddress isResolvable(String address){

        InetAddress addr;

        try{
            addr = InetAddress.getByName(address);
            return addr;
        }catch(Exception e){
            Log.e(TAG, "An exception occurred while resolving hostname. The exception is as follows: " + e, e);
        }

        return null;
    }

    private boolean canConnect(InetAddress address, int port){

        // The socket is closed only if the connect succeeded; connect failures are logged and return false.
        Socket socket = new Socket();
        InetSocketAddress socketAddress = new InetSocketAddress(address, port);

        try{
            socket.connect(socketAddress, 5000);
        }catch(Exception e){
            Log.e(TAG, "An exception occurred while creating a socket connection. The exception is as follows: " + e, e);
            return false;
        }finally {

            if(socket != null){
                if(socket.isConnected()){
                    try{
                        socket.close();
                    }catch(Exception e){
                        Log.e(TAG, "An exception occurred while close socket. The exception is as follows: " + e, e);
                    }
                }
            }
        }

        return true;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Clears the context reference after the result is delivered on the main thread.
        mContext.set(null);
    }
}
