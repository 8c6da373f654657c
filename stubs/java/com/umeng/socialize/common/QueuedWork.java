// Stand-in for the Umeng share SDK's QueuedWork: only the isUseThreadPool switch is used.
package com.umeng.socialize.common;

public class QueuedWork {
    public static boolean isUseThreadPool = true;
}
