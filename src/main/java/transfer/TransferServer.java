/*
 * Serves one client at a time over TCP on the device's Wi‑Fi address and pushes album data to it
 * in fixed phases: holidays, locations, location revisions, prestored files, then images. For each
 * accepted socket the accept loop starts a SendThread and a ReceiveThread. The receiver decodes
 * framed requests and answers through the sender, whose Looper queue serializes every socket
 * write. Once a phase item has been written, the sender calls advance, which queues the next item,
 * so send completions drive the whole transfer. Progress and remaining-time estimates go to the
 * listener and to the client, and fail stops the server and reports a status code.
 */
package transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.util.AppUtils;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.network.transfer.protocol.CmdBase;
import com.norvalin.tagalbum.network.transfer.protocol.CmdType;
import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.network.transfer.protocol.request.CmdFileReq;
import com.norvalin.tagalbum.network.transfer.protocol.request.Request;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdFileResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdHeartBeatResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdHelloResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdHolidayResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdImageResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdLocationResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdLocationReviseResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdProgressResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdSelectResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdTransferEndResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.Response;
import com.norvalin.tagalbum.service.MainService;

import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.DateFilter;
import album.model.EventFolder;
import album.model.FloatPoint;
import album.model.FolderType;
import album.model.LocationFolder;
import album.model.MediaItem;
import album.model.PlainFolder;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Phase data, ranges and state are public fields that the caller fills in before the first
 * advance. The accept, sender and receiver threads all read and write them, and only the file
 * handshake goes through lock.
 */
public class TransferServer extends WorkerThread2 {
    public static final int DEFAULT_STATE = 0;
    public TransferState state;                //传输过程所处的阶段

    public ServerSocket serverSocket;
    public SendThread sendThread;                 //向客户端发送数据的线程
    public ReceiveThread receiveThread;           //接收客户端数据的线程
    public ShareEventListener listener;
    /**
     * Stays at Integer.MAX_VALUE until the first file or image estimate. It is then recomputed as
     * fileRemainMs + imageRemainMs and sent with every progress report.
     */
    public int remainTotal = Integer.MAX_VALUE;   //剩余的总时间(milliseconds)

    //以下成员仅在TRANSFER_XXX阶段时有效
    public Pair<Integer, Integer> holidayRange;        //在当前传输的总阶段中，节日阶段的占比，0~100
    public Pair<Integer, Integer> locationRange;       //在当前传输的总阶段中，地址阶段的占比，0~100
    public Pair<Integer, Integer> locationReviseRange; //在当前传输的总阶段中，地址纠偏阶段的占比，0~100
    public Pair<Integer, Integer> fileRange;           //在当前传输的总阶段中，文件阶段的占比，0~100
    public Pair<Integer, Integer> imageRange;          //在当前传输的总阶段中，图片阶段的占比，0~100
    public List<Object> locations;                //传输给客户端的地址数据
    public DateFilter[] holidays;                      //传输给客户端的节日数据
    public MediaItem[] images;                         //传输给客户端的图片数据
    public List<FileItem> files;                  //传输给客户端的预存文件列表
    public List<FloatPoint> locationRevises;      //传输给客户端的纠偏数据
    public long fileStartTime;                         //开始传输文件时的时间(used state: TRANSFER_FILE)
    public long imageStartTime;                        //开始传输图片时的时间(used state: TRANSFER_IMAGE)
    public int fileTotalBytes;                         //文件传输总字节数
    public int transferredBytes;                       //当前传输的字节数
    public int fileRemainMs = Integer.MAX_VALUE;       //传输完所有文件需要的时间(milliseconds)
    public int imageRemainMs = Integer.MAX_VALUE;      //传输完所有图片需要的时间(milliseconds)
    /**
     * Shared cursor of whichever phase is running, reset to 0 when a phase runs out. advance
     * increments it before the item is written, so while a file streams it is the 1-based position
     * of that file.
     */
    public int index;                                 //当前传输到哪个下标
    /**
     * The sender thread waits on this after writing a non-empty file header. It wakes when the
     * receiver thread handles the client's file answer.
     */
    public final Object lock = new Object();          //等待客户端回复文件请求的锁对象
    public boolean fileExists = false;                 //客户端已存在该文件，跳过发送
    public boolean fileAnswered;                       //the client has answered the file request

