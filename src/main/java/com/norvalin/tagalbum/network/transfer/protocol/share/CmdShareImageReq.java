/*
 * Serializes one media item with its place names, events, tags, faces and labels into a request
 * header, and rebuilds a fresh MediaItem from such a header. getHeaderSize, writeHeader and
 * readHeader must agree field by field: the size sum mirrors each write, and the reader consumes
 * values in exact write order. hasLocation decides whether address, uploaded flag, location
 * string, faces and labels are sent; when it is false, zero ints fill those slots so the reader's
 * fixed sequence still lines up.
 */
package com.norvalin.tagalbum.network.transfer.protocol.share;

import store.AgreementStatusStore;

import app.ads.AdUtils;

import com.norvalin.tagalbum.network.transfer.protocol.CmdBase;
import com.norvalin.tagalbum.network.transfer.protocol.request.Request;

import app.util.AppUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import album.model.Label;
import album.model.MediaItem;
import album.model.PersonFace;
import album.model.PersonFolder;

public class CmdShareImageReq extends Request {
    public String country;
    public String city;
    public String district;
    public List<String> events;
    /**
     * Must be non-null before getHeaderSize or writeHeader, both of which dereference it;
     * readHeader replaces it with a new MediaItem.
     */
    public MediaItem imageInfo;
    /**
     * Read only when writing: readHeader never sets it and reads the location-dependent slots
     * whatever they hold.
     */
    public boolean hasLocation;
    public String spot;
    public List<String> tags;

    public CmdShareImageReq() {
        this.extra = 13;
    }

    @Override
    public int getHeaderSize() {
        int size;
        // Covers the path, mimeType and displayName strings, the width and videoWidth ints (the
        // two 4 terms), and 40 bytes for orientation, duration, size, rotation, modifiedTime,
        // faceCount, longitude and latitude, grouped as 8+8+4+8+4+8.
        int headerSize = CmdBase.getStringSize(this.imageInfo.path) + 16 + 4 + CmdBase.getStringSize(this.imageInfo.mimeType) + 4 + CmdBase.getStringSize(this.imageInfo.displayName) + 8 + 8 + 4 + 8 + 4 + 8;
        if (this.hasLocation) {
            // With location, the address string is counted here and the uploaded int in the +4
            // below; without location, this 4 and that +4 count the two zero ints written instead.
            size = headerSize + CmdBase.getStringSize(this.imageInfo.address);
        } else {
            size = headerSize + 4;
        }
        int headerSize2 = size + 4 + CmdBase.getStringSize(this.country) + CmdBase.getStringSize(this.city) + CmdBase.getStringSize(this.district) + CmdBase.getStringSize(this.spot);
        if (this.hasLocation) {
            // Location string, or a single 4-byte zero int in its slot when hasLocation is false.
            headerSize2 += CmdBase.getStringSize(this.imageInfo.location);
        } else {
            headerSize2 += 4;
        }
        // The trailing 4 is the face count int, which is written even when no faces follow.
        int stringListSize = headerSize2 + CmdBase.getStringListSize(this.events) + CmdBase.getStringListSize(this.tags) + 4;
        // Same condition as writeHeader: faces are counted only with location and a non-empty
        // list, each adding its name string, a lastModified long and the packed rect long.
        if (!(!this.hasLocation || AppUtils.isListEmpty(this.imageInfo.faces))) {
            for (PersonFace face : this.imageInfo.faces) {
                stringListSize = stringListSize + CmdBase.getStringSize(face.person.name) + 8 + 8;
            }
        }
        // The 4 here is the label count int, likewise always written.
        int total = stringListSize + 4;
        if (this.hasLocation && !AppUtils.isListEmpty(this.imageInfo.labels)) {
            for (Label label : this.imageInfo.labels) {
                total = total + 4 + CmdBase.getStringSize(label.text) + 8;
            }
        }
        return total;
    }

    @Override
    public void writeHeader(DataOutputStream dos) throws IOException {
        super.writeHeader(dos);
        CmdBase.writeString(dos, this.imageInfo.path);
        dos.writeInt(this.imageInfo.width);
        CmdBase.writeString(dos, this.imageInfo.mimeType);
        dos.writeInt(this.imageInfo.videoWidth);
        CmdBase.writeString(dos, this.imageInfo.displayName);
        dos.writeInt(this.imageInfo.orientation);
        dos.writeInt(this.imageInfo.duration);
        dos.writeLong(this.imageInfo.size);
        dos.writeInt(this.imageInfo.rotation);
        dos.writeLong(this.imageInfo.modifiedTime);
        dos.writeInt(this.imageInfo.faceCount);
        if (this.hasLocation) {
            // Coordinates are zeroed rather than left out when there is no location, so both float
            // slots stay where the reader expects them.
            dos.writeFloat(this.imageInfo.longitude);
        } else {
            dos.writeFloat(0.0f);
        }
        dos.writeFloat(this.hasLocation ? this.imageInfo.latitude : 0.0f);
        if (this.hasLocation) {
            CmdBase.writeString(dos, this.imageInfo.address);
            dos.writeInt(this.imageInfo.uploaded ? 1 : 0);
        } else {
            // The first zero fills the address slot, which readHeader reads with
            // CmdBase.readString; the second is the uploaded flag, read back as false.
            dos.writeInt(0);
            dos.writeInt(0);
        }
        CmdBase.writeString(dos, this.country);
        CmdBase.writeString(dos, this.city);
        CmdBase.writeString(dos, this.district);
        CmdBase.writeString(dos, this.spot);
        if (this.hasLocation) {
            CmdBase.writeString(dos, this.imageInfo.location);
        } else {
            dos.writeInt(0);
        }
        writeStringList(dos, this.events);
        writeStringList(dos, this.tags);
        // Faces and labels are sent only when hasLocation is true and the list is non-empty;
        // otherwise the count is 0 and the reader skips its loop.
        if (!this.hasLocation || AppUtils.isListEmpty(this.imageInfo.faces)) {
            dos.writeInt(0);
        } else {
            dos.writeInt(this.imageInfo.faces.size());
            for (PersonFace personFace : this.imageInfo.faces) {
                CmdBase.writeString(dos, personFace.person.name);
                dos.writeLong(personFace.person.lastModified);
                // the four 16-bit rect values are packed into one long
                int[] rect = personFace.rect;
                // rect[0] lands in the top 16 bits and rect[3] in the bottom, e.g. {1,2,3,4} gives
                // 0x0001000200030004; each value must be in 0..65535, or its bits spill into its
                // neighbours.
                dos.writeLong((long) rect[3] | ((long) rect[2] << 16) | ((long) rect[1] << 32) | ((long) rect[0] << 48));
            }
        }
        if (!this.hasLocation || AppUtils.isListEmpty(this.imageInfo.labels)) {
            dos.writeInt(0);
            return;
        }
        dos.writeInt(this.imageInfo.labels.size());
        for (Label label : this.imageInfo.labels) {
            // Label type travels as an index from AgreementStatusStore.toIndex and is mapped back
            // through AdUtils.getArrayOfThree, so both must use the same ordering.
            dos.writeInt(AgreementStatusStore.toIndex(label.type));
            CmdBase.writeString(dos, label.text);
            dos.writeLong(label.timestamp);
        }
    }

