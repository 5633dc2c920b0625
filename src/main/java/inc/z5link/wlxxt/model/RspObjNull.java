/*
 * Empty bean marked PLAIN; it declares no fields to fill.
 */
package inc.z5link.wlxxt.model;

import cymenex.beantype.ListBeanAnnotation;

@ListBeanAnnotation(Type = ListBeanAnnotation.BEAN_TYPE.PLAIN)
public class RspObjNull {
}
