/*
 * Sends a queue of share requests to one peer over a single TCP socket and reacts to the peer's
 * responses. The sender thread connects, starts a ReceiveThread that reads framed packets (a
 * 16-byte header, then a body), and then runs a Looper whose handler writes each queued request.
 * handleResponse runs on the receive thread and either sends the next request or ends the session.
 * For a share-file request the handler thread blocks on waitLock until the receive thread records
 * the peer's answer, then streams the file's bytes. finishWithStatus with a non-OK status closes
 * the socket, quits the looper, wakes any waiter and reports the status to the listener.
 */
package transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import app.ads.AdUtils;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.network.transfer.protocol.CmdBase;
import com.norvalin.tagalbum.network.transfer.protocol.CmdType;
import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.network.transfer.protocol.request.Request;
import com.norvalin.tagalbum.network.transfer.protocol.response.Response;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareAcceptResp;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareFileReq;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareFileResp;
import com.norvalin.tagalbum.network.transfer.protocol.share.ShareProtocolClass;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class ImageShareClient extends WorkerThread2 implements Handler.Callback {
    public final Socket socket;
    public final SocketAddress address;
    public final ShareEventListener listener;
    /**
     * loop() returns without connecting unless this is still STATUS_OK.
     */
    public StatusCode status = StatusCode.STATUS_OK;
    public final Map<String, String> attributes = new HashMap<>();
    /**
     * Guards fileAnswered and hands the share-file answer from the receive thread to the handler
     * thread.
     */
    public final Object waitLock = new Object();
    /**
     * fileExists and receiverAccepted are written by the receive thread before it notifies
     * waitLock, and read by the handler thread after its wait returns.
     */
    public boolean fileExists = false;
    public boolean receiverAccepted = false;
    private boolean fileAnswered = false;

    /**
     * Polled one element per sendNext call; an empty poll ends the session with STATUS_OK.
     */
    public final Queue<Request> requestQueue = new LinkedList<>();
    public ReceiveThread receiveThread;
    /**
     * Both are created on the sender thread inside loop(), so they stay null until the connection
     * succeeds.
     */
    public Looper looper;
    public Handler handler;

    /**
     * The socket is created unconnected; loop() connects it to the resolved address.
     */
    public ImageShareClient(Context context, String address, int port, ShareEventListener listener) {
        super(context, "ImageShareClientSender");
        this.listener = listener;

        socket = new Socket();
        this.address =  new InetSocketAddress(address, port);

        try {
            socket.setKeepAlive(true);
            // With a 5000 ms read timeout, a blocked read in ReceiveThread throws
            // SocketTimeoutException, which the loop catches so it can recheck stopRequested and
            // the socket state.
            socket.setSoTimeout(5000);
            start();
        } catch (Exception e) {
            e.printStackTrace();
            finishWithStatus(StatusCode.STATUS_ERROR_NETWORK);
        }
    }

    /**
     * An OK status is only recorded; handleResponse calls this with every response's status, so OK
     * responses leave the session running. A non-OK status tears down in order: release the
     * waiter, close the socket, quit the looper, then notify the listener. Each non-OK call
     * reaches the listener, even when it is a repeat.
     */
    public final void finishWithStatus(StatusCode statusCode) {
        status = statusCode;
        if (status == StatusCode.STATUS_OK) {
            return;
        }
        // wakes the sender waiting for the receiver's answer to a file, so its thread ends
        synchronized (waitLock) {
            fileAnswered = true;
            waitLock.notify();
        }

        try {
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
        } catch (Exception ignore) {}

        try {
            if (looper != null && looper.getThread().isAlive()) {
                handler.removeMessages(100);
                looper.quit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onStatus(statusCode);
        }
    }

    /**
     * Runs on the receive thread. resp.status and resp.extra are used as ordinals into StatusCode
     * and CmdType; an out-of-range value throws, and ReceiveThread's catch reports
     * STATUS_ERROR_NETWORK.
     */
    public static void handleResponse(ImageShareClient client, Response resp, InputStream is) {
        StatusCode status = StatusCode.values()[resp.status];
        client.finishWithStatus(status);
        if (status == StatusCode.STATUS_OK) {
            switch (CmdType.values()[resp.extra].ordinal()) {
                case 15:
                    // share accept response
                    if (((CmdShareAcceptResp) resp).accepted) {
                        client.sendNext();
                    } else {
                        client.finishWithStatus(StatusCode.STATUS_DENY);
                    }
                    break;
                case 12:
                    // share file response
                    CmdShareFileResp r = (CmdShareFileResp) resp;
                    client.fileExists = r.completed;
                    client.receiverAccepted = r.accepted;
                    if (!client.receiverAccepted) {
                        Log.d("ImageShareClient", "receiver denied receiving");
                        client.finishWithStatus(StatusCode.STATUS_DENY);
                    } else {
                        if (client.fileExists) {
                            Log.d("ImageShareClient", AdUtils.newBuilder("file '").append(r.fileName).append("' already exist, skip it").toString());
                        }
                    }

                    // Both the accept and deny branches reach this block, so the handler thread
                    // never stays blocked after an answer arrives.
                    synchronized (client.waitLock) {
                        client.fileAnswered = true;
                        client.waitLock.notify();
                    }
                    break;

                // This type reports success and stops the client without sending more requests.
                case 13:
                    if (client.listener != null) {
                        client.listener.onStatus(StatusCode.STATUS_OK);
                    }
                    client.stop(false);
                    break;
            }
        }
    }

    public class ReceiveThread extends WorkerThread2 {

        public ReceiveThread() {
            super(AlbumApplication.instance, "ImageShareClientReceiver");
        }

        @Override
        public void loop() {
            // readLen counts bytes gathered in the current phase, so partial reads add up: a
            // header that arrives as 10 then 6 bytes is read at offset 0, then at offset 10 for 6
            // bytes, and is parsed when readLen reaches 16.
            byte[] headerBuffer = new byte[16];
            byte[] contentBuffer = null;
            CmdBase cmd = new CmdBase(false);
            int readSize = -1;
            int readLen = 0;
            boolean readHeader = true;

            try {
                InputStream is = socket.getInputStream();
                while (!stopRequested && socket.isConnected() && !socket.isClosed() && !socket.isInputShutdown()) {
                    try {
                        if (readHeader) {
                            readSize = is.read(headerBuffer, readLen, headerBuffer.length - readLen);
                        } else {
                            // The header is already copied into the first 16 bytes, so body bytes
                            // land after it.
                            readSize = is.read(contentBuffer, 16 + readLen, contentBuffer.length - 16 - readLen);
                        }
                    } catch (SocketTimeoutException ste) {
                        continue;
                    }
                    // End of stream ends the loop without reporting a status.
                    if (readSize == -1) {
                        break;
                    }
                    readLen += readSize;
                    if (readHeader && readLen == headerBuffer.length) {
                        if (!cmd.parse(headerBuffer)) {
                            finishWithStatus(StatusCode.STATUS_PROTOCOL_ERROR);
                            break;
                        }

                        readHeader = false;
                        readLen = 0;
                        if (cmd.bodyLength == 0) {
                            // cmd packet is body-less, wait for the next header
                            readHeader = true;
                            continue;
                        }

                        // init a buffer to process the whole packet
                        contentBuffer = new byte[cmd.bodyLength + headerBuffer.length];
                        // copy parsed cmdhdr into content buffer for later processing
                        System.arraycopy(headerBuffer, 0, contentBuffer, 0, headerBuffer.length);
                    } else if (!readHeader && readLen == contentBuffer.length - 16) {
                        readLen = 0;
                        readHeader = true;
                        // Unlike the parse failures below, this does not break; the socket closed
                        // by finishWithStatus then fails the loop condition.
                        if (cmd.extra < 0 || cmd.extra >= CmdType.values().length) {
                            Log.d("ImageShareClient", "unknown response cmd type: " + cmd.extra);
                            finishWithStatus(StatusCode.STATUS_PROTOCOL_ERROR);
                            continue;
                        }

                        CmdType type = CmdType.values()[cmd.extra];
                        Log.d("ImageShareClient", "receive response: " + type);
                        // instantiate by reflection
                        String className = ShareProtocolClass.class.getPackage().getName() + "." + type.name() + "Resp";
                        Class<?> clazz = Class.forName(className);
                        Response rsp = (Response) clazz.getDeclaredConstructor().newInstance();
                        if (rsp.parse(contentBuffer)) {
                            handleResponse(ImageShareClient.this, rsp, is);
                        } else {
                            finishWithStatus(StatusCode.STATUS_PROTOCOL_ERROR);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After a stop, the closed socket makes reads throw, and that is not reported as a
                // network failure.
                if (!stopRequested) {
                    finishWithStatus(StatusCode.STATUS_ERROR_NETWORK);
                }
            }

            Log.d("ImageShareClient", "ReceiveThread quit");
        }
    }

    @Override
    public void stop(boolean stopNow) {
        super.stopRequested = true;
        if (receiveThread != null) {
            receiveThread.stop(stopNow);
        }

        if (looper != null) {
            if (looper.getThread().isAlive()) {
                handler.removeMessages(100);
            }
            looper.quit();
        }
        super.stop(stopNow);
    }

    public final void sendNext() {
        if (stopRequested) {
            return;
        }

        Request req = requestQueue.poll();
        if (req != null) {
            Log.d("ImageShareClient", AdUtils.newBuilder("send request: ").append(CmdType.values()[req.extra]).toString());
            // Requests may be queued before loop() has created the handler, so this polls every 50
            // ms until the connection is set up.
            while (handler == null) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ignore) {
                }
            }
            // Message 100 carries the command type in arg1 and the serialized request in obj;
            // handleMessage processes it on the sender thread.
            handler.obtainMessage(100, req.extra, 0, req.toBytes()).sendToTarget();
        } else {
            if (listener != null) {
                listener.onStatus(StatusCode.STATUS_OK);
            }
            stop(false);
        }
    }

    @Override
    public void loop() {
        attributes.clear();

        if (status != StatusCode.STATUS_OK) {
            return;
        }

        try {
            Log.d("ImageShareClient", "connect to: " + address);
            // The connect timeout is 5000 ms; the receive thread starts only after the connection
            // exists.
            socket.connect(address, 5000);

            receiveThread = new ReceiveThread();
            receiveThread.start();

            Looper.prepare();
            looper = Looper.myLooper();
            handler = new Handler(this);
            // Blocks until stop or finishWithStatus quits the looper.
            Looper.loop();
        } catch (IOException e) {
            e.printStackTrace();
            finishWithStatus(StatusCode.STATUS_ERROR_NETWORK);
            Log.d("ImageShareClient", "client quit");
            return;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("ImageShareClient", "client quit");
            return;
        }

        try {
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
        } catch (Exception e) {
            // silently
        }

        Log.d("ImageShareClient", "client quit");
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 100:
                byte[] content = (byte[]) msg.obj;
                int cmdType = msg.arg1;
                // fileAnswered is cleared before the write, because a fast answer that arrives
                // right after the write would otherwise be wiped and the wait below would never
                // end.
                fileExists = false;

                try {
                    synchronized (waitLock) {
                        fileAnswered = false;
                    }
                    final OutputStream os = socket.getOutputStream();
                    os.write(content);
                    os.flush();
                    // share file request: the file content follows once the receiver answers
                    if (cmdType == 12) {
                        CmdShareFileReq fileReq = new CmdShareFileReq();
                        // The request's own bytes are parsed again to recover the file path and
                        // size.
                        fileReq.parse(content);

                        synchronized (waitLock) {
                            // The loop also absorbs spurious wakeups; finishWithStatus sets
                            // fileAnswered, so a teardown releases the wait as well.
                            while (!fileAnswered) {
                                waitLock.wait();
                            }
                        }

                        // On a denial, finishWithStatus(STATUS_DENY) has already run, so nothing
                        // more is sent.
                        if (!receiverAccepted) {
                            return false;
                        }

                        if (!fileExists) {
                            Log.d("ImageShareClient", "send file: " + fileReq.filePath);
                            try (InputStream is = new FileInputStream(fileReq.filePath)) {
                                // read at most 1 MiB at a time
                                byte[] buffer = new byte[1048576 > fileReq.fileSize ? fileReq.fileSize : 1048576];
                                int sentBytes = 0;
                                while (!stopRequested) {
                                    final int readBytes = is.read(buffer);
                                    if (readBytes <= 0) {
                                        break;
                                    }
                                    os.write(buffer, 0, readBytes);
                                    sentBytes += readBytes;

                                    // Progress is reported only for paths outside AlbumPaths.root.
                                    // The long multiply avoids int overflow: 3,000,000 sent of
                                    // 6,000,000 gives 300,000,000 / 6,000,000 = 50.
                                    if (listener != null && !fileReq.filePath.contains(AlbumDatabase.AlbumPaths.root)) {
                                        listener.onProgress((int) (sentBytes * 100L / fileReq.fileSize), 0);
                                    }
                                }
                            }
                            os.flush();
                            Log.d("ImageShareClient", "send file finished");
                        }
                    }
                    // This runs after every write, not only after a file upload.
                    sendNext();
                } catch (Exception e) {
                    e.printStackTrace();
                    finishWithStatus(StatusCode.STATUS_ERROR_NETWORK);
                }

                break;
        }
        return false;
    }

}
