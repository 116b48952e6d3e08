package com.jd.taronative.api.interfaces;

/** Encrypts and decrypts template values with a named key. */
public interface ITNSecretProvider {
    String decrypt(String name, String key, String content);

    String encrypt(String name, String key, String content);
}
