/*
 * Answers discovery hellos on UDP port 47590. loop binds the socket, then repeatedly blocks on
 * receive, passes each packet to handleRequest and sends any returned response back to the
 * packet's source address; packets that yield null get no reply. stop sets stopRequested and
 * closes the socket before the superclass stop, so a thread blocked in receive wakes with an
 * exception and sees the flag. The reply carries this device's version code, names and the hash of
 * its device id, which DiscoverClient uses to skip its own broadcast.
 */
package transfer;

import android.content.Context;
import android.util.Log;

import app.util.AppUtils;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.network.transfer.protocol.CmdBase;
import com.norvalin.tagalbum.network.transfer.protocol.CmdType;
import com.norvalin.tagalbum.network.transfer.protocol.response.Response;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareHelloReq;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareHelloResp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;

/**
 * 安卓接收服务端
 */
public class DiscoverServer extends WorkerThread2 {
    /**
     * Opened by loop and closed by stop; closing it is what unblocks receive.
     */
    public DatagramSocket socket;

    public DiscoverServer(Context context) {
        super(context, TAG);
    }

    @Override
    public void stop(boolean wait) {
        // Set before closing so the receive error that follows is treated as shutdown rather than
        // retried.
        stopRequested = true;
        try {
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
        } catch (Exception ignored) {
        }
        super.stop(wait);
    }

    // Answers hello requests from discovering clients
    @Override
    public void loop() {
        try {
            // If the port cannot be bound, the outer catch ends loop before any request is read.
            socket = new DatagramSocket(47590);
            byte[] recvData = new byte[1024];
            // One buffer and packet are reused for every request.
            DatagramPacket recvPacket = new DatagramPacket(recvData, recvData.length);
            byte[] message;
            while (true) {
                if (stopRequested) {
                    break;
                }
                Log.d(TAG, "wait for client connection");
                try {
                    socket.receive(recvPacket);
                } catch (Exception e) {
                    Log.e(TAG, "udp receive error: " + e.getMessage());
                    // While running with the socket still open, a receive error is logged and the
                    // wait starts again.
                    if (!stopRequested && !socket.isClosed()) {
                        continue;
                    }
                }
                Log.d(TAG, "receive packet");
                if (stopRequested) {
                    break;
                }

                CmdBase response = handleRequest(recvPacket);
                if (response == null) {
                    continue;
                }
                message = response.toBytes();

                Log.d(TAG, "send response");
                DatagramPacket sendDiscoverPacket = new DatagramPacket(message, message.length,
                        recvPacket.getSocketAddress());
                socket.send(sendDiscoverPacket);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            if (!stopRequested) {
                // A failure not caused by stop still closes the socket and marks the server
                // stopped.
                stop(false);
            }
        }

        Log.d(TAG, "server quit");
    }

    /**
     * Parses in two steps: a CmdBase header to read the command code in extra, bounds-checked
     * against the CmdType values, then the full request type chosen by that code, which can only
     * be CmdShareHelloReq. Returns a CmdShareHelloResp, or null for an unknown code or a parse
     * failure, each logged.
     */
    public final Response handleRequest(DatagramPacket recvPacket) {
        String reason = null;
        CmdBase base = new CmdBase(true);
        if (base.parse(recvPacket.getData())) {
            CmdType[] types = CmdType.values();
            // Guards types[base.extra]: a negative code or one past the last CmdType would throw
            // ArrayIndexOutOfBoundsException.
            if (base.extra < 0 || base.extra >= types.length) {
                reason = "unknown cmd: " + base.extra;
                Log.e(TAG, reason);
                return null;
            }
            CmdType reqType = types[base.extra];
            // ordinal 11 is the hello share command
            switch (reqType.ordinal()) {
                case 11:
                    base = new CmdShareHelloReq();
                    break;
                default:
                    base = null;
                    reason = "unknown cmd: " + reqType;
                    Log.e(TAG, reason);
                    break;
            }
            if (base == null) {
                return null;
            }
            // The full request is parsed from the same buffer, and its code is checked again
            // before it picks the response.
            if (base.parse(recvPacket.getData())) {
                SocketAddress clientSocketAddress = recvPacket.getSocketAddress();
                if (base.extra < 0 || base.extra >= types.length) {
                    reason = "unknown cmd: " + base.extra;
                    Log.e(TAG, reason);
                    return null;
                }
                reqType = types[base.extra];
                switch (reqType.ordinal()) {
                    case 11:
                        // The response carries the request's sequence number.
                        CmdShareHelloResp resp = new CmdShareHelloResp(base.sequence);
                        AlbumApplication app = AlbumApplication.instance;
                        resp.status2 = app.versionCode;
                        resp.deviceName = app.versionName;
                        resp.deviceId = AppUtils.getBluetoothName(context);
                        // port holds the hash of this device's id; a client that gets back its own
                        // hash ignores the reply.
                        resp.port = AppUtils.getOrCreateDeviceId().hashCode();
                        return resp;
                    default:
                        reason = "unknown cmd: " + reqType;
                        Log.e(TAG, reason);
                        return null;
                }
            } else {
                reason = "invalid " + reqType + " request from: " + recvPacket.getAddress().getHostAddress();
            }
        } else {
            reason = "invalid request from: " + recvPacket.getAddress().getHostAddress();
        }
        if (reason != null) {
            Log.e(TAG, reason);
        }
        return null;
    }

    private static final String TAG = "DiscoverServer";
}
