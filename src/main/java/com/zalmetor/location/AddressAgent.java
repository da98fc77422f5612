/*
 * Keeps a table of map apps and opens a location in one of them. Static blocks fill SRouteMapInfo
 * in text order, one RouteMapInfo per MAP_* index. launchMap takes the package stored at
 * MAP_BAIDU, and getMapIntent checks that package is installed, builds a view intent for the point
 * and restricts it to that package.
 */
package com.zalmetor.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.zalmetor.common.UIHelper;
import com.zalmetor.util.AppLog;
import com.zalmetor.util.AppMgr;

import java.net.URISyntaxException;
import java.text.DecimalFormat;

public class AddressAgent {

	private static final String CELL_ADDRESS = "0200Basic.10Address";
	private static final String CELL_ADDRESS_WEDDING = "0250Basic.10Address";

	/**
	 * Each *_MAP_BIT is a distinct single bit (1, 2, 16, 32, 64, 128, 256), so any set of maps
	 * fits in one int mask.
	 */
	public static final int BRUT_MAP_BIT = 1 << 1;
	public static final int GOOGLE_MAP_BIT = 1 << 0;
	public static final int BAIDU_MAP_BIT = 1 << 4;
	public static final int GAODE_MAP_BIT = 1 << 5;
	public static final int MAPBAR_MAP_BIT = 1 << 6;
	public static final int SOGOU_MAP_BIT = 1 << 7;
    public static final int TENCENT_MAP_BIT = 1 << 8;
    /**
     * MAPTYPE_* values are stored in RouteMapInfo.mapType; several entries may share one, so they
     * are not table indexes.
     */
    private static final int MAPTYPE_BAIDU = (3);
	private static final int MAPTYPE_GOOGLE = (1);
	private static final int MAPTYPE_MAPBAR = (2);
	private static final int MAPTYPE_DIANPING = (7);
	private static final int MAPTYPE_AMAP = (4);
	private static final int MAPTYPE_SOGOU = (8);
    private static final int MAPTYPE_TENCENT = (6);

    /**
     * MAP_* values are the slot indexes into SRouteMapInfo, covering 0 to 7 with no gaps or
     * repeats.
     */
    public static final int MAP_BAIDUSAMSUNG = 7;
	public static final int MAP_GAODE = 1;
	public static final int MAP_GOOGLE = 2;
    public static final int MAP_BAIDU = 4;
	public static final int MAP_MAPBAR = 5;
	public static final int MAP_BRUT = 3;
	public static final int MAP_SOGOU = 6;
    public static final int MAP_TENCENT = 0;

	private static final int MAP_MAX = 8;
	/**
	 * Filled once during class initialization and indexed by MAP_*; it holds one entry per map
	 * app.
	 */
	private static RouteMapInfo[] SRouteMapInfo;

    static {
        // This block must stay first: the later static blocks run in text order and store into
        // this array. Its length is 12, so slots 8 to 11 stay null.
        SRouteMapInfo = new RouteMapInfo[12];
        RouteMapInfo info;
        info = new RouteMapInfo();
        info.type = MAP_TENCENT;
        info.name = "腾讯地图";
        info.pkg = "com.tencent.map";
        info.mapType = MAPTYPE_TENCENT;
        info.configBit = TENCENT_MAP_BIT;
        // Each entry is stored at its own type, so SRouteMapInfo[k].type == k for every filled
        // slot.
        SRouteMapInfo[info.type] = info;
    }

    static {
        RouteMapInfo info;
        info = new RouteMapInfo();
        info.type = MAP_GOOGLE;
        info.name = "谷歌地图";
        info.pkg = "com.google.android.apps.maps";
        info.mapType = MAPTYPE_GOOGLE;
        info.configBit = GOOGLE_MAP_BIT;
        SRouteMapInfo[info.type] = info;
    }
    static {

        RouteMapInfo info;

        info = new RouteMapInfo();
        info.type = MAP_BRUT;
        info.name = "谷歌地图 (Brut)";
        info.pkg = "brut.googlemaps";
        // Shares MAPTYPE_GOOGLE with the MAP_GOOGLE entry but has its own config bit.
        info.mapType = MAPTYPE_GOOGLE;
        info.configBit = BRUT_MAP_BIT;
        SRouteMapInfo[info.type] = info;
    }
    static {

        RouteMapInfo info;

        info = new RouteMapInfo();
        info.type = MAP_BAIDU;
        info.name = "百度地图";
        info.pkg = "com.baidu.BaiduMap";
        info.mapType = MAPTYPE_BAIDU;
        info.configBit = BAIDU_MAP_BIT;
        SRouteMapInfo[info.type] = info;
    }
	static {

		RouteMapInfo info;

		info = new RouteMapInfo();
		info.type = MAP_MAPBAR;
		info.name = "图吧地图";
		info.pkg = "com.mapbar.android.mapbarmap1";
		info.mapType = MAPTYPE_MAPBAR;
		info.configBit = MAPBAR_MAP_BIT;
		SRouteMapInfo[info.type] = info;
	}
    static {

        RouteMapInfo info;

        info = new RouteMapInfo();
        info.type = MAP_GAODE;
        info.name = "高德地图";
        info.pkg = "com.autonavi.minimap";
        info.mapType = MAPTYPE_AMAP;
        info.configBit = GAODE_MAP_BIT;
        SRouteMapInfo[info.type] = info;
    }

