package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Play links carry an expiration time in seconds; an expired link is fetched again before
 * playing.
 */
public class ExpiryCheckerTest {

    @Test
    public void expirationInSeconds() {
        long now = System.currentTimeMillis() / 1000;
        assertTrue(ExpiryChecker.isExpired(now - 10));
        assertFalse(ExpiryChecker.isExpired(now + 600));
        // a link without an expiration time never counts as expired
        assertFalse(ExpiryChecker.isExpired(StringConvertUtils.parseLong("")));
    }
}
