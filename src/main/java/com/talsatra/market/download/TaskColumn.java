/*
 * Column list for the app download task table. Each column pairs a SQL name with a position index.
 */
package com.talsatra.market.download;

/**
 * <p>
 * 应用列表下载任务表的列
 * </p>
 */
public enum TaskColumn {

    /**
     * The positions run from 0 to 32 in declaration order, so position always equals ordinal().
     */
    ID("_id", 0), PICS("pics", 1), PICSSMALL("picssmall", 2), VERS("vers", 3),
    UPDATETIME("updateTime", 4), WEBFROM("webfrom", 5), MTCODE("mtcode", 6),
    TCODE("tcode", 7), TNAME("tname", 8), APKID("apkid", 9),
    APKSIZE("apksize", 10), APKPATH("apkpath", 11), ICONPATH("iconpath", 12),
    VIDEOPATH("videoPath", 13), VIDEOPIC("videoPic", 14), VERSCODE("versCode", 15),
    MD5CERT("md5Cert", 16), ISBIGGAME("isbiggame", 17), TAG("tag", 18),
    NAME("name", 19),
    DOWNLOADTOTALNUM("downloadTotalNum", 20), ICONPATHBIG("iconpathBig", 21), ICONPATHBANNER(
            "iconpathBanner", 22),

    UPDATEDETAIL("updateDetail", 23), // 更新信息
    CAMPID("campid", 24), // 广告活动ID
    TGURL("tgurl", 25), // 跳转链接
    ORDERID("orderId", 26), // 推广订单ID
    PRICE("price", 27), //价格
    ADPROTOL("adprotol", 28),
    INMERINTEGRAL("inMerIntegral", 29), // 上报积分
    ISACTIVATE("isActivate", 30),//是否激活
    ISAD("isAd", 31),//是否广告
    RECMDSPANSTR("recmdSpanStr", 32);

    public final String columnName;
    public final int position;

    private TaskColumn(String name, int position) {
        this.columnName = name;
        this.position = position;
    }

    /**
     * Returns the SQL column name, so a constant can be joined straight into SQL text.
     */
    @Override
    public final String toString() {
        return columnName;
    }

    /**
     * Returns all 33 names in declaration order. Element i is therefore the column whose position
     * is i, which lets positions index a query built from this array.
     */
    public static String[] getColumnNames() {
        TaskColumn[] columns = TaskColumn.values();
        String[] columnNames = new String[columns.length];
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = columns[i].columnName;
        }
        return columnNames;
    }
}
