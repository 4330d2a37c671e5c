/*
 * Runs the receiving side of a photo transfer over a TCP socket: it connects to a server, greets
 * it, then keeps two threads working on one socket. The worker thread running loop() owns a Looper
 * whose Handler sends a heartbeat request after 5 seconds with no traffic. The nested
 * ReceiveThread splits the input stream into 16 byte headers plus bodies, builds a Response object
 * by reflection and passes it to handleResponse. handleResponse saves incoming files, holidays,
 * locations, image records and location revisions, and reports each stage to the listener. Any
 * non-OK status closes the socket and quits the looper, which ends the session.
 */
package transfer;

import app.ads.BuilderArgument;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import app.database.AlbumDatabaseHelper;
import app.util.AppUtils;
import app.util.ThumbnailFileUtils;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.network.transfer.protocol.CmdBase;
import com.norvalin.tagalbum.network.transfer.protocol.CmdType;
import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.network.transfer.protocol.request.CmdFileReq;
import com.norvalin.tagalbum.network.transfer.protocol.request.CmdHeartBeatReq;
import com.norvalin.tagalbum.network.transfer.protocol.request.CmdHelloReq;
import com.norvalin.tagalbum.network.transfer.protocol.request.CmdTransferEndReq;
import com.norvalin.tagalbum.network.transfer.protocol.request.Request;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdFileResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdHolidayResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdImageResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdLocationResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdLocationReviseResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdProgressResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdSelectResp;
import com.norvalin.tagalbum.network.transfer.protocol.response.Response;
import com.norvalin.tagalbum.service.MainService;

import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.DateFilter;
import album.model.FloatPoint;
import album.model.Folder;
import album.model.LocationFolder;
import album.model.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Both threads share status, handler, looper and remappedPaths, so handler must exist before
 * ReceiveThread starts, because the receiver calls resetHeartbeat on each read.
 */
public class TransferClient extends WorkerThread2 implements Handler.Callback{

    private static final String TAG = "TransferClient";

    /**
     * Fixed at construction; loop() connects this same socket once, so each instance serves a
     * single session.
     */
    public final SocketAddress address;
    public final Socket       socket;
    public final ShareEventListener listener;

    /**
     * Set to an error by the constructor if socket options fail, in which case loop() returns at
     * once without connecting.
     */
    public StatusCode status = StatusCode.STATUS_OK;

    public Looper looper;
    public Handler handler;
    public ReceiveThread receiveThread;

    /**
     * Maps a file path sent by the server to the local path it was written to when its folder
     * could not be used; image records that arrive later are rewritten through this map.
     */
    public final Map<String, String> remappedPaths = new HashMap<>();


    /**
     * Runs on the worker thread: connect, set up the Looper, start the receiver, send hello, then
     * block in Looper.loop() until setStatus with an error or stop() quits it.
     */
    @Override
    public void loop() {

        // Starts each session with no path redirections left from an earlier run.
        remappedPaths.clear();

        if (status != StatusCode.STATUS_OK) {
            return;
        }

        try {
            Log.d(TAG, "connect to: " + address);
            if(listener!=null){
                listener.onError(TransferState.CONNECTING);
            }
            // Waits at most 5000 ms for the connection; a failure lands in the IOException handler
            // and sets a network error status.
            socket.connect(address, 5000);

            if(listener!=null){
                listener.onError(TransferState.CONNECTED);
            }


                Bundle startBundle = new Bundle();
                startBundle.putString("Type", "client");
                AppUtils.logEvent( "TransferImage", startBundle);

            // Makes this worker thread a Looper thread, so heartbeat messages and the Handler
            // callback run here and not on the receive thread.
            Looper.prepare();
            looper = Looper.myLooper();
            handler = new Handler(this);

            // The receiver is started only after handler exists, since every byte it reads calls
            // resetHeartbeat on that handler.
            receiveThread = new ReceiveThread();
            receiveThread.start();

            sendRequest(new CmdHelloReq());

            // Message 100 is the heartbeat timer: if no data resets it within 5000 ms,
            // handleMessage sends a heartbeat request.
            handler.sendEmptyMessageDelayed(100, 5000);

            // Blocks here for the whole session; it returns only after looper.quit() in setStatus
            // or stop().
            Looper.loop();

            Log.d(TAG, "looper quit");

            // The socket may already be closed by setStatus; the check avoids closing it twice and
            // any close error is ignored.
            try {
                if (socket != null && !socket.isClosed()) {
                    socket.close();
                }
            } catch (Exception e) {
            }
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(StatusCode.STATUS_ERROR_NETWORK);
        }  catch (Exception e) {
            e.printStackTrace();
        }

       // Reached on every exit path, normal or failed, so the listener always learns the session
       // has ended.
       if(listener!=null){
           listener.onError(TransferState.QUIT);
       }
        Log.d(TAG, "client quit");
    }

