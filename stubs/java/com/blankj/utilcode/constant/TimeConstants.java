// Stand-in for com.blankj.utilcode.constant.TimeConstants (AndroidUtilCode): time units in milliseconds.
package com.blankj.utilcode.constant;

public final class TimeConstants {

    public static final int DAY = 86400000;

    private TimeConstants() {
    }
}
