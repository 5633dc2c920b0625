/*
 * Marked PLAIN, unlike the LIST beans, and carries only the token string.
 */
package inc.z5link.wlxxt.model;

import cymenex.beantype.ListBeanAnnotation;

/**
 *      七牛云存储的token
 */
@ListBeanAnnotation(Type = ListBeanAnnotation.BEAN_TYPE.PLAIN)
public class QiniuToken {
    public String token;
}
