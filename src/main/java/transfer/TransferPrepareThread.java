/*
 * Fills in a TransferServer's fields on a separate thread, then calls its advance method. It
 * stores the date filters and media items, and can also collect the distinct country, city and
 * location folders those items point to. It then builds the list of files to send with time
 * estimates and splits a 0 to 100 progress scale among the stages that have data. The first stage
 * with data becomes the server's state, and index and transferredBytes are zeroed just before
 * advance.
 */
package transfer;

import android.util.Log;
import android.util.Pair;

import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.DateFilter;
import album.model.Label;
import album.model.LocationFolder;
import album.model.MediaItem;

import app.util.AppUtils;
import app.util.ThumbnailFileUtils;

import com.norvalin.tagalbum.service.MainService;

import java.util.ArrayList;

public class TransferPrepareThread extends Thread{
    public final TransferServer server;
    public final DateFilter[] files;
    public final MediaItem[] records;
    /**
     * When false, run leaves server.locations and server.locationRevises as they were instead of
     * querying MainService.
     */
    public final boolean queryService;

    public TransferPrepareThread(TransferServer server, DateFilter[] holidays, MediaItem[] images, boolean queryService) {
        this.server = server;
        this.files = holidays;
        this.records = images;
        this.queryService = queryService;
    }

    @Override
    public void run() {
        server.holidays = this.files;
        server.images = this.records;
        if(queryService) {
            // Cleared first so it stays null when no record yields a folder.
            server.locations = null;
            if(records != null && records.length>0) {
                ArrayList<Object> locations = new ArrayList<Object>();
                MainService service = AppUtils.getMainService();
                for(MediaItem record : records) {
                    // Records with countryId 0 are skipped entirely, including the city, location
                    // and district lookups.
                    if(record.countryId != 0) {
                        CountryFolder country = service.getCountryById(record.countryId);
                        // contains uses the folder classes' equals, so a folder referenced by
                        // several records is added once.
                        if(null != country && !locations.contains(country)) {
                            locations.add(country);
                        }
                        CityFolder city = service.getCityById(record.cityId);
                        if(null != city && !locations.contains(city)) {
                            locations.add(city);
                        }
                        LocationFolder location = service.getLocationById(record.districtId, 3);
                        if(null != location && !locations.contains(location)) {
                            locations.add(location);
                        }
                        LocationFolder district = service.getLocationById(record.spotId, 4);
                        if(null != district && !locations.contains(district)) {
                            locations.add(district);
                        }
                    }
                }
                // An empty list is not stored, so location then counts as absent below.
                if(locations.size() > 0) {
                    server.locations = locations;
                }
            }
            // Read even when there are no records; if it is null, the revise stage is dropped.
            server.locationRevises = AppUtils.getMainService().locationRevises;
        }

        server.files = null;
        if(records != null && records.length > 0) {
            ArrayList<TransferServer.FileItem> fileArrays = new ArrayList<TransferServer.FileItem>();
            server.fileTotalBytes = 0;
            for(MediaItem item : records) {
                // Each media item adds one entry sized by item.videoWidth, and each of its labels
                // adds another entry whose path is label.text and whose size is read from that
                // file.
                fileArrays.add(new TransferServer.FileItem(item.path, item.videoWidth, item.mimeType));
                server.fileTotalBytes += item.videoWidth;
                if(!AppUtils.isListEmpty(item.labels)) {
                    for(Label label : item.labels) {
                        fileArrays.add(new TransferServer.FileItem(label.text, 0, null));
                        server.fileTotalBytes += ThumbnailFileUtils.getFileSize(label.text);
                    }
                }
            }
            // Estimated at 2,000,000 bytes per second
            server.fileRemainMs = (int) (server.fileTotalBytes * 1000L / 2000000);
            // 200 ms per entry, labels included: 3 items with 2 labels each give 9 entries, or
            // 1,800 ms.
            server.imageRemainMs = 200 * fileArrays.size();
            server.remainTotal = server.fileRemainMs + server.imageRemainMs;
            Log.d("TransferServer", new StringBuilder().append("estimate time: ").append("file(").append(server.fileRemainMs).append("ms), ").append("image(").append(server.imageRemainMs).append("ms)").toString());
            server.files = fileArrays;
        }

        // holiday is based on the filters array, and image on server.images, which was just set to
        // records.
        int holiday = files != null && files.length > 0 ? 1 : 0;
        int location = server.locations != null ? 1 : 0;
        int locationRevise = server.locationRevises != null ? 1 : 0;
        int file = server.files != null ? 1 : 0;
        int image = server.images != null && server.images.length > 0 ? 1 : 0;
        int holidayWeight = holiday != 0 ? 2 : 0;
        int locationWeight = location != 0 ? 4 : 0;
        int locationReviseWeight = locationRevise != 0 ? 4 : 0;
        int imageWeight = image != 0 ? 10 : 0;
        int fileWeight = file != 0 ? 80 : 0;
        // weight is what the absent stages leave over, and it is shared among the present ones in
        // proportion to their shares: with only files and images, 100-80-10 = 10.
        int weight = 100- holidayWeight- locationWeight- locationReviseWeight -fileWeight -imageWeight;

        // Each range is (start, length) of the overall progress
        int start = 0;
        if(holidayWeight > 0) {
            // The (int) cast truncates, so the lengths can total less than 100: with only files
            // and images, the ranges are (0,88) and (88,11).
            int end = (int) (holidayWeight + weight * 0.02);
            server.holidayRange = new Pair<Integer, Integer>(start, end);
            start += end;
        }
        if(locationWeight > 0) {
            int end = (int) (locationWeight + weight * 0.04);
            server.locationRange = new Pair<Integer, Integer>(start, end);
            start += end;
        }
        if(locationReviseWeight > 0) {
            int end = (int) (locationReviseWeight + weight * 0.04);
            server.locationReviseRange = new Pair<Integer, Integer>(start, end);
            start += end;
        }
        if(fileWeight > 0) {
            int end = (int) (fileWeight + weight * 0.8);
            server.fileRange = new Pair<Integer, Integer>(start, end);
            start += end;
        }
        if(imageWeight > 0) {
            int end = (int) (imageWeight + weight * 0.1);
            server.imageRange = new Pair<Integer, Integer>(start, end);
        }

        // Picks the first present stage, in the same order the ranges were laid out; if none is
        // present, the state is left unchanged.
        if(holiday != 0) {
            server.setState(TransferState.TRANSFER_HOLIDAY);
        }else if(location != 0) {
            server.setState(TransferState.TRANSFER_LOCATION);
        }else if(locationRevise != 0) {
            server.setState(TransferState.TRANSFER_LOCATION_REVISE);
        }else if(file != 0) {
            server.setState(TransferState.TRANSFER_FILE);
        }else if(image != 0) {
            server.setState(TransferState.TRANSFER_IMAGE);
        }
        // Reset last, so advance runs with zeroed counters.
        server.index = 0;
        server.transferredBytes = 0;
        server.advance();
    }
}
