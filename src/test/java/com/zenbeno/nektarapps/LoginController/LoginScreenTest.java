/*
 * Starts the login activity against the local API server, using a copy of the server's data with
 * its minimum version raised. It checks the screen's texts and the version dialog that the
 * launcher opens. The keystore replacement, the data-file property, certificate trust and the
 * running server must all be in place before the activity is built. The version check it starts
 * talks to that server and answers back on the main looper.
 */
package com.zenbeno.nektarapps.LoginController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenbeno.nektarapps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import nektar.stub.AndroidKeyStoreStandIn;
import nektar.stub.ApiServer;

/** The launcher from the manifest, under the app's own Application: its texts come from the resources. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void loginScreenShowsItsTextsFromTheResources() throws Exception {
        // Installed before the activity exists, because the app's encrypted credential store needs
        // a keystore by that name.
        AndroidKeyStoreStandIn.install();
        // The server's minimum version is above the app's (9.0.92): the launcher shows the server's message and link.
        Path data = Files.createTempFile("data", ".json");
        // Works on a temporary copy, so the repository's data file is left untouched. If the
        // replaced text is not found, the copy is unchanged and the dialog never appears.
        Files.writeString(data, Files.readString(Path.of("stubs/server/data.json")).replace("\"MinimumVersion\": \"9.0.0\"", "\"MinimumVersion\": \"9.1.0\""));
        // Set before the server starts, so the modified copy is the data in effect.
        System.setProperty("nektar.stub.data", data.toString());
        ApiServer.trustStubCertificate();
        ApiServer server = ApiServer.start(443);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(login.getString(R.string.title_sign_in), ((Button) login.findViewById(R.id.login_button)).getText().toString());
        assertEquals(login.getString(R.string.remember_me_text), ((TextView) login.findViewById(R.id.title_text_view)).getText().toString());
        assertEquals("v. 1.0", ((TextView) login.findViewById(R.id.version_label)).getText().toString());
        assertEquals(login.getString(R.string.forgot_password_text), ((TextView) login.findViewById(R.id.forgot_password)).getText().toString());
        // The remember-me row's captions are left empty, without placeholder words.
        assertEquals("", ((TextView) login.findViewById(R.id.caption_text_view)).getText() + "" + ((TextView) login.findViewById(R.id.caption_text_view2)).getText());
        // Waits up to 100 rounds of 100 ms, about ten seconds, idling the main looper each round
        // so the version check's result can run. The loop ends as soon as the tagged dialog
        // exists.
        for (int i = 0; i < 100 && login.getSupportFragmentManager().findFragmentByTag("TextViewerDialog") == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        // If the dialog never appeared within the wait, this line fails on the null fragment.
        TextView text = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("TextViewerDialog")).getDialog().findViewById(R.id.preview_text_view);
        // The actual text is passed as the assertion message, so a mismatch shows what the dialog
        // said.
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("Version 9.0.92 checked against 9.0.92.\n\nGo To Play Store"));
        // The link span's target is the download path on the local server.
        assertEquals("https://localhost/download/android", ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0].getURL());
    }
}
