package com.zenbeno.nektarapps.LoginController;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.TextView;

import com.zenbeno.nektarapps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nektar.stub.AndroidKeyStoreStandIn;

/** The launcher from the manifest, under the app's own Application: its texts come from the resources. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void loginScreenShowsItsTextsFromTheResources() {
        AndroidKeyStoreStandIn.install();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(login.getString(R.string.title_sign_in), ((Button) login.findViewById(R.id.login_button)).getText().toString());
        assertEquals(login.getString(R.string.remember_me_text), ((TextView) login.findViewById(R.id.title_text_view)).getText().toString());
        assertEquals("v. 1.0", ((TextView) login.findViewById(R.id.version_label)).getText().toString());
        assertEquals(login.getString(R.string.forgot_password_text), ((TextView) login.findViewById(R.id.forgot_password)).getText().toString());
        // The remember-me row's captions are left empty, without placeholder words.
        assertEquals("", ((TextView) login.findViewById(R.id.caption_text_view)).getText() + "" + ((TextView) login.findViewById(R.id.caption_text_view2)).getText());
    }
}
