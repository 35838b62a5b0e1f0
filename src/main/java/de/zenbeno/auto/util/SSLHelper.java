/*
 * Configures process-wide HTTPS defaults for HttpsURLConnection. A shared instance from with()
 * holds the Android context, and setup() installs a hostname verifier that accepts every host. It
 * then builds a pinning trust manager once from a fixed key list, wraps it in a TLS SSLContext and
 * installs that context's socket factory. setup() reports success as a boolean and logs failures
 * instead of throwing.
 */
package de.zenbeno.auto.util;

import android.content.Context;

import de.zenbeno.auto.soap.AxaX509TrustManager;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

public class SSLHelper {

	/**
	 * Created on the first with() call; later calls return it and ignore their context argument.
	 */
	private static SSLHelper sInstance;

	/**
	 * Handed to the trust manager factory when the pinned trust managers are first built.
	 */
	private Context mContext;
	
	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops a second construction when two threads both pass the outer check.
	 */
	public static SSLHelper with(Context ctx) {
		if (sInstance == null) {
			synchronized (SSLHelper.class) {
				if (sInstance == null) {
					sInstance = new SSLHelper(ctx);
				}
			}
		}
		return sInstance;
	}

	private SSLHelper(Context ctx) {
		mContext = ctx;
	}

	public boolean setup() {
		// Any hostname is accepted; trust is limited by the pinned public keys below
		HostnameVerifier hostnameVerifier = new HostnameVerifier(){
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		};

		// Affects every HttpsURLConnection opened after this call, and stays in place even if a
		// later step returns false.
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

		SSLContext context;
        try {
			// Built at most once per instance, so repeated setup() calls reuse the array. If
			// building throws, the field stays null and the next call tries again.
			if (trustManagers == null) {
				// DER-encoded public keys of the accepted server certificates
				trustManagers = new TrustManager[] {
						AxaX509TrustManager.getInstance(mContext, new String[] {
								"30820122300d06092a864886f70d01010105000382010f003082010a0282010100b2a85627337309278e3552e217e9dcc24fa6801d2e14dad84095b73910c184dc0df7731e0e19e54539d23da3a20dd2e26e5aa0d51162bf05568ad622a68df61297ee2eac6ebf6262f047d24d189630fed6e84bfd45cb77f9b0d745331e009a3a25bdafd8a30afd072e7afc7d4b3468a65cd69dbf410be8b4850e81921c19cc4f277991b540cd36bfe9b071e36b51c998f07b65c519d8f8bfe2be5962fdd54be42c5c8af9ee7e06bbce5782c3f41e0be824e61c7607c8ed8b795f91962630bc07ed6ed9f408717b4ef181ef650cf51ee83757236805f2717bf0016ac2a02dedfb00d1c3465ecd39f33a65071adb9554ccf32a9fb340a50ad49f2e689411d7d8c50203010001",
								"30820122300d06092a864886f70d01010105000382010f003082010a0282010100c4ddda941e32b22ea083c0a67d5f652dfd27b8730ef80ba9d4562669986735396458ce826f9894d18fe090d6ed554b984bd7105934021be7513151c438c2bcdb035ccae17cdc4f5997ea077f0f853e92eaaaa7d9be0141e462564736bd5791e621d3f8410bd8bae8ed81ad70c08b6ef3896e279ea6a67359bb7100d44f4b48e9d5c927369c7c1c02aaacbd3bd153836a1fe6084733a7b19f02be9b47ed3304dc1c8027d14a33a08ceb0147a13290647bc4e084c932e9dd341f8a6867f3ad1063ebee8a9ab12a1b2674a12ab08ffe52984697cfa3561c6f6e99978d260ea9ecc25370fc7aa51949bdb5178255de97e05d628481f070a834534f14fd3d5d3d6fb90203010001",
								"30820122300d06092a864886f70d01010105000382010f003082010a0282010100cf8476fec23a0f01f37a1606714c189d6f0c7f6b873937d11e5f2c4830767e9f0215a6dc45a91e51ee6823bcd371369493173cf109e0183603b6accd112e9342204be694e972a77363de815f237a72a77b98b56b009460141c34ec035bdf39bd33df9e1811676e8f851b12cb1366f04c0d74437f578089b941017d947389ce21fac6ddb717c9889b18c83599fd0ba0b922a68a4e0cf31edbf2de2338f727d21f786a2a5fc3d7ad3c6676811c6e6e5b8211fc52f8316e2e55dbf296e439d109f7ec063307019550624acecc7078e1a91d8dad0aa73708675f5fdfc6dfb148ebac669feb0ddb9339bb45beb7519d3813df5c3e19a1b1a0d681a8baf38102d88efb0203010001",
								"30820122300d06092a864886f70d01010105000382010f003082010a0282010100b6acd57f944ff60899ed7accdcf06eaf7f3bac7dd93e9c6737f7ebbef1409663167354d8f9a9d9757940fca16141c8d23989dfcc9dd1eda20a28bd7bba1639edd5dbdc2152211a76ff1abbf76801069caa149410101dc0f0f9747bb2fb62065ab43b000b420f536e67f84a46e186519f95bec1aa1f6076d9558731bebdb8cb81e0e6ea612f0015ad128ebf2a5f0560f22f05f77e43912cc7cc2c4f9c39913d34544c9cca29b7a605b6a65c3609ed7e24cb0ff3be138dd984db6ccafe20aeadfc7fa3533dc749279abf0cffd317701ddeb359318aa7c7367b75ba580fe9fcf9901b8795d89f68aa4bd9e40025a545fdef2760b1df289c1502be4b60b294ff72370203010001"
						})
				};
			}
		} catch (Exception e) {
			// Any exception from building the trust managers ends setup here, before the socket
			// factory is replaced.
			ALog.e("SSLCheck", "Could not enable ssl verification", e);
			return false;
		}
        
        try {
			context = SSLContext.getInstance("TLS");
			// Null key managers means no client certificate is offered, so server trust rests only
			// on the pinned trust managers.
			context.init(null, trustManagers, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			ALog.wtf("SSLCheck", "This should not happen Oo", e);
			return false;
		} catch (KeyManagementException e) {
			ALog.e("SSLCheck", "Could not enable ssl verification", e);
			return false;
		}
		// Reached only after init succeeded, so a failed setup leaves the previous default socket
		// factory untouched.
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

		return true;
	}

	private TrustManager[] trustManagers;
}
