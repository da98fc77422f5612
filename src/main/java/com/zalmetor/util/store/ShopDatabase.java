/*
 * Keeps two shop lists, browsing history and favourites, in one local table through DbUtils,
 * telling them apart by a type column and stamping each row with a time in seconds. init must run
 * once with a Context before getInstance returns non-null, and the instance holds the application
 * context. Both save methods set time and type, then look for a row with the same sid and type
 * through getShopInfo. When one exists its id is copied over so the row is updated rather than
 * duplicated, which keeps one row per shop per list. Queries catch DbException and then return
 * null.
 */
package com.zalmetor.util.store;

import android.content.Context;

import com.zalmetor.bean.ShopInfo;
import com.zalmetor.coreutils.DbUtils;
import com.zalmetor.coreutils.db.sqlite.Selector;
import com.zalmetor.coreutils.db.sqlite.WhereBuilder;
import com.zalmetor.coreutils.exception.DbException;
import com.zalmetor.util.AppLog;

import java.util.List;

/**
 * the database of shop history and shop favourite, told apart by the type
 * column
 */
public class ShopDatabase {

    private static final String TAG = "jhq." + ShopDatabase.class.getSimpleName();

    private static ShopDatabase instance;

    public static final int historySize = 25;
    public static final int historySizeMax = 30;
    /**
     * Favourites page length: page 0 covers rows 1 to 6, page 2 covers rows 13 to 18.
     */
    public static final int pageSize = 6;

    public static final int TYPE_SHOP_HISTORY = 0;
    public static final int TYPE_SHOP_FAVOURITE = 1;

    public static final String DB_NAME = "jhq";

    DbUtils db;

    Context context;

    /**
     * Creates the instance only on the first call whose application context is non-null; later
     * calls change nothing.
     */
    public static void init(Context ctx) {
        Context appCtx = ctx.getApplicationContext();
        if (instance == null && appCtx != null) {
            instance = new ShopDatabase(appCtx);
        }
    }

    /**
     * Null until init has created the instance.
     */
    public static ShopDatabase getInstance() {
        return instance;
    } // end getInstance()

    private ShopDatabase(Context context) {
        this.context = context.getApplicationContext();
        db = DbUtils.create(context, DB_NAME);
        db.configAllowTransaction(true);
        db.configDebug(true);
    } // end constructor

    public void saveShopHistory(ShopInfo shopInfo) {
        AppLog.d("jhq.db", "saveShopHistory");
        try {
            // Seconds since the epoch, the field both list queries order by.
            shopInfo.setTime(System.currentTimeMillis() / 1000);
            shopInfo.setType(TYPE_SHOP_HISTORY);
            // Looking up sid and type first keeps one history row per shop; reusing the old id
            // makes saveOrUpdate overwrite that row with the new time instead of inserting a
            // second one.
            ShopInfo infoOld = getShopInfo(shopInfo.getSid(),
                    TYPE_SHOP_HISTORY);
            if (infoOld != null) {
                AppLog.d("jhq.db", "infoOld exist");
                shopInfo.setId(infoOld.getId());
                db.saveOrUpdate(shopInfo);
            } else {
                db.save(shopInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    } // end saveShopHistory(ShopInfo shopInfo)

    /**
     * Deletes only the favourite row for this sid; a history row for the same shop stays.
     */
    public void deleteShopFavourtite(String shopid) {
        try {
            db.delete(ShopInfo.class, WhereBuilder.b("sid", "=", shopid).and(
                    "type", "=", TYPE_SHOP_FAVOURITE));
        } catch (DbException e) {
            e.printStackTrace();
        }
    } // end deleteShopFavourtite(String shopid)

    public void saveShopFavourtite(ShopInfo shopInfo) {
        AppLog.log("saveShopFavourtite" + shopInfo.toString());
        try {
            shopInfo.setTime(System.currentTimeMillis() / 1000);
            shopInfo.setType(TYPE_SHOP_FAVOURITE);
            ShopInfo infoOld = getShopInfo(shopInfo.getSid(),
                    TYPE_SHOP_FAVOURITE);
            if (infoOld != null) {
                AppLog.d("jhq.db", "infoOld exist");
                shopInfo.setId(infoOld.getId());
                db.saveOrUpdate(shopInfo);
            } else {
                db.save(shopInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }// end saveShopFavourtite(ShopInfo shopInfo)

    /**
     * Returns null both when no row matches and when the query throws.
     */
    public ShopInfo getShopInfo(String shopId, int type) {
        ShopInfo shopInfo = null;
        try {
            shopInfo = db.findFirst(Selector.from(ShopInfo.class)
                    .where("sid", "=", shopId).and("type", "=", type));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return shopInfo;
    } // end getShopInfo(String shopId, int type)

    public List<ShopInfo> getHistoryShopList() {
        List<ShopInfo> dbModelList = null;
        try {
            // Returns at most historySize (25) history rows.
            dbModelList = db.findAll(Selector.from(ShopInfo.class)
                    .where("type", "=", TYPE_SHOP_HISTORY).orderBy("time", true)
                    .limit(historySize));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dbModelList;
    } // end getHistoryShopList()

    public List<ShopInfo> getFavouriteShopList(int page) {
        List<ShopInfo> dbModelList = null;
        try {
            // page is zero-based: page 1 gives offset 6 and limit 6, so rows 7 to 12 come back.
            dbModelList = db.findAll(Selector.from(ShopInfo.class)
                    .where("type", "=", TYPE_SHOP_FAVOURITE)
                    .orderBy("time", true).limit(pageSize)
                    .offset(pageSize * page));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dbModelList;
    } // end getFavouriteShopList()

    /**
     * Updates the given object in place: if a favourite row exists, its id is copied and the flag
     * is set to 1; otherwise the object is left as is, including any flag already set.
     */
    public void checkIsMyFavourite(ShopInfo shop) {
        try {
            ShopInfo shopInfo = db.findFirst(Selector.from(ShopInfo.class)
                    .where("sid", "=", shop.getSid()).and("type", "=",
                            TYPE_SHOP_FAVOURITE));
            if (shopInfo != null) {
                shop.setId(shopInfo.getId());
                shop.setIsFavourited(1);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    } // end checkIsMyFavourite(ShopInfo shop)
} // end ShopDatabase
