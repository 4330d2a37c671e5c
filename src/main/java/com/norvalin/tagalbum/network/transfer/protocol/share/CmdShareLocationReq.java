/*
 * Carries one place in a request header: its kind, three name strings, an ISO code, a list of
 * ancestor names, and baiduId and isTaiwan ints. The folder constructor derives the kind and the
 * ancestor chain by walking parent ids through AppUtils.getMainService(), stopping early if a
 * lookup fails. getHeaderSize, writeHeader and readHeader then share one fixed field order.
 */
package com.norvalin.tagalbum.network.transfer.protocol.share;

import app.ads.AdUtils;

import androidx.annotation.NonNull;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.network.transfer.protocol.CmdBase;
import com.norvalin.tagalbum.network.transfer.protocol.request.Request;

import app.util.AppUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.LocationFolder;

public class CmdShareLocationReq extends Request {
    public int baiduId;
    public boolean isTaiwan;
    public String isoCode;
    public String nameChs;
    public String nameEng;
    public String nameLocal;
    public List<String> parent;
    public int type;

    /**
     * Declaration order fixes the ordinals UNDEFINED 0, COUNTRY 1, CITY 2, DISTRICT 3 and SPOT 4;
     * the constructor's literals 3 and 4 match DISTRICT and SPOT only in this order.
     */
    public enum Type {
        UNDEFINED,
        COUNTRY,
        CITY,
        DISTRICT,
        SPOT;

        Type() {
        }
    }

    public CmdShareLocationReq() {
        this.extra = 14;
    }

    /**
     * Builds the request for a district or spot folder, filling the parent chain
     * (district, city, country) with localized names.
     */
    public CmdShareLocationReq(LocationFolder folder, boolean isDistrict) {
        this();
        // For example, isDistrict false sets type 4 (SPOT) and builds parent as [district, city,
        // country], while true sets 3 and builds [city, country]; isoCode, baiduId and isTaiwan
        // keep their defaults.
        this.type = isDistrict ? 3 : 4;
        this.nameChs = folder.name;
        this.nameEng = folder.pinyin;
        this.nameLocal = folder.shortName;
        CountryFolder countryFolder;
        if (isDistrict) {
            CityFolder cityFolder = AppUtils.getMainService().getCityById(folder.parentId);
            // A missing city returns before parent is created, leaving it null.
            if (cityFolder == null) {
                return;
            }
            ArrayList<String> list = new ArrayList<>();
            this.parent = list;
            list.add(AppUtils.pickLocalizedName(AlbumApplication.instance, cityFolder));
            countryFolder = AppUtils.getMainService().getCountryById(cityFolder.parentId);
            // A missing country returns with parent holding only the city name.
            if (countryFolder == null) {
                return;
            }
        } else {
            // 3 is the value this class uses for districts, so the spot's parent is looked up as a
            // district folder.
            LocationFolder districtFolder = AppUtils.getMainService().getLocationById(folder.parentId, 3);
            if (districtFolder == null) {
                return;
            }
            ArrayList<String> list = new ArrayList<>();
            this.parent = list;
            list.add(AppUtils.pickLocalizedText(AlbumApplication.instance, districtFolder));
            CityFolder cityFolder = AppUtils.getMainService().getCityById(districtFolder.parentId);
            // Returning here leaves parent with only the district name; a missing country below
            // leaves district and city.
            if (cityFolder == null) {
                return;
            }
            this.parent.add(AppUtils.pickLocalizedName(AlbumApplication.instance, cityFolder));
            countryFolder = AppUtils.getMainService().getCountryById(cityFolder.parentId);
            if (countryFolder == null) {
                return;
            }
        }
        // Reached only when every lookup succeeded, so the country always ends the chain.
        this.parent.add(AppUtils.pickLocalizedLabel(AlbumApplication.instance, countryFolder));
    }

    @Override
    public int getHeaderSize() {
        // Must equal the bytes writeHeader emits: the strings and parent list are measured with
        // CmdBase helpers, and the constant terms cover the fixed-width fields.
        int headerSize = CmdBase.getStringSize(this.nameChs) + 20 + CmdBase.getStringSize(this.nameEng) + CmdBase.getStringSize(this.nameLocal) + CmdBase.getStringSize(this.isoCode) + CmdBase.getStringListSize(this.parent) + 4;
        return headerSize + 4;
    }

    @Override
    public void writeHeader(DataOutputStream dos) throws IOException {
        super.writeHeader(dos);
        dos.writeInt(this.type);
        CmdBase.writeString(dos, this.nameChs);
        CmdBase.writeString(dos, this.nameEng);
        CmdBase.writeString(dos, this.nameLocal);
        CmdBase.writeString(dos, this.isoCode);
        writeStringList(dos, this.parent);
        dos.writeInt(this.baiduId);
        dos.writeInt(this.isTaiwan ? 1 : 0);
    }

    @Override
    public boolean readHeader(DataInputStream dis) {
        super.readHeader(dis);
        try {
            this.type = dis.readInt();
            this.nameChs = CmdBase.readString(dis);
            this.nameEng = CmdBase.readString(dis);
            this.nameLocal = CmdBase.readString(dis);
            this.isoCode = CmdBase.readString(dis);
            this.parent = readStringList(dis);
            this.baiduId = dis.readInt();
            boolean taiwan = false;
            // Only exactly 1 counts as true here, unlike the nonzero tests in the other readers; a
            // stray 2 reads as false.
            if (dis.readInt() == 1) {
                taiwan = true;
            }
            this.isTaiwan = taiwan;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    @NonNull
    public String toString() {
        // Builds single-line debug text of every header field, with parent printed through
        // List.toString.
        return AdUtils.newBuilder("Type=").append(this.type).append(",nameChs=").append(this.nameChs).append(",nameEng=").append(this.nameEng).append(",nameLocal=").append(this.nameLocal).append(",isoCode=").append(this.isoCode).append(",parent=").append(this.parent).append(",baiduId=").append(this.baiduId).append(",isTaiwan=").append(this.isTaiwan).toString();
    }
}
