/*
 * Form validator that accepts an EditText only when its whole text fits the mobile-number pattern
 * below.
 */
package inc.z5link.wlxxt.widget;

import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;

import java.util.regex.Pattern;

/**
 * 手机号校验：11位大陆手机号，1开头，第二位3-9。
 */
public class MobilePhoneValidator extends Validator {

    /**
     * The pattern is anchored: "13800000000" passes, while "12800000000", ten digits or an empty
     * field fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public MobilePhoneValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(EditText et) {
        return MOBILE.matcher(et.getText().toString()).matches();
    }
}
