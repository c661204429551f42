// Stand-in for StringUtils of the old blankj AndroidUtilCode 1.x (package com.blankj.utilcode.utils, not served);
// hands on to the served utilcodex com.blankj.utilcode.util.StringUtils.
package com.blankj.utilcode.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return com.blankj.utilcode.util.StringUtils.isEmpty(s);
    }
}
