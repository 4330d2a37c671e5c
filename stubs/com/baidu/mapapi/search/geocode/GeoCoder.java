package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;

/**
 * Stand-in for the Baidu Map SDK's geocoder, whose server can't be reached here. It answers a
 * reverse-geocode request offline, at once and on the calling thread, from the small table of
 * named places below: the nearest place within 50 km of the point gives the address, its parts,
 * the city code and one point of interest (in Chinese; for some places abroad in English, as
 * Baidu answers); farther from all of them the answer is RESULT_NOT_FOUND. Like the SDK it
 * can't be used before SDKInitializer.initialize.
 * Country codes: 0 for China, as Baidu gives it, the ISO 3166 number elsewhere; city codes are
 * Baidu's where known (Hong Kong 2912), else 0.
 */
public class GeoCoder {
    // WGS-84 "lat,lng", country, ISO code, country code, province, city, city code, district, town, street, address, point of interest
    static final String[] PLACES = {
            "39.9087,116.3975|中国|CN|0|北京市|北京市|131|东城区|东华门街道|东长安街|北京市东城区东长安街|天安门",
            "31.2400,121.4900|中国|CN|0|上海市|上海市|289|黄浦区|外滩街道|中山东一路|上海市黄浦区中山东一路|外滩",
            "23.1064,113.3245|中国|CN|0|广东省|广州市|257|海珠区|赤岗街道|阅江西路|广东省广州市海珠区阅江西路|广州塔",
            "22.5170,113.9400|中国|CN|0|广东省|深圳市|340|南山区|粤海街道|滨海大道|广东省深圳市南山区滨海大道|深圳湾公园",
            "30.2590,120.1480|中国|CN|0|浙江省|杭州市|179|西湖区|北山街道|北山街|浙江省杭州市西湖区北山街|西湖",
            "30.6465,104.0480|中国|CN|0|四川省|成都市|75|武侯区|浆洗街街道|武侯祠大街|四川省成都市武侯区武侯祠大街|锦里",
            "34.2610,108.9420|中国|CN|0|陕西省|西安市|233|碑林区|南院门街道|东大街|陕西省西安市碑林区东大街|钟楼",
            "25.0340,121.5645|中国|CN|0|台湾省|台北市|0|信义区||信义路五段|台湾省台北市信义区信义路五段|台北101",
            "22.2940,114.1720|中国|CN|0|香港特别行政区|香港特别行政区|2912|油尖旺区|尖沙咀|梳士巴利道|香港特别行政区油尖旺区梳士巴利道|香港文化中心",
            "1.2834,103.8607|新加坡|SG|702||||||海湾舫|新加坡海湾舫|滨海湾金沙",
            "35.7148,139.7967|日本|JP|392|东京都|东京都|0|台东区|浅草|浅草二丁目|日本东京都台东区浅草二丁目|浅草寺",
            "4.1755,73.5093|马尔代夫|MV|462||||马累|马累|马吉迪大道|马尔代夫马累马吉迪大道|共和国广场",
            "-8.7180,115.1686|印度尼西亚|ID|360|巴厘省|巴东县|0|库塔|库塔|库塔海滩路|印度尼西亚巴厘省巴东县库塔海滩路|库塔海滩",
            "48.8584,2.2945|France|FR|250|Île-de-France|Paris|0|7th Arrondissement||Avenue Anatole France|5 Avenue Anatole France, 75007 Paris, France|Eiffel Tower",
            "51.5007,-0.1246|United Kingdom|GB|826|England|London|0|Westminster||Bridge Street|Bridge Street, London SW1A 2JR, United Kingdom|Big Ben",
            "40.7580,-73.9855|United States|US|840|New York|New York|0|Manhattan||7th Avenue|7th Avenue, New York, NY 10036, United States|Times Square",
            "-33.8568,151.2153|Australia|AU|36|New South Wales|Sydney|0|Sydney||Bennelong Point|Bennelong Point, Sydney NSW 2000, Australia|Sydney Opera House",
    };

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        if (SDKInitializer.getContext() == null) {
            throw new IllegalStateException("Baidu map SDK: SDKInitializer.initialize has not run");
        }
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        String[] best = null;
        double bestDistance = 50000;
        for (String row : PLACES) {
            String[] f = row.split("\\|", -1);
            String[] ll = f[0].split(",");
            LatLng place = new CoordinateConverter().coord(new LatLng(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]))).convert();
            double distance = DistanceUtil.getDistance(option.location, place);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = f;
            }
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (best == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            ReverseGeoCodeResult.AddressComponent c = new ReverseGeoCodeResult.AddressComponent();
            c.countryName = best[1];
            c.countryCodeIso2 = best[2];
            c.countryCode = Integer.parseInt(best[3]);
            c.province = best[4];
            c.city = best[5];
            result.cityCode = best[6].isEmpty() ? 0 : Integer.parseInt(best[6]);
            c.district = best[7];
            c.town = best[8];
            c.street = best[9];
            result.addressDetail = c;
            result.address = best[10];
            PoiInfo poi = new PoiInfo();
            poi.name = best[11];
            poi.address = result.address;
            result.poiList = Collections.singletonList(poi);
        }
        if (listener != null) {
            listener.onGetReverseGeoCodeResult(result);
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
