/*
 * PLAIN bean of six String fields; gender is a String here but an int in RspUserInfo.
 */
package inc.z5link.wlxxt.model;

import cymenex.beantype.ListBeanAnnotation;

@ListBeanAnnotation(Type = ListBeanAnnotation.BEAN_TYPE.PLAIN)
public class RspUserLogin {

    public String uid;
    public String uname;
    public String uphone;
    public String nickname;
    public String gender;
    public String icon;
}