    static {


        RouteMapInfo info;

        info = new RouteMapInfo();
        info.type = MAP_SOGOU;
        info.name = "搜狗地图";
        info.pkg = "com.sogou.map.android.maps";
        info.mapType = MAPTYPE_SOGOU;
        info.configBit = SOGOU_MAP_BIT;
        SRouteMapInfo[info.type] = info;
    }

    static {


        RouteMapInfo info;

        info = new RouteMapInfo();
        info.type = MAP_BAIDUSAMSUNG;
        info.name = "百度地图三星";
        info.pkg = "com.baidu.BaiduMap.samsung";
        info.mapType = MAPTYPE_BAIDU;
        // Shares both mapType and configBit with the MAP_BAIDU entry, so those fields alone cannot
        // tell the two apart.
        info.configBit = BAIDU_MAP_BIT;
        SRouteMapInfo[info.type] = info;
    }

	/**
	 * Keeps at most six decimals and drops trailing zeros, e.g. 39.9087654321, 116.3975 gives
	 * "geo:39.908765,116.3975?q=39.908765,116.3975()&z=15".
	 */
	private static Uri getAddressMapUri(double latitude, double longitude, String desc) {
		DecimalFormat df = new DecimalFormat("###.######");
		StringBuffer geoUri = new StringBuffer("geo:");
		geoUri.append(df.format(latitude));
		geoUri.append(',');
		geoUri.append(df.format(longitude));
		geoUri.append("?q=");
		geoUri.append(df.format(latitude));
		geoUri.append(",");
		geoUri.append(df.format(longitude));
		// desc goes in unencoded; both callers in this class pass "", which yields an empty "()".
		geoUri.append("(" + desc + ")");
		geoUri.append("&z=15");
		return Uri.parse(geoUri.toString());
	}
	private static Intent getMapIntent(int map, double latitude, double longitude) {
		Uri uri = getAddressMapUri(latitude, longitude, "");
		AppLog.log("uri=" + uri);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(SRouteMapInfo[map].pkg);
		return intent;
	}

	private static Intent getMapIntent(String mapPkg,double latitude, double longitude, String desc) {
        // The result of this check is only logged and does not affect the intent.
        boolean isTenInstalled = isInstalled("com.tencent.map");
        if (isTenInstalled) {
            AppLog.log("com.tencent.map is installed!");
        } else {
            AppLog.log("com.tencent.map not installed!");
        }

        boolean isBaiduInstalled = isInstalled("com.baidu.BaiduMap");
	    Intent intent = null;
		// Without the MAP_BAIDU package this shows a message and returns null, whatever mapPkg is
		// asked for.
		if (!isBaiduInstalled) {
            UIHelper.showMessage("请安装百度地图");
            return intent;
        }
		try {
            // launchMap always passes the MAP_BAIDU package, so it reaches this branch.
            if(mapPkg.equals("com.baidu.BaiduMap")){
                // The Baidu form puts raw coordinates and the encoded desc into an intent: URI; a
                // URISyntaxException leaves the result null.
                intent = Intent.getIntent("intent://map/marker?location=" + latitude + "," + longitude
                        +"&title="+Uri.encode(desc)+"&content=来自聚惠圈" +
                        "&src=#Intent;scheme=bdapp;end");
            }
			else{
                // Other packages get a plain geo: URI; desc is not passed on, so the label is
                // empty.
                Uri uri = getAddressMapUri(latitude, longitude, "");
                AppLog.log("uri=" + uri);
                intent  = new Intent(Intent.ACTION_VIEW, uri);
            }
			// Pins the intent to one app; if that app cannot handle it, startActivity throws and
			// launchMap's catch swallows it.
			intent.setPackage(mapPkg);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return intent;
	}

	public static void launchMap(Context context,double latitude, double longitude, String desc) {

        try {
            // Always targets the MAP_BAIDU slot; a null intent (app missing or bad URI) means
            // nothing starts.
            String pgk = SRouteMapInfo[MAP_BAIDU].pkg;
            Intent intent = getMapIntent(pgk,latitude, longitude,desc);
            if(intent != null){
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

    // Asks the package manager whether a package is installed
    private static boolean isInstalled(String packageName) {
        return AppMgr.getInstance().isInstall(packageName);
    }

    boolean actionMap;

    /**
     * Describes one map app: type is its slot in SRouteMapInfo, mapType its MAPTYPE_* group and
     * configBit its *_MAP_BIT flag; version, installed and icon are not set by the static blocks.
     */
    public static class RouteMapInfo {
        public String name;

        public String pkg;

        public String version;

        public boolean installed;

        public int type;

        public Drawable icon;

        public int mapType;

        public int configBit;
    }
}