    /**
     * Sends only when a connection exists, otherwise does nothing. selected becomes 1 or 0 in
     * selectedCount, count goes into selectedIndex and index into selectedFlags, as written.
     */
    public void sendSelect(CmdSelectResp.Type type, boolean selected, int count, int index) {
        if (sendThread != null) {
            CmdSelectResp resp = new CmdSelectResp();
            resp.selectType = type.ordinal();
            resp.selectedCount = selected ? 1 : 0;
            resp.selectedIndex = count;
            resp.selectedFlags = index;
            sendThread.send(resp);
        }
    }

    /**
     * Owns the socket's output side. Every write happens on this thread's Looper, so responses
     * from the receiver thread and items queued by advance never interleave on the stream.
     */
    public class SendThread extends WorkerThread2 implements Handler.Callback {
        public Socket socket;
        public Looper looper;
        public Handler handler;

        public SendThread(Socket socket) {
            super(AlbumApplication.instance, "TransferServerSender");
            this.socket = socket;
        }

        /**
         * Runs the Looper until stop quits it. handler is only non-null after Looper.prepare,
         * which is why send polls for it.
         */
        @Override
        public void loop() {
            try {
                Looper.prepare();
                looper = Looper.myLooper();
                handler = new Handler(this);
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                fail(StatusCode.STATUS_SERVER_ERROR);
            }
            Log.d("TransferServer", "SendThread quit");
            // Clears the outer reference only if no newer connection has already replaced this
            // thread.
            if (sendThread == this) {
                sendThread = null;
            }
        }

