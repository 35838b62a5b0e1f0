/*
 * Checks server certificates for TLS against a set of pinned public keys. A chain passes when a
 * certificate's key, as hex, matches a pin, each certificate before it is issued and signed by the
 * next, and all of those are within their validity period. The pins come from the first
 * getInstance call and are held by the one shared instance.
 */
package de.zenbeno.auto.soap;

import android.content.Context;
import android.util.Base64;

import de.zenbeno.auto.util.ALog;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.net.ssl.X509TrustManager;

public class AxaX509TrustManager implements X509TrustManager
{
	private static final String TAG = AxaX509TrustManager.class.getSimpleName();

	private static AxaX509TrustManager instance;
	
	private String[] mCertPublicKeys;

	
	private AxaX509TrustManager()
	{

	}
	
	/**
	 * Creates the shared instance lazily; only the first call stores its pins, and later calls get
	 * the same instance with the same pins.
	 */
	public static AxaX509TrustManager getInstance(Context context, String[] certPublicKeys) throws CertificateException, IOException
	{
		if(instance == null) {
			instance = new AxaX509TrustManager();
			instance.mCertPublicKeys = certPublicKeys;
		}

		return instance;
	}


	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{

	}


	/**
	 * Walks the chain from the leaf upward and stops at the first certificate that passes. If none
	 * passes, it throws the exception recorded for the last certificate checked.
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
	{
		boolean isValidCert = false;
		CertificateException certificateException = null;

		if (certs == null || certs.length == 0)
			throw new IllegalArgumentException("null or zero-length certificate chain");

		if (authType == null || authType.length() == 0)
			throw new IllegalArgumentException("null or zero-length authentication type");

		for (int i = 0; i < certs.length && !isValidCert; i++) {
			final RSAPublicKey pubkey = (RSAPublicKey) certs[i].getPublicKey();
			// Reads the DER-encoded key bytes as an unsigned number and prints them as hex. The
			// match below ignores case, so pins may use upper- or lowercase digits.
			final String encoded = new BigInteger(1 /* positive */, pubkey.getEncoded()).toString(16);
			String foundKey = null;
			boolean expected = false;
			
			for(String pinnedKey : mCertPublicKeys) {
				if(pinnedKey.equalsIgnoreCase(encoded)) {
					expected = true;
					foundKey = pinnedKey;
					break;
				}
			}
			
			if(expected) {
				// For a match at index i, links 0..i-1 must each lead to the next certificate.
				if(!isChainLinked(certs, i)) {
					certificateException = new CertificateException("Certificate not trusted. Chain does not lead to the expected public key");
				} else {
					try {
						// j runs up to i, so the pinned certificate's own validity is checked too.
						for (int j = 0; j <= i; j++) {
							certs[j].checkValidity(); // Check if a certificate up to the pinned one is expired
						}
						isValidCert = true;
					} catch(Exception e) {
						certificateException = new CertificateException("Certificate not trusted. It has expired", e);
					}
				}

			} else {
				try {
					ALog.d(TAG, "Public keys not the same. Checking if CA was signed by CA");
					byte[] keyBytes = Base64.decode(foundKey.getBytes(), Base64.DEFAULT);
					X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
					KeyFactory kf = KeyFactory.getInstance("RSA");
					PublicKey key = kf.generatePublic(spec);
					certs[i].verify(key);
					isValidCert = true;
				} catch (Exception e) {
					// Do nothing. 
				}

				// Recorded for this certificate; it is thrown only if no later certificate in the
				// chain passes.
				certificateException = new CertificateException("checkServerTrusted: Expected public key: "
						+ foundKey + ", got public key:" + encoded);
			}			

		} // End FOR-Statement

		if (!isValidCert)
			throw certificateException;

	}


	/**
	 * For each pair j and j+1 below end, j's issuer must equal j+1's subject and j's signature
	 * must verify with j+1's key. Any exception counts as unlinked. With end 0, meaning the leaf
	 * itself is pinned, it returns true.
	 */
	private static boolean isChainLinked(X509Certificate[] certs, int end)
	{
		for (int j = 0; j < end; j++) {
			try {
				if (!certs[j].getIssuerX500Principal().equals(certs[j + 1].getSubjectX500Principal()))
					return false;
				certs[j].verify(certs[j + 1].getPublicKey());
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}


	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return null;
	}

}
