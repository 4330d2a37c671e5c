/*
 * Response that carries one MediaItem with its place names, event and tag lists, detected faces
 * and labels. It is either built from a CmdShareImageReq or created empty and filled by readHeader
 * from the stream. writeHeader, readHeader and getHeaderSize must agree field by field: the reader
 * decodes exactly the sequence the writer emits, and the size method counts the same bytes,
 * including the two zero ints written when hasAddress is false.
 */
package com.norvalin.tagalbum.network.transfer.protocol.response;

import app.ads.AdUtils;

import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareImageReq;

import app.util.AppUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import album.model.MediaItem;
import album.model.PersonFace;
import album.model.PersonFolder;
import album.model.Label;
import store.AgreementStatusStore;

public class CmdImageResp extends Response {
    public MediaItem image;
    /**
     * When false, writeHeader skips address and uploaded and writes two zero ints instead;
     * readHeader never sets it.
     */
    public boolean hasAddress;
    public String country;
    public String city;
    public String district;
    public String spot;
    public List<String> events;
    public List<String> tags;

    /**
     * The image object is shared with req, while events and tags are copied into new lists, so
     * later changes to req's lists do not reach this response; extra is not set here, unlike in
     * the no-arg constructor.
     */
    public CmdImageResp(CmdShareImageReq req) {
        image = req.imageInfo;
        hasAddress = req.hasLocation;
        country = req.country;
        city = req.city;
        district = req.district;
        spot = req.spot;
        if (req.events != null) {
            events = new ArrayList<>(req.events);
        }
        if (req.tags != null) {
            tags = new ArrayList<>(req.tags);
        }
    }

    public CmdImageResp() {
        extra = 5;
    }

