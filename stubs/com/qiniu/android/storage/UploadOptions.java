// Stand-in for the Qiniu upload SDK's UploadOptions: only the type is used (callers pass null).
package com.qiniu.android.storage;

public class UploadOptions {
}
