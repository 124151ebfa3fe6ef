/*
 * Checks AldaTiaECPayModel's static helpers: the signed parameter bundle and the URL chosen for
 * each payment type. AppId and ApiKey are static fields, so the test sets them before it calls
 * getParams.
 */
package com.aldatia.niceplayecpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class AldaTiaECPayModelTest {

    @Test
    public void paramsCarryTheMd5SignOfAppIdOrderTimestampAndKey() throws Exception {
        AldaTiaECPayModel.AppId = "app-1";
        AldaTiaECPayModel.ApiKey = "key-1";
        Bundle params = AldaTiaECPayModel.getParams(RuntimeEnvironment.getApplication(), "order-7", "dev-3");

        assertEquals("app-1", params.getString("AppID"));
        assertEquals("dev-3", params.getString("DevID"));
        // The expected sign hashes app-1, order-7, the digit 3, the TS the bundle returned and
        // key-1, joined in that order; reusing TS avoids predicting the clock.
        String signed = "app-1" + "order-7" + "3" + params.getString("TS") + "key-1";
        byte[] digest = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        // %032x prints the digest as 32 lowercase hex digits and keeps the leading zeros that
        // BigInteger would drop.
        assertEquals(String.format("%032x", new BigInteger(1, digest)), params.getString("Sign"));
    }

    @Test
    public void typeUrlIsKnownOnlyForSmallPayments() {
        assertEquals(AldaTiaECPayModel.ECPaymentURL_tw, AldaTiaECPayModel.getTypeURL(AldaTiaECPayActivity.TYPE_SMALL_PAYMENT));
        // Any type other than small payment yields null.
        assertNull(AldaTiaECPayModel.getTypeURL("type_other"));
    }
}
