/*
 * Runs a TCP server on the Wi-Fi address that receives shared images, files and location entries
 * from a peer device. loop() accepts each connection and pairs it with a SendThread, which writes
 * responses from its own Looper, and a ReceiveThread, which reads header-plus-body frames, builds
 * the matching Req class by reflection and dispatches it through handleRequest. File contents
 * arrive as raw bytes right after a file response, images and locations are passed to the main
 * service, and renamedFiles links a file's requested path to where it was actually saved. The
 * session fields are shared by all connections and reset on each accept, while handleStatus and
 * closeSocket tear down one connection's socket and both of its threads.
 */
package transfer;

import app.util.AppUtils;
import app.util.ThumbnailFileUtils;

import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.Folder;
import album.model.MediaItem;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.network.transfer.protocol.CmdBase;
import com.norvalin.tagalbum.network.transfer.protocol.CmdType;
import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.network.transfer.protocol.request.Request;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdImageResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdLocationResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.Response;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareCommonResp;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareFileReq;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareFileResp;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareHelloReq;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareHelloResp;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareImageReq;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareLocationReq;
import com.norvalin.tagalbum.network.transfer.protocol.share.ShareProtocolClass;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.activity.ReceiveImageDialogActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

// The P2P Socket Server for Image Sharing
public class ImageShareServer extends WorkerThread2 {

    /**
     * Closed by stop() so that a blocked accept() in loop() throws and the server thread can
     * finish.
     */
    public ServerSocket serverSocket;
    /**
     * Maps each live connection socket to its threads so closeSocket can find and stop them; in
     * this class every access is synchronized on the map itself because the server, sender and
     * receiver threads all change these maps.
     */
    public final Map<Socket, SendThread> sendThreads = new HashMap<>();
    public final Map<Socket, ReceiveThread> receiveThreads = new HashMap<>();

    /**
     * Device id sent by the peer in its hello request; it is shown in the receive dialog and
     * cleared on each new connection.
     */
    public String senderName;
    /**
     * Keys are requested paths and values the paths under the transfer directory actually written;
     * handleImage uses it to rewrite an image's path.
     */
    public final Map<String, String> renamedFiles = new HashMap<>();	// used when the app no longer have permission to the path

    private static final String TAG = "ImageShareServer";
    private static final int PORT = 9258;
    /**
     * Every frame starts with this many header bytes, which CmdBase parses to learn the body
     * length.
     */
    private static final int HEADER_LENGTH = 16;
    /**
     * Upper bound for one read chunk when receiving raw file data, 1048576 bytes (1 MiB).
     */
    private static final int MAX_RECV_SIZE = 1048576;

    public ShareEventListener listener = null;
    /**
     * The receive thread waits on this monitor after opening the receive dialog; allowOverwrite
     * and receiveTimedOut are read right after the wait returns, so whoever notifies it should set
     * them first.
     */
    public final Object dialogLock = new Object();
    /**
     * Decides whether file bytes are read at all, and is also sent to the peer as the accepted
     * flag of the file response.
     */
    public boolean allowOverwrite = false;
    public boolean receiveTimedOut = false;
    /**
     * True only until the first handleFile call of a connection finishes, so the dialog and
     * progress callbacks happen at most once per connection.
     */
    public boolean receiveEnabled = true;

    public ImageShareServer(Context context, ShareEventListener listener) {
        super(context, TAG);
        this.listener = listener;
    }

    @Override
    public void stop(boolean wait) {
        // The flag is set before closing so that loop(), woken by the exception from accept(),
        // does not call stop again.
        stopRequested = true;
        try {
            if (serverSocket != null && !serverSocket.isClosed()) {
                serverSocket.close();
            }
        }
        catch (Exception ex) {
            // nop
        }

        super.stop(wait);
    }

