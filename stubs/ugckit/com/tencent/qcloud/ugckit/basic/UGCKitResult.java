// Stands in for UGCKit's UGCKitResult (not served here).
package com.tencent.qcloud.ugckit.basic;

public class UGCKitResult {
    public String outputPath;
}