    @Override
    public boolean readHeader(DataInputStream dis) {
        super.readHeader(dis);
        this.imageInfo = new MediaItem();
        // deleted is not part of the wire format; every received item starts with deleted set to
        // true.
        this.imageInfo.deleted = true;
        try {
            this.imageInfo.path = CmdBase.readString(dis);
            this.imageInfo.width = dis.readInt();
            this.imageInfo.mimeType = CmdBase.readString(dis);
            this.imageInfo.videoWidth = dis.readInt();
            this.imageInfo.displayName = CmdBase.readString(dis);
            this.imageInfo.orientation = dis.readInt();
            this.imageInfo.duration = dis.readInt();
            this.imageInfo.size = dis.readLong();
            this.imageInfo.rotation = dis.readInt();
            this.imageInfo.modifiedTime = dis.readLong();
            this.imageInfo.faceCount = dis.readInt();
            this.imageInfo.longitude = dis.readFloat();
            this.imageInfo.latitude = dis.readFloat();
            // Read unconditionally: without location the sender put zero ints here, so uploaded
            // comes back false.
            this.imageInfo.address = CmdBase.readString(dis);
            this.imageInfo.uploaded = dis.readInt() != 0;
            this.country = CmdBase.readString(dis);
            this.city = CmdBase.readString(dis);
            this.district = CmdBase.readString(dis);
            this.spot = CmdBase.readString(dis);
            this.imageInfo.location = CmdBase.readString(dis);
            this.events = readStringList(dis);
            this.tags = readStringList(dis);
            int facesSize = dis.readInt();
            // A zero or negative count leaves imageInfo.faces as the new MediaItem left it,
            // instead of an empty list.
            if (facesSize > 0) {
                this.imageInfo.faces = new ArrayList<>();
                for (int index = 0; index < facesSize; index++) {
                    PersonFace personFace = new PersonFace();
                    personFace.person = new PersonFolder();
                    personFace.rect = new int[4];
                    personFace.person.name = CmdBase.readString(dis);
                    personFace.person.lastModified = dis.readLong();
                    long packedRect = dis.readLong();
                    // Reverses the packing: rect[0] takes the top 16 bits with a signed shift, and
                    // the others clear the higher bits with << then >>> before shifting down, so
                    // 0x0001000200030004 yields {1,2,3,4}.
                    personFace.rect[0] = (int) (packedRect >> 48);
                    personFace.rect[1] = (int) (((long) ((packedRect << 16) >>> 16)) >> 32);
                    personFace.rect[2] = (int) (((long) ((packedRect << 32) >>> 32)) >> 16);
                    personFace.rect[3] = (int) ((packedRect << 48) >>> 48);
                    this.imageInfo.faces.add(personFace);
                }
            }
            int labelsSize = dis.readInt();
            if (labelsSize > 0) {
                this.imageInfo.labels = new ArrayList<>();
                for (int index = 0; index < labelsSize; index++) {
                    Label label = new Label();
                    // An index outside the array throws, and the catch below turns that into a
                    // false return.
                    label.type = AdUtils.getArrayOfThree()[dis.readInt()];
                    label.text = CmdBase.readString(dis);
                    label.timestamp = dis.readLong();
                    this.imageInfo.labels.add(label);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String toString() {
        return AdUtils.newBuilder("path=").append(this.imageInfo.path).append(",size=").append(this.imageInfo.videoWidth).append(",mime=").append(this.imageInfo.displayName).append(",width=").append(this.imageInfo.orientation).append(",height=").append(this.imageInfo.duration).append(",dateTime=").append(this.imageInfo.size).append(",lunarDate=").append(this.imageInfo.rotation).append(",photoTime=").append(this.imageInfo.modifiedTime).append(",photoLunarDate=").append(this.imageInfo.faceCount).append(",longitude=").append(this.imageInfo.longitude).append(",latitude=").append(this.imageInfo.latitude).append(",address=").append(this.imageInfo.address).append(",country=").append(this.country).append(",city=").append(this.city).append(",district=").append(this.district).append(",spot=").append(this.spot).append(",holidays=").append(this.imageInfo.location).append(",events=").append(this.events).append(",tags=").append(this.tags).toString();
    }
}
