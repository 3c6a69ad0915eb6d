/*
 * Generic wrapper pairing any payload type with the version string it came with.
 */
package com.evmevex.ready.jsonbean;

public class BaseVersionBean<T> {
    public T data;
    public String version;
}
