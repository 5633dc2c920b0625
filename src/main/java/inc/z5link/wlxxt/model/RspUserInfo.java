/*
 * PLAIN bean with gender as an int, unlike RspUserLogin, where gender is a String.
 */
package inc.z5link.wlxxt.model;

import cymenex.beantype.ListBeanAnnotation;

/**
 * 用户信息获取的回包
 */
@ListBeanAnnotation(Type = ListBeanAnnotation.BEAN_TYPE.PLAIN)
public class RspUserInfo {

    public int gender;
    public String username;
    public String nickname;
}
