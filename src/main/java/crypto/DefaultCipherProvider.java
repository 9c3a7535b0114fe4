/*
 * Fallback StringResolver: translate calls AesCipher.decrypt, and lookup calls encryptRandom, so
 * lookup output differs from call to call.
 */
package crypto;

import app.player.host.StringResolver;

public class DefaultCipherProvider implements StringResolver {
    public DefaultCipherProvider() {
    }

    @Override
    public String translate(String input) {
        return AesCipher.decrypt(input);
    }

    @Override
    public String lookup(String input) {
        return AesCipher.encryptRandom(input);
    }
}
