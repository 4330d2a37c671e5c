/*
 * Finds share receivers on the local network by UDP broadcast. loop, run on the worker thread,
 * takes addresses from getBroadcastAddresses, sends one hello request to each on port 47590, then
 * blocks on receive and forwards each valid hello reply from another device to the listener's UI
 * handler as a Destination. A scanFinished task, posted to the main looper five seconds after
 * sending, calls stop, which closes the socket and so ends the blocked receive. The listener must
 * be a ShareActivity, because replies, errors and the scan result are delivered through casts to
 * it.
 */
package transfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Log;

import app.async.ShareStateRunnable;

import app.util.AppUtils;
import app.util.CancelableHandler;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.network.transfer.protocol.CmdBase;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareHelloReq;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareHelloResp;
import com.norvalin.tagalbum.ui.activity.ShareActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * 通过广播来发现接收者
 */
@SuppressLint("MissingPermission")
public class DiscoverClient extends WorkerThread2 {
    /**
     * May be null, in which case replies and errors are only logged and scanFinished skips its
     * empty-result check.
     */
    public final Listener listener;
    /**
     * Created in loop and closed by stop; closing it is what ends a blocked receive.
     */
    public DatagramSocket socket;
    /**
     * Guarded by its own monitor; stop closes every entry and empties it.
     */
    public final List<Socket> sockets = new ArrayList<>();
    /**
     * Bound to the main looper, so scanFinished runs on the UI thread.
     */
    public final CancelableHandler handler = new CancelableHandler(Looper.getMainLooper());
    /**
     * Timeout task: stops discovery and, if the activity has no destinations by then, posts a
     * ShareStateRunnable through the activity's uiHandler.
     */
    public final Runnable scanFinished = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "scan finished");
            stop(false);
            Listener l = listener;
            if (l != null) {
                ShareActivity activity = (ShareActivity) l;
                Log.d("ShareActivity", "scan finished");
                if (activity.destinations.isEmpty()) {
                    CancelableHandler activityHandler = activity.uiHandler;
                    ShareStateRunnable runnable = new ShareStateRunnable(activity, 1);
                    activityHandler.handler.post(activityHandler.enqueue(runnable));
                }
            }
        }
    };

    public DiscoverClient(Context context, Listener listener) {
        super(context, TAG);
        this.listener = listener;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void stop(boolean wait) {
        // The superclass stop runs first; the sockets are closed afterwards so a thread blocked in
        // receive wakes with an exception and leaves loop.
        super.stop(wait);
        try {
            if (socket != null) {
                socket.close();
            }
            synchronized (sockets) {
                for (Socket socket : sockets) {
                    // Each socket is closed in its own try so one failure does not keep the rest
                    // open.
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
                sockets.clear();
            }
        } catch (Exception e) {
            Log.e(TAG, "exit discover client failed: " + e.getMessage());
        }
    }

    @Override
    public void loop() {
        try {
            List<InetAddress> addresses = getBroadcastAddresses();
            // With no broadcast address nothing is sent and scanFinished is never posted, so the
            // scan ends here; getBroadcastAddresses has already reported the Wi-Fi errors it
            // detects.
            if (addresses.isEmpty()) {
                Log.e(TAG, "no broadcast address found");
                return;
            }
            // Bound to any free local port; replies come back to that port, so the same socket is
            // used for receive.
            socket = new DatagramSocket();
            CmdShareHelloReq req = new CmdShareHelloReq();
            AlbumApplication app = AlbumApplication.instance;
            req.version = app.versionCode;
            req.deviceName = app.versionName;
            req.deviceId = AppUtils.getBluetoothName(context);
            // The same serialized request is sent to every address.
            byte[] data = req.toBytes();
            for (InetAddress address : addresses) {
                // 47590 is the port DiscoverServer binds and listens on.
                DatagramPacket sendPacket = new DatagramPacket(data, data.length, address, 47590);
                Log.d(TAG, "send broadcast to: " + address.getHostAddress());
                socket.send(sendPacket);
            }

            // A reply longer than 1024 bytes is cut to the buffer size by receive.
            byte[] responseData = new byte[1024];
            DatagramPacket responsePacket = new DatagramPacket(responseData, responseData.length);
            // The five-second timeout starts only after all requests have been sent.
            handler.postDelayed(scanFinished, 5000);
            while (true) {
                // Checked only between packets; while blocked in receive, only closing the socket
                // ends the wait.
                if (stopRequested) {
                    break;
                }
                Log.d(TAG, "recv back packet");
                socket.receive(responsePacket);
                Log.d(TAG, "recv from: " + responsePacket.getSocketAddress());

                String reason;
                // The header is parsed first to read the command code in extra; the full hello
                // response is then parsed from the same buffer.
                CmdBase base = new CmdBase(false);
                if (base.parse(responsePacket.getData())) {
                    // 11 is the hello share command
                    if (base.extra == 11) {
                        CmdShareHelloResp resp = new CmdShareHelloResp();
                        if (resp.parse(responsePacket.getData())) {
                            // A reply whose port field equals the hash of this device's own id is
                            // this device answering its own broadcast and is skipped;
                            // DiscoverServer fills port with that same hash.
                            if (AppUtils.getOrCreateDeviceId().hashCode() != resp.port) {
                                Listener l = listener;
                                if (l != null) {
                                    String ip = responsePacket.getAddress().getHostAddress();
                                    String deviceId = resp.deviceId;
                                    // The version comes from status2, which DiscoverServer fills
                                    // with its version code.
                                    int version = resp.status2;

                                    ((ShareActivity) l).uiHandler.obtainMessageWithObject(1000,
                                            new ShareActivity.Destination(ip, deviceId, version, resp.deviceName))
                                            .sendToTarget();
                                }
                            } else {
                                reason = "ignore local response";
                                Log.d(TAG, reason);
                            }
                        } else {
                            reason = "invalid hello response";
                            Log.e(TAG, reason);
                        }
                    } else {
                        reason = "unknown cmd: " + base.extra;
                        Log.d(TAG, reason);
                    }
                } else {
                    reason = "invalid response";
                    Log.e(TAG, reason);
                }
            }
        } catch (Exception e) {
            // Any failure lands here, including the exception raised when stop closes the socket
            // mid-receive; the error is posted to the listener only if no stop was requested.
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            if (!stopRequested) {
                Listener l = listener;
                if (l != null) {
                    String message = e.getMessage();
                    ((ShareActivity) l).postError(message);
                }
            }
        }

        Log.d(TAG, "discover exit");
        // Reached after the receive loop ends or fails; takes scanFinished off the handler so the
        // timeout does not run after the scan is over.
        handler.remove(scanFinished);
    }

    /**
     * Collects IPv4 broadcast addresses of interfaces whose name starts with wlan and, if none,
     * falls back to the interface holding the connected Wi-Fi IP. Returns an empty list, not null,
     * when nothing is found or a step throws; missing connectivity or Wi-Fi is first reported to
     * the listener.
     */
    public List<InetAddress> getBroadcastAddresses() {
        List<InetAddress> broadcastAddresses = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> interfaces
                    = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                String name = networkInterface.getName();
                boolean wireless = name.startsWith("wlan");
                if (wireless) {
                    for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                        // Only IPv4 addresses have a broadcast address; IPv6 entries are passed
                        // over.
                        if (interfaceAddress.getAddress() instanceof Inet4Address && interfaceAddress.getBroadcast() != null) {
                            broadcastAddresses.add(interfaceAddress.getBroadcast());
                        }
                    }
                }
            }

            if (broadcastAddresses.isEmpty()) {
                ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (conn == null) {
                    Listener l = listener;
                    if (l != null) {
                        final String message = context.getString(R.string.no_network_connected);
                        ((ShareActivity) l).postError(message);
                    }
                    return broadcastAddresses;
                }
                NetworkInfo info = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info == null || !info.isConnected()) {
                    Listener l = listener;
                    if (l != null) {
                        final String message = context.getString(R.string.no_wifi_network);
                        ((ShareActivity) l).postError(message);
                    }
                    return broadcastAddresses;
                }
                WifiManager m = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                int hostAddress = m.getConnectionInfo().getIpAddress();
                InetAddress addr = InetAddress.getByAddress(new byte[]{
                        (byte) (0x0ff & (hostAddress)),
                        (byte) (0x0ff & (hostAddress >> 8)),
                        (byte) (0x0ff & (hostAddress >> 16)),
                        (byte) (0x0ff & (hostAddress >> 24)),
                });
                // Looks up the interface that owns that address to read its broadcast address; a
                // failed lookup throws and is caught below, leaving the list empty.
                Iterator<InterfaceAddress> addressIterator
                        = NetworkInterface.getByInetAddress(addr).getInterfaceAddresses().iterator();
                // Only the first IPv4 interface address with a broadcast is used; the method returns inside the loop.
                while (addressIterator.hasNext()) {
                    InterfaceAddress interfaceAddress = addressIterator.next();
                    if (interfaceAddress.getAddress() instanceof Inet4Address && interfaceAddress.getBroadcast() != null) {
                        broadcastAddresses.add(interfaceAddress.getBroadcast());
                        return broadcastAddresses;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "get broadcast address failed: " + e.getMessage());
        }
        return broadcastAddresses;
    }


    /**
     * Declares no methods; the instance passed in is cast to ShareActivity wherever it is used.
     */
    public interface Listener {
    }

    private static final String TAG = "DiscoverClient";
}
