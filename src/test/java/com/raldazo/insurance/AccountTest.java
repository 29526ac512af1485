package com.raldazo.insurance;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.raldazo.insurance.activity.UserLoginActivity;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void backend() {
        Host.backend();
    }

    @Test
    public void logInWithPhoneAndPassword() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edittext_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edittext_pwd)).setText("123456");
        login.findViewById(R.id.button_login).performClick();
        Host.await(login::isFinishing);
        assertTrue(GlobalCacheConfigFunction.userIsLogin());
    }
}
