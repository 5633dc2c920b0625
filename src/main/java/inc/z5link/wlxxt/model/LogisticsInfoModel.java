/*
 * Plain holder of four String fields, with no annotation and no Parcel support.
 */
package inc.z5link.wlxxt.model;

public class LogisticsInfoModel {
    public String phone;
    public String logisticsTitle;
    public String logisticsSummary;
    public String subTime;
}
