/*
 * Same four String fields as LogisticsInfoModel plus int pubId and pubKind, without annotation or
 * Parcel support.
 */
package inc.z5link.wlxxt.model;

/**
 *      publish history response
 */
public class PublishModel {
    public int pubId;
    public String phone;
    public String logisticsTitle;
    public String logisticsSummary;
    public String subTime;
    public int pubKind;
}
