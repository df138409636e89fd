/*
 * Process-wide AES/CBC/PKCS5Padding cipher for socket frame content, with the key and IV built
 * once from Socket.getSocketCode().
 */
package com.obdarex.socket;

import com.obdarex.socket.constant.Socket;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SocketCipher {
	
	private SecretKeySpec secretKey;
	private IvParameterSpec ivSpec;
	private static SocketCipher instance = null;
	
	private SocketCipher() {
		try {
			// The key is the first 16 bytes of the code, and a shorter code leaves the rest zero;
			// e.g. a 10-byte code fills positions 0–9. The IV takes the whole code, and AES needs
			// a 16-byte IV, so any other length makes cipher init fail in encrypt and decrypt.
			byte[] socketCodes = new Socket().getSocketCode().getBytes();
			byte[] finalKeyBytes = new byte[16];
			for (int i = 0; i < socketCodes.length && i < finalKeyBytes.length; i++) {
				finalKeyBytes[i] = socketCodes[i];
			}
			secretKey = new SecretKeySpec(finalKeyBytes, "AES");
			ivSpec = new IvParameterSpec(socketCodes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created lazily under the class lock, so all callers share one key and IV.
	 */
	public static SocketCipher getInstance() {
		synchronized (SocketCipher.class) {
			if (instance == null) {
				instance = new SocketCipher();
			}
		}
		return instance;
	}
	
	public byte[] encrypt(byte[] sourceBytes) {
		byte[] encrypedBytes = null;
		try {
			// A new Cipher per call keeps concurrent encrypt and decrypt calls from sharing cipher
			// state; any failure returns null.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
			encrypedBytes = cipher.doFinal(sourceBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypedBytes;
	}
	
	/**
	 * Returns null on a wrong key, bad padding, or input whose length is not a multiple of 16.
	 */
	public byte[] decrypt(byte[] encrypedBytes) {
		byte[] sourceBytes = null;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
			sourceBytes = cipher.doFinal(encrypedBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sourceBytes;
	}

}
