// Stand-in for RegexUtils of the old blankj AndroidUtilCode 1.x (package com.blankj.utilcode.utils, not served);
// hands on to the served utilcodex com.blankj.utilcode.util.RegexUtils.
package com.blankj.utilcode.utils;

public final class RegexUtils {

    private RegexUtils() {
    }

    public static boolean isMobileSimple(CharSequence input) {
        return com.blankj.utilcode.util.RegexUtils.isMobileSimple(input);
    }

    public static boolean isIDCard15(CharSequence input) {
        return com.blankj.utilcode.util.RegexUtils.isIDCard15(input);
    }

    public static boolean isIDCard18(CharSequence input) {
        return com.blankj.utilcode.util.RegexUtils.isIDCard18(input);
    }
}