    /**
     * Called from both threads. An OK status only pushes back the heartbeat. Any other status
     * tears the session down and reports the status to the listener.
     */
    public final void setStatus(StatusCode status){
        Log.d(TAG, "handleStatus: "+status);
        this.status = status;
        // Each OK response from the server counts as contact, so the pending heartbeat is dropped
        // and scheduled 5 seconds later.
        if (status == StatusCode.STATUS_OK) {
            resetHeartbeat(true);
        } else {
            // Closing the socket makes any blocking read on the receive thread fail, which ends
            // that thread's loop.
            try {
                if (socket != null && !socket.isClosed()) {
                    socket.close();
                }
            } catch (Exception e) {

            }

            // looper is null if the failure happens before loop() has prepared it, for example in
            // the constructor, so in that case only the socket is closed.
            try {
                if (looper != null && looper.getThread().isAlive()) {
                    handler.removeMessages(100);
                    Log.d(TAG, "quit looper");
                    looper.quit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(listener!=null){
                listener.onStatus(status);
            }

           }
    }



    /**
     * Runs on the receive thread after a full message is parsed. Cases that save a file read the
     * file bytes straight from inputStream, so the receiver does not read the next header until
     * the file is complete.
     */
    public static void handleResponse(TransferClient client, Response r, InputStream inputStream){

        // r.status is used as an index into StatusCode; setStatus is applied before the command is
        // handled, so an error response stops the session and no command case runs.
        StatusCode status = StatusCode.values()[r.status];
       client.setStatus(status);
        if (status == StatusCode.STATUS_OK) {
            // The ordinal of the constant at index r.extra is r.extra itself, so the cases below
            // switch on the raw command index.
            int cmd = CmdType.values()[r.extra].ordinal();
            switch (cmd) {
                case 1:
                    if(client.listener!=null){
                        client.listener.onError(TransferState.SELECT_IMAGE);
                    }
                    break;
                case 3:

                    if (client.listener != null) {
                        CmdSelectResp resp = (CmdSelectResp) r;
                        // An out-of-range select type is ignored; selectedCount is passed on only
                        // as a flag, true when it is non-zero.
                        if (resp.selectType >= 0 && resp.selectType < CmdSelectResp.Type.values().length) {
                            client.listener.onSelect(CmdSelectResp.Type.values()[resp.selectType], resp.selectedCount != 0, resp.selectedIndex, resp.selectedFlags);
                        }
                    }

                    break;
                // File receipt: resp.fileCrc holds the byte count that follows on the stream, and
                // resp.mimeType holds the expected MD5 in hex.
                case 7:{

                    if(client.listener!=null){
                        client.listener.onError(TransferState.TRANSFER_FILE);
                    }

                    CmdFileResp resp = (CmdFileResp) r;
                    StatusCode status1 = StatusCode.STATUS_ERROR_NETWORK;
                    // A non-positive fileCrc means no bytes follow, so nothing is read or written
                    // and the status stays OK.
                    if (resp.fileCrc > 0) {
                        Log.d(TAG, "new file: " + resp.fileName);
                        OutputStream fos = null;
                        try {
                            String dirname = ThumbnailFileUtils.getParentPath(resp.fileName);
                            // If the sender's folder is not a photo folder or cannot be created,
                            // the file goes into the transfer directory and the path change is
                            // stored for the later image record.
                            if (!ThumbnailFileUtils.isPhotoFolder(dirname) || !ThumbnailFileUtils.ensureDirectory(dirname)) {
                                String tmpDir = AlbumDatabase.AlbumPaths.transferDir;
                                Log.d(TAG, "no write permission for '" + dirname + "', will save to '" + tmpDir + "'");
                                new File(tmpDir).mkdirs();

                                String originPath = resp.fileName;
                                resp.fileName = originPath.replace(dirname + "/", tmpDir);
                                client.remappedPaths.put(originPath, resp.fileName);
                            }

                            // The file counts as already present only when both the local size and
                            // the MD5 match; the request's withExtra flag tells the server this
                            // result.
                            boolean exist = ThumbnailFileUtils.getFileSize(resp.fileName) == resp.fileCrc && ThumbnailFileUtils.getFileMd5(resp.fileName).equals(resp.mimeType);
                            String fname = resp.fileName;
                            CmdFileReq req = new CmdFileReq();
                            req.fileName = fname;
                            req.withExtra = exist;
                            client.sendRequest(req);

                            // Leaves the switch without reading any file bytes, so the code relies
                            // on the server not sending the body when withExtra is true.
                            if (exist) {
                                Log.d(TAG, "file '" + resp.fileName + "' already exist");
                                break;
                            }

                            fos = new FileOutputStream(resp.fileName);

                            // The read size is capped at 1 MiB and at the file size. For example,
                            // with fileCrc 2,500,000, two reads of 1,048,576 bytes leave recvIndex
                            // at 2,097,152, and the last read is trimmed to 402,848.
                            int buffSize = 1024 * 1024;
                            if (buffSize > resp.fileCrc) {
                                buffSize = resp.fileCrc;
                            }

                            byte[] fileBuffer = new byte[buffSize];
                            MessageDigest md = MessageDigest.getInstance("MD5");
                            long lastContactTime = System.currentTimeMillis();

                            int recvIndex = 0;
                            // Stops on end of stream or once fileCrc bytes have arrived; the read
                            // timeout set on the socket can throw here and lands in the catch
                            // below.
                            while (true) {
                                int count = inputStream.read(fileBuffer, 0, buffSize);
                                if (count > 0) {
                                    recvIndex += count;
                                    fos.write(fileBuffer, 0, count);
                                    md.update(fileBuffer, 0, count);
                                } else {
                                    break;
                                }

                                if (recvIndex >= resp.fileCrc) {
                                    break;
                                }

                                // never read past the end of this file
                                if (recvIndex + buffSize > resp.fileCrc) {
                                    buffSize = resp.fileCrc - recvIndex;
                                }

                                // A long download sends no headers, so once a second the heartbeat
                                // is pushed back to keep it from firing while bytes are still
                                // arriving.
                                if (System.currentTimeMillis() - lastContactTime > 1000) {
                                    lastContactTime = System.currentTimeMillis();
                                    client.resetHeartbeat(true);
                                }
                            }
                            fos.close();

                            Log.d(TAG, "recv file finished, size=" + resp.fileCrc + ", md5=" + resp.mimeType);
                            String recvMd5 = AppUtils.bytesToHex(md.digest());
                            // A short read or a hash mismatch ends the session with a network
                            // error, and the partial file stays on disk.
                            if (recvIndex != resp.fileCrc || !resp.mimeType.equals(recvMd5)) {
                                Log.d(TAG, "invalid file recved, size=" + recvIndex + ", md5=" + recvMd5);
                                client.setStatus(status1);
                                return;
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException ignored) {
                                }
                            }
                            // Any failure while writing, hashing or sending ends the whole
                            // session, not just this file.
                            client.setStatus(status1);
                            return;
                        }
                    }
                }
                break;
                // Holiday receipt: if any incoming name equals any name of an existing holiday,
                // the whole entry is skipped; the flag plus the breaks exit all three loops at the
                // first match.
                case 4:{
                    if(client.listener!=null){
                        client.listener.onError(TransferState.TRANSFER_HOLIDAY);
                    }
                    CmdHolidayResp resp = (CmdHolidayResp) r;
                    Log.d(TAG,"recv holiday: "+resp.holidays);
                    boolean exist = false;
                    for(String name : resp.holidays.names){
                        for(DateFilter f : BuilderArgument.holidays){
                            for(String n : f.names){
                                if(n.equals(name)){
                                    exist = true;
                                    Log.d(TAG, "holiday "+name+" already exist");
                                    break;
                                }
                            }
                            if(exist){
                                break;
                            }
                        }
                        if(exist){
                            break;
                        }
                    }
                    // The entry goes into the in-memory list, at the front, only after the
                    // database insert reports success.
                    if(!exist){
                        if(AlbumDatabaseHelper.getInstance().insertHoliday(resp.holidays)){
                            BuilderArgument.holidays.add(0, resp.holidays);
                        }
                    }
                }
                break;
                // Location receipt: resp.type picks the level (1 country, 2 city, 3 district, 4
                // spot), and resp.parents lists ancestor names nearest first.
                case 6:{
                    if(client.listener!=null){
                        client.listener.onError(TransferState.TRANSFER_LOCATION);
                    }
                    CmdLocationResp resp = (CmdLocationResp) r;
                    Log.d(TAG,resp.toString());
                    switch (CmdLocationResp.Type.values()[resp.type].ordinal()){
                        case 1:{
                            CountryFolder country = new CountryFolder();
                            country.name        = resp.nameChs;
                            country.englishName = resp.nameEng;
                            country.isoCode     = resp.nameLocal;
                            country.flagUrl     = resp.isoCode;
                            country.sortOrder   = resp.baiduId;
                            AppUtils.getMainService().addCountry(country);
                        }
                        break;
                        case 2:{
                            // A city needs at least one parent name; the first one is passed to
                            // addCity.
                            if(AppUtils.isListEmpty(resp.parents)){
                                Log.e(TAG,"no parent for city: "+resp);
                                break;
                            }
                            CityFolder city = new CityFolder();
                            city.countryName     = resp.nameChs;
                            city.stateName       = resp.nameEng;
                            city.abbreviation    = resp.nameLocal;
                            city.photoCount      = resp.baiduId;
                            city.hidden          = resp.isTaiwan;
                            AppUtils.getMainService().addCity(city, resp.parents.get(0));
                        }
                        break;
                        case 3:{
                            // A district needs exactly two parents: index 1 is the country and
                            // index 0 is the city inside it, found by country folder id.
                            if(AppUtils.isListEmpty(resp.parents) || resp.parents.size() != 2){
                                Log.e(TAG,"no parent for district: "+resp);
                                break;
                            }

                            new ArrayList<>();
                            String nameCity = resp.nameChs;
                            String nameDistrict = resp.nameEng;
                            String nameLocal = resp.nameLocal;
                            MainService service = AppUtils.getMainService();

                            Folder countryFolder = service.findCountry(resp.parents.get(1));
                            if(countryFolder==null){
                                Log.e("MainService", "no country found for name: " + resp.parents.get(1));
                                break;
                            }

                            Folder city = service.findCity(resp.parents.get(0), countryFolder.folderId);
                            if(city==null){
                                Log.e("MainService", "no city found for name: " + resp.parents.get(0));
                                break;
                            }

                            service.resolveLocation(3, nameCity, nameDistrict, nameLocal, city.folderId, null);
                        }
                        break;
                        case 4:{
                            // A spot needs exactly three parents: country at index 2, city at
                            // index 1 and district at index 0.
                            if(AppUtils.isListEmpty(resp.parents) || resp.parents.size() != 3){
                                Log.e(TAG,"no parent for spot: "+resp);
                                break;
                            }

                            new ArrayList<>();
                            String nameCity = resp.nameChs;
                            String nameDistrict = resp.nameEng;
                            String nameSpot = resp.nameLocal;
                            MainService service = AppUtils.getMainService();
                            String districtName = resp.parents.get(0);

                            Folder countryFolder = service.findCountry(resp.parents.get(2));
                            if(countryFolder==null){
                                Log.e("MainService", "no country found for name: " + resp.parents.get(2));
                                break;
                            }

                            Folder city = service.findCity(resp.parents.get(1), countryFolder.folderId);
                            if(city==null){
                                Log.e("MainService", "no city found for name: " + resp.parents.get(1));
                                break;
                            }

                            // The district is found or created by resolveLocation, with its single
                            // name used for all three name fields; a return of 0 means no district
                            // id, so the spot is skipped.
                            int districtId = service.resolveLocation(3, districtName, districtName, districtName, city.folderId, null);
                            if(districtId==0){
                                Log.w("MainService", "no district found for name: "+districtName);
                                break;
                            }

                            service.resolveLocation(4, nameCity, nameDistrict, nameSpot, districtId, null);
                        }
                        break;
                    }
                }
                break;
                // Image record: it is applied after any file it refers to, so a redirected path
                // can be swapped in from remappedPaths first.
                case 5:{
                    if(client.listener!=null){
                        client.listener.onError(TransferState.TRANSFER_IMAGE);
                    }
                    CmdImageResp resp = (CmdImageResp) r;
                    Log.d(TAG,"new image: "+resp);
                    MediaItem item = resp.image;

                    if(client.remappedPaths.containsKey(item.path)){
                        item.path = client.remappedPaths.get(item.path);
                    }

                    AppUtils.getMainService().applyServerImage(resp);
                }
                break;
                // End of transfer: the end request is sent first, then the client stops without
                // waiting, since this runs on the receive thread.
                case 10:{
                    if(client.listener!=null){
                        client.listener.onError(TransferState.TRANSFER_END);
                    }
                    client.sendRequest(new CmdTransferEndReq());
                    client.stop(false);
                }
                 break;
                // Progress is only passed on; nothing happens when there is no listener.
                case 9:{
                    if(client.listener!=null){
                        CmdProgressResp resp = (CmdProgressResp) r;
                        client.listener.onProgress(resp.current, resp.total);
                    }
                }
                 break;
                // Location revision: spots are searched for one whose name, pinyin and short name
                // match, and then its district, city and country must match the revised parent
                // names too.
                case 8:{
                    if(client.listener!=null){
                        client.listener.onError(TransferState.TRANSFER_LOCATION_REVISE);
                    }
                    CmdLocationReviseResp resp = (CmdLocationReviseResp) r;
                    MainService service = AppUtils.getMainService();

                    for(LocationFolder lf : service.spots){
                        if(AppUtils.isSameText(resp.reviseNameEng, lf.name) 
                                && AppUtils.isSameText(resp.reviseNameLocal, lf.pinyin)
                                && AppUtils.isSameText(resp.reviseIsoCode, lf.shortName) ){

                            // Any mismatch or missing level in the chain moves on to the next
                            // spot, so only a spot whose full ancestry matches is revised.
                            LocationFolder district = service.getLocationById(lf.parentId, 3);
                            if(district==null || !AppUtils.isSameText(resp.reviseParent, AppUtils.pickLocalizedText(service, district))){
                                continue;
                            }

                            CityFolder city = service.getCityById(district.parentId);
                            if(city==null || !AppUtils.isSameText(resp.reviseDistrict, AppUtils.pickLocalizedName(service, city))){
                                continue;
                            }

                            CountryFolder cf = service.getCountryById(city.parentId);
                            if(cf==null || !AppUtils.isSameText(resp.reviseCountry, AppUtils.pickLocalizedLabel(service, cf))){
                                continue;
                            }


                            // The point built from resp.timestamp carries the spot, district, city
                            // and country folder ids, plus the revised name in tag.
                            FloatPoint pt = new FloatPoint(resp.timestamp);
                            pt.quality = lf.folderId;
                            pt.rotation = district.folderId;
                            pt.height = city.folderId;
                            pt.width = cf.folderId;
                            pt.tag = resp.reviseNameChs;

                            boolean exist = false;
                            // Duplicates are judged only by the packed value; the shared list is
                            // locked because other code also locks it.
                            synchronized (service.locationRevises){
                                for(FloatPoint fp : service.locationRevises){
                                    if(fp.packed == pt.packed){
                                        exist = true;
                                        break;
                                    }
                                }
                            }
                            if(!exist){
                                SQLiteOpenHelper dbHelper = service.database;
                                try {
                                    ContentValues values = new ContentValues();
                                    values.put("location", pt.packed);
                                    values.put("spot_id", pt.quality);
                                    values.put("address", pt.tag);
                                    // SQLiteDatabase.insert returns the new row id, or -1 on
                                    // failure, so kind > 0 below means the row was stored.
                                    pt.kind = (int) dbHelper.getWritableDatabase().insert("t_location_revise", null, values);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if(pt.kind > 0){
                                    synchronized (service.locationRevises){
                                        service.locationRevises.add(0, pt);
                                    }
                                }
                            }
                            // Only the first spot whose whole chain matches is revised.
                            break;
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates the socket and address only; connecting waits for loop(). The 5000 ms read timeout
     * lets the receiver wake up and check the stop flag.
     */
    public TransferClient(Context context, String serverAddr, int serverPort, ShareEventListener shareEventListener)  {
        super(context, "TransferSender");

        listener = shareEventListener;

        socket = new Socket();
        address = new InetSocketAddress(serverAddr, serverPort);

        try {
            socket.setKeepAlive(true);
            socket.setSoTimeout(5000);
        } catch (Exception e) {
            e.printStackTrace();
            setStatus(StatusCode.STATUS_ERROR_NETWORK);
        }

   }

    /**
     * Sets the stop flag that the receive loop checks, quits the looper so loop() moves on to
     * cleanup, then stops the receiver before the base thread.
     */
    @Override
    public void stop(boolean wait) {
        Log.d(TAG, "exit");
        stopRequested = true;
        if(looper != null) {
            if(looper.getThread().isAlive()) {
                handler.removeMessages(100);
            }
            Log.d(TAG, "quit looper");
            looper.quit();
        }

        if(receiveThread != null) {
            receiveThread.stop(wait);
        }

        super.stop(wait);
   }


    /**
     * Schedules the next heartbeat 5000 ms from now. Passing true first removes the pending one,
     * so many calls keep a single timer. It needs handler, which loop() creates.
     */
    public final void resetHeartbeat(boolean clearPrevious) {
        if (clearPrevious) {
            handler.removeMessages(100);
        }
        handler.sendEmptyMessageDelayed(100, 5000);
    }


    /**
     * Writes the whole serialized request and flushes it. It is called from both threads, and any
     * write failure ends the session with a network error.
     */
    public final void sendRequest(Request r) {
        Log.d(TAG, "send request: " + CmdType.values()[r.extra]);
        byte[] buffer = r.toBytes();

        try{
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(buffer);
            outputStream.flush();
        }catch (Exception e){
            e.printStackTrace();
            setStatus(StatusCode.STATUS_ERROR_NETWORK);
        }

    }

    /**
     * Handles only the heartbeat message: it sends a heartbeat and schedules the next one without
     * clearing, since this message has already been taken off the queue.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == 100) {
            if (looper.getThread().isAlive()) {
                sendRequest(new CmdHeartBeatReq());
                resetHeartbeat(false);
            }
            return true;
        }
        return false;
    }


    /**
     * Reads framed messages from the shared socket until it stops, the socket closes, the stream
     * ends or a protocol or network error occurs.
     */
    public class ReceiveThread extends WorkerThread2 {

        public ReceiveThread() {
            super(AlbumApplication.instance, "TransferReceiver");
        }

        @Override
        public void loop() {

            try {

                // recvIndex counts bytes of the current header or body read so far; expectBody
                // tells which of the two is being filled.
                InputStream inputStream = socket.getInputStream();
                byte[] headerBytes = new byte[16];
                byte[] responseBytes = null;
                CmdBase cmdBase = new CmdBase(false);
                Response r;
                boolean expectBody = false;
                int recvIndex = 0;

                // each message is a 16 byte header followed by bodyLength bytes of body
                while(true) {
                    // Checked again after each read timeout, so stop() or a closed socket ends
                    // this loop within about the 5000 ms timeout.
                    if (stopRequested || !socket.isConnected() || socket.isClosed() || socket.isInputShutdown()) {
                        break;
                    }

                    // A SocketTimeoutException here just means no data arrived in time and is
                    // ignored; any other exception ends the thread with a network error.
                    try {

                        if (expectBody) {
                            // The body goes in after the 16 header bytes. For example, bodyLength
                            // 40 gives a 56 byte array, and reads fill offsets 16 to 55 until
                            // recvIndex reaches 40.
                            int recv = inputStream.read(responseBytes, 16 + recvIndex, responseBytes.length - 16 - recvIndex);
                            if (recv == -1) {
                                break;
                            }

                            // Any received byte counts as contact from the server, so the
                            // heartbeat is pushed back.
                            resetHeartbeat(true);
                            recvIndex += recv;
                            if (recvIndex != responseBytes.length - 16) {
                                continue;
                            }

                            // An unknown command index sets a protocol error. That closes the
                            // socket, so the next loop check ends the thread.
                            if (cmdBase.extra < 0 || cmdBase.extra >= CmdType.values().length) {
                                Log.d(TransferClient.TAG, "unknown response cmd type: " + cmdBase.extra);
                                 setStatus(StatusCode.STATUS_PROTOCOL_ERROR);
                                recvIndex = 0;
                                expectBody = false;
                                continue;
                            }

                            CmdType cmd = CmdType.values()[cmdBase.extra];
                            Log.d(TransferClient.TAG, "receive response: " + cmd);

                            // The response class is found by name: a command constant named X maps
                            // to the class XResp in the same package as Response, built with its
                            // no-argument constructor.
                            r = (Response) Class.forName(Response.class.getPackage().getName() + "." + cmd.name() + "Resp").getDeclaredConstructor().newInstance();
                            if (!r.parse(responseBytes)) {
                                setStatus(StatusCode.STATUS_PROTOCOL_ERROR);
                                break;
                            }

                            // Runs on this thread, and may read a whole file from the same stream
                            // before the next header is read.
                            handleResponse(TransferClient.this, r, inputStream);
                            recvIndex = 0;
                            expectBody = false;

                        } else {

                            // The header is filled across as many reads as needed until all 16
                            // bytes are in.
                            int recv = inputStream.read(headerBytes, recvIndex, 16 - recvIndex);
                            if (recv == -1) {
                                break;
                            }

                            resetHeartbeat(true);
                            recvIndex += recv;
                            if (recvIndex != 16) {
                                continue;
                            }

                            // cmdBase holds the parsed header, including bodyLength and the
                            // command index used once the body is complete.
                            if (!cmdBase.parse(headerBytes)) {
                                setStatus(StatusCode.STATUS_PROTOCOL_ERROR);
                                break;
                            }
                            recvIndex = 0;
                            // A header with no body is dropped without being handled.
                            if (cmdBase.bodyLength == 0) {
                                continue;
                            }

                            expectBody = true;
                            // The header is copied to the front of the full message buffer,
                            // because parse takes header and body together.
                            responseBytes = new byte[16 + cmdBase.bodyLength];
                            System.arraycopy(headerBytes, 0, responseBytes, 0, 16);

                        }

                    } catch (SocketTimeoutException e) {
                    } catch (Exception e) {
                        e.printStackTrace();
                        setStatus(StatusCode.STATUS_ERROR_NETWORK);
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                setStatus(StatusCode.STATUS_ERROR_NETWORK);
            }

            Log.d(TransferClient.TAG, "ReceiveThread quit");
        }
    }
}
