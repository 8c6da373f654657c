// Stand-in for the Umeng share SDK's Config: only the DEBUG switch is used.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