    @Override
    public boolean readHeader(DataInputStream x) {
        super.readHeader(x);
        image = new MediaItem();
        // Every decoded item is marked locked.
        image.locked = true;
        try {
            // Reads must follow writeHeader's order exactly; a shifted field misreads every field
            // after it, and a short stream throws into the catch, which returns false.
            image.path = readString(x);
            image.width = x.readInt();
            image.mimeType = readString(x);
            image.videoWidth = x.readInt();
            image.displayName = readString(x);
            image.orientation = x.readInt();
            image.duration = x.readInt();
            image.size = x.readLong();
            image.rotation = x.readInt();
            image.modifiedTime = x.readLong();
            image.faceCount = x.readInt();
            image.longitude = x.readFloat();
            image.latitude = x.readFloat();

            image.address = readString(x);
            image.uploaded = x.readInt() != 0;

            country = readString(x);
            city = readString(x);
            district = readString(x);
            spot = readString(x);
            image.location = readString(x);
            events = readStringList(x);
            tags = readStringList(x);

            // With zero or fewer faces, image.faces is left as MediaItem created it.
            int faceCount = x.readInt();
            if (faceCount > 0) {
                image.faces = new ArrayList<>();
                for (int i = 0; i < faceCount; i++) {
                    PersonFace item = new PersonFace();
                    item.person = new PersonFolder();
                    item.rect = new int[4];

                    item.person.name = readString(x);
                    item.person.lastModified = x.readLong();

                    // four 16-bit rectangle values packed into one long
                    long rect = x.readLong();
                    // Example: the values 10, 20, 300 and 400 pack to 10<<48 | 20<<32 | 300<<16 |
                    // 400, and the shifts and masks here give back 10, 20, 300 and 400. The shift
                    // on the top value is signed, so rect[0] round-trips only for 0..32767 and the
                    // others for 0..65535.
                    item.rect[0] = (int) (rect >> 48);
                    item.rect[1] = (int) ((rect & 0xffffffffffffL) >> 32);
                    item.rect[2] = (int) ((rect & 0xffffffffL) >> 16);
                    item.rect[3] = (int) ((rect & 0xffffL));
                    image.faces.add(item);
                }
            }

            int labelsCount = x.readInt();
            if (labelsCount > 0) {
                image.labels = new ArrayList<>();
                for (int i = 0; i < labelsCount; i++) {
                    Label label = new Label();
                    // The int indexes AdUtils.getArrayOfThree(); writeHeader produces it with
                    // AgreementStatusStore.ordinal, and an index outside the array throws and
                    // makes readHeader return false.
                    label.type = AdUtils.getArrayOfThree()[x.readInt()];
                    label.text = readString(x);
                    label.timestamp = x.readLong();
                    image.labels.add(label);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getHeaderSize() {
        int size = 0;
        size += super.getHeaderSize();
        size += getStringSize(image.path);
        size += 4;
        size += getStringSize(image.mimeType);
        size += 4;
        size += getStringSize(image.displayName);
        // Totals 40, matching the six 4-byte and two 8-byte values that writeHeader emits from
        // orientation through latitude, though grouped differently.
        size += 8 + 8 + 4 + 8 + 4 + 8;
        if (hasAddress) {
            size += getStringSize(image.address);
        } else {
            // Without an address, writeHeader writes a zero int here; the uploaded int below is
            // counted in both cases.
            size += 4;
        }
        size += 4; // uploaded
        size += getStringSize(country);
        size += getStringSize(city);
        size += getStringSize(district);
        size += getStringSize(spot);
        size += getStringSize(image.location);
        size += getStringListSize(events);
        size += getStringListSize(tags);
        size += 4; // face count;
        if (!AppUtils.isListEmpty(image.faces)) {
            for (PersonFace person : image.faces) {
                size += getStringSize(person.person.name);
                // One long for lastModified and one for the packed rectangle.
                size += 8;
                size += 8;
            }
        }

        size += 4; // labelsCount
        if (!AppUtils.isListEmpty(image.labels)) {
            for (Label label : image.labels) {
                size += 4; // label type;
                size += getStringSize(label.text);
                size += 8; // label time stamp;
            }
        }

        return size;
    }

    @Override
    public void writeHeader(DataOutputStream x) throws IOException {
        super.writeHeader(x);
        writeString(x, image.path);
        x.writeInt(image.width);
        writeString(x, image.mimeType);
        x.writeInt(image.videoWidth);
        writeString(x, image.displayName);
        x.writeInt(image.orientation);
        x.writeInt(image.duration);
        x.writeLong(image.size);
        x.writeInt(image.rotation);
        x.writeLong(image.modifiedTime);
        x.writeInt(image.faceCount);
        x.writeFloat(image.longitude);
        x.writeFloat(image.latitude);
        // Address and uploaded are written only with hasAddress; otherwise two zero ints fill the
        // 8 bytes that getHeaderSize counts for this case.
        if (hasAddress) {
            writeString(x, image.address);
            x.writeInt(image.uploaded ? 1 : 0);
        } else {
            x.writeInt(0);
            x.writeInt(0);
        }
        writeString(x, country);
        writeString(x, city);
        writeString(x, district);
        writeString(x, spot);
        writeString(x, image.location);
        writeStringList(x, events);
        writeStringList(x, tags);
        // A null face list and an empty one both go out as a count of 0.
        if (AppUtils.isListEmpty(image.faces)) {
            x.writeInt(0);
        } else {
            x.writeInt(image.faces.size());
            for (PersonFace item : image.faces) {
                writeString(x, item.person.name);
                x.writeLong(item.person.lastModified);
                // Each value must fit in 16 bits, or it overlaps its neighbour's bits in the
                // packed long.
                long rect = (((long) item.rect[0]) << 48) |
                        (((long) item.rect[1]) << 32) |
                        (((long) item.rect[2]) << 16) |
                        (((long) item.rect[3]));
                x.writeLong(rect);
            }
        }

        if (AppUtils.isListEmpty(image.labels)) {
            x.writeInt(0);
        } else {
            x.writeInt(image.labels.size());
            for (Label label : image.labels) {
                // Written as the index that readHeader looks up in AdUtils.getArrayOfThree().
                x.writeInt(AgreementStatusStore.ordinal(label.type));
                writeString(x, label.text);
                x.writeLong(label.timestamp);
            }
        }
    }

    @Override
    public String toString() {
        // Summary text covering the media and place fields; faces and labels are left out.
        return AdUtils.newBuilder("path=").append(image.path)
                .append(",size=").append(image.videoWidth)
                .append(",mime=").append(image.displayName)
                .append(",width=").append(image.orientation)
                .append(",height=").append(image.duration)
                .append(",dateTime=").append(image.size)
                .append(",lunarDate=").append(image.rotation)
                .append(",photoTime=").append(image.modifiedTime)
                .append(",photoLunarDate=").append(image.faceCount)
                .append(",longitude=").append(image.longitude)
                .append(",latitude=").append(image.latitude)
                .append(",address=").append(image.address)
                .append(",country=").append(country)
                .append(",city=").append(city)
                .append(",district=").append(district)
                .append(",spot=").append(spot)
                .append(",holidays=").append(image.location)
                .append(",events=").append(events)
                .append(",tags=").append(tags)
                .toString();
    }
}
