/*
 * Checks JwtParser.decodeToken on tokens built inside the test. The JSON in the second
 * dot-separated part is read into AuthTokenBody, a dummy signature is accepted, and malformed
 * input gives an empty body instead of an exception.
 */
package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Base64;

import com.garlalia.app.model.AuthTokenBody;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JwtParserTest {

    /**
     * Encodes a segment in JWT form: the URL-safe alphabet, no line breaks and no '=' padding.
     */
    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    @Test
    public void readsExpiryIssueTimeAndUserFromThePayload() {
        // "?>" in the payload encodes to a "-", which only the URL-safe alphabet reads
        String token = part("{\"alg\":\"HS256\"}") + "." + part("{\"exp\":1900000000,\"iat\":1800000000,\"uid\":42,\"n\":\"?>\"}") + ".sig";
        // The header and signature parts are not asserted on; only the payload claims are.
        AuthTokenBody body = JwtParser.decodeToken(token);
        // The expected values are the numbers written into the payload above, so the claims are
        // read as numbers, not strings.
        assertEquals(1900000000, body.getExp());
        assertEquals(1800000000, body.getIat());
        assertEquals(42, body.getUid());
    }

    @Test
    public void aMalformedTokenGivesAnEmptyBody() {
        // A null token, a token with no dot-separated payload, and a payload that is not valid
        // Base64 must each give a non-null body rather than throw.
        for (String token : new String[] {null, "only-one-part", "a.%%%.c"}) {
            AuthTokenBody body = JwtParser.decodeToken(token);
            assertNotNull(body);
            // The empty body is expected to report exp 0.
            assertEquals(0, body.getExp());
        }
    }
}
