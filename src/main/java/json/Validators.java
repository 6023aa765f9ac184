/*
 * Checks text against fixed formats with regular expressions. Most checks go through matches2,
 * which rejects null or empty input and otherwise requires the whole text to match. The two digit
 * checks build their Pattern directly.
 */
package json;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validators {

    /**
     * Eleven digits: a 1, then 3 to 9, then nine more.
     */
    public static final String phoneRegex = "^[1][3-9][0-9]{9}$$";
    public static final String emailRegex = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
    public static final String eosNameRegex = "^[.1-5a-z]{12}$";
    /**
     * The strict form excludes dots; the loose form below allows 1 to 12 characters.
     */
    public static final String eosNameStrictRegex = "^[1-5a-z]{12}$";
    public static final String eosNameLooseRegex = "^[.1-5a-z]{1,12}$";
    public static final String usernameRegex = "^[0-9a-z_]{5,11}$";

    /**
     * 判断是否是格式正确的EOS帐号. 正好12位长度字符 包含[小写字母或数字（1,2,3,4,5）或.]
     */
    public static boolean isEosName(CharSequence target) {
        return matches2(eosNameRegex, target);
    }

    /**
     * 判断是否是格式正确的EOS帐号. 正好12位长度字符 包含[小写字母或数字（1,2,3,4,5）]
     */
    public static boolean isEosStrictName(CharSequence target) {
        return matches2(eosNameStrictRegex, target);
    }

    /**
     * 判断是否是格式正确的EOS帐号 (最多12位). 1~12长度字符 包含[小写字母或数字（1,2,3,4,5）或.]
     */
    public static boolean isEosNameUpTo12(CharSequence target) {
        return matches2(eosNameLooseRegex, target);
    }

    /**
     * 判断是否是用户名 5~11长度字符 包含[小写字母或数字或_]
     */
    public static boolean isUsername(CharSequence target) {
        return matches2(usernameRegex, target);
    }

    /**
     * 判断是否是合法的邮箱格式.
     */
    public static boolean isEmail(CharSequence target) {
        return matches2(emailRegex, target);
    }

    /**
     * Returns true if the non-empty target matches the given regular expression.
     */
    public static boolean matches2(String regularExpression, CharSequence target) {
        if (target == null || target.length() <= 0) {
            return false;
        } else {
            return Pattern.matches(regularExpression, target);
        }
    }

    public static boolean isNumeric(String target) {
        // Empty text is rejected first, because [0-9]* alone would accept it, so at least one
        // ASCII digit is needed.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            Matcher isNum = Pattern.compile("[0-9]*").matcher(target);
            return isNum.matches();
        }
    }

    public static boolean isDigitsOnly(String target) {
        // Without flags, \d matches only ASCII digits, and + rejects empty text; target must be
        // non-null here, unlike in isNumeric.
        return  Pattern.compile("\\d+").matcher(target).matches();
    }

    public static boolean isMobile(CharSequence target) {
        return matches2(phoneRegex, target);
    }

}