    @Override
    public void loop() {
        // The server binds only to the Wi-Fi interface address, so peers reach it on the local
        // network.
        String addr = AppUtils.getWifiIpAddress(context);
        try {
            serverSocket = new ServerSocket();
            Log.d(TAG, "bind on " + addr + ":" + PORT);
            serverSocket.bind(new InetSocketAddress(addr, PORT));
            // Connections are accepted one after another; each gets its own pair of threads and
            // the loop goes straight back to accept.
            while (!stopRequested) {
                Log.d(TAG, "wait for client connection");
                Socket socket = serverSocket.accept();
                Log.d(TAG, "receive connection");
                // A connection that arrives while stopping is closed at once instead of being
                // served.
                if (stopRequested) {
                    socket.close();
                    break;
                }

                // Session state lives on the server rather than on the connection, so it is reset
                // here for the newest peer; a second connection arriving during a transfer shares
                // and resets these same fields.
                allowOverwrite = false;
                receiveTimedOut = false;
                senderName = null;
                receiveEnabled = true;

                // The sender is registered and started before the receiver exists so a response
                // queued by the receiver has a thread to handle it.
                SendThread sender = new SendThread(socket);

                synchronized (sendThreads) {
                    sendThreads.put(socket, sender);
                }
                sender.start();

                ReceiveThread receiver = new ReceiveThread(socket, sender);
                synchronized (receiveThreads) {
                    receiveThreads.put(socket, receiver);
                }
                receiver.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            // Any failure of bind or accept ends the server; stop is called only when the failure
            // was not itself caused by stop closing the socket.
            if (!stopRequested) {
                stop(false);
            }
        }

        Log.d(TAG, "server quit");
    }

    /**
     * Writes one connection's responses from a Looper-backed thread, so responses queued by the
     * receive thread are written in order, one at a time.
     */
    public class SendThread extends WorkerThread2 implements Handler.Callback {

        public final Socket socket;
        public Looper looper;
        public Handler handler;

        public SendThread(Socket socket) {
            super(AlbumApplication.instance, "ImageShareServerSender");
            this.socket = socket;
        }

        @Override
        public void loop() {
            try {
                // Looper.prepare must run on this thread before the Handler is created, and
                // Looper.loop blocks here until stop() quits the looper.
                Looper.prepare();

                looper = Looper.myLooper();
                handler = new Handler(this);

                Looper.loop();
            } catch (Exception ex) {
                ex.printStackTrace();
                app.ads.AppUtils.logException(ex, new StringBuilder().append("SendThread: "), TAG);
                ImageShareServer.handleStatus(ImageShareServer.this, socket, StatusCode.STATUS_SERVER_ERROR);
            }

            // Whether the looper ended normally or by an exception, the sender drops its map
            // entry.
            Log.d(TAG, "SendThread quit");
            synchronized (sendThreads) {
                sendThreads.remove(socket);
            }
        }


        /**
         * Serializes the response on the caller's thread and hands the bytes to the sender's
         * Handler; it sleeps in 50 ms steps until loop() has published the handler, which may not
         * exist yet just after start().
         */
        public void sendResponse(Response resp) {
            Log.d(TAG, "send response: " + CmdType.values()[resp.extra]);
            while (handler == null) {
                try {
                    Thread.sleep(50);
                }
                catch (InterruptedException ex) {
                    // nop
                }
            }
            // arg1 carries the command index; handleMessage looks only at what and obj.
            handler.obtainMessage(0x64, resp.extra, 0, resp.toBytes()).sendToTarget();
        }

        @Override
        public void stop(boolean wait) {
            stopRequested = true;

            // Pending responses are removed before the looper quits, so anything queued but not
            // yet written is never sent.
            if (looper != null && looper.getThread().isAlive()) {
                handler.removeMessages(0x64);
                looper.quit();
            }

            super.stop(wait);
        }

        /**
         * Called both from the Handler and directly by the receive thread; a write failure is
         * reported as a network error, which closes the socket and stops both threads.
         */
        public void writeBytes(byte[] bytes) {
            try {
                OutputStream stream = socket.getOutputStream();
                stream.write(bytes);
                stream.flush();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                app.ads.AppUtils.logException(ex, new StringBuilder().append("send: "), TAG);
                ImageShareServer.handleStatus(ImageShareServer.this, socket, StatusCode.STATUS_ERROR_NETWORK);
            }
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {

            if (msg.what == 0x64) {	// response
                byte[] bytes = (byte[]) msg.obj;
                writeBytes(bytes);
            }

            return false;
        }
    }

    /**
     * Reads one connection's frames, dispatches each request, and closes the socket when it stops
     * reading.
     */
    public class ReceiveThread extends WorkerThread2 {

        public final Socket socket;
        public final SendThread sender;

        public ReceiveThread(Socket socket, SendThread sender) {
            super(AlbumApplication.instance, "ImageShareServerReceiver");
            this.socket = socket;
            this.sender = sender;
        }

        @Override
        public void loop() {

            byte[] buffer = null;
            int bytesRead = 0;
            // The loop is a two-state reader: phase 0 fills the fixed header, possibly over
            // several reads, and phase 1 fills the body whose size the header announced; bytesRead
            // counts bytes of the current phase only.
            int phase = 0;	// 0: reading the header, 1: reading the body

            try {
                InputStream stream = socket.getInputStream();
                byte[] baseHeader = new byte[HEADER_LENGTH];
                CmdBase cmdBase = new CmdBase(false);

                while (!stopRequested &&
                       socket.isConnected() &&
                       !socket.isClosed() &&
                       !socket.isInputShutdown()) {

                    try {
                        if (phase == 0) {
                            // Reading into baseHeader at the current offset lets a header split
                            // across TCP segments be assembled, for example reads of 10 then 6
                            // bytes reach 16.
                            int nRead = stream.read(baseHeader, bytesRead, HEADER_LENGTH - bytesRead);
                            if (nRead == -1) break;
                            if (nRead != -1) {
                                bytesRead += nRead;
                                if (bytesRead == HEADER_LENGTH) {
                                    bytesRead = 0;
                                    phase = 1;

                                    // An unparseable header reports a protocol error, which closes
                                    // the socket and ends this loop.
                                    if (!cmdBase.parse(baseHeader)) {
                                        ImageShareServer.handleStatus(ImageShareServer.this, socket, StatusCode.STATUS_PROTOCOL_ERROR);
                                        break;
                                    }

                                    // The buffer holds header plus body so req.parse receives the
                                    // whole frame: for a body length of 100 it is 116 bytes and
                                    // the body is read from offset 16. With a body length of 0 the
                                    // phase 1 read asks for 0 bytes, bytesRead stays 0 and the
                                    // request is handled at once.
                                    buffer = new byte[HEADER_LENGTH + cmdBase.bodyLength];
                                    System.arraycopy(baseHeader, 0, buffer, 0, HEADER_LENGTH);
                                }
                            }

                            continue;
                        }

                        // Each read asks only for the bytes still missing from the body, so no
                        // bytes of the next frame land in this buffer.
                        int nRead = stream.read(buffer, HEADER_LENGTH + bytesRead, buffer.length - HEADER_LENGTH - bytesRead);
                        if (nRead == -1) {
                            break;
                        }
                        bytesRead += nRead;
                        if (bytesRead != buffer.length - HEADER_LENGTH) {
                            continue;
                        }

                        // A type index outside CmdType reports a protocol error; the reset below
                        // still runs, and the loop exits at its next check because the socket is
                        // now closed.
                        if (cmdBase.extra < 0 || cmdBase.extra >= CmdType.values().length) {
                            Log.d(TAG, "unknown response cmd type: " + cmdBase.extra);
                            ImageShareServer.handleStatus(ImageShareServer.this, socket, StatusCode.STATUS_PROTOCOL_ERROR);
                        }
                        else {
                            CmdType cmdType = CmdType.values()[cmdBase.extra];

                            Log.d(TAG, "receive request: " + cmdType);

                            // The request class is found by name: an enum constant named X
                            // resolves to class XReq in the package of ShareProtocolClass and
                            // needs a no-argument constructor; a missing class throws and ends the
                            // thread with a server error.
                            @SuppressWarnings("unchecked")
                            Class<Request> clazz = (Class<Request>) Class.forName(
                                    ShareProtocolClass.class.getPackage().getName() + "." + cmdType.name() + "Req");
                            Request req;
                            req = clazz.getDeclaredConstructor().newInstance();
                            req.parse(buffer);

                            // The stream is passed on because a file request is followed by raw
                            // file bytes that handleFile reads directly, outside the frame format.
                            handleRequest(req, stream);
                        }

                        // Resetting after each handled frame starts reading the next header.
                        phase = 0;
                        bytesRead = 0;
                        buffer = null;
                    }
                    catch (SocketTimeoutException ignored) {	// ignore socket.setSoTimeout()

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                app.ads.AppUtils.logException(ex, new StringBuilder().append("ReceiveThread: "), TAG);
                ImageShareServer.handleStatus(ImageShareServer.this, socket, StatusCode.STATUS_SERVER_ERROR);
            }

            Log.d(TAG, "ReceiveThread quit");
            // Leaving the loop for any reason closes the socket, which also stops the sender, and
            // then removes this thread's entry.
            closeSocket(socket);
            synchronized (receiveThreads) {
                receiveThreads.remove(socket);
            }
        }

        /**
         * Dispatches by the ordinal of the request's CmdType; only hello builds a response here,
         * the file case sends its own, and any exception is reported as a server error, which
         * closes the connection.
         */
        public void handleRequest(Request req, InputStream stream) {

            try {
                Response resp = null;

                CmdType type = CmdType.values()[req.extra];
                switch (type.ordinal()) {
                    case 11:	// hello
                        // The hello reply carries this device's Bluetooth name in deviceId and the
                        // app's versionName and versionCode in deviceName and status2; the peer's
                        // deviceId is kept as senderName for the receive dialog.
                        resp = new CmdShareHelloResp();
                        ((CmdShareHelloResp)resp).deviceId = AppUtils.getBluetoothName(context);

                        AlbumApplication app = AlbumApplication.instance;
                        ((CmdShareHelloResp)resp).deviceName = app.versionName;
                        ((CmdShareHelloResp)resp).status2 = app.versionCode;
                        senderName = ((CmdShareHelloReq)req).deviceId;
                        break;

                    case 17:	// end of the share session
                        if (listener != null) {
                            // The session end is reported as OK, and the socket is then closed
                            // directly, which ends the receive loop and stops the sender.
                            listener.onStatus(StatusCode.STATUS_OK);
                        }
                        closeSocket(socket);
                        break;

                    case 13:	// image
                        // handleImage may rewrite imageInfo.path, and the listener is given that
                        // same rewritten item.
                        ImageShareServer.handleImage(ImageShareServer.this, (CmdShareImageReq) req);
                        if (listener != null) {
                            listener.onItemChanged(((CmdShareImageReq)req).imageInfo);
                        }
                        break;

                    case 14:	// location

                        ImageShareServer.handleLocation(ImageShareServer.this, (CmdShareLocationReq) req);
                        break;

                    case 12:	// file
                        handleFile((CmdShareFileReq) req, stream);
                        break;

                    default:
                        break;
                }

                if (resp != null) {
                    sender.sendResponse(resp);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                app.ads.AppUtils.logException(ex, new StringBuilder().append("handleRequest: "), TAG);
                ImageShareServer.handleStatus(ImageShareServer.this, socket, StatusCode.STATUS_SERVER_ERROR);
            }
        }

        /**
         * Receives one file in steps: choose a writable target, optionally ask the user, answer
         * with a CmdShareFileResp, then read up to fileSize raw bytes from the stream while
         * hashing them. A fileSize of 0 or less skips everything but the finally block. status
         * starts as a network error and is what each failure reports.
         */
        public void handleFile(CmdShareFileReq req, InputStream stream) {

            StatusCode status = StatusCode.STATUS_ERROR_NETWORK;
            Log.d(TAG, "new file: " + req.filePath);
            OutputStream file = null;

            try {
                if (req.fileSize > 0) {
                    boolean accepted = false;
                    String parentPath = ThumbnailFileUtils.getParentPath(req.filePath);
                    // If the folder is not a photo folder or cannot be created, the file goes to
                    // the transfer directory: for parentPath "/p" and filePath "/p/a.jpg" the
                    // "/p/" part is replaced by transferDir, and the old path is mapped to the new
                    // one in renamedFiles.
                    if (!ThumbnailFileUtils.isPhotoFolder(parentPath) || !ThumbnailFileUtils.ensureDirectory(parentPath)) {
                        String new_parentPath = AlbumDatabase.AlbumPaths.transferDir;
                        Log.d(TAG, "no write permission for '" + parentPath + "', will save to '" + new_parentPath + "'");
                        new File(new_parentPath).mkdirs();

                        String path = req.filePath;
                        req.filePath = path.replace(parentPath + "/", new_parentPath);
                        renamedFiles.put(path, req.filePath);
                    }

                    // The dialog is shown only while receiveEnabled is set, and this thread then
                    // blocks until dialogLock is notified; the new-task flag is needed because
                    // context is the application context.
                    if (receiveEnabled) {
                        Intent dlg = new Intent(context, ReceiveImageDialogActivity.class);
                        dlg.putExtra("senderName", senderName);
                        dlg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(dlg);
                        synchronized (dialogLock) {
                            dialogLock.wait();
                        }
                        // On timeout a CmdShareCommonResp is written directly rather than through
                        // the Handler, the timeout status is reported, the connection is closed,
                        // and no file bytes are read.
                        if (receiveTimedOut) {
                            CmdShareCommonResp resp = new CmdShareCommonResp();
                            status = StatusCode.STATUS_RECEIVE_TIMEOUT;
                            resp.status = 7;
                            sender.writeBytes(resp.toBytes());
                            ImageShareServer.handleStatus(ImageShareServer.this, socket, status);
                            return;
                        }
                    }

                    // the same file (size and md5) is already there
                    if ((ThumbnailFileUtils.getFileSize(req.filePath) == req.fileSize) &&
                        (ThumbnailFileUtils.getFileMd5(req.filePath).equals(req.mimeType))) {
                        accepted = true;
                    }

                    // The reply tells the peer whether bytes will be read (accepted, taken from
                    // allowOverwrite) and whether the file is already complete; the loop below
                    // then reads the following raw bytes from the stream.
                    CmdShareFileResp resp = new CmdShareFileResp();
                    resp.accepted = allowOverwrite;
                    resp.fileName = req.filePath;
                    resp.completed = accepted;
                    sender.sendResponse(resp);

                    // Bytes are read only when overwriting is allowed and no identical file
                    // exists; otherwise nothing is read and the receive loop goes on to the next
                    // header.
                    if (allowOverwrite && !accepted) {
                        file = new FileOutputStream(req.filePath);

                        // The chunk size is the smaller of 1 MiB and the file size, so a
                        // 500000-byte file uses a 500000-byte buffer.
                        int length = Math.min(MAX_RECV_SIZE, req.fileSize);
                        byte[] buffer = new byte[length];
                        MessageDigest md5 = MessageDigest.getInstance("MD5");
                        int recvSize = 0;

                        while (true) {
                            int bytesRead = stream.read(buffer, 0, length);
                            if (bytesRead <= 0) {
                                break;
                            }
                            recvSize += bytesRead;

                            if (listener != null && receiveEnabled) {
                                // 100L forces long arithmetic; recvSize * 100 in int would
                                // overflow for files past about 21 MB.
                                listener.onProgress((int) (recvSize * 100L / req.fileSize), 0);
                            }

                            file.write(buffer, 0, bytesRead);
                            md5.update(buffer, 0, bytesRead);
                            // The read length is trimmed only when a full chunk would pass the
                            // end: for 2500000 bytes, after two full 1048576-byte chunks recvSize
                            // is 2097152, so the last read asks for 402848 bytes.
                            if (recvSize < req.fileSize) {
                                if (recvSize + length > req.fileSize) {
                                    length = req.fileSize - recvSize;
                                }
                            }
                            else {
                                break;
                            }
                        }
                        file.close();

                        Log.d(TAG, "recv file finished, size=" + req.fileSize + ", md5=" + req.mimeType);
                        String recvMd5 = AppUtils.bytesToHex(md5.digest());
                        // A stream that ended early or a digest that differs from the expected hex
                        // reports the network-error status and closes the connection.
                        if (recvSize != req.fileSize || !req.mimeType.equals(recvMd5)) {
                            ImageShareServer.handleStatus(ImageShareServer.this, socket, status);
                        }
                    }
                    else {
                        Log.d(TAG, "file '" + req.filePath + "' already exist");
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "newFile: " + ex.getMessage());
                // After an exception, an output file that was already opened is closed and
                // deleted.
                if (file != null) {
                    try {
                        file.close();
                    } catch (Exception ignored) {
                        // nop
                    }
                    new File(req.filePath).delete();
                }
                ImageShareServer.handleStatus(ImageShareServer.this, socket, status);
            } finally {
                // Cleared in every case, so later files of the same connection skip the dialog and
                // progress updates.
                receiveEnabled = false;
            }
        }
    }

    /**
     * Every status reaches the listener, but only a non-OK status closes the socket and stops that
     * connection's threads.
     */
    public static void handleStatus(ImageShareServer server, Socket socket, StatusCode status) {

        if (server.listener != null) {
            server.listener.onStatus(status);
        }

        if (status != StatusCode.STATUS_OK) {
            try {
                server.closeSocket(socket);
            }
            catch (Exception e) {
                e.printStackTrace();
                app.ads.AppUtils.logException(e, new StringBuilder().append("handleStatus: "), TAG);
            }
        }
    }

    /**
     * Rewrites the image's path if its file was saved elsewhere by handleFile, then hands the
     * request to the main service wrapped as a CmdImageResp.
     */
    public static void handleImage(ImageShareServer server, CmdShareImageReq req) {
        Log.d(TAG, "new image: " + req);
        MediaItem item = req.imageInfo;

        if (server.renamedFiles.containsKey(item.path)) {
            item.path = server.renamedFiles.get(item.path);
        }

        CmdImageResp resp = new CmdImageResp(req);
        AppUtils.getMainService().applyServerImage(resp);
    }

    /**
     * req.type indexes CmdLocationResp.Type and the cases match its ordinals; country and city are
     * added directly, while district and spot are resolved beneath folders found by name.
     */
    public static void handleLocation(ImageShareServer server, CmdShareLocationReq req) {

        Log.d(TAG, req.toString());

        switch (CmdLocationResp.Type.values()[req.type].ordinal()) {
            case 1: {	// country
                CountryFolder country = new CountryFolder();
                country.name = req.nameChs;
                country.englishName = req.nameEng;
                country.isoCode = req.nameLocal;
                country.flagUrl = req.isoCode;
                country.sortOrder = req.baiduId;
                AppUtils.getMainService().addCountry(country);
                break;
            }

            case 2: {	// city
                // A city needs at least one parent name, and parent[0] is passed to addCity as its
                // parent.
                if (AppUtils.isListEmpty(req.parent)) {
                    Log.e(TAG, "no parent for city: " + req);
                    break;
                }

                CityFolder city = new CityFolder();
                city.countryName = req.nameChs;
                city.stateName = req.nameEng;
                city.abbreviation = req.nameLocal;
                city.photoCount = req.baiduId;
                city.hidden = req.isTaiwan;
                AppUtils.getMainService().addCity(city, req.parent.get(0));
                break;
            }

            case 3: {	// district, parent = [city, country]
                // A district needs exactly two parents, in the order [city, country]; the country
                // is looked up first because the city lookup needs its folderId.
                if (AppUtils.isListEmpty(req.parent) || req.parent.size() != 2) {
                    Log.e(TAG, "no parent for district: " + req);
                    break;
                }

                MainService service = AppUtils.getMainService();
                String countryName = req.parent.get(1);
                String cityName = req.parent.get(0);
                Folder country = service.findCountry(countryName);
                if (country == null) {
                    Log.e("MainService", "no country found for name: " + countryName);
                    break;
                }
                Folder city = service.findCity(cityName, country.folderId);
                if (city == null) {
                    Log.e("MainService", "no city found for name: " + cityName);
                    break;
                }
                // level 3: district
                service.resolveLocation(3, req.nameChs, req.nameEng, req.nameLocal, city.folderId, null);
                break;
            }

            case 4: {	// spot, parent = [district, city, country]
                if (AppUtils.isListEmpty(req.parent) || req.parent.size() != 3) {
                    Log.e(TAG, "no parent for spot: " + req);
                    break;
                }

                MainService service = AppUtils.getMainService();
                String countryName = req.parent.get(2);
                String cityName = req.parent.get(1);
                String districtName = req.parent.get(0);
                Folder country = service.findCountry(countryName);
                if (country == null) {
                    Log.e("MainService", "no country found for name: " + countryName);
                    break;
                }
                Folder city = service.findCity(cityName, country.folderId);
                if (city == null) {
                    Log.e("MainService", "no city found for name: " + cityName);
                    break;
                }
                // level 3: the spot's district, level 4: the spot
                int districtId = service.resolveLocation(3, districtName, districtName, districtName, city.folderId, null);
                if (districtId == 0) {
                    Log.w("MainService", "no district found for name: " + districtName);
                    break;
                }
                service.resolveLocation(4, req.nameChs, req.nameEng, req.nameLocal, districtId, null);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Closing the socket first unblocks any read or write on it; the threads are then stopped
     * without waiting, because this is often called from one of those threads and waiting would
     * make a thread join itself.
     */
    public void closeSocket(Socket socket) {
        try {
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
        }
        catch (Exception ex) {
            // nop
        }

        SendThread sender;
        synchronized (sendThreads) {
            sender = sendThreads.get(socket);
        }
        if (sender != null) {
            sender.stop(false);
        }

        ReceiveThread receiver;
        synchronized (receiveThreads) {
            receiver = receiveThreads.get(socket);
        }
        if (receiver != null) {
            receiver.stop(false);
        }
    }
}
