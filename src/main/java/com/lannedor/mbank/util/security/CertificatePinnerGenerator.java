/*
 * Builds the certificate pinner the gift, SSO and push clients use when R.bool.certificate_pinning
 * is on. The tree names no host or certificate hash to pin, so the pinner holds the pins of the
 * stored remote config ("certificatePins": {"host": ["sha256/...", ...]}) and none otherwise.
 */
package com.lannedor.mbank.util.security;

import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import okhttp3.CertificatePinner;

public class CertificatePinnerGenerator {

    private CertificatePinnerGenerator() {
    }

    public static CertificatePinner createAsr24CertificatePinner() {
        CertificatePinner.Builder builder = new CertificatePinner.Builder();
        String config = SharedPreferencesUtil.loadString("MBank_Config", null);
        if (config == null) return builder.build();
        try {
            JsonElement root = JsonParser.parseString(config);
            if (!root.isJsonObject() || !root.getAsJsonObject().has("certificatePins")) return builder.build();
            JsonObject pins = root.getAsJsonObject().getAsJsonObject("certificatePins");
            for (Map.Entry<String, JsonElement> host : pins.entrySet()) {
                for (JsonElement pin : host.getValue().getAsJsonArray()) {
                    builder.add(host.getKey(), pin.getAsString());
                }
            }
        } catch (RuntimeException ignored) {
            // a malformed entry leaves the pins read so far
        }
        return builder.build();
    }
}