        /**
         * Closing the socket makes a blocked write or file stream throw, and quitting the looper
         * lets Looper.loop return so the thread ends.
         */
        @Override
        public void stop(boolean immediate) {
            stopRequested = true;
            try {
                socket.close();
                looper.quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.stop(immediate);
        }

        /**
         * Can be called from any thread. The response is serialized here on the caller's thread,
         * and only the bytes and command ordinal are queued, so later changes to resp do not
         * affect what is written.
         */
        public void send(Response resp) {
            if (resp == null) {
                return;
            }
            Log.d("TransferServer", String.format("send response: %s", CmdType.values()[resp.extra]));
            final int cmd = 100;
            // Polls every 50 ms until loop has created the handler on the sender thread.
            while (handler == null) { // a request can come in before this thread has made its handler
                try {
                    Thread.sleep(50);
                }
                catch (InterruptedException ex) {
                    // nop
                }
            }
            // what 100 tags transfer messages, arg1 carries the command ordinal used by
            // handleMessage, and obj holds the frame bytes.
            handler.obtainMessage(cmd, resp.extra, 0, resp.toBytes()).sendToTarget();
        }

        /**
         * Writes one queued frame. For file headers it can block this thread until the client
         * answers and the file bytes are streamed, so every later queued message waits behind the
         * whole file.
         */
        @Override
        public boolean handleMessage(@NonNull Message message) {
            final int cmd = 100;
            if (message.what != cmd) {
                return false;
            }
            byte[] data = (byte[]) message.obj;
            int extra = message.arg1;

            // Cleared before the header is written, so any answer the client gives to this header
            // arrives after the reset and is not mistaken for an answer to an earlier file.
            fileExists = false;
            fileAnswered = false;
            try {
                OutputStream output = socket.getOutputStream();
                output.write(data);
                output.flush();

                // Ordinal 7 frames are file headers. The bytes are parsed back into a CmdFileResp
                // to recover the file name and fileCrc, which advance fills from FileItem.size.
                if (extra == 7) {
                    CmdFileResp resp = new CmdFileResp();
                    resp.parse(data);

                    //wait for client choose (a client answers no empty file)
                    synchronized (lock) {
                        // The loop form guards against spurious wakeups. A header with fileCrc 0
                        // is not waited on, because the client sends no answer for an empty file.
                        while (!fileAnswered && resp.fileCrc > 0) {
                            lock.wait();
                        }
                    }

                    // The raw file bytes follow the header directly on the same stream, and only
                    // when the client did not report having the file.
                    if (!fileExists && resp.fileCrc > 0) {
                        Log.d("TransferServer", "send file: " + resp.fileName);
                        final int maxLength = 1048576;
                        try (InputStream inputStream = new FileInputStream(resp.fileName)) {
                            //调度文件传输进度
                            byte[] buffer = new byte[Math.min(resp.fileCrc, maxLength)];
                            int length;
                            int transferred = 0;
                            while ((length = inputStream.read(buffer)) > 0) {
                                output.write(buffer, 0, length);
                                transferred += length;
                                // transferred counts the current file for per-file progress, and
                                // transferredBytes accumulates across the whole file phase for the
                                // time estimate.
                                transferredBytes += length;
                                reportFileProgress(transferred, resp.fileCrc);
                            }
                        }
                        output.flush();
                        Log.d("TransferServer", "send file finished");

                        //统计文件预计要传输多久
                        long now = System.currentTimeMillis();
                        long elapse = now - fileStartTime;
                        // Linear extrapolation from the average rate so far. After 5000 ms with
                        // 2,500,000 of 10,000,000 bytes sent, the estimate is 5000 * 7,500,000 /
                        // 2,500,000 = 15000 ms. The product is computed in long before the cast.
                        fileRemainMs = (int) (elapse * (fileTotalBytes - transferredBytes) / transferredBytes);
                        if (fileRemainMs < 0) {
                            fileRemainMs = 0;
                        }
                        Log.d("TransferServer", "file|total: " + fileTotalBytes +
                                ",transferred:" + transferredBytes +
                                ",elapsed:" + elapse + "ms" +
                                ",remain:" + fileRemainMs + "ms");
                        remainTotal = fileRemainMs + imageRemainMs;
                    }
                }

                // Only these command ordinals drive the state machine. Other frames, such as
                // progress reports queued by advance itself, are written without advancing, so
                // each phase item leads to one further advance.
                if (extra == 4
                        || extra == 6
                        || extra == 8
                        || extra == 7
                        || extra == 5) {

                    //发送结束后，驱动有限状态机前进
                    advance();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fail(StatusCode.STATUS_ERROR_NETWORK);
            }
            return false;
        }
    }

    //接收客户端数据的线程
    public class ReceiveThread extends WorkerThread2 {
        public Socket socket;

        public ReceiveThread(Socket socket) {
            super(AlbumApplication.instance, "TransferServerReceiver");
            this.socket = socket;
        }

        /**
         * Closing the socket unblocks a pending read in loop, which then throws or returns -1 and
         * ends the thread.
         */
        @Override
        public void stop(boolean immediate) {
            stopRequested = true;
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.stop(immediate);
        }

        /**
         * Reads frames as a 16-byte header followed by bodyLength body bytes. It keeps the whole
         * frame, header included, in data, because each Request parses the complete frame.
         */
        @Override
        public void loop() {
            try {
                InputStream input = socket.getInputStream();
                final int headerLength = 16;
                byte[] header = new byte[headerLength];
                CmdBase base = new CmdBase(false);
                byte[] data = null;
                // 0 means the header is being read and 1 the body. read counts the bytes already
                // received in the current block, so partial reads resume at the right offset.
                int reading = 0;            //当前正在读取的块(header or data)
                int totalLength = headerLength;
                int read = 0;

                reading_more:
                while (!stopRequested && socket.isConnected() && !socket.isClosed() && !socket.isInputShutdown()) {
                    try {
                        if (reading == 0) {
                            // A short read only advances read. The header is parsed once all 16
                            // bytes have arrived, and -1 (peer closed) ends the loop.
                            int length = input.read(header, read, headerLength - read);
                            if (length == -1) break;
                            if (length != -1 && (read += length) == headerLength) {
                                reading = 1;
                                read = 0;

                                // The upper bound keeps headerLength + bodyLength from overflowing
                                // int. A negative or oversized length, or a header that fails to
                                // parse, is treated as a protocol error.
                                if (base.parse(header) && base.bodyLength >= 0
                                        && base.bodyLength <= Integer.MAX_VALUE - headerLength) {
                                    totalLength = headerLength + base.bodyLength;
                                    //缓冲区随实际收到的数据增长
                                    data = new byte[Math.min(totalLength, headerLength + 65536)];
                                    System.arraycopy(header, 0, data, 0, headerLength);
                                } else {
                                    fail(StatusCode.STATUS_PROTOCOL_ERROR);
                                    break;
                                }
                            }
                        } else if (reading == 1) {
                            // Doubles the buffer when the body part is full, capped at the frame
                            // size. Continuing the example: 65552 grows to 131104, then to 200016
                            // instead of 262208.
                            if (data.length - headerLength == read && data.length < totalLength) {
                                data = Arrays.copyOf(data, (int) Math.min((long) totalLength, (long) data.length * 2));
                            }
                            int length = input.read(data, headerLength + read, data.length - headerLength - read);
                            if (length == -1) break;
                            // When the body is complete, the state flips back to header mode
                            // before the request is dispatched, so the next frame starts at offset
                            // 0.
                            if (length != -1 && (read += length) == totalLength - headerLength) {
                                reading = 0;
                                read = 0;

                                // Checked before indexing CmdType.values(), so an unknown ordinal
                                // cannot throw. continue returns to the loop condition without
                                // decoding the body.
                                if (base.extra < 0 || base.extra >= CmdType.values().length) {
                                    Log.d("TransferServer", "unknown response cmd type: " + base.extra);
                                    fail(StatusCode.STATUS_PROTOCOL_ERROR);
                                    continue;
                                }
                                CmdType type = CmdType.values()[base.extra];
                                Log.d("TransferServer", "receive request: " + type);

                                //执行请求
                                try {
                                    // The request class is found by reflection as the CmdType
                                    // constant's name plus "Req" in Request's package, and it
                                    // needs a public no-argument constructor. A missing class
                                    // counts as a server error and ends this loop.
                                    String path = Request.class.getPackage().getName();
                                    Constructor<?> constructor = Class.forName(path + "." + type.name() + "Req").getDeclaredConstructor();
                                    Request request = (Request) constructor.newInstance();
                                    request.parse(data);
                                    // handleRequest runs on this receiver thread, so a slow lookup
                                    // or send here delays reading the next frame.
                                    handleRequest(request);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    fail(StatusCode.STATUS_SERVER_ERROR);
                                    break reading_more;
                                }
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        //read timeout, ignored
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                fail(StatusCode.STATUS_SERVER_ERROR);
            }
            Log.d("TransferServer", "ReceiveThread quit");
            // Cleared only if this is still the current receiver, so a newer connection's thread
            // is left alone.
            if (receiveThread == this) {
                receiveThread = null;
            }
        }
    }

    //预存文件的信息
    public static class FileItem {
        /**
         * size is sent as CmdFileResp.fileCrc and checksum as mimeType (see advance). A size of 0
         * means no answer is awaited and no bytes are streamed.
         */
        public String name;
        public int size;
        public String checksum;

        public FileItem(String name, int size, String checksum) {
            this.name = name;
            this.size = size;
            this.checksum = checksum;
        }
    }

    public TransferServer(Context context, ShareEventListener listener) {
        super(context, "TransferServer");
        this.listener = listener;
    }

    /**
     * stopRequested is set before the server socket closes, so the accept that then throws in loop
     * is not reported as a failure. Both connection threads are stopped and their references
     * cleared.
     */
    @Override
    public void stop(boolean immediate) {
        stopRequested = true;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (receiveThread != null) {
            receiveThread.stop(immediate);
            receiveThread = null;
        }
        if (sendThread != null) {
            sendThread.stop(immediate);
            sendThread = null;
        }
        super.stop(immediate);
    }

    @Override
    public void loop() {
        // Binds to the Wi‑Fi address on fixed port 9257, so the server is reachable only on that
        // interface.
        String ip = AppUtils.getWifiIpAddress(context);
        try {
            serverSocket = new ServerSocket();
            Log.d("TransferServer", "bind on " + ip + ":9257");
            serverSocket.bind(new InetSocketAddress(ip, 9257));
            while (!stopRequested) {
                Log.d("TransferServer", "wait for client connection");
                Socket socket = serverSocket.accept();
                Log.d("TransferServer", "receive connection");
                // A connection that arrives while stopping is closed at once instead of being
                // served.
                if (stopRequested) {
                    socket.close();
                    break;
                }

                // A new client replaces the previous one. Its thread pair is stopped first, which
                // closes the old socket, so at most one client is served at a time.
                if (receiveThread != null) {
                    receiveThread.stop(false);
                    receiveThread = null;
                }
                if (sendThread != null) {
                    sendThread.stop(false);
                    sendThread = null;
                }

                // The sender and receiver share one socket. The receiver may start answering
                // before the sender's handler exists, which send tolerates by polling.
                sendThread = new SendThread(socket);
                sendThread.start();

                receiveThread = new ReceiveThread(socket);
                receiveThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception caused by stop closing the server socket is expected and is not
            // reported as an error.
            if (!stopRequested) {
                fail(StatusCode.STATUS_SERVER_ERROR);
            }
        }

        // QUIT is reported through onError whenever the accept loop ends, whether from stop or
        // from failure.
        state = TransferState.QUIT;
        if (listener != null) {
            listener.onError(state);
        }
        Log.d("TransferServer", "server quit");
    }

    /**
     * 发生了错误，通知UI，退出
     * @param status    错误状态
     */
    public final void fail(StatusCode status) {
        // STATUS_OK is ignored, so callers can pass any result status without checking it first.
        if (status == StatusCode.STATUS_OK) {
            return;
        }

        try {
            // Stops the whole server: listening socket, receiver and sender. Any error on either
            // connection therefore ends the session.
            stop(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onStatus(status);
        }
    }

    /**
     * 向UI报告传输进度
     * @param progress 传输进度
     */
    public final void reportProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress, remainTotal);
        }
        // The same progress and remaining milliseconds are also queued to the client. When advance
        // calls this, the report is written before the item that follows it.
        CmdProgressResp resp = new CmdProgressResp();
        resp.current = progress;
        resp.total = remainTotal;
        sendThread.send(resp);
    }

    private void reportFileProgress(int value, int total) {
        if (listener != null) {
            // The value is mapped into fileRange by whole files done plus the fraction of the
            // current file. With fileRange (40,30), 3 files, index 2 and 500 of 1000 bytes sent:
            // 30*(1*1000+500)/3/1000 = 15, so progress is 55.
            listener.onProgress((int) (fileRange.first + fileRange.second * ((long) (index - 1) * total + value) / files.size() / total), remainTotal);
        }
    }

    /**
     * 处理客户端发来的请求
     * @param req 请求对象
     */
    private void handleRequest(Request req) {
        // Command types not listed in the switch produce no response and leave state unchanged.
        try {
            CmdType type = CmdType.values()[req.extra];
            Response response = null;
            switch (type.ordinal()) {
                case 1:
                    response = new CmdHelloResp(req.sequence);
                    // A negative flags value is answered with status 1 and does not move the
                    // session to RECV_CONNECTION.
                    if (req.flags < 0) {
                        response.status = 1;
                    } else {
                        state = TransferState.RECV_CONNECTION;
                        setState(state);
                    }
                    break;

                case 2:
                    response = new CmdHeartBeatResp(req.sequence);
                    break;

                // Ends the session without replying: the server, both threads and the socket are
                // stopped.
                case 10:
                    stop(false);
                    break;

                // The client's answer to a file header. withExtra means the file is already
                // present, and notify releases the sender blocked in handleMessage.
                case 7: {
                    CmdFileReq r = (CmdFileReq) req;
                    fileExists = r.withExtra;
                    if (fileExists) {
                        Log.d("TransferServer", "file '" + r.fileName + "' already exist, skip it");
                    }
                    //wake up data send thread
                    synchronized (lock) {
                        fileAnswered = true;
                        lock.notify();
                    }
                }
            }
            if (response != null) {
                sendThread.send(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail(StatusCode.STATUS_SERVER_ERROR);
        }
    }

    /**
     * State changes are reported to the listener through onError, as are QUIT and TRANSFER_END.
     */
    public void setState(TransferState state) {
        this.state = state;
        if (listener != null) {
            listener.onError(state);
        }
    }

    /**
     * 向客户端发送数据后，将传输状态机往前进
     */
    public void advance() {
        // Each phase block either sends one item and returns, or, when it has run out, picks the
        // next non-empty phase and falls through in the same call. The holiday phase is entered
        // only if state is already TRANSFER_HOLIDAY.
        boolean transferHoliday = state == TransferState.TRANSFER_HOLIDAY;
        boolean transferLocation = state == TransferState.TRANSFER_LOCATION;
        boolean transferLocationRevise = state == TransferState.TRANSFER_LOCATION_REVISE;
        boolean transferFile = state == TransferState.TRANSFER_FILE;
        boolean transferImage = state == TransferState.TRANSFER_IMAGE;

        //传输完一个节日数据后，继续下一个
        if (transferHoliday) {
            if (index < holidays.length) {
                // Progress is taken before index is incremented, so it reflects the holidays
                // already written.
                reportProgress(holidayRange.first + holidayRange.second * index / holidays.length);
                CmdHolidayResp resp = new CmdHolidayResp();
                resp.holidays = holidays[index++];
                sendThread.send(resp);
                return;
            } else {
                reportProgress(holidayRange.first + holidayRange.second);

                //如果有地址数据就准备发送地址数据，否则准备发送文件数据，没有图片数据就结束
                index = 0;
                // Phases with null or empty data are skipped, so the chain goes straight to the
                // first later phase that has something to send.
                transferLocation = !AppUtils.isListEmpty(locations);
                if (!transferLocation) {
                    transferLocationRevise = !AppUtils.isListEmpty(locationRevises);
                    if (!transferLocationRevise) {
                        transferFile = !AppUtils.isListEmpty(files);
                        if (!transferFile) {
                            transferImage = images != null && images.length > 0;
                        }
                    }
                }
            }
        }

        //传输完一个地址数据后，继续下一个
        if (transferLocation) {
            // index 0 marks entering the phase, so the state is set once rather than once per
            // item.
            if (index == 0) {
                setState(TransferState.TRANSFER_LOCATION);
            }
            if (index < locations.size()) {
                reportProgress(locationRange.first + locationRange.second * index / locations.size());
                Object obj = locations.get(index++);

                CmdLocationResp loc = null;
                // Fields are copied across as named. type distinguishes country 1, city 2,
                // district 3 and other location folders 4.
                if (obj instanceof CountryFolder) {
                    CountryFolder cf = (CountryFolder) obj;
                    loc = new CmdLocationResp();
                    loc.type = 1;
                    loc.nameChs = cf.name;
                    loc.nameEng = cf.englishName;
                    loc.nameLocal = cf.isoCode;
                    loc.isoCode = cf.flagUrl;
                    loc.baiduId = cf.sortOrder;
                } else if (obj instanceof CityFolder) {
                    CityFolder cf = (CityFolder) obj;
                    loc = new CmdLocationResp();
                    loc.type = 2;
                    loc.nameChs = cf.countryName;
                    loc.nameEng = cf.stateName;
                    loc.nameLocal = cf.abbreviation;
                    loc.baiduId = cf.photoCount;

                    //准备返回父级名称
                    MainService service = AppUtils.getMainService();
                    // Parent labels are listed nearest first: the city's country here, and city
                    // then country for a district.
                    CountryFolder p = service.getCountryById(cf.parentId);
                    if (p != null) {
                        loc.parents = new ArrayList<>();
                        loc.parents.add(AppUtils.pickLocalizedLabel(AlbumApplication.instance, p));
                    }
                    loc.isTaiwan = cf.hidden;
                } else if (obj instanceof LocationFolder) {
                    LocationFolder lf = (LocationFolder) obj;
                    boolean isDistrict = lf.type == FolderType.FOLDER_DISTRICT;
                    loc = new CmdLocationResp();
                    loc.type = isDistrict ? 3 : 4;
                    loc.nameChs = lf.name;
                    loc.nameEng = lf.pinyin;
                    loc.nameLocal = lf.shortName;

                    //准备返回父级名称
                    if (isDistrict) {
                        MainService service = AppUtils.getMainService();
                        CityFolder p = service.getCityById(lf.parentId);
                        if (p != null) {
                            loc.parents = new ArrayList<>();
                            loc.parents.add(AppUtils.pickLocalizedName(AlbumApplication.instance, p));

                            CountryFolder gp = service.getCountryById(p.parentId);
                            if (gp != null) {
                                loc.parents.add(AppUtils.pickLocalizedLabel(AlbumApplication.instance, gp));
                            }
                        }
                    } else {
                        MainService service = AppUtils.getMainService();
                        // A non-district location lists three ancestors where lookups succeed: its
                        // parent folder, that folder's city and the city's country. A lookup that
                        // misses cuts the list short.
                        LocationFolder p = service.getLocationById(lf.parentId, 3);
                        if (p != null) {
                            loc.parents = new ArrayList<>();
                            loc.parents.add(AppUtils.pickLocalizedText(AlbumApplication.instance, p));

                            CityFolder gp = service.getCityById(p.parentId);
                            if (gp != null) {
                                loc.parents.add(AppUtils.pickLocalizedName(AlbumApplication.instance, gp));
                                CountryFolder ggp = service.getCountryById(gp.parentId);
                                if (ggp != null) {
                                    loc.parents.add(AppUtils.pickLocalizedLabel(AlbumApplication.instance, ggp));
                                }
                            }
                        }
                    }
                }
                sendThread.send(loc);
                return;
            } else {
                reportProgress(locationRange.first + locationRange.second);

                //如果有地址纠偏数据就准备发送地址纠偏数据，没有文件数据就准备发送图片数据，没有图片数据就结束
                index = 0;
                // After locations, the revision, file and image phases are tried in that order.
                transferLocationRevise = !AppUtils.isListEmpty(locationRevises);
                if (!transferLocationRevise) {
                    transferFile = !AppUtils.isListEmpty(files);
                    if (!transferFile) {
                        transferImage = images != null && images.length > 0;
                    }
                }
            }
        }

        //传输完一个地址纠偏数据后，继续下一个
        if (transferLocationRevise) {
            if (index == 0) {
                setState(TransferState.TRANSFER_LOCATION_REVISE);
            }
            if (index < locationRevises.size()) {
                reportProgress(locationReviseRange.first + locationReviseRange.second * index / locationRevises.size());
                FloatPoint point = locationRevises.get(index++);

                CmdLocationReviseResp response = new CmdLocationReviseResp();
                // FloatPoint fields carry ids here: quality, rotation, height and width are looked
                // up as folder, city and country ids. Any lookup that misses leaves that response
                // field unset.
                response.timestamp = point.packed;
                response.reviseNameChs = point.tag;
                MainService service = AppUtils.getMainService();
                LocationFolder f = service.getLocationById(point.quality, 4);
                if (f != null) {
                    response.reviseNameEng = f.name;
                    response.reviseNameLocal = f.pinyin;
                    response.reviseIsoCode = f.shortName;
                }
                AlbumApplication app = AlbumApplication.instance;
                LocationFolder spot = service.getLocationById(point.rotation, 3);
                if (spot != null) {
                    response.reviseParent = AppUtils.pickLocalizedText(app, spot);
                }
                CityFolder district = service.getCityById(point.height);
                if (district != null) {
                    response.reviseDistrict = AppUtils.pickLocalizedName(app, district);
                }
                CountryFolder country = service.getCountryById(point.width);
                if (country != null) {
                    response.reviseCountry = AppUtils.pickLocalizedLabel(app, country);
                }

                sendThread.send(response);
                return;
            } else {
                reportProgress(locationReviseRange.first + locationReviseRange.second);

                //如果有文件数据就准备发送文件数据，否则准备发送图片数据，没有图片数据就结束
                index = 0;
                transferFile = !AppUtils.isListEmpty(files);
                if (!transferFile) {
                    transferImage = images != null && images.length > 0;
                }
            }
        }

        //传输完一个文件数据后，继续下一个
        if (transferFile) {
            if (index == 0) {
                // Starting time for the file-rate estimate in handleMessage, taken when the first
                // file header is queued.
                fileStartTime = System.currentTimeMillis();
                setState(TransferState.TRANSFER_FILE);
            }
            if (index < files.size()) {
                reportProgress(fileRange.first + fileRange.second * index / files.size());
                FileItem fileItem = files.get(index++);

                // Only the header is sent here. The sender streams the bytes after the client's
                // answer and then calls advance for the next file.
                CmdFileResp resp = new CmdFileResp();
                resp.fileName = fileItem.name;
                resp.fileCrc = fileItem.size;
                resp.mimeType = fileItem.checksum;
                sendThread.send(resp);
                return;
            } else {
                reportProgress(fileRange.first + fileRange.second);

                //如果有图片数据就准备发送图片数据，没有图片数据就结束
                index = 0;
                // The file phase falls through to images, or to the end when there are none.
                transferImage = images != null && images.length > 0;
            }
        }

        //传输完一个图片数据后，继续下一个
        if (transferImage) {
            if (index == 0) {
                // Starting time for the image estimate, taken as the first image is queued rather
                // than when it is written.
                imageStartTime = System.currentTimeMillis();
                setState(TransferState.TRANSFER_IMAGE);
            }
            if (index < images.length) {
                reportProgress(imageRange.first + imageRange.second * index / images.length);
                MediaItem image = images[index++];
                // Address names are filled in whenever a locations list exists, even an empty one.
                // Only ids greater than 0 are looked up.
                boolean hasAddress = locations != null;

                CmdImageResp resp = new CmdImageResp();
                resp.image = image;
                resp.hasAddress = hasAddress;
                MainService service = AppUtils.getMainService();
                if (hasAddress) {
                    AlbumApplication app = AlbumApplication.instance;
                    if (image.countryId > 0) {
                        CountryFolder country = service.getCountryById(image.countryId);
                        if (country != null) {
                            resp.country = AppUtils.pickLocalizedLabel(app, country);
                        }
                    }

                    if (image.cityId > 0) {
                        CityFolder city = service.getCityById(image.cityId);
                        if (city != null) {
                            resp.city = AppUtils.pickLocalizedName(app, city);
                        }
                    }

                    if (image.districtId > 0) {
                        LocationFolder district = service.getLocationById(image.districtId, 3);
                        if (district != null) {
                            resp.district = AppUtils.pickLocalizedText(app, district);
                        }
                    }

                    if (image.spotId > 0) {
                        LocationFolder spot = service.getLocationById(image.spotId, 4);
                        if (spot != null) {
                            resp.spot = AppUtils.pickLocalizedText(app, spot);
                        }
                    }
                }

                MediaItem i = image;
                // Names come from tagIds via getAlbumById and from personIds via getTagById. Ids
                // whose lookup returns null are dropped.
                if (!AppUtils.isListEmpty(i.tagIds)) {
                    resp.events = new ArrayList<>(i.tagIds.size());
                    for (Integer id : i.tagIds) {
                        EventFolder event = service.getAlbumById(id);
                        if (event != null) {
                            resp.events.add(event.name);
                        }
                    }
                }

                if (!AppUtils.isListEmpty(i.personIds)) {
                    resp.tags = new ArrayList<>(i.personIds.size());
                    for (Integer id : i.personIds) {
                        PlainFolder tag = service.getTagById(id);
                        if (tag != null) {
                            resp.tags.add(tag.name);
                        }
                    }
                }

                sendThread.send(resp);

                //统计图片预计要传输多久
                long elapse = System.currentTimeMillis() - imageStartTime;
                // index already counts this image. After 2000 ms with 4 of 10 images queued:
                // 2000*6/4 = 3000 ms.
                imageRemainMs = (int) (elapse * (images.length - index) / index);
                if (imageRemainMs < 0) {
                    imageRemainMs = 0;
                }
                Log.d("TransferServer", "image|count:" + images.length +
                        ",transferred:" + index +
                        ",elapsed:" + elapse + "ms" +
                        ",remain:" + imageRemainMs + "ms");
                remainTotal = fileRemainMs + imageRemainMs;
                return;
            } else {
                // Both estimates reach zero when the last image is done, so the final progress
                // reports show no remaining time.
                imageRemainMs = 0;
                remainTotal = 0;
                reportProgress(imageRange.first + imageRange.second);
            }
        }

        //传输下一阶段为空，传输结束
        reportProgress(100);
        sendThread.send(new CmdTransferEndResp());
        // Set directly, then reported through onError like the other state changes.
        state = TransferState.TRANSFER_END;
        if (listener != null) {
            listener.onError(state);
        }
    }
}
