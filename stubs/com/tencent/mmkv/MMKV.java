/*
 * Stand-in for the MMKV key-value store, which can't be had here: only the type of the field
 * SDKInstance.kv, which nothing reads.
 */
package com.tencent.mmkv;

public class MMKV {
}
