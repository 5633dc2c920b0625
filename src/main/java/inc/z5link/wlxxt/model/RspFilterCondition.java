/*
 * List bean holding an int id and kind and, for each end, a place string plus a province string.
 */
package inc.z5link.wlxxt.model;

import cymenex.beantype.ListBeanAnnotation;

/**
 * 获取订阅信息的返回
 */
@ListBeanAnnotation(Type = ListBeanAnnotation.BEAN_TYPE.LIST)
public class RspFilterCondition {
    public int filterId;
    public String filterFrom;
    public String filterFromProvince;
    public String filterTo;
    public String filterToProvince;
    public int filterKind;

    /**
     * Starts false in every new instance.
     */
    public boolean isOpenFlag = false;
}
