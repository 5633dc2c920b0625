package cymenex.imagetools;

import cymenex.framework.core.MRequest;

/**
 * 图片下载请求，url继承自MRequest
 */
public class ImageRequest extends MRequest {

    /**
     * 图片路径
     */
    public String path;
}
