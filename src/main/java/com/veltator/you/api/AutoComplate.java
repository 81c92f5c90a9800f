/*
 * Gson target with no fields, so any JSON it receives is dropped.
 */
package com.veltator.you.api;

/** Response of SCEndpointInterface.getComplate; no screen reads its fields. */
public class AutoComplate {
    public static class Collection {
    }
}
